/*
 * Draws a vertical column of letters spread evenly over the view's padded height and maps each
 * touch's y position to one of them. chooseAt updates the selected index, the optional preview
 * TextView and the listener, but only when the letter changes. onDraw highlights the selected
 * letter, and the choice is cleared when the finger lifts.
 */
package com.calratro.iot.maintenance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条。手指按下或滑过某个字母时回调 OnLetterChangedListener，
 * 并在 setTextView 设置的 TextView 中放大显示当前字母，抬起后隐藏。
 */
public class SideBar extends View {

    /**
     * 索引条的触摸回调。
     */
    public interface OnLetterChangedListener {
        /** 手指按下索引条 */
        void onTouchStart();

        /** 手指所在的字母变了 */
        void onTouchingLetterChanged(String letter);

        /** 手指抬起或触摸被取消 */
        void onTouchEnd();
    }

    /**
     * The default index is A to Z followed by #, 27 entries in all.
     */
    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#3399FF");
    private static final int TOUCH_BACKGROUND = Color.parseColor("#1F000000");

    private String[] letters = DEFAULT_LETTERS;
    /** 当前选中的字母下标，-1 表示没有 */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12sp converted to pixels for this display; the largest size a letter is drawn at.
     */
    private float maxTextSize;
    private TextView textDialog;
    private OnLetterChangedListener listener;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 替换显示的字母，null 或空数组时不显示任何字母。
     */
    public void setLetters(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        // Reset because the old index may not exist in the new array.
        choose = -1;
        requestLayout();
        invalidate();
    }

    /**
     * 触摸时用来放大显示当前字母的 TextView，可以为 null。
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 540 px of content height and 27 letters give slots of 20 px, so the text size
        // becomes the smaller of 12sp in pixels and 16 px.
        float itemHeight = height / (float) letters.length;
        paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so this places the text's vertical middle at the slot's middle.
        float baselineOffset = (itemHeight - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            paint.setFakeBoldText(i == choose);
            float y = getPaddingTop() + itemHeight * i + baselineOffset;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            // Returning false lets touches pass to the views behind when there is nothing to pick.
            return false;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once the finger moves
                // vertically.
                getParent().requestDisallowInterceptTouchEvent(true);
                setBackgroundColor(TOUCH_BACKGROUND);
                if (listener != null) {
                    listener.onTouchStart();
                }
                chooseAt(event.getY());
                // Returning true for DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                chooseAt(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Clearing the choice means the next press reports its letter again, even if it is
                // the same one.
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                if (listener != null) {
                    listener.onTouchEnd();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 按纵坐标算出字母下标，变化时通知监听器。
     */
    private void chooseAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips the calculation when the view has no content height, which would divide by zero.
        if (height <= 0) {
            return;
        }
        // Example: padTop 0, height 540, y 100 and 27 letters give 100 / 540 * 27 = 5.0, so index
        // 5, letter F; a y below the bar clamps to the last letter.
        int index = (int) ((y - getPaddingTop()) / height * letters.length);
        if (index < 0) {
            index = 0;
        } else if (index >= letters.length) {
            index = letters.length - 1;
        }
        // Returning early stops MOVE events within one slot from notifying the listener again.
        if (index == choose) {
            return;
        }
        choose = index;
        if (textDialog != null) {
            textDialog.setText(letters[index]);
            textDialog.setVisibility(View.VISIBLE);
        }
        invalidate();
        if (listener != null) {
            listener.onTouchingLetterChanged(letters[index]);
        }
    }
}
