/*
 * Unit tests that pin the login input checks and the date rules, which follow the server clock, to
 * fixed inputs.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

public class RulesTest {

	@Test
	public void phoneNeedsAKnownPrefixAndElevenDigits() {
		assertTrue(LoginHelper.IsPhoneValid("13812345678"));
		// Surrounding spaces are expected to be ignored.
		assertTrue(LoginHelper.IsPhoneValid(" 17812345678 "));
		// Eleven digits are not enough on their own: the prefix 14 is expected to fail.
		assertFalse(LoginHelper.IsPhoneValid("14812345678"));
		assertFalse(LoginHelper.IsPhoneValid("1381234567"));
		assertFalse(LoginHelper.IsPhoneValid("138123456789"));
		assertFalse(LoginHelper.IsPhoneValid(null));
	}

	@Test
	public void authCodeIsFourDigits() {
		assertTrue(LoginHelper.IsAuthCodeValid("0123"));
		assertFalse(LoginHelper.IsAuthCodeValid("123"));
		assertFalse(LoginHelper.IsAuthCodeValid("12a4"));
		assertFalse(LoginHelper.IsAuthCodeValid(null));
	}

	@Test
	public void finishingWaitsSixtyMinutesOfServerTime() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		// The date checks are expected to follow the clock set here. At 10:00, 09:01 is 59 minutes
		// back and passes, while 08:59 is 61 minutes back and fails.
		SyncServerHelper.setServerTime(format.parse("2026-12-15 10:00").getTime());
		assertEquals("2026-12-15", CommonUtilHelper.getCurrentDate());
		assertTrue(CommonUtilHelper.twoDateDistanceLessthan60Min("2026-12-15 09:01"));
		assertFalse(CommonUtilHelper.twoDateDistanceLessthan60Min("2026-12-15 08:59"));
		// A time after the clock, or an empty string, is expected to count as within sixty
		// minutes.
		assertTrue(CommonUtilHelper.twoDateDistanceLessthan60Min("2026-12-15 11:30"));
		assertTrue(CommonUtilHelper.twoDateDistanceLessthan60Min(""));
		// Setting the clock back to the current time keeps the fixed 10:00 out of later tests in
		// the same JVM.
		SyncServerHelper.setServerTime(System.currentTimeMillis());
	}
}
