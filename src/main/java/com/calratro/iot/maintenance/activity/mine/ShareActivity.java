/*
 * Shows the share screen: a QR code image read from a cached file, and a line with the current
 * version name. The image appears only when a file name is stored in preferences and that file
 * still exists in the cache directory. onCreate sets the layout, then initToolbar looks up the
 * views and builds the ShareDialog, and then initData fills the views. The share menu action
 * passes the content view to that dialog. Activity results are forwarded to UMShareAPI.
 */
package com.calratro.iot.maintenance.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.widget.dialog.ShareDialog;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.text.MessageFormat;

public class ShareActivity extends BaseCompatActivity {

    private View contentView;
    private ImageView imageView;
    private TextView versionText;
    private ShareDialog shareDialog;

    /**
     * A blank preference value, or a named file that is no longer in the cache directory, leaves
     * the image view showing whatever the layout gives it.
     */
    private void initData() {
        setTitle(R.string.title_activity_share);
        String cacheFileName = getPreferences().getString("key_cache_qrcode_name", "");
        if (StringUtils.isNotBlank(cacheFileName)) {
            File qrcode = new File(NetworkUtils.getCacheDirectory(this), cacheFileName);
            if (qrcode.exists()) {
                imageView.setImageURI(Uri.fromFile(qrcode));
            }
        }

        String versionName = NetworkUtils.getVersionName(this);
        // The version name fills the {0} slot of the MessageFormat pattern after a V, so version
        // 2.1.0 ends the text as V2.1.0.
        versionText.setText(MessageFormat.format("\u5f53\u524d\u7248\u672c\u53f7\u4e3a: V{0}", versionName));
    }

    /**
     * Besides setting up the toolbar, this binds the views that initData and the share action use,
     * so it must run after setContentView and before initData.
     */
    @Override
    protected void initToolbar(boolean showHome) {
        super.initToolbar(showHome);
        imageView = findViewById(R.id.imageView);
        contentView = findViewById(R.id.viewContent);
        versionText = findViewById(R.id.tv_app_version);
        shareDialog = new ShareDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to UMShareAPI so the share SDK can handle replies from the
        // apps it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        initToolbar(true);
        initData();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_share;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // The share action hands the whole content view to the dialog and consumes the event.
            // Any other item falls through to the base class.
            shareDialog.setShareToolbarView(contentView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
