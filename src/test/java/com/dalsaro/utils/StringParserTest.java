/*
 * Checks that list rows show the clock for a time today and the date otherwise, and checks the
 * detail page's long form.
 */
package com.dalsaro.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class StringParserTest {

	@Test
	public void rowsShowTheClockForTodayAndTheDateOtherwise() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 9);
		today.set(Calendar.MINUTE, 5);
		// 09:05 on today's date has the same date as now, so formatTime returns only "09:05".
		assertEquals("09:05", StringParser.formatTime(today.getTimeInMillis()));

		Calendar before = Calendar.getInstance();
		before.set(2020, Calendar.MARCH, 4, 10, 0);
		// 2020-03-04 10:00 is a different date from today, so the short form gives the date.
		// Seconds carried over from now do not show in either pattern.
		assertEquals("2020-03-04", StringParser.formatTime(before.getTimeInMillis()));
		assertEquals("2020-03-04 10:00", StringParser.timeLong2String(before.getTimeInMillis()));
	}
}
