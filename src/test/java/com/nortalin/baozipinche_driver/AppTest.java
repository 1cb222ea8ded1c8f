package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;

import start.Host;
import stubserver.ApiServer;
import stubserver.TestServer;

/** The app started on a phone (Host) against a fresh API server stand-in. */
@RunWith(ServerTestRunner.class)
public abstract class AppTest {
	protected final Host host = new Host();
	protected ApiServer server;

	@Before
	public void startFresh() {
		server = TestServer.get();
		LoginActivity.clearLogin();
	}

	/** Starts the app and logs in through the login screen with the code the server texted. */
	protected Activity login(String phone) {
		host.launch();
		host.type("activity_login_phone_num", phone);
		host.tap("activity_login_getauthcode_tv");
		host.type("activity_login_auth_code", server.authCodeSentTo(phone));
		host.tap("activity_login_btn");
		host.settle(1000);
		assertEquals(MainActivity.class, host.top().getClass());
		return host.top();
	}

	protected String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}
}
