/*
 * Builds a full-screen, title-less dialog whose content view comes from the subclass and whose
 * window is placed by an overridable gravity. Each constructor inflates the content, sets the
 * gravity and sets a transparent background. show then stretches the window over the screen and
 * applies an overridable alpha. Subclasses supply createContentView and may override getGravity
 * and getBackgroundAlpha.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public abstract class BaseDialog extends Dialog {

    /**
     * This is read inside the constructor, so overrides must return a constant and not depend on
     * subclass fields.
     */
    protected int getGravity(){
        return Gravity.BOTTOM;
    }

    public BaseDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(context));
        getWindow().getAttributes().gravity = getGravity();
        //设置背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    /**
     * This is called from the superclass constructor before subclass field initializers run. A
     * field assigned here must have no initializer, or the initializer would overwrite it.
     */
    protected abstract View createContentView (Context context);

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(context));
        getWindow().getAttributes().gravity = getGravity();
        //设置背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    protected void hideKeyboard(View editText){
        if (editText != null){
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    protected float getBackgroundAlpha(){
        return 1.0f;
    }

    @Override
    public void show() {
        // Attributes are changed after super.show so the sizes apply to the created window.
        // MATCH_PARENT in both directions plus zero decor padding makes the window cover the
        // screen, while gravity positions the content inside it.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            p.alpha = getBackgroundAlpha();
            window.setAttributes(p);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }

}
