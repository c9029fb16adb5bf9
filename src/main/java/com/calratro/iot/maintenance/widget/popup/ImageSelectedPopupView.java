/*
 * Bottom sheet with three choice buttons and a cancel button. A choice is reported to an
 * IndexCallback as index 1, 2 or 3 for the photo, album and file buttons in turn. onCreate routes
 * all four buttons to the same click handler, which sends the index and then closes the sheet.
 */
package com.calratro.iot.maintenance.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.widget.dialog.listener.IndexCallback;
import com.lxj.xpopup.core.BottomPopupView;

public class ImageSelectedPopupView extends BottomPopupView implements View.OnClickListener {
    private Button takePhotoButton;
    private Button takeAlbumButton;
    private Button fileButton;
    private Button cancelButton;
    /**
     * May be null; the choice buttons then do nothing.
     */
    private IndexCallback listener;

    /**
     * Stores the callback only; the buttons are found later, in onCreate.
     */
    public ImageSelectedPopupView(@NonNull Context context, IndexCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        takePhotoButton = findViewById(R.id.btnTakePhoto);
        takePhotoButton.setOnClickListener(this);

        takeAlbumButton = findViewById(R.id.btnTakeAlbum);
        takeAlbumButton.setOnClickListener(this);

        fileButton = findViewById(R.id.btnFile);
        fileButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each choice button sends its fixed index before dismissing, so the callback runs while
        // the sheet is still showing.
        switch (v.getId()) {
            case R.id.btnTakePhoto:
                // Without a listener the three choice buttons do nothing and dismiss() is not called;
                // only cancel calls dismiss() unconditionally.
                if (listener != null) {
                    listener.onIndexChanged(1);
                    dismiss();
                }
                break;
            case R.id.btnTakeAlbum:
                if (listener != null) {
                    listener.onIndexChanged(2);
                    dismiss();
                }
                break;
            case R.id.btnFile:
                if (listener != null) {
                    listener.onIndexChanged(3);
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            default:
                break;
        }
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout._xpopup_image_selected;
    }
}
