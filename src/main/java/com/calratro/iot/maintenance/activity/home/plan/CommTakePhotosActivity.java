/*
 * Collects up to eight photo file paths, taken with the camera or picked from the gallery, and
 * returns them to the caller as a string list. The grid adapter holds one MultiMediaVo per photo
 * (id 0) plus a trailing add tile (id -1). Tapping the add tile opens TakePhotoPopup. Its choice
 * arrives in onIndexChanged, goes through the runtime permission checks, and launches the camera
 * (request 116) or the picker (117). onActivityResult swaps the add tile for the new photo and
 * re-appends the tile while room remains. photoBaseName ties launchCamera to the result handlers
 * so they all compute the same file path.
 */
package com.calratro.iot.maintenance.activity.home.plan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.android.third.util.StringUtils;
import com.android.third.widget.ScrollBarGridView;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.mine.adapter.MultiMediaAdapter;
import com.calratro.iot.maintenance.util.ImageUtils;
import com.calratro.iot.maintenance.util.MediaUtils;
import com.calratro.iot.maintenance.util.NetworkUtils;
import com.calratro.iot.maintenance.vo.MultiMediaVo;
import com.calratro.iot.maintenance.widget.dialog.TakePhotoPopup;
import com.calratro.iot.maintenance.widget.dialog.listener.IndexCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import android.view.Window;

public class CommTakePhotosActivity extends BaseCompatActivity implements EasyPermissions.PermissionCallbacks, IndexCallback {
    private ScrollBarGridView gridView;
    private String title;
    /**
     * Paths received from the caller. onBackPressed uses this list to tell them apart from photos
     * taken in this session, so they are skipped when files are deleted.
     */
    private ArrayList<String> photoPaths;
    private TakePhotoPopup photoPicker;
    /**
     * Millisecond timestamp that names the pending camera file. It is saved in instance state so
     * the path survives the activity being recreated while the camera app is in front.
     */
    private String photoBaseName;
    private MultiMediaAdapter photoAdapter;

    /**
     * These permission request codes are kept distinct from the 116 and 117 result codes. The
     * camera code also arrives in onActivityResult when the app-settings dialog returns.
     */
    private final int CAMERA_PERMISSION_REQUEST = 10000;
    private final int STORAGE_PERMISSION_REQUEST = 10001;


    private void loadExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("key_title")) {
            title = intent.getStringExtra("key_title");
        }
        if (StringUtils.isBlank(title)) {
            setTitle(R.string.title_activity_maintain_repair);
        } else {
            setTitle(title);
        }
        if (intent.hasExtra("extra_datas")) {
            photoPaths = intent.getStringArrayListExtra("extra_datas");
        }
        // Each incoming path becomes a photo tile. The add tile is appended in every case, even
        // when the caller passed eight or more paths.
        if (photoPaths != null && photoPaths.size() > 0) {
            for (String s : photoPaths) {
                photoAdapter.appendData(new MultiMediaVo(0, s));
            }
        }
        // 末尾的添加按钮项
        photoAdapter.appendData(new MultiMediaVo(-1, ""));
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_complete;
    }

    @Override
    protected void initToolbar(boolean hasBack) {
        super.initToolbar(hasBack);
        gridView = findViewById(R.id.gridView);
        // The adapter is created here, before loadExtras runs in onCreate, because loadExtras
        // appends straight into it.
        photoAdapter = new MultiMediaAdapter(this, gridView);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts; clicks on photo tiles do nothing. The popup is built
                // once and reused, with this activity as both host and IndexCallback.
                MultiMediaVo mTemp = (MultiMediaVo) parent.getItemAtPosition(position);
                //拉起拍照或从图库选择
                if (mTemp != null && mTemp.getId() == -1) {
                    if (photoPicker == null) {
                        photoPicker = new TakePhotoPopup(CommTakePhotosActivity.this, CommTakePhotosActivity.this);
                    }
                    photoPicker.setShareToolbarView(new View(CommTakePhotosActivity.this));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comm_takephoto);
        initToolbar(true);
        loadExtras();
    }

    private void launchCamera() {
        // Kept in a field so that getPhotoUri and handleCapturedBitmap rebuild the same file
        // path after the camera returns.
        photoBaseName = String.valueOf(System.currentTimeMillis());
        String folder = NetworkUtils.getPhotoDir(this);
        // The target file and its parent folders are created before launch so the camera app has
        // somewhere to write. A failure there is only logged, and the launch still goes ahead.
        File dir = new File(folder, photoBaseName + ".jpg");
        try {
            if (!dir.exists()) {
                File parentDir = dir.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                dir.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uriImage = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上通过FileProvider生成content://形式的Uri
            uriImage = FileProvider.getUriForFile(
                    context, "com.calratro.iot.maintenance.fileProvider", dir);
        } else {
            uriImage = Uri.fromFile(dir);
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
            // If no app handles ACTION_IMAGE_CAPTURE, startActivityForResult throws, and the catch
            // turns that into a toast.
            startActivityForResult(intent, 116);
        } catch (Exception ex) {
            showToast("当前手机没有拍照功能");
        }
    }

    private void launchGallery() {
        // onActivityResult handles result code 117 by resolving the returned Uri to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, 117);
    }

    /**
     * 从系统相机中回调至app中,检索图片数据
     */
    protected void handleCapturedBitmap(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
            // Builds folder + separator + photoBaseName + ".jpg", the same path launchCamera
            // created, so the bitmap from the "data" extra is written there. A return value of "1"
            // from compressBitmap is treated as success.
            String savedFilePath = String.format("%s%s.jpg", NetworkUtils.getPhotoDir(this), File.separator + photoBaseName);
            if ("1".equals(ImageUtils.compressBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 40,
                    savedFilePath.getBytes(), true))) {
                // Removes the trailing add tile, appends the photo, and re-adds the tile only
                // while fewer than eight items remain. With six photos the list becomes seven
                // photos plus the tile; with seven photos it becomes eight photos and no tile.
                photoAdapter.removeData(photoAdapter.getCount() - 1);
                photoAdapter.appendData(new MultiMediaVo(0, savedFilePath));
                if (photoAdapter.getCount() < 8) {
                    photoAdapter.appendData(new MultiMediaVo(-1, ""));
                }
            } else {
                showToast("照片存储失败！");
            }
        }
    }

    protected Uri getPhotoUri() {
        String folder = NetworkUtils.getPhotoDir(this);
        return Uri.fromFile(new File(folder, photoBaseName + ".jpg"));
    }

    /**
     * 检查android 6.0的相机权限，已授权则拍照
     */
    public void checkCameraPermission() {
        String[] PERMISSION = new String[]{
                Manifest.permission.CAMERA
        };
        // Runtime permissions start at API 23, so on API 22 and below the install-time grant is
        // enough and the camera opens directly. Otherwise EasyPermissions asks the user, and the
        // answer returns through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > 22) {
            if (EasyPermissions.hasPermissions(this, PERMISSION)) {
                launchCamera();
            } else {
                EasyPermissions.requestPermissions(this, "需要获取相机权限,以保证拍照功能正常使用", CAMERA_PERMISSION_REQUEST, PERMISSION);
            }
        } else {
            launchCamera();
        }
    }

    /**
     * <p>读写权限检测</p>
     * <ul>
     * <li>从系统相册中选择照片</li>
     * </ul>
     */
    public void checkStoragePermission() {
        String[] PERMISSION = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Uses the same API 23 split as the camera check. Both storage permissions must be held
        // before the picker opens.
        if (Build.VERSION.SDK_INT > 22) {
            if (EasyPermissions.hasPermissions(this, PERMISSION)) {
                launchGallery();
            } else {
                EasyPermissions.requestPermissions(this, "需要获取读写权限,以保证选取图片功能正常使用", STORAGE_PERMISSION_REQUEST, PERMISSION);
            }
        } else {
            launchGallery();
        }
    }

    @Override
    public void onBackPressed() {
        //删除列表中的照片文件
        if (photoAdapter != null && photoAdapter.getCount() > 0) {
            try {
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    MultiMediaVo tempVo = photoAdapter.getItem(i);
                    // Skips the add tile, any path the caller passed in, and anything outside the
                    // app photo folder, such as gallery picks. The try wraps the whole loop, so
                    // one failure stops the remaining deletes but back navigation still proceeds.
                    if (tempVo == null || tempVo.getId() == -1) {
                        continue;
                    } else if ((photoPaths != null && photoPaths.contains(tempVo.getMediaPath()))
                            || !tempVo.getMediaPath().startsWith(NetworkUtils.getPhotoDir(this))) {
                        continue;
                    } else {
                        File file = new File(tempVo.getMediaPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    /**
     * 获取拍照或相册图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, which leaves the grid and the add tile
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 116:
                //检测SD卡是否存在
                if (NetworkUtils.hasSdCard()) {
                    // The camera wrote into the file named by photoBaseName, so the path is
                    // recovered from that Uri rather than from the result Intent. An empty path
                    // leaves the grid unchanged.
                    Uri uri = getPhotoUri();
                    if (uri != null) {
                        String filePath = MediaUtils.getPath(this, uri);
                        if (TextUtils.isEmpty(filePath)) {
                            return;
                        }
                        photoAdapter.removeData(photoAdapter.getCount() - 1);
                        photoAdapter.appendData(new MultiMediaVo(0, filePath));
                        if (photoAdapter.getCount() < 8) {
                            photoAdapter.appendData(new MultiMediaVo(-1, ""));
                        }
                    } else {
                        handleCapturedBitmap(data);
                    }
                } else {
                    showToast("未找到存储卡，无法存储照片！");
                }
                break;
            case 117:
                // MediaUtils.getPath resolves the picker's Uri to a file path. A null Uri or an
                // empty path skips the grid update.
                Uri galleryUri = data.getData();
                if (galleryUri != null) {
                    String photoPath = MediaUtils.getPath(this, galleryUri);
                    if (TextUtils.isEmpty(photoPath)) {
                        break;
                    }
                    photoAdapter.removeData(photoAdapter.getCount() - 1);
                    photoAdapter.appendData(new MultiMediaVo(0, photoPath));
                    if (photoAdapter.getCount() < 8) {
                        photoAdapter.appendData(new MultiMediaVo(-1, ""));
                    }
                }
                break;
            // onPermissionsDenied builds AppSettingsDialog with this request code, so returning
            // from system settings lands here. The camera opens if the permission is now held;
            // otherwise the request is made again.
            case CAMERA_PERMISSION_REQUEST:
                if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                    launchCamera();
                } else {
                    checkCameraPermission();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_complete) {
            //点击完成按钮关闭Activity 并返回数据
            Intent intent = new Intent();
            ArrayList<String> pics = new ArrayList<String>();
            if (photoAdapter != null && photoAdapter.getCount() > 0) {
                // Collects photo paths in grid order, leaving out the add tile. The list may be
                // empty and is returned under "extra_datas", the same key the caller used to pass
                // paths in.
                for (MultiMediaVo tempVo : photoAdapter.getDatas()) {
                    if (tempVo == null || tempVo.getId() == -1) {
                        continue;
                    } else {
                        pics.add(tempVo.getMediaPath());
                    }
                }
            }
            intent.putStringArrayListExtra("extra_datas", pics);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // These values refill the fields that onBackPressed and getPhotoUri read later.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_datas")) {
            this.photoPaths = savedInstanceState.getStringArrayList("extra_datas");
        }
        if (savedInstanceState.containsKey("key_title")) {
            this.title = savedInstanceState.getString("key_title");
        }
        if (savedInstanceState.containsKey("photo_base_name")) {
            this.photoBaseName = savedInstanceState.getString("photo_base_name");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.photoPaths != null) {
            outState.putStringArrayList("extra_datas", this.photoPaths);
        }
        if (StringUtils.isNotBlank(title)) {
            outState.putSerializable("key_title", title);
        }
        if (this.photoBaseName != null) {
            outState.putString("photo_base_name", this.photoBaseName);
        }
    }

    @Override
    public void onIndexChanged(int requestCode) {
        // The popup reports 1 for the camera; any other index goes to the gallery permission
        // check.
        if (requestCode == 1) {
            checkCameraPermission();
        } else {
            checkStoragePermission();
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A granted camera request opens the camera immediately.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            launchCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        String rationale = requestCode == CAMERA_PERMISSION_REQUEST ? "相机权限已经被您拒绝" : "读写权限已经被您拒绝";
        // A permanently denied permission can only be re-enabled in system settings, so the
        // settings dialog is shown. Otherwise the local reminder dialog appears.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle(rationale).setRationale("如果不打开此权限则无法使用该功能,点击确定去打开权限").setRequestCode(requestCode).build().show();
        } else {
            showPermissionDeniedDialog(requestCode);
        }
    }

    private void showPermissionDeniedDialog(int requestCode) {
        // The dialog cannot be cancelled. Its negative button dismisses it and repeats the camera
        // permission check; its positive button closes the activity.
        new AlertDialog.Builder(context)
                .setTitle("提醒")
                .setMessage("拒绝该项权限，拍照功能将不能使用")
                .setNegativeButton("取消", (dialog, i) -> {
                    dialog.dismiss();
                    checkCameraPermission();
                }).setPositiveButton("确定", (dialog, i) -> {
            dialog.dismiss();
            finish();
        }).setCancelable(false).create().show();
    }
}
