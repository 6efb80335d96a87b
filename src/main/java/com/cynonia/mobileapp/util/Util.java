package com.cynonia.mobileapp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and password helpers. The server sends times as Unix seconds in strings.
 */
public class Util {

	/** Strength of a password: 弱 (one kind of character or under 6), 中 (two kinds), else 强. */
	public static String checkPassword(String password) {
		int kinds = 0;
		if (password.matches(".*\\d.*")) {
			kinds++;
		}
		if (password.matches(".*[a-zA-Z].*")) {
			kinds++;
		}
		if (password.matches(".*[^a-zA-Z0-9].*")) {
			kinds++;
		}
		if (kinds <= 1 || password.length() < 6) {
			return "弱";
		}
		return kinds == 2 ? "中" : "强";
	}

	/** Unix seconds as yyyy-MM-dd HH:mm. */
	public static String formatDate(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm");
	}

	/** Unix seconds as yyyy-MM-dd HH:mm:ss. */
	public static String formatStringDate(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm:ss");
	}

	/** Unix seconds as yyyy-MM-dd. */
	public static String formatStringDateLimitToDay(String seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	private static String format(String seconds, String pattern) {
		if (seconds == null || seconds.length() == 0) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
	}

	/** Whole seconds from start to end. */
	public static long getIntervalSeconds(Date start, Date end) {
		return (end.getTime() - start.getTime()) / 1000;
	}

	/** The date the given number of hours after start. */
	public static Date calculateEndDate(Date start, int hours) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		return cal.getTime();
	}

	/** 1 when the first date is later than the second, -1 when earlier, 0 when the same. */
	public static int compareDate(Date first, Date second) {
		return Integer.signum(first.compareTo(second));
	}
}
