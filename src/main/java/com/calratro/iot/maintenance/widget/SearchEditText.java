/*
 * Turns an EditText into a search box. init forces a single line, a search action key and a
 * start-side icon. Both onEditorAction and onTouchEvent end in performSearch, which hides the soft
 * keyboard and then calls the listener.
 */
package com.calratro.iot.maintenance.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 搜索输入框：单行输入，软键盘的回车键显示为“搜索”。
 * 点击键盘上的搜索键或点击起始位置的搜索图标时，回调 OnSearchClickListener。
 * 布局中没有设置图标时，使用系统的搜索图标。
 */
public class SearchEditText extends EditText {

    /**
     * 搜索回调，参数是触发搜索的输入框本身。
     */
    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    /**
     * With no listener set, a search only hides the keyboard.
     */
    private OnSearchClickListener searchClickListener;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Single-line mode makes the Enter key raise an editor action instead of inserting a
        // newline.
        setSingleLine(true);
        // 布局里写了别的 imeOptions 时保留，否则键盘回车键显示为搜索
        if ((getImeOptions() & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED) {
            // The OR keeps any flag bits from the layout, such as a no-fullscreen flag, while
            // adding the search action.
            setImeOptions(getImeOptions() | EditorInfo.IME_ACTION_SEARCH);
        }
        if (getSearchIcon() == null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        }
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.searchClickListener = listener;
    }

    /**
     * 软键盘的搜索键（以及“完成”“前往”等动作键）都按搜索处理。
     */
    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_SEARCH
                || actionCode == EditorInfo.IME_ACTION_DONE
                || actionCode == EditorInfo.IME_ACTION_GO) {
            performSearch();
            return;
        }
        // Other actions, such as Next, keep their default behaviour of moving focus.
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler runs first, so focus and cursor placement still work on a tap over the
        // icon.
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && isOnSearchIcon(event.getX())) {
            performSearch();
            return true;
        }
        return handled;
    }

    /**
     * 起始位置的图标：从左到右的布局里是左侧图标，从右到左的布局里是右侧图标。
     */
    private Drawable getSearchIcon() {
        Drawable icon = getCompoundDrawablesRelative()[0];
        if (icon == null) {
            // 布局里用 drawableLeft 设置的图标只出现在 getCompoundDrawables() 中
            icon = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? getCompoundDrawables()[2] : getCompoundDrawables()[0];
        }
        return icon;
    }

    /**
     * getCompoundPaddingLeft covers padding, icon width and drawable padding: with 8, 24 and 4 px
     * a tap at x 30 counts and one at x 40 does not.
     */
    private boolean isOnSearchIcon(float x) {
        if (getSearchIcon() == null) {
            return false;
        }
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            return x >= getWidth() - getCompoundPaddingRight();
        }
        return x <= getCompoundPaddingLeft();
    }

    private void performSearch() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden even when no listener is set.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (searchClickListener != null) {
            searchClickListener.onSearchClick(this);
        }
    }
}
