/*
 * Login screen that validates the account and password, shows a progress view and sends the
 * credentials through LoginLoader. LoginResultCallback parses the response into a LoginVO and then
 * a UserVO. An agreement flag of "1" goes straight to the main screen; anything else shows the
 * user-agreement dialog. The user's choice is sent through AgreementFetcher, run by a
 * GenericTaskRunner, whose onFinish either opens the main screen or closes this one. The fetcher
 * and runner are created once and reused, so the flag and user id are set on the fetcher before
 * each execute.
 */
package com.calratro.iot.maintenance.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.device.WebviewActivity;
import com.calratro.iot.maintenance.service.DataSynService;
import com.calratro.iot.maintenance.service.MessageService;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.ServiceUtils;
import com.calratro.iot.maintenance.util.async.LoginLoader;
import com.calratro.iot.maintenance.util.async.ResultCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.LoginVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.widget.dialog.UserAgreementDialog;

import java.text.MessageFormat;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseCompatActivity {

    // UI references.
    private AutoCompleteTextView accountInput;
    private EditText             passwordInput;
    private View                 progressView;
    private View                 formView;
    private TextView             agreementText;

    /**
     * Created on first use and kept, so repeated logins reuse one dialog.
     */
    private UserAgreementDialog agreementDialog;
    private LoginLoader         loginTask;
    private AgreementFetcher    agreementFetcher;
    /**
     * Wraps the single agreementFetcher and is cancelled in onDestroy if it is still busy.
     */
    private GenericTaskRunner<ResData> agreementTask;

    /**
     * Returns true without adding items, so the menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Always false for this screen.
     */
    @Override
    protected boolean isLoggedIn() {
        return false;
    }

    /**
     * Validates the login form and starts the login if it is valid.
     */
    private void attemptLogin() {
        // Reset errors.
        accountInput.setError(null);
        passwordInput.setError(null);
        // Store values at the time of the login attempt.
        String accountName = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Both fields are checked even after the first error, so every message shows. The account
        // check runs last, so when both fail the focus lands on the account field.
        boolean cancel = false;
        View focusView = null;
        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_incorrect_password));
            focusView = passwordInput;
            cancel = true;
        }
        // Check for a valid user name.
        if (TextUtils.isEmpty(accountName)) {
            accountInput.setError(getString(R.string.error_field_required));
            focusView = accountInput;
            cancel = true;
        } else if (!isValidAccount(accountName)) {
            // Reached when the account is non-empty but fails isValidAccount, for example a
            // four-character name.
            accountInput.setError("请输入正确格式的用户名");
            focusView = accountInput;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The form is hidden before the request starts; LoginResultCallback.onFinish brings it
            // back.
            showProgress(true);
            login(accountName, password);
        }
    }

    /**
     * 是否手机号
     */
    private boolean isPhoneNumber(String phone){
        // Matches exactly 11 digits whose first is 1 and second is 3 to 9. A 10-digit string, or
        // one starting with 12, fails.
        String regex = "^(1[3-9])\\d{9}$";
        return phone.matches(regex);
    }

    private boolean isValidAccount(String account) {
        // Accepts any non-blank account of at least five characters: "abcd" fails and "abcde"
        // passes.
        return StringUtils.isNotBlank(account) && account.length() >= 5;
    }

    private void showAgreementDialog(final String userId) {
        if(agreementDialog == null) {
            agreementDialog = new UserAgreementDialog(this);
        }
        // The listener is replaced on every call so it captures the current userId. OK sends flag
        // "1" and the cancel button sends "0"; other clicks only dismiss.
        agreementDialog.setClickListener(view -> {
            agreementDialog.dismiss();
            if(view.getId() == R.id.btnOk){
                fetchAgreement("1",userId);
            } else if(view.getId() == R.id.btnCanel){
                fetchAgreement("0",userId);
            }
        });
        agreementDialog.show();
    }

    /**
     * Each service start is guarded separately. A failing check or start for one service blocks
     * neither the other service nor the move to MainActivity.
     */
    private void goToMain() {
        try {
            if (!ServiceUtils.isServiceRunning(this, "DataSynService")) {
                Intent itt = new Intent(getApplicationContext(), DataSynService.class);
                startService(itt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!ServiceUtils.isServiceRunning(this, "MessageService")) {
                Intent itt = new Intent(getApplicationContext(), MessageService.class);
                startService(itt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this,MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Finishing removes the login screen from the back stack.
        finish();
    }

    private void initView() {
        accountInput = findViewById(R.id.account);

        passwordInput = findViewById(R.id.password);
        // Fires on the custom login action or on IME_NULL. Returning true consumes the event;
        // other actions fall through.
        passwordInput.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                attemptLogin();
                return true;
            }
            return false;
        });

        Button signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(view -> attemptLogin());

        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        agreementText = findViewById(R.id.tvServiceAgreement);
        initAgreementText();
    }

    /**
     * Both titles must appear in the text, because their indexOf results are used directly as span
     * starts. Each title is six characters long, hence the +6 ends. Each gets an underline, a
     * color and a click that opens WebviewActivity on a bundled HTML page.
     */
    private void initAgreementText() {
        String agreement = agreementText.getText().toString();
        if(StringUtils.isNotBlank(agreement)){
            SpannableString spValues = new SpannableString(agreement);
            // 字符索引
            int index1 = agreement.indexOf("《用户协议》");
            int index2 = agreement.indexOf("《隐私政策》");
            // 获取Span对象
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spValues.setSpan(underlineSpan,index1,index1+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spValues.setSpan(new ClickableSpan(){
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("key_url", "file:///android_asset/agreement/user_agreement.html");
                    intent.putExtra("key_title", "用户协议");
                    startActivity(intent);
                }
            }, index1,  index1+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color));
            spValues.setSpan(foregroundColorSpan1,index1,index1+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            UnderlineSpan underlineSpan2 = new UnderlineSpan();
            spValues.setSpan(underlineSpan2,index2,index2+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spValues.setSpan(new ClickableSpan(){
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("key_url", "file:///android_asset/agreement/privacy_policies.html");
                    intent.putExtra("key_title", "隐私政策");
                    startActivity(intent);
                }
            }, index2,  index2+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_color));
            spValues.setSpan(foregroundColorSpan2,index2,index2+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreementText.setText(spValues);
            // Without LinkMovementMethod the TextView would not deliver taps to the
            // ClickableSpans.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void onDestroy() {
        // A still-running agreement request is cancelled and a showing dialog is dismissed before
        // the activity is torn down.
        if (agreementTask != null && !agreementTask.isIdle()) {
            agreementTask.cancelAll();
        }
        if(agreementDialog != null && agreementDialog.isShowing()){
            agreementDialog.dismiss();
            agreementDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush failures are printed and ignored so the pause proceeds.
        try {
            JPushInterface.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as in onPause, for resume.
        try {
            JPushInterface.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login(String account, String pswd) {
        // Created once; later attempts reuse the same loader and callback.
        if (loginTask == null) {
            loginTask = new LoginLoader(this, new LoginResultCallback());
        }
        loginTask.login(account, pswd);
    }

    class LoginResultCallback implements ResultCallback {
        @Override
        public void onResult(final ResData res) {
            // On a non-success code the server message is shown as a toast, and onFinish restores
            // the form.
            if (res.getCode() == ResData.CODE_SUCCESS) {
                LoginVO loginVO = (LoginVO) parseObject(res.getData(), LoginVO.class);
                // A missing LoginVO, missing department info or unparsable user ends handling here
                // without a message. The user stays on the login form once onFinish hides the
                // progress view.
                if(loginVO == null) {
                    return;
                }
                if(loginVO.getDepInfo()!=null){
                    //解析出用户对象
                    UserVO user = (UserVO) parseObject(loginVO.getDepInfo(), UserVO.class);
                    if(user == null){
                        return;
                    }
                    String agreementFlag = user.getAgreementFlag();
                    // Only the flag "1" skips the dialog. A blank or null flag, or any other value
                    // such as "0", shows it.
                    if (StringUtils.isNotBlank(agreementFlag)) {
                        if ("1".equals(agreementFlag)) {
                            goToMain();
                        } else {
                            showAgreementDialog(user.getId());
                        }
                    } else {
                        showAgreementDialog(user.getId());
                    }
                }
            } else {
                showToast(res.getMessage());
            }
        }
        @Override
        public void onFinish() {
            showProgress(false);
        }
    }


    /**
     * Shows the progress UI and hides the login form, or the reverse.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // Visibility is set at once and the alpha fade runs for the system's short duration. Each
        // end listener reapplies the final visibility, so the state holds when the animation ends.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                formView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Overwrites the fetcher's fields before executing, since the runner reuses the same fetcher
     * instance on every call.
     */
    private void fetchAgreement(String agreementFlag, String userId) {
        if (agreementFetcher == null) {
            agreementFetcher = new AgreementFetcher();
        }
        agreementFetcher.setAgreementKey(agreementFlag);
        agreementFetcher.setAccountName(userId);
        if (agreementTask == null) {
            agreementTask = new GenericTaskRunner<>(agreementFetcher);
        }
        agreementTask.execute();
    }

    /**
     * Sends the agreement choice and acts on it afterwards. load builds the request with the user
     * id and the flag as the last two path segments and passes it to HttpClientUtil.patchAuth.
     */
    class AgreementFetcher implements LoadCallback<ResData> {

        String agreementKey;
        String accountName;

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setAgreementKey(String agreementKey) {
            this.agreementKey = agreementKey;
        }

        @Override
        public ResData load() {
            return HttpClientUtil.patchAuth(LoginActivity.this, MessageFormat.format("http://maintenance.example/app/users/agreement/{0}/{1}", accountName, agreementKey));
        }

        /**
         * The response is ignored; onFinish acts on the chosen flag whatever the server returned.
         */
        @Override
        public void onResult(ResData data) {

        }

        @Override
        public void onFinish() {
            // Accepting ("1") continues to the main screen; declining closes the login screen.
            if ("1".equals(agreementKey)) {
                goToMain();
            } else {
                finish();
            }
        }
    }

}
