/*
 * Combines a LoadingView indicator with a caption in one FrameLayout, inflating a LinearLayout
 * that holds both and placing the caption beside or below the indicator. The three-argument
 * constructor reads styled attributes, inflates the layout, then applies orientation, gravity,
 * color, size and text in that order. setTextStyle can later switch between horizontal, vertical
 * or a hidden caption, and moves the caption's spacing margin to match. setText replaces the
 * caption at any time.
 */
package com.calratro.iot.ezviz.widght.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratro.iot.ezviz.R;

/**
 * @ClassName: LoadingTextView
 * @PackageName: com.calratro.iot.ezviz.widght.loading
 * @Description: LoadingTextView 加载动画 + 文字
 */
public class LoadingTextView extends FrameLayout {

    private LoadingView loadingView;
    private TextView textView;
    private LinearLayout container;
    /**
     * Gap between indicator and caption. It is read from attributes before setTextStyle runs,
     * because that method copies it into the caption's left or top margin.
     */
    private int textPadding;

    /**
     * Sentinel outside LinearLayout's orientation values (0 and 1), so setTextStyle can tell it
     * apart and hide the caption without touching the orientation.
     */
    public static final int STYLE_HIDDEN = -1;
    public static final int STYLE_HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int STYLE_VERTICAL = LinearLayout.VERTICAL;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults come from the LoadingTextView style resource when neither the XML attributes
        // nor defStyleAttr supply a value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingTextView, defStyleAttr, R.style.LoadingTextView);
        int textStyle = ta.getInt(R.styleable.LoadingTextView_textStyle, STYLE_VERTICAL);
        int gravity = ta.getInt(R.styleable.LoadingTextView_gravity, Gravity.CENTER);
        ColorStateList textColor = ta.getColorStateList(R.styleable.LoadingTextView_textColor);
        // The fallback 15 is taken as pixels, not scaled units, and is later applied with
        // COMPLEX_UNIT_PX.
        int textSize = ta.getDimensionPixelOffset(R.styleable.LoadingTextView_textSize, 15);
        textPadding = ta.getDimensionPixelOffset(R.styleable.LoadingTextView_textPadding, 0);
        CharSequence text = ta.getText(R.styleable.LoadingTextView_android_text);
        ta.recycle();

        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // layout's root. That root must be a LinearLayout for the cast below.
        View containerView = LayoutInflater.from(context).inflate(R.layout.loading_text_view, this, false);
        addView(containerView);
        container = (LinearLayout) containerView;
        loadingView = containerView.findViewById(R.id.loading_view);
        textView = containerView.findViewById(R.id.loading_text);

        // Runs after container and textView are assigned, since setTextStyle reads both.
        setTextStyle(textStyle);
        container.setGravity(gravity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(text);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setTextStyle(int textStyle) {
        if (textStyle == STYLE_HIDDEN) {
            textView.setVisibility(GONE);
        } else {
            // Margins are rewritten only when the orientation actually changes. If the inflated
            // layout already has the requested orientation, the caption keeps the margins from the
            // layout file. Example: with textPadding 8, a switch to vertical gives leftMargin 0
            // and topMargin 8.
            if (textStyle != container.getOrientation()) {
                container.setOrientation(textStyle);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if (textStyle == STYLE_VERTICAL) {
                    lp.leftMargin = 0;
                    lp.topMargin = textPadding;
                } else {
                    lp.leftMargin = textPadding;
                    lp.topMargin = 0;
                }
            }
            // Any style other than hidden makes the caption visible again, undoing an earlier
            // STYLE_HIDDEN.
            textView.setVisibility(VISIBLE);
        }
    }

}
