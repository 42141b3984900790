/*
 * Tests the date-parsing, uptime, number-padding, UUID and run-mode helpers against fixed expected
 * strings.
 */
package com.calleto.core.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class KitsTest {

	@Test
	public void dateKitParsesEachFormAndRejectsBadOnes() throws Exception {
		// Each pair is an input and the expected java.sql.Date text. Two-digit years map as 15 to
		// 2015 and 98 to 1998, a missing month or day becomes 01, and full-width separators are
		// accepted.
		String[][] cases = { { "2015-09-08", "2015-09-08" }, { "2015-9-8", "2015-09-08" }, { "15-9-8", "2015-09-08" },
				{ "98-9", "1998-09-01" }, { "2015-09", "2015-09-01" }, { "2015.9.8", "2015-09-08" },
				{ "2015.09", "2015-09-01" }, { "2015/9/8", "2015-09-08" }, { "2015/9", "2015-09-01" },
				{ "2015－09－08", "2015-09-08" }, { "2015／09", "2015-09-01" }, { "20150908", "2015-09-08" },
				{ "201509", "2015-09-01" }, { "2015", "2015-01-01" } };
		for (String[] c : cases) {
			// The input is used as the failure message.
			assertEquals(c[0], c[1], String.valueOf(DateKit.strToSqlDate(c[0])));
		}
		// An extra part, letters or a blank string give null rather than an exception.
		assertNull(DateKit.strToSqlDate("2015-09-08-01"));
		assertNull(DateKit.strToSqlDate("abc"));
		assertNull(DateKit.strToSqlDate(" "));

		// Compared with a parse in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-10-08 00:46:43").getTime(),
				DateKit.strToTimestamp("2015-10-08 00:46:43").getTime());
		// 273906 s = 259200 (3 days) + 14400 (4 hours) + 300 (5 minutes) + 6 s.
		assertEquals("3天4小时5分6秒", DateKit.getUptime(273906000L));
		// 86461 s is 1 day, 0 hours, 1 minute and 1 second; the skipped unit becomes 零.
		assertEquals("1天零1分1秒", DateKit.getUptime(86461000L));
		// 3601 s is 1 hour, 0 minutes and 1 second.
		assertEquals("1小时零1秒", DateKit.getUptime(3601000L));
		long sec = 1444235530L;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(sec * 1000)),
				DateKit.longSecToDateTimeStr(sec));
	}

	@Test
	public void numUuidAndDevModeKits() {
		// Pads on the left with zeros to the width. 12.5 with width 6 and 2 decimals gives
		// "012.50", where the point counts toward the width.
		assertEquals("0012", NumKit.format0Right(12, 4));
		assertEquals("000123", NumKit.format0Right(123L, 6));
		assertEquals("012.50", NumKit.format0Right(12.5, 6, 2));

		String uuid = UuidKit.generateUuid();
		// 32 lowercase hex digits with no dashes; a second call must differ.
		assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
		assertNotEquals(uuid, UuidKit.generateUuid());

		assertTrue(DevKit.checkIsDevMode("dev"));
		assertFalse(DevKit.checkIsDevMode("pro"));
		// auto is not dev mode, and any value other than dev, pro or auto throws.
		assertFalse(DevKit.checkIsDevMode("auto"));
		assertEquals("app.runMode只能配置成：dev|pro|auto",
				assertThrows(RuntimeException.class, () -> DevKit.checkIsDevMode("test")).getMessage());
	}
}
