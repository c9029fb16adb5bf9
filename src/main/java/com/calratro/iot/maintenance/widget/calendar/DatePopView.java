/*
 * Shows a month grid with previous and next buttons and tracks a selected day as separate year,
 * month and day strings. Construction reads today's date, inflates the layout and builds a
 * CalendarAdapter for the current offset, and every month switch replaces that adapter with a new
 * one. Day taps, addDays and refresh push the selected day, year and month to each registered
 * DateSelectListener in registration order. The selection fields start as today, so the getters
 * return values right after construction.
 */
package com.calratro.iot.maintenance.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatePopView extends RelativeLayout implements View.OnClickListener,
        PopupContent {
    private ImageButton preMonthButton;
    private ImageButton nextMonthButton;
    private TextView titleView;
    private Context context;
    private CalendarAdapter adapter = null;
    private GridView gridView = null;
    /**
     * Months away from today's month, passed to each new adapter and changed by one per button
     * press.
     */
    private int monthOffset = 0;
    private int startOffset = 0;
    private int todayYear = 0;
    private int todayMonth = 0;
    private int todayDay = 0;
    private String selectedDate = "";
    private int rowCount = 0;
    /**
     * Moves in step with monthOffset and is compared with selectedMonthIndex to tell whether the
     * shown month holds the last tapped day.
     */
    private int monthIndex = 0;
    /**
     * Grid position and month index of the last tapped day, both -1 until a day is tapped.
     */
    private int selectedPosition = -1;
    private int selectedMonthIndex = -1;
    private String day;
    private String year;
    private String month;
    protected int pageOffset;
    private List<DateSelectListener> dateListeners;

    public interface DateSelectListener {
        /**
         * Notify the listeners the current selected date, with day, year and month in three arguments.
         */
        void onDateSelected(String day, String year, String month);
    }

    public DatePopView(Context context) {
        super(context);
        init(context);
    }

    public DatePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DatePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Expects selectedDate as year, month and day joined by dashes; fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private void splitSelectedDate() {
        day = selectedDate.split("-")[2];
        year = selectedDate.split("-")[0];
        month = selectedDate.split("-")[1];
    }

    private void notifyDateListeners() {
        if (null != dateListeners) {
            for (DateSelectListener listener : dateListeners) {
                listener.onDateSelected(day, year, month);
            }
        }
    }

    /**
     * Replaces the selection from a dash-separated string and pushes it to listeners without
     * touching the grid highlight.
     */
    private void setSelectDate(String date) {
        selectedDate = date;
        splitSelectedDate();
        notifyDateListeners();
    }

    /**
     * Get the selected day.
     */
    public String getScheduleDay() {
        return day;
    }

    /**
     * Get the selected month.
     */
    public String getScheduleMonth() {
        return month;
    }

    /**
     * Get the selected year.
     */
    public String getScheduleYear() {
        return year;
    }

    /**
     * Get the selected date.
     */
    public String getSelectDate() {
        // Parses month and day so they are zero padded, e.g. month "3" and day "7" become "03" and
        // "07"; a non-numeric field throws NumberFormatException.
        return String.format(Locale.CHINA, "%s-%02d-%02d", year, Integer.parseInt(month), Integer.parseInt(day));
    }

    /**
     * Empty PopupContent hooks, called by the hosting popup when it shows and hides this view.
     */
    public void show() {
    }

    public void onHidden() {
    }

    /**
     * Each button shifts the offset and rebuilds the adapter, then sets the highlight on the new
     * adapter only when the shown month is the one where the last day was tapped.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.ibtnSwitchToPreMonth) {
            monthOffset--;
            setupCalendar(context);
            monthIndex--;
            if (selectedMonthIndex == monthIndex) {
                adapter.setSelectedPosition(selectedPosition);
            }
        } else if (v.getId() == R.id.ibtnSwitchToNextMonth) {
            monthOffset++;
            setupCalendar(context);
            monthIndex++;
            if (selectedMonthIndex == monthIndex) {
                adapter.setSelectedPosition(selectedPosition);
            }
        }
    }

    class DayClickHandler implements CalendarAdapter.OnDayClickListener {
        @Override
        public void onItemClick(int position) {
            int min = adapter.getStartPosition();
            int max = adapter.getEndPosition();

            // Handles only positions from min - 7 through max - 7; e.g. with start 3 and end 33,
            // taps on 0 through 26 are handled and the rest ignored.
            if (min <= (position + 7) && position <= (max - 7)) {
                // Keeps the text before the first dot of the adapter's date string as the day,
                // while year and month come from the month the adapter shows.
                day = adapter.getDateByPosition(position).split("\\.")[0];
                year = adapter.getShowYear();
                month = adapter.getShowMonth();
                adapter.setSelectedPosition(position);

                // Recorded so onClick can set this highlight again after switching away and back.
                selectedMonthIndex = monthIndex;
                selectedPosition = position;

                // Redraws the grid so the new highlight appears, then pushes the selection to
                // listeners.
                adapter.notifyDataSetChanged();
                notifyDateListeners();
            }
        }
    }

    /**
     * Fills the selection and the today fields from the device clock; the today values are set
     * only here, at construction.
     */
    private void initToday() {
        Date today = new Date();
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        selectedDate = ymd.format(today);
        splitSelectedDate();
        todayYear = Integer.parseInt(year);
        todayMonth = Integer.parseInt(month);
        todayDay = Integer.parseInt(day);
    }

    private void init(Context context) {
        this.context = context;
        initToday();

        // Inflating into this view must come before the findViewById calls, and those before
        // setupCalendar, which uses titleView and gridView.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_calendar, this, true);

        titleView = findViewById(R.id.tvTitleDate);
        preMonthButton = findViewById(R.id.ibtnSwitchToPreMonth);
        preMonthButton.setOnClickListener(this);
        nextMonthButton = findViewById(R.id.ibtnSwitchToNextMonth);
        nextMonthButton.setOnClickListener(this);

        gridView = findViewById(R.id.gridview);
        setupCalendar(context);
    }

    /**
     * Each call builds a new adapter from the current monthOffset and the today values, reattaches
     * the tap handler and sets the title from the year and month the adapter shows.
     */
    private void setupCalendar(Context context) {
        adapter = new CalendarAdapter(context, monthOffset, startOffset,
                todayYear, todayMonth, todayDay);
        gridView.setAdapter(adapter);
        adapter.setOnDayClickListener(new DayClickHandler());
        titleView.setText(String.format(Locale.CHINA, "%s年%s月",
                adapter.getShowYear(), adapter.getShowMonth()));
    }

    /**
     * Refresh date.
     */
    public void refresh() {
        // Re-sends the current selection to listeners without changing it.
        notifyDateListeners();
    }

    /**
     * Add & subtract days to the current selected date.
     */
    public void addDays(int days) {
        // Formats the selection, shifts it through DateUtil.shiftDate and feeds the result back
        // through setSelectDate, which expects the dash-separated form.
        setSelectDate(DateUtil.shiftDate(getSelectDate(), days));
    }


    /**
     * Creates the list on first use; a listener added twice is called twice.
     */
    public void addDateListener(DateSelectListener listener) {
        if (null == dateListeners) {
            dateListeners = new ArrayList<DateSelectListener>();
        }
        dateListeners.add(listener);
    }

}
