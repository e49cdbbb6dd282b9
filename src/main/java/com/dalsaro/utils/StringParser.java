package com.dalsaro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the millisecond times of the notes table into local date and time text.
 */
public class StringParser {

	/** The full form for the detail page, e.g. "2026-12-18 09:30". */
	public static String timeLong2String(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** The short form for a list row: "HH:mm" for a time on today's date, else "yyyy-MM-dd". */
	public static String formatTime(long time) {
		String date = format("yyyy-MM-dd", time);
		if (date.equals(format("yyyy-MM-dd", System.currentTimeMillis()))) {
			return format("HH:mm", time);
		}
		return date;
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

}
