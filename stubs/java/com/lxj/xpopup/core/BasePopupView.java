/* Stand-in for XPopup (com.lxj.xpopup, not served by any registry): only the members this app calls. */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lxj.xpopup.impl.PartShadowPopupView;

/**
 * 弹窗视图：第一次 show() 时把 getImplLayoutId() 的布局填充进自身并调用 onCreate()，
 * 然后放进一个透明背景的 Dialog 显示；dismiss() 关闭该 Dialog。
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean created = false;

    public BasePopupView(Context context) {
        super(context);
    }

    /** 弹窗内容的布局。 */
    protected int getImplLayoutId() {
        return 0;
    }

    /** 内容布局已填充，可在此查找子视图、设置监听。 */
    protected void onCreate() {
    }

    /** 底部弹窗贴底、下拉式弹窗贴顶，其余居中。 */
    private int getWindowGravity() {
        if (this instanceof BottomPopupView) {
            return Gravity.BOTTOM;
        }
        if (this instanceof PartShadowPopupView) {
            return Gravity.TOP;
        }
        return Gravity.CENTER;
    }

    /** 底部弹窗和下拉式弹窗占满屏宽，居中弹窗占屏宽的 85%。 */
    private int getWindowWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (this instanceof BottomPopupView || this instanceof PartShadowPopupView) {
            return screenWidth;
        }
        return (int) (screenWidth * 0.85f);
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            int layoutId = getImplLayoutId();
            if (layoutId > 0) {
                LayoutInflater.from(getContext()).inflate(layoutId, this, true);
            }
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(getWindowGravity());
                window.setLayout(getWindowWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = popupInfo.maxHeight;
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
