/*
 * Shows the chosen month and day as a tappable "MM/dd" button and opens a DatePopView in a
 * PopupWindow below it. setValue must run before the title methods, because it creates the button,
 * hooks the date listener and stores the content view. The popup is built on the first tap with
 * the screen size measured at construction, then shown or dismissed on each later tap. Each
 * dismissal here also calls the content's onHidden hook, and picking a date rewrites the title and
 * dismisses the popup.
 */
package com.calratro.iot.maintenance.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calratro.iot.maintenance.R;

import java.lang.reflect.Method;

public class DateView extends LinearLayout implements PopupWindow.OnDismissListener {
    /**
     * Built lazily by togglePopup, so it is null until the title is first tapped.
     */
    private PopupWindow popupWindow;
    /**
     * Screen size in pixels, read once at construction and used as the popup size.
     */
    private int screenWidth;
    private int screenHeight;
    private Context context;
    private static final int TITLE_BUTTON_ID = 11;
    private TextView titleButton;
    private DatePopView datePopView;

    public DateView(Context context) {
        super(context);
        init(context);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        getScreenWH();
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Builds the popup once, not focusable and dismissed by outside touches, then flips between
     * showing and dismissing it.
     */
    private void togglePopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(datePopView, screenWidth, screenHeight);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
        }
        if (!popupWindow.isShowing()) {
            showPopupContent();
        } else {
            popupWindow.dismiss();
            hidePopupContent();
        }
    }

    /**
     * On API levels 13 to 16 the height comes from a reflected display method, getRealHeight on 13
     * and getRawHeight on 14 to 16; other levels use heightPixels. If reflection throws,
     * screenHeight keeps its earlier value, 0 on the first call.
     */
    private void getScreenWH() {
        int currentapiVersion = Build.VERSION.SDK_INT;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        if (currentapiVersion < 13 || currentapiVersion > 16) {
            screenHeight = dm.heightPixels;
        } else {
            if (currentapiVersion == 13) {
                try {
                    Method mt = display.getClass().getMethod("getRealHeight");
                    screenHeight = (Integer) mt.invoke(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentapiVersion > 13) {
                try {
                    Method mt = display.getClass().getMethod("getRawHeight");
                    screenHeight = (Integer) mt.invoke(display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println(screenWidth + "\t" + screenHeight);
    }

    public DatePopView getDateView() {
        return datePopView;
    }

    /**
     * 获取标题显示
     *
     * @return 当前日期，对应标题按钮的显示
     */
    public String getTitle() {
        // Requires setValue to have run, since it creates titleButton.
        return titleButton.getText().toString();
    }

    /**
     * 设置当前日期对应标题按钮的显示
     *
     * @param date 指定日期
     */
    public void setDateTitle(String date) {
        titleButton.setText(date);
    }

    /**
     * 设置按钮标题监听器是否为空
     */
    public void setQueryButtonClickListenerNull(boolean isClear) {
        // Passing true removes the listener so taps no longer open the popup; false installs the
        // toggle again.
        if (isClear) {
            titleButton.setOnClickListener(null);
        } else {
            titleButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    togglePopup();
                }
            });
        }
    }

    /**
     * Dismisses the popup first if it is showing, then sets the new text.
     */
    public void updateTitle(View v, String title) {
        dismissPopup();
        titleButton.setText(title);
    }

    public void setValue(DatePopView dp) {
        // Stored first, so the popup uses this content even when the rest is skipped for a null
        // context.
        datePopView = dp;
        if (context == null) {
            return;
        }
        dp.findViewById(R.id.viewCalendar).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                hidePopupContent();
            }
        });
        dp.addDateListener(new DatePopView.DateSelectListener() {
            public void onDateSelected(String day, String year, String month) {
                // Zero pads month and day, e.g. month "3" and day "7" give "03/07".
                titleButton.setText(String.format("%02d/%02d", Integer.parseInt(month), Integer.parseInt(day)));
                // A selection pushed by addDays or refresh can arrive before the first tap, while
                // the popup is still null.
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                hidePopupContent();
            }
        });
        titleButton = new Button(context);
        titleButton.setId(TITLE_BUTTON_ID);
        // Starts with the content's current selection, which is today for a freshly built
        // DatePopView.
        titleButton.setText(String.format("%02d/%02d", Integer.parseInt(dp.getScheduleMonth()), Integer.parseInt(dp.getScheduleDay())));
        titleButton.setBackgroundColor(Color.parseColor("#00000000"));
        titleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleButton.setTextColor(ContextCompat.getColor(context, R.color.titleBarColor));

        titleButton.setGravity(Gravity.CENTER);
        titleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                togglePopup();
            }
        });

        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(titleButton, param);
    }

    private void hidePopupContent() {
        if (datePopView instanceof PopupContent) {
            ((PopupContent) datePopView).onHidden();
        }
    }

    /**
     * Calls the content's show hook, swaps the content view in if setValue replaced it after the
     * popup was built, and anchors the popup under this view with no offset.
     */
    private void showPopupContent() {
        if (datePopView instanceof PopupContent) {
            ((PopupContent) datePopView).show();
        }
        View contentView = popupWindow.getContentView();
        if (contentView != datePopView) {
            popupWindow.setContentView(datePopView);
        }
        popupWindow.showAsDropDown(this, 0, 0);
    }

    /**
     * @return whether the popup dialog is showing, return false if the dialog is null.
     */
    public boolean isPopupShowing() {
        // False before the first tap, since the popup is not built until then.
        return null != popupWindow && popupWindow.isShowing();
    }

    /**
     * Dismiss the Popup dialog.
     *
     * @return False if the dialog is not showing.
     */
    public boolean dismissPopup() {
        // Returns true only when a showing popup was actually dismissed.
        if (isPopupShowing()) {
            popupWindow.dismiss();
            hidePopupContent();
            return true;
        }
        return false;
    }
}
