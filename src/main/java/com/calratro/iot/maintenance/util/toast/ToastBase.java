/*
 * Shows a view in its own window through WindowManager and removes it after a delay. The
 * constructor keeps the application context, binds a Handler to the constructing thread's Looper
 * and builds the layout params, which calls the subclass's createView once. On first use, show
 * adds the view; if the view is already shown, show re-lays it out. In both cases it restarts the
 * hide timer. The posted hideTask removes the view and clears currentView, so the next show adds
 * it again.
 */
package com.calratro.iot.maintenance.util.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

public abstract class ToastBase implements ToastApi {
    protected Context context;
    /**
     * -1 means unset, and showView then falls back to SHORT_DURATION.
     */
    protected int duration = -1;
    protected WindowManager.LayoutParams layoutParams;
    protected WindowManager windowManager;
    protected Handler handler;
    /**
     * Non-null only while the view is added to the window. inflatedView is the single instance
     * reused for each showing.
     */
    private View currentView;
    private View inflatedView;

    public ToastBase(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler();
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager)this.context.getSystemService("window");
        layoutParams = new WindowManager.LayoutParams();
        // Calls the abstract createView before the subclass constructor body runs, so createView
        // may rely only on state set above.
        initLayoutParams();
    }

    protected int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5 + 0.5, truncated to 5.
        return (int)(dp * scale + 0.5f);
    }

    protected abstract View createView();

    private final Object lock = new Object();
    private Runnable hideTask = new Runnable() {

        @Override
        public void run() {
            removeView();
        }
    };

    private void removeView() {
        if(currentView == null) {
            return;
        }

        // View.isAttachedToWindow needs API 19, so older versions use the compat check. Both paths
        // skip removeView for a view that is not attached.
        if(Build.VERSION.SDK_INT >= 19) {
            if(currentView.isAttachedToWindow())
                windowManager.removeView(currentView);
        } else if(ViewCompat.isAttachedToWindow(currentView)) {
            windowManager.removeView(currentView);
        }

        currentView = null;
    }

    private void showView() {
		try {
			if(currentView == null) {
				currentView = inflatedView;
				windowManager.addView(currentView, layoutParams);
			} else {
				// Cancels the pending hide so the new duration counts from this call.
				handler.removeCallbacks(hideTask);
				currentView.requestLayout();
			}

			// 毫秒
			handler.postDelayed(hideTask, duration == (-1) ? SHORT_DURATION : duration);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    }

    protected void initLayoutParams() {

        inflatedView = createView();

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Not focusable or touchable, so input passes to the windows below while the toast is up.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
    }

    @Override
    public void show() {
        synchronized (lock) {
            showView();
        }
    }

    @Override
    public void setPosition(int gravity, int xOffset, int yOffset, int windowAnimations) {

        layoutParams.gravity = gravity;
        layoutParams.windowAnimations = windowAnimations;

        layoutParams.x = xOffset;
        layoutParams.y = yOffset;

        // Changing the position also shows the toast.
        show();
    }

    @Override
    public void setTextResId(int textResId) {
    	setText(context.getResources ().getString(textResId));
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
