/*
 * Checks the three password fields on the device, comparing the old one with the value stored
 * under "accPassword". It then sends the digests of both passwords in a PUT. On success it stores
 * the new plain password and closes the screen. The checks run in a fixed order, and the first one
 * that fails shows a toast and stops the submit. The request starts only when every check passes
 * and no earlier submit is still running.
 */
package com.calratro.iot.maintenance.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.CryptoUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.ResData;

/**
 * 修改密码：原密码、新密码、确认新密码
 * <p>
 * 路径中只传两次密码的摘要（CryptoUtil.encrypt，与登录签名相同的 SHA-256），不传明文。
 * 成功后保存新密码到 "accPassword"，之后的请求都用它签名。
 */
public class ModifyPasswordActivity extends BaseCompatActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private GenericTaskRunner<ResData> renewTask;
    /** 提交中的新密码，成功后保存 */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_password);
        initToolbar(true);
    }

    @Override
    protected void initToolbar(boolean showBack) {
        super.initToolbar(showBack);
        setTitle("修改密码");
        oldPasswordEdit = findViewById(R.id.etOldPassword);
        newPasswordEdit = findViewById(R.id.etNewPassword);
        confirmPasswordEdit = findViewById(R.id.etConfirmPassword);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            submit();
        }
    }

    private void submit() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String password = newPasswordEdit.getText().toString();
        String confirm = confirmPasswordEdit.getText().toString();
        if (StringUtils.isBlank(oldPassword)) {
            showToast("请输入原密码");
            return;
        }
        // The old password is compared with the stored value in plain form, not as a digest. When
        // nothing is stored, the default is "", which never matches the non-blank input that got
        // this far.
        if (!oldPassword.equals(getPreferences().getString("accPassword", ""))) {
            showToast("原密码不正确");
            return;
        }
        if (StringUtils.isBlank(password)) {
            showToast("请输入新密码");
            return;
        }
        if (!password.equals(confirm)) {
            showToast("两次输入的新密码不一致");
            return;
        }
        // Reached only after the new and confirm fields match, so this compares both of them with
        // the old password.
        if (password.equals(oldPassword)) {
            showToast("新密码不能与原密码相同");
            return;
        }
        // A second tap while the request runs is ignored without a toast, even though validation
        // has already passed.
        if (renewTask != null && !renewTask.isIdle()) {
            return;
        }
        final String oldSecret = CryptoUtil.encrypt(oldPassword);
        final String newSecret = CryptoUtil.encrypt(password);
        // A blank digest for either password stops the submit before any request is sent or
        // loading dialog opened.
        if (StringUtils.isBlank(oldSecret) || StringUtils.isBlank(newSecret)) {
            showToast("密码加密异常！");
            return;
        }
        // Kept in a field rather than captured. A new submit cannot start while one is running, so
        // onResult reads the value from its own submit.
        newPassword = password;
        renewTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                // 请求仍用原密码签名
                String url = String.format(ApiUrls.RENEW_PASSWORD_URL, oldSecret, newSecret);
                // The two digests go into the URL through String.format, and the request body is
                // null.
                return HttpClientUtil.putAuthParams(ModifyPasswordActivity.this, url, null);
            }

            @Override
            public void onResult(ResData resData) {
                if (resData.getCode() != ResData.CODE_SUCCESS) {
                    showToast(resData.getMessage());
                    return;
                }
                // "accPassword" changes only after the server accepts the new password. After a
                // failure the stored value stays the old one.
                getPreferences().saveString("accPassword", newPassword);
                showToast("密码修改成功");
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the dialog that showLoading opened just before execute.
                dismissProgress();
            }
        });
        showLoading("提交中···");
        renewTask.execute();
    }
}
