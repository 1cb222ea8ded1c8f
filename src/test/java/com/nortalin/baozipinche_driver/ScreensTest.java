/*
 * Builds activities directly with Robolectric, without AppTest's login flow. The tests check that
 * each screen inflates its layout, that the main screen's tabs switch pages, that a recreated main
 * screen keeps one refresh thread, and that person centre rows start the right screens.
 * ServerTestRunner resets the server before each test, and a Host is created here only for its
 * settle method.
 */
package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import start.Host;

@RunWith(ServerTestRunner.class)
public class ScreensTest {

	@Test
	public void everyActivityOpensWithItsLayout() {
		// Each screen is paired with one view id from its layout; the rows using
		// android.R.id.content only check that the screen starts.
		Object[][] screens = {
			{LoginActivity.class, R.id.activity_login_btn},
			{MainActivity.class, R.id.tabLayout},
			{MyOrderDetailActivity.class, R.id.activity_order_detail_customer3_layout},
			{MySpecialOrderDetailActivity.class, R.id.activity_special_order_detail_customer_dial_phone_iv},
			{FinishOrderActivity.class, R.id.activity_finish_order_2_join_order_btn},
			{FinishOrderDetailActivity.class, R.id.activity_finish_order_detail_order_id_tv},
			{PersonCenterActivity.class, R.id.activity_person_center_2_more_setting_line_layout},
			{PersonCenterSystemMsgActivity.class, R.id.activity_person_center_system_msg_ListView},
			{PersonCenterSystemMsgDetailActivity.class, android.R.id.content},
			{PersonCenterMyDataActivity.class, R.id.activity_person_center_my_data_income_today_tv},
			{PersonCenterMyProfileActivity.class, R.id.my_action_bar_left_return_status_tv},
			{PersonCenterCreditsRankListActivity.class, R.id.activity_person_center_credits_rank_listView},
			{PersonCenterRecommendCustomerActivity.class, R.id.activity_person_center_recommend_customer_submit_btn},
			{PersonCenterMoreSettingActivity.class, R.id.activity_person_center_more_setting_logout_btn},
			{PersonCenterMoreSettingFeedbackActivity.class, R.id.my_action_bar_left_return_status_tv},
			{TestFrameLayoutActivity.class, android.R.id.content},
		};
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
			assertNotNull(activity.getClass().getSimpleName(), activity.findViewById((Integer) screen[1]));
		}
	}

	@Test
	public void mainScreenTabsShowTheirPages() {
		// setLogin runs first so that MainActivity, built directly, starts as a logged-in driver.
		LoginActivity.setLogin("13800000001", "token", "张师傅");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host host = new Host();
		View start = main.findViewById(R.id.join_order_fragment_offline_layout_start_join_order_imageButton);
		assertTrue(start.isShown());

		main.findViewById(R.id.personCenterLayout).performClick();
		host.settle(100);
		assertEquals("张师傅", ((TextView) main.findViewById(R.id.person_center_fragment_driver_name_tv)).getText().toString());
		assertTrue(main.findViewById(R.id.person_center_fragment_avatar_imageView).isShown());
		// The start button stays the same view across tab switches, so its visibility shows which
		// page is in front.
		assertEquals(false, start.isShown());

		main.findViewById(R.id.myOrderLayout).performClick();
		host.settle(100);
		assertTrue(main.findViewById(R.id.my_order_listView).isShown());

		main.findViewById(R.id.joinOrderLayout).performClick();
		host.settle(100);
		assertTrue(start.isShown());
	}

	/** The refresh threads of main screens alive now, once that number has settled. */
	private static long refreshThreads(long expected) throws InterruptedException {
		long count;
		int tries = 0;
		do {
			Thread.sleep(100);
			count = Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
					.anyMatch(frame -> frame.getClassName().endsWith("RefreshTimerThread"))).count();
		} while (count != expected && ++tries < 20);
		return count;
	}

	@Test
	public void recreatedMainScreenKeepsItsPagesAndOneRefreshThread() throws Exception {
		LoginActivity.setLogin("13800000001", "token", "张师傅");
		long before = refreshThreads(-1);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// After setup and one recreate there must be exactly one more refresh thread than before,
		// so the first instance's thread has to stop; after destroy the count must return to the
		// baseline.
		main.recreate();
		assertEquals(before + 1, refreshThreads(before + 1));
		main.get().findViewById(R.id.personCenterLayout).performClick();
		new Host().settle(100);
		assertEquals("张师傅", ((TextView) main.get().findViewById(R.id.person_center_fragment_driver_name_tv)).getText().toString());
		main.pause().stop().destroy();
		assertEquals(before, refreshThreads(before));
	}

	@Test
	public void personCenterRowsOpenTheirScreensUnderABadge() {
		Activity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		TextView systemMsg = ((layout.HTwoLineTextViewLayout) center.findViewById(R.id.activity_person_center_2_system_msg_line_layout)).getTextView1();
		// The badge is the second child of the parent of the system message row's first text view,
		// and it shows 1.
		View badge = ((android.view.ViewGroup) systemMsg.getParent()).getChildAt(1);
		assertEquals("1", ((TextView) badge).getText().toString());
		assertTrue(badge.isShown());

		Object[][] rows = {
			{R.id.activity_person_center_2_system_msg_line_layout, PersonCenterSystemMsgActivity.class},
			{R.id.activity_person_center_2_my_profile_line_layout, PersonCenterMyProfileActivity.class},
			{R.id.activity_person_center_2_system_setting_line_layout, PersonCenterMoreSettingActivity.class},
			{R.id.activity_person_center_2_my_data_line_layout, PersonCenterMyDataActivity.class},
			{R.id.activity_person_center_2_credits_ranklist_line_layout, PersonCenterCreditsRankListActivity.class},
			{R.id.activity_person_center_2_more_setting_line_layout, PersonCenterMoreSettingActivity.class},
		};
		for (Object[] row : rows) {
			center.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}
		center.findViewById(R.id.activity_person_center_2_call_customer_service_line_layout).performClick();
		Intent call = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000-0000", call.getDataString());
	}

	@Test
	public void systemMessageRowOpensItsDetail() {
		Host host = new Host();
		Activity messages = Robolectric.buildActivity(PersonCenterSystemMsgActivity.class).setup().get();
		// settle lets the message list fill, because getChildAt(0) needs a laid-out row to click.
		host.settle(100);
		android.widget.ListView list = messages.findViewById(R.id.activity_person_center_system_msg_ListView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(PersonCenterSystemMsgDetailActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
	}
}
