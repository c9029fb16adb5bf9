package com.calratro.iot.maintenance.widget.calendar;

import java.util.Calendar;

/**
 * Sets up the information required for drawing the grid.
 */
public class CalendarHelper {
    private int daysInMonth = 0;
    private int firstDayOfWeek = 0;

    /**
     * Determines whether the year is leap year.
     */
    public boolean isLeapYear(int year) {
        // Century years are leap only if divisible by 400: 2000 is, 1900 is not. Other years need
        // only divide by 4.
        int mod = year % 100;
        if (mod == 0) {
            if (year % 400 == 0) {
                return true;
            }
        } else if (year % 4 == 0) {
            return true;
        }

        return false;
    }

    /**
     * Determines how many days in the month (month is 1-based).
     */
    public int getDaysInMonth(boolean isLeapYear, int month) {
        // A month outside 1..12 matches no case, so the value from the previous call is returned
        // (0 on a fresh instance).
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 2:
                if (isLeapYear) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
        }

        return daysInMonth;
    }

    /**
     * Get Which day does the month start, such as 0 = Sunday, 1 = Monday, etc.
     */
    public int getFirstDayOfWeek(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1); // month for Calendar starts from zero.
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives 0 for Sunday through 6 for Saturday.
        firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

        return firstDayOfWeek;
    }

}
