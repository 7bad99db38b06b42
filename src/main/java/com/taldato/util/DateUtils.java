/*
 * Converts between dates and strings with SimpleDateFormat and measures time elapsed since a date,
 * either as whole hours or as a localized relative phrase built from resource strings with a
 * numeric prefix.
 */
package com.taldato.util;

import android.content.Context;

import com.netnuus.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	// MRS date format.
	public static final String mrsCommentsDateFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses with the given pattern; if parsing fails the stack trace is printed and the current
	 * time is returned instead of null.
	 */
	public static Date getDateFromString(String strDate, String dateFormat) {

		DateFormat formatter = new SimpleDateFormat(dateFormat);
		Date date = new Date();
		try {
			date = formatter.parse(strDate);
			formatter.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	public static String getStringFromDate(Date date, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		return formatter.format(date);
	}

	/**
	 * Integer division truncates, so 119 minutes elapsed gives 1 hour; a future date gives zero or
	 * a negative count.
	 */
	public static long getHoursElapsed(Date date) {
		final long now = Calendar.getInstance().getTimeInMillis();
		long timeElapsed = now - date.getTime();
		long seconds = timeElapsed / 1000;
		long hours = seconds / 60 / 60;

		return hours;
	}


    final static int SECOND = 1;
    final static int MINUTE = 60;
    final static int HOUR = (60 * 60);
    final static int DAY = (HOUR * 24);
    /**
     * A month is approximated as 30 days.
     */
    final static int MONTH = (DAY * 30);

	public static String toRelativeTimeString(Date date, Context ctx ) {

		final long now = Calendar.getInstance().getTimeInMillis();
		long timeElapsed = now - date.getTime();
		long seconds = timeElapsed / 1000;

        // Zero or negative elapsed time, including future dates, reads as now.
        if (seconds <= 0)
            return ctx.getString(R.string.date_now);

        if (seconds < MINUTE) {
            if (seconds == 1) {
                return ctx.getString(R.string.second_go_text);
            } else {
                return seconds + ctx.getString(R.string.seconds_ago_text);
            }
        }

        // Example: 150 seconds gives 150 / 60 = 2 followed by the minutes_ago text.
        if (seconds < HOUR)
            return (seconds / MINUTE) + ctx.getString(R.string.minutes_ago);

        // From one hour up to just under two, a fixed phrase is used rather than a count.
        if (seconds < 2 * HOUR ) {
            return ctx.getString(R.string.an_hour_ago);
        }
        if (seconds < DAY) {
            return (seconds / HOUR) + ctx.getString(R.string.hours_ago);
        }
        if (seconds < 2 * DAY) {
            return ctx.getString(R.string.yesterday);
        }

        long days = seconds / DAY;  // number of days

        if (seconds < MONTH)
            return days + ctx.getString(R.string.days_ago);
        // Months come from days / 30, so 45 days gives 1 and the single-month phrase.
        if (seconds < 12 * MONTH) {
            long months = days / 30;  // number of months
            if (months <= 1) {
                return ctx.getString(R.string.date_month_ago);
            } else {
                return months + ctx.getString(R.string.date_months_ago);
            }
        }

		// not localizable here
        long years = days / 365;  // number of years
        // Past 360 days, years = days / 365, so anything under 730 days reads as one year.
        if (years <= 1) {
            return "one year ago";
        } else {
            return years + " years ago";
        }

	}

}
