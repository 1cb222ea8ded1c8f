/*
 * Drives the login screen through the inherited host and server helpers. It covers the device id
 * read at application start, the phone and code hints, the code countdown, a login that stores
 * name, route, status and token, a stored session skipping the login screen, and the main screen
 * syncing the server clock. Views are addressed by id name through host.type and host.tap, and
 * results are read from hint text or from the codes the server recorded as sent.
 */
package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import update.MyApplication;
import utils.LoginHelper;
import utils.SyncServerHelper;

public class LoginTest extends AppTest {

	@Test
	public void startShowsLoginScreenWithDeviceId() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("1.0", MyApplication.localVersionName);
		assertEquals(LoginActivity.class, host.launch().getClass());
		// ANDROID_ID is written only after the first launch, so onCreate is run again and getDevID
		// must return the value read in that second run.
		Settings.Secure.putString(host.top().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("9774d56d682e549c", LoginActivity.getDevID());
	}

	@Test
	public void validPhoneGetsCodeAndCountsDown() {
		host.launch();
		host.type("activity_login_phone_num", "12800000001");
		host.tap("activity_login_getauthcode_tv");
		assertEquals("手机号码非法", text(R.id.activity_login_hint_tv));
		assertNull(server.authCodeSentTo("12800000001"));

		host.type("activity_login_phone_num", "13800000001");
		host.tap("activity_login_getauthcode_tv");
		assertNotNull(server.authCodeSentTo("13800000001"));
		assertTrue(text(R.id.activity_login_getauthcode_tv).matches("\\d+秒之后重新获取"));
		assertFalse(host.top().findViewById(R.id.activity_login_getauthcode_tv).isEnabled());

		// A second login screen counts down while the first still does; both end at zero.
		host.launch();
		host.type("activity_login_phone_num", "13800000001");
		host.tap("activity_login_getauthcode_tv");
		// The counter is a static field of LoginHelper, so both login screens share it; setting it
		// to 1 lets the countdown finish inside the first settle.
		ReflectionHelpers.setStaticField(LoginHelper.class, "mGetAuthcodeCounter", 1);
		host.settle(2500);
		int ended = ReflectionHelpers.getStaticField(LoginHelper.class, "mGetAuthcodeCounter");
		host.settle(1500);
		assertEquals(ended, (int) ReflectionHelpers.getStaticField(LoginHelper.class, "mGetAuthcodeCounter"));
		assertEquals("获取验证码", text(R.id.activity_login_getauthcode_tv));
	}

	@Test
	public void codeFromServerLogsInAndStoresSession() {
		Activity main = login("13800000001");
		assertEquals("张师傅", LoginActivity.getLoginName());
		assertEquals("北京", LoginHelper.getDriverRouteFromSharedPreferences(main)[0]);
		assertEquals(1, LoginHelper.getDriverStatusFromSharedPreferences(main));
		assertEquals(LoginActivity.getLoginToken(), LoginHelper.getLoginTokenFromSharedPreferences(main));
	}

	@Test
	public void loginChecksShowTheirHints() {
		host.launch();
		host.type("activity_login_phone_num", "13800000001");
		host.type("activity_login_auth_code", "12");
		host.tap("activity_login_btn");
		assertEquals("短信验证码非法，必须为4位数字", text(R.id.activity_login_hint_tv));

		host.tap("activity_login_getauthcode_tv");
		// The wrong code is the sent code plus 1, wrapped at 10000 and zero-padded to four digits,
		// so 0420 becomes 0421 and 9999 becomes 0000.
		String wrong = String.format("%04d", (Integer.parseInt(server.authCodeSentTo("13800000001")) + 1) % 10000);
		host.type("activity_login_auth_code", wrong);
		host.tap("activity_login_btn");
		assertEquals("验证码错误或已经失效，请重新点击获取", text(R.id.activity_login_hint_tv));

		host.type("activity_login_phone_num", "13900000099");
		// The code button was disabled by the countdown from the earlier request, so this code is
		// requested from the server directly.
		server.handle("get_authcode", java.util.Map.of("phone", "13900000099"));
		host.type("activity_login_auth_code", server.authCodeSentTo("13900000099"));
		host.tap("activity_login_btn");
		assertEquals("手机号未审核，您加盟后才可以登录。联系电话:010-12345678", text(R.id.activity_login_hint_tv));

		LoginActivity.SetGetuiClientID("");
		host.tap("activity_login_btn");
		assertEquals("推送ID非法，请稍候再试", text(R.id.activity_login_hint_tv));
	}

	@Test
	public void storedSessionSkipsLoginScreen() {
		login("13800000001");
		LoginActivity.clearLogin();
		start.Host again = new start.Host();
		assertEquals(MainActivity.class, again.launch().getClass());
	}

	@Test
	public void mainScreenSyncsServerClock() {
		// Zeroing the server time first means the check only passes if the main screen fetched the
		// clock after login, within a one-minute tolerance.
		SyncServerHelper.setServerTime(0);
		login("13800000001");
		assertTrue(Math.abs(SyncServerHelper.getServerTime().getTime() - System.currentTimeMillis()) < 60000);
	}
}
