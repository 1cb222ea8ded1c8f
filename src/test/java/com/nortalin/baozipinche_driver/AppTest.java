/*
 * Base class for app tests. Each test gets a new Host and the server from TestServer. startFresh
 * clears the login and JoinOrderOnlineFragment's static order lists, so nothing carries over from
 * an earlier test. The helpers either drive the UI through Host (login, goOnline, page, text) or
 * call the server directly (call, serverLogin). Waits go through until, which settles in 100 ms
 * steps.
 */
package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import start.Host;
import stubserver.ApiServer;
import stubserver.TestServer;

/** The app started on a phone (Host) against a fresh API server stand-in. */
@RunWith(ServerTestRunner.class)
public abstract class AppTest {
	/**
	 * JUnit creates a new instance per test method, so each test gets its own Host.
	 */
	protected final Host host = new Host();
	protected ApiServer server;

	@Before
	public void startFresh() {
		server = TestServer.get();
		// These are static, so without clearing, a login or orders from an earlier test would
		// still be present.
		LoginActivity.clearLogin();
		((List<?>) ReflectionHelpers.getStaticField(JoinOrderOnlineFragment.class, "listItem")).clear();
		((List<?>) ReflectionHelpers.getStaticField(JoinOrderOnlineFragment.class, "allListItemBackUp")).clear();
	}

	/** Starts the app and logs in through the login screen with the code the server texted. */
	protected Activity login(String phone) {
		host.launch();
		host.type("activity_login_phone_num", phone);
		host.tap("activity_login_getauthcode_tv");
		// The code is read after the tap, once the server has been asked to send it.
		host.type("activity_login_auth_code", server.authCodeSentTo(phone));
		host.tap("activity_login_btn");
		until(() -> host.top() instanceof MainActivity);
		return host.top();
	}

	/** Lets the app run until the condition holds, for at most ten seconds. */
	protected void until(BooleanSupplier condition) {
		// At most 100 passes of settle(100), about ten seconds. The assertion fails if the
		// condition still does not hold.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			host.settle(100);
		assertTrue(condition.getAsBoolean());
	}

	/** The offline page's start button, then the city chosen in the dialog; the pushed orders arrive. */
	protected ListView goOnline(String city, int pushedOrders) {
		host.tap("join_order_fragment_offline_layout_start_join_order_imageButton");
		host.tap(city);
		ListView list = host.top().findViewById(R.id.join_order_listView);
		// Waits until the list shows the number of pushed orders; the short settle after it lets
		// the remaining UI work finish.
		until(() -> list.getCount() == pushedOrders);
		host.settle(200);
		return list;
	}

	/** The page (fragment) of that type on the top screen. */
	protected <T> T page(Class<T> type) {
		for (android.app.Fragment page : host.top().getFragmentManager().getFragments())
			if (type.isInstance(page))
				return type.cast(page);
		throw new AssertionError("no " + type.getSimpleName() + " on screen");
	}

	/** Calls the server as the API's client would: params are name, value pairs. */
	protected JSONObject call(String endpoint, String... params) throws JSONException {
		Map<String, String> form = new HashMap<>();
		// Reads params as name, value pairs: call("x", "phone", "123") sends {phone=123}. A
		// repeated name keeps its last value, and an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			form.put(params[i], params[i + 1]);
		// Calls the server's handler directly, bypassing HTTP, and parses the JSON text it
		// returns.
		return new JSONObject(server.handle(endpoint, form));
	}

	/** Logs the driver in through the API (not the app), with the given push client id. */
	protected JSONObject serverLogin(String phone, String pushId) throws JSONException {
		call("get_authcode", "phone", phone);
		// Requests a code first, so authCodeSentTo has one to return.
		return call("login_driver", "phone", phone, "authcode", server.authCodeSentTo(phone), "push_id", pushId);
	}

	/** The last text shown in a hint dialog. */
	protected String hint() {
		// Reads android.R.id.message of the latest AlertDialog, whether or not it is still shown.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** The text of the view with that id in the topmost window that has one. */
	protected String text(int id) {
		List<View> windows = host.windows();
		// Topmost window first, so a dialog's view wins over one with the same id beneath it.
		for (int i = windows.size() - 1; i >= 0; i--) {
			TextView view = windows.get(i).findViewById(id);
			if (view != null)
				return view.getText().toString();
		}
		throw new AssertionError("no view " + id + " on screen");
	}
}
