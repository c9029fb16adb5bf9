/*
 * Shows a bottom popup with take-photo, pick-from-album and cancel buttons, and reports the choice
 * to an IndexCallback: 1 for the camera, 2 for the album. Both constructors store the activity and
 * callback and then call initView, which reads showAlbumOption, so the flag has to be assigned
 * before that call. Cancel, and a release above the menu, close the popup without calling back.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.widget.dialog.listener.IndexCallback;

public class TakePhotoPopup implements View.OnClickListener {

    private PopupWindow popupWindow;
    private Button takePhotoButton;
    private Button takeAlbumButton;
    private Button cancelButton;
    private Activity activity;
    private IndexCallback callback;
    /**
     * True unless the three-argument constructor turns it off.
     */
    private boolean showAlbumOption = true;

    public TakePhotoPopup(Activity activity, IndexCallback callback) {
        this.activity = activity;
        this.callback = callback;
        initView();
    }

    public TakePhotoPopup(Activity activity, IndexCallback callback, boolean showAlbumOption) {
        this.activity = activity;
        this.callback = callback;
        // Set before initView because the album button's visibility is decided there.
        this.showAlbumOption = showAlbumOption;
        initView();
    }

    private void initView() {
        final View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_take_photo, null);
        takePhotoButton = popupView.findViewById(R.id.btnTakePhoto);
        takePhotoButton.setOnClickListener(this);
        takeAlbumButton = popupView.findViewById(R.id.btnTakeAlbum);
        takeAlbumButton.setOnClickListener(this);
        cancelButton = popupView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        // GONE, unlike INVISIBLE, also removes the button's space from the menu layout.
        if (showAlbumOption) {
            takeAlbumButton.setVisibility(View.VISIBLE);
        } else {
            takeAlbumButton.setVisibility(View.GONE);
        }

        // Full-screen and focusable, so the translucent backdrop covers the whole screen above the
        // menu.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss when the touch is released above the menu content
                int height = popupView.findViewById(R.id.viewPopupmenuContent).getTop();
                // For example, if the content's top is at 700 px, releasing at y=200 dismisses the
                // popup, while releasing at y=750 does not.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                // Consuming every touch keeps the gesture routed to this listener, so its
                // ACTION_UP is delivered here.
                return true;
            }
        });

        final ColorDrawable dw = new ColorDrawable(0xa0000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setAnimationStyle(R.style.ShareDialogStyleBottom);
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch closes the popup for every button; cancel has no case, so
        // it never reaches the callback.
        popupWindow.dismiss();
        switch (view.getId()) {
            case R.id.btnTakePhoto:
                // The callback is invoked only with 1 (camera) or 2 (album).
                callback.onIndexChanged(1);
                break;
            case R.id.btnTakeAlbum:
                callback.onIndexChanged(2);
                break;
        }
    }

    /**
     * Shows or hides the popup, depending on whether it is already showing.
     */
    public void setShareToolbarView(View anchorView) {
        if (popupWindow.isShowing()) {
            hide();
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        popupWindow.dismiss();
    }

}
