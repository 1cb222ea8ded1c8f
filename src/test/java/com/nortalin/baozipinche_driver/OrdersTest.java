/*
 * Tests the my-orders tab and the screens opened from it: list order, pool and special order
 * details, dialling a passenger, and finishing a trip. myOrders logs in, taps 取消 on the prompt
 * that follows and switches to the tab. openOrder clicks the button of the row holding an order
 * id, and statusOnServer reads that order's status through get_poolorder_detail. The tests rely on
 * orders 2001 to 2006 belonging to this driver.
 */
package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;

import utils.LoginHelper;

public class OrdersTest extends AppTest {

	private ListAdapter myOrders() {
		login("13800000001");
		host.tap("取消");
		host.tap("myOrderLayout");
		return ((ListView) host.top().findViewById(R.id.my_order_listView)).getAdapter();
	}

	/** Taps 订单详情 on the row of that order in the my-orders tab. */
	private void openOrder(long id) {
		ListView list = host.top().findViewById(R.id.my_order_listView);
		for (int i = 0; i < list.getCount(); i++)
			if (((Map<?, ?>) list.getAdapter().getItem(i)).get("order_list_item_layout_order_id").equals(id))
				list.getAdapter().getView(i, null, list).findViewById(R.id.order_list_item_layout_join_order_btn).performClick();
		host.settle(1500);
	}

	private int statusOnServer(long id) throws Exception {
		return call("get_poolorder_detail", "token", LoginActivity.getLoginToken(), "poolorder_id", "" + id)
				.getJSONObject("poolorder_detail").getInt("poolorder_status");
	}

	@Test
	public void myOrdersAreNewestFirstAndAFinishedOneOnlyHints() throws Exception {
		ListAdapter orders = myOrders();
		// The four orders still in status 3 come first, newest first, then 2005 and 2004; 2004
		// only hints that it is finished when opened.
		long[] expected = {2006, 2003, 2002, 2001, 2005, 2004};
		assertEquals(expected.length, orders.getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], ((Map<?, ?>) orders.getItem(i)).get("order_list_item_layout_order_id"));
		openOrder(2004);
		assertEquals("该订单已完成,您辛苦啦", hint());
		assertEquals(MainActivity.class, host.top().getClass());

		String otherToken = serverLogin("13800000004", "").getString("token");
		// A list reply from a driver with no orders, passed to the fragment's callback, must empty
		// the list rather than keep the old rows.
		String noOrders = call("get_poolorder_list", "token", otherToken, "poolorder_list_type", "2").toString();
		page(MyOrderFragment.class).CallBackGettedContent(noOrders);
		host.settle(200);
		assertEquals(0, ((ListView) host.top().findViewById(R.id.my_order_listView)).getCount());
	}

	@Test
	public void poolOrderDetailShowsItsPassengersAndDials() throws Exception {
		myOrders();
		long[] orders = {2006, 2003, 2001};
		// Orders 2006, 2003 and 2001 carry one, two and three passengers, so the second customer
		// layout shows from two passengers up and the third from three.
		for (int passengers = 1; passengers <= 3; passengers++) {
			openOrder(orders[passengers - 1]);
			assertEquals(MyOrderDetailActivity.class, host.top().getClass());
			assertEquals(3, statusOnServer(orders[passengers - 1]));
			assertEquals(passengers >= 2, host.top().findViewById(R.id.activity_order_detail_customer2_layout).isShown());
			assertEquals(passengers >= 3, host.top().findViewById(R.id.activity_order_detail_customer3_layout).isShown());
			host.back();
		}
		openOrder(2006);
		// Passing the two-passenger detail to the one-passenger screen checks that the layout
		// follows the callback, not only creation.
		String twoPassengers = call("get_poolorder_detail", "token", LoginActivity.getLoginToken(), "poolorder_id", "2003").toString();
		((MyOrderDetailActivity) host.top()).CallBackGettedContent(twoPassengers);
		assertTrue(host.top().findViewById(R.id.activity_order_detail_customer2_layout).isShown());
		host.back();
		openOrder(2001);
		assertEquals("郑女士", text(R.id.activity_order_detail_customer2_name_tv));
		host.tap("activity_order_detail_customer2_dial_phone_iv");
		Intent call = host.systemIntents.get(0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000007", call.getDataString());
	}

	@Test
	public void specialOrderDetailSendsTwoAndThreeAndDials() throws Exception {
		myOrders();
		openOrder(2002);
		assertEquals(MySpecialOrderDetailActivity.class, host.top().getClass());
		assertEquals(3, statusOnServer(2002));
		assertEquals("钱女士", text(R.id.activity_special_order_detail_customer_name_tv));
		assertEquals("请带上儿童座椅", text(R.id.activity_special_order_detail_extra_msg_tv));
		host.tap("activity_special_order_detail_customer_dial_phone_iv");
		assertEquals("tel:13900000009", host.systemIntents.get(0).getDataString());
	}

	@Test
	public void finishingWithinAnHourOfTheStartIsRefused() throws Exception {
		myOrders();
		// Order 2003 started less than an hour ago, so finishing only shows the hint and its
		// server status stays 3.
		openOrder(2003);
		host.tap("order_detail_layout_finish_order_btn");
		assertEquals("您要安全驾驶哦，这么快就把乘客送到啦?", hint());
		assertEquals(3, statusOnServer(2003));
	}

	@Test
	public void finishedOrderIsShownThenDriverGoesBackOnline() throws Exception {
		myOrders();
		openOrder(2001);
		host.tap("order_detail_layout_finish_order_btn");
		assertEquals("确定乘客已送到?", text(R.id.my_dialog_hint_tv_1));
		host.tap("确定");
		assertEquals(FinishOrderActivity.class, host.top().getClass());
		assertEquals(4, statusOnServer(2001));
		assertEquals("105.0", text(R.id.activity_finish_order_total_price_tv));
		assertEquals("天津", text(R.id.activity_finish_order_from_city_tv));
		assertEquals("北京", text(R.id.activity_finish_order_to_city_tv));
		assertEquals("订单号:2001", text(R.id.activity_finish_order_order_id_tv));
		// The start time is kept to check that the detail screen shows the same value.
		String start = text(R.id.activity_finish_order_start_time_tv);

		host.tap("activity_finish_order_2_order_detail_layout");
		assertEquals(FinishOrderDetailActivity.class, host.top().getClass());
		assertEquals("订单号:2001", text(R.id.activity_finish_order_detail_order_id_tv));
		assertEquals(start, text(R.id.activity_finish_order_detail_start_time_tv));
		host.back();

		// 继续接单 goes back online on MainActivity with status 0, the order-list tab shown and my
		// orders hidden.
		host.tap("继续接单");
		assertEquals(MainActivity.class, host.top().getClass());
		assertEquals(0, LoginHelper.getDriverStatusFromSharedPreferences(host.top()));
		assertEquals("天津", text(R.id.my_action_bar_order_list_current_city_tv));
		View list = host.top().findViewById(R.id.join_order_listView);
		assertTrue(list.isShown());
		assertFalse(host.top().findViewById(R.id.my_order_listView).isShown());
	}
}
