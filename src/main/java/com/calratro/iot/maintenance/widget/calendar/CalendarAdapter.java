/*
 * Computes the 42 day numbers once in the constructor from the shown year and month, using
 * CalendarHelper for month lengths and for the cell index of the month's 1st. getView renders each
 * number as a centred TextView whose colour, background and clickability depend on whether the
 * cell lies in the shown month, is today or is the selected cell. The shown month runs from cell
 * firstDayOfWeek for daysInMonth cells, and all the position checks rely on that span.
 * setSelectedPosition changes only the highlight and redraws the grid.
 */
package com.calratro.iot.maintenance.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 月历网格的数据：6 行 × 7 列（周日在第一列），本月前后空出的格子用上月末和下月初的日期补齐。
 * 显示的月份 = 今天所在月份 + monthOffset 个月 + yearOffset 年。
 * 只有本月的格子可以点击，点击后回调 OnDayClickListener。
 */
public class CalendarAdapter extends BaseAdapter {

    public interface OnDayClickListener {
        void onItemClick(int position);
    }

    /**
     * Forty-two cells fit any month: a 31-day month whose 1st lands on cell 6 ends on cell 36.
     */
    private static final int CELL_COUNT = 42;
    /**
     * getStartPosition/getEndPosition 按网格前面还有一行 7 个星期标题来计数，
     * 所以比格子下标大 7（DatePopView 按这个约定减去 7）。
     */
    private static final int HEADER_CELLS = 7;

    private static final int COLOR_DAY = Color.parseColor("#333333");
    private static final int COLOR_OTHER_MONTH = Color.parseColor("#CCCCCC");
    private static final int COLOR_TODAY = Color.parseColor("#3399FF");
    private static final int COLOR_SELECTED_TEXT = Color.WHITE;

    private final Context context;
    private final int showYear;
    private final int showMonth;
    private final int firstDayOfWeek;
    private final int daysInMonth;
    /** 今天在本网格中的下标，不在本月时为 -1 */
    private final int todayPosition;
    private final int[] days = new int[CELL_COUNT];
    private final int cellHeight;
    private int selectedPosition = -1;
    private OnDayClickListener dayClickListener;

    /**
     * @param monthOffset 相对今天所在月份的月数偏移
     * @param yearOffset  相对今天所在年份的年数偏移
     * @param todayYear   今天的年
     * @param todayMonth  今天的月（1-12）
     * @param todayDay    今天的日
     */
    public CalendarAdapter(Context context, int monthOffset, int yearOffset,
                           int todayYear, int todayMonth, int todayDay) {
        this.context = context;
        // Both offsets are added before normalising, so offsets of any size work: December with
        // monthOffset +1 becomes January of the next year.
        int month = todayMonth + monthOffset;
        int year = todayYear + yearOffset;
        // 例如 1 月往前 2 个月是上一年的 11 月
        while (month > 12) {
            month -= 12;
            year++;
        }
        while (month < 1) {
            month += 12;
            year--;
        }
        showYear = year;
        showMonth = month;

        CalendarHelper helper = new CalendarHelper();
        // The previous month's length is needed to fill the leading cells with its last days.
        daysInMonth = helper.getDaysInMonth(helper.isLeapYear(year), month);
        firstDayOfWeek = helper.getFirstDayOfWeek(year, month);
        // January's previous month is December of the year before, so the leap-year check uses
        // that year.
        int prevYear = month == 1 ? year - 1 : year;
        int prevMonth = month == 1 ? 12 : month - 1;
        int daysInPrevMonth = helper.getDaysInMonth(helper.isLeapYear(prevYear), prevMonth);

        for (int i = 0; i < CELL_COUNT; i++) {
            // Example with firstDayOfWeek 3, a 30-day previous month and a 31-day month: cells 0–2
            // show 28, 29, 30; cells 3–33 show 1–31; cell 34 starts again at 1.
            if (i < firstDayOfWeek) {
                days[i] = daysInPrevMonth - firstDayOfWeek + i + 1;
            } else if (i < firstDayOfWeek + daysInMonth) {
                days[i] = i - firstDayOfWeek + 1;
            } else {
                days[i] = i - firstDayOfWeek - daysInMonth + 1;
            }
        }
        // Today is marked only when the shown month is today's month; otherwise -1 matches no
        // cell.
        todayPosition = (year == todayYear && month == todayMonth) ? firstDayOfWeek + todayDay - 1 : -1;
        // The 44dp cell height is converted to pixels once and reused for every new cell.
        cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                context.getResources().getDisplayMetrics());
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.dayClickListener = listener;
    }

    /**
     * 高亮显示某个格子，-1 表示不高亮。
     */
    public void setSelectedPosition(int position) {
        // notifyDataSetChanged redraws the grid, clearing the old highlight. A position outside
        // the month is stored but never highlighted, because getView also requires inMonth.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 本月 1 号的位置（含 7 个标题格的偏移）。
     */
    public int getStartPosition() {
        return firstDayOfWeek + HEADER_CELLS;
    }

    /**
     * 本月最后一天的位置（含 7 个标题格的偏移）。
     */
    public int getEndPosition() {
        return firstDayOfWeek + daysInMonth + HEADER_CELLS - 1;
    }

    /**
     * 格子上的日期文字，例如 "15"。
     */
    public String getDateByPosition(int position) {
        // Expects a grid index from 0 to 41, not the header-offset values returned by
        // getStartPosition and getEndPosition.
        return String.valueOf(days[position]);
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    /**
     * With firstDayOfWeek 3 and 31 days, this is cells 3 to 33.
     */
    private boolean isInMonth(int position) {
        return position >= firstDayOfWeek && position < firstDayOfWeek + daysInMonth;
    }

    @Override
    public int getCount() {
        return CELL_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell;
        // Recycled cells are reused, so each branch below resets background, text colour and click
        // state; skipping one would carry another cell's look or listener over.
        if (convertView instanceof TextView) {
            cell = (TextView) convertView;
        } else {
            cell = new TextView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        cell.setText(String.valueOf(days[position]));

        boolean inMonth = isInMonth(position);
        // Selection wins over today's colour, so a selected today shows white text on the circle.
        if (inMonth && position == selectedPosition) {
            cell.setBackground(new SelectedCircle());
            cell.setTextColor(COLOR_SELECTED_TEXT);
        } else {
            cell.setBackground(null);
            if (!inMonth) {
                cell.setTextColor(COLOR_OTHER_MONTH);
            } else if (position == todayPosition) {
                cell.setTextColor(COLOR_TODAY);
            } else {
                cell.setTextColor(COLOR_DAY);
            }
        }

        if (inMonth) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dayClickListener != null) {
                        dayClickListener.onItemClick(position);
                    }
                }
            });
        } else {
            // Clearing the listener does not clear clickability set by an earlier listener, so a
            // recycled in-month cell is made non-clickable explicitly.
            cell.setOnClickListener(null);
            cell.setClickable(false);
        }
        return cell;
    }

    /**
     * 选中日期的背景：格子中央的实心圆，直径为格子短边的 0.8 倍。
     */
    private static class SelectedCircle extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SelectedCircle() {
            paint.setColor(COLOR_TODAY);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) * 0.4f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the circle is painted and the corners stay see-through, so the drawable reports
            // itself as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
