/*
 * Checks that TimeUtils.formatTime renders an instant in the JVM's default zone, with the locale
 * fixed to US so month and AM/PM text are stable; the default zone and locale are saved before
 * each test and restored after.
 */
package com.syririx.gadgetsecure.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilsTest {

	private TimeZone zone;
	private Locale locale;

	@Before
	public void setZone() {
		zone = TimeZone.getDefault();
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	@Test
	public void formatTimeGivesDateAndTimeInTheDeviceZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("05 Mar 2016, 02:30 PM", TimeUtils.formatTime(1457188200000L));
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// 1457188200000 ms is 14:30 UTC on 5 March 2016; Kolkata is 5:30 ahead, giving 08:00 PM,
		// so the zone is read at each call.
		assertEquals("05 Mar 2016, 08:00 PM", TimeUtils.formatTime(1457188200000L));
	}
}
