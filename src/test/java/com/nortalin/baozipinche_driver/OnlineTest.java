/*
 * Covers a driver going online from the order-list tab. The tests pick a start city, receive
 * pushed orders, grab an order or lose it to another driver, rest, and switch city, and they check
 * the refusals for an empty route or a passenger still on board. The two local helpers read the
 * order ListView and the trimmed label of a row's join button. Driver status is compared both in
 * shared preferences and on the server: 0 once online, 1 when resting and 2 after a successful
 * grab.
 */
package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import utils.LoginHelper;

public class OnlineTest extends AppTest {

	private ListView onlineList() {
		return host.top().findViewById(R.id.join_order_listView);
	}

	private String button(int row) {
		return ((Button) onlineList().getChildAt(row).findViewById(R.id.order_list_item_layout_join_order_btn)).getText().toString().trim();
	}

	@Test
	public void chosenCityStartsTheRouteAndItsOrdersArePushed() throws Exception {
		login("13800000001");
		goOnline("天津", 1);
		assertEquals("天津", text(R.id.my_action_bar_order_list_current_city_tv));
		assertEquals(0, LoginHelper.getDriverStatusFromSharedPreferences(host.top()));
		assertEquals("天津", text(R.id.order_list_item_layout_order_from_city_tv));
		assertEquals("北京", text(R.id.order_list_item_layout_order_to_city_tv));
		// serverLogin with an empty client id reads the driver's record back, showing that the
		// chosen city and status reached the server.
		JSONObject onServer = serverLogin("13800000001", "");
		assertEquals("天津", onServer.getString("from_city"));
		assertEquals(0, onServer.getInt("driver_status"));
	}

	@Test
	public void storedSessionGetsPushedOrdersAfterARestart() {
		login("13800000001");
		host.top().finish();
		LoginActivity.clearLogin();
		// The push client id is emptied and onCreate run again, and the test waits for a new id
		// before launching, so the orders checked by goOnline arrive through the newly registered
		// id.
		ReflectionHelpers.setStaticField(LoginActivity.class, "getui_clientID", "");
		RuntimeEnvironment.getApplication().onCreate();
		until(() -> !"".equals(ReflectionHelpers.getStaticField(LoginActivity.class, "getui_clientID")));
		assertTrue(host.launch() instanceof MainActivity);
		goOnline("北京", 3);
	}

	@Test
	public void unfilteredListKeepsLaterOrdersAndAJoinResultDuringAFilter() throws Exception {
		login("13800000001");
		goOnline("北京", 3);
		String pushedId = (String) ((HashMap<?, ?>) onlineList().getAdapter().getItem(0)).get("order_list_item_layout_order_id");
		JSONObject grabbed = call("change_poolorder_status", "token", LoginActivity.getLoginToken(), "poolorder_id", pushedId, "status", "1");
		JoinOrderOnlineFragment online = page(JoinOrderOnlineFragment.class);
		// The grab result arrives while the list is filtered, and returning to the full list must
		// still show all three pushed orders.
		online.FilterOrderList("已预约");
		((MainActivity) host.top()).CallBackGettedContent(grabbed.toString());
		online.FilterOrderList("全部");
		assertEquals(3, onlineList().getAdapter().getCount());
	}

	@Test
	public void specialOrderHasItsOwnLook() {
		login("13800000001");
		goOnline("北京", 3);
		assertEquals("抢 单", button(0));
		assertEquals("抢预约", button(1));
		View special = onlineList().getChildAt(1).findViewById(R.id.order_list_item_main_layout);
		// The second pushed order is the special one: its button label differs and its row
		// background is created from date_bg.
		assertEquals(R.drawable.date_bg, shadowOf(special.getBackground()).getCreatedFromResId());
	}

	@Test
	public void grabbedOrderIsMarkedAndShownInMyOrders() {
		login("13800000001");
		goOnline("北京", 3);
		host.tap("order_list_item_layout_join_order_btn");
		assertEquals("您确定接收此拼车订单?", text(R.id.my_dialog_hint_tv_1));
		host.tap("确定");
		ListView mine = host.top().findViewById(R.id.my_order_listView);
		until(() -> mine.getCount() > 0);
		ListView online = onlineList();
		// Row 0 is rebuilt from the adapter rather than read from the laid-out children, so its
		// label reflects the adapter data after the grab.
		View row = online.getAdapter().getView(0, null, online);
		assertEquals("抢单成功", ((Button) row.findViewById(R.id.order_list_item_layout_join_order_btn)).getText().toString().trim());
		assertEquals(2, LoginHelper.getDriverStatusFromSharedPreferences(host.top()));
		assertEquals("已接订单", text(R.id.my_action_bar_fragment_status_tv));
		assertTrue(mine.isShown());
		@SuppressWarnings("unchecked")
		HashMap<String, Object> newest = (HashMap<String, Object>) mine.getAdapter().getItem(0);
		assertEquals(1003L, newest.get("order_list_item_layout_order_id"));
	}

	@Test
	public void orderTakenByAnotherDriverShowsSorry() throws Exception {
		login("13800000001");
		goOnline("北京", 3);
		// A second driver registers for pushes, logs in, goes online and grabs the last of its
		// three payloads, which is the order this device then tries to grab from its first row.
		String other = call("push_register").getString("client_id");
		String token = serverLogin("13800000002", other).getString("token");
		call("change_driver_status", "token", token, "status", "0");
		String lastPushed = call("push_poll", "client_id", other).getJSONArray("payloads").getString(2);
		assertEquals(200, call("change_poolorder_status", "token", token, "poolorder_id", lastPushed, "status", "1").getInt("status_code"));

		host.tap("order_list_item_layout_join_order_btn");
		host.tap("确定");
		// The server refuses the grab, so the row is marked as failed and the local status stays 0
		// instead of 2.
		assertEquals("抱歉，抢单失败，其他司机快了您一步", hint());
		assertEquals("抢单失败", button(0));
		assertEquals(0, LoginHelper.getDriverStatusFromSharedPreferences(host.top()));
	}

	@Test
	public void restGoesOfflineAfterConfirming() throws Exception {
		login("13800000001");
		goOnline("北京", 3);
		host.tap("my_action_bar_order_list_status_layout");
		host.tap("休息");
		assertEquals("是否切换休息状态?", text(R.id.my_dialog_hint_tv_1));
		host.tap("确定");
		assertTrue(host.top().findViewById(R.id.join_order_fragment_offline_layout_start_join_order_imageButton).isShown());
		assertEquals("休息中", text(R.id.my_action_bar_fragment_status_tv));
		assertEquals(1, LoginHelper.getDriverStatusFromSharedPreferences(host.top()));
		assertEquals(1, serverLogin("13800000001", "").getInt("driver_status"));
	}

	@Test
	public void switchingCitySwapsTheRoute() throws Exception {
		login("13800000001");
		goOnline("北京", 3);
		host.tap("my_action_bar_order_list_change_city_layout");
		assertEquals("是否切换所在城市?", text(R.id.my_dialog_hint_tv_1));
		host.tap("确定");
		assertEquals("天津", text(R.id.my_action_bar_order_list_current_city_tv));
		assertEquals("天津", LoginHelper.getDriverRouteFromSharedPreferences(host.top())[0]);
		assertEquals("北京", serverLogin("13800000001", "").getString("to_city"));
	}

	@Test
	public void busyDriverAndEmptyRouteAreRefused() {
		// This driver has no route, so the start button is refused with the route hint.
		login("13800000004");
		host.tap("join_order_fragment_offline_layout_start_join_order_imageButton");
		assertEquals("非法线路信息或者线路信息为空", hint());

		LoginActivity.clearLogin();
		host.launch();
		host.top().finish();
		login("13800000001");
		// Writing status 2 straight into shared preferences is enough for the start button to
		// refuse with the passenger hint.
		LoginHelper.setDriveStatusToSharedPreferences(host.top(), 2);
		host.tap("join_order_fragment_offline_layout_start_join_order_imageButton");
		assertEquals("亲，您还有乘客没有送到，不能切换状态哦~", hint());
	}

	@Test
	public void busyDriverCannotRestOrSwitchCity() {
		login("13800000001");
		goOnline("北京", 3);
		// With status 2, both the rest option and the city switch are refused, and the current
		// city stays 北京.
		LoginHelper.setDriveStatusToSharedPreferences(host.top(), 2);
		host.tap("my_action_bar_order_list_status_layout");
		host.tap("休息");
		assertEquals("亲，您还有乘客没有送到，不能切换状态哦~", hint());
		host.tap("my_action_bar_order_list_change_city_layout");
		assertEquals("亲，您还有乘客没有送到，不能切换城市哦~", hint());
		assertEquals("北京", text(R.id.my_action_bar_order_list_current_city_tv));
	}
}
