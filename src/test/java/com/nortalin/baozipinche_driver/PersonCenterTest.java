/*
 * Tests the person centre tab reached after login: the driver name and round avatar, today's
 * figures, recommending a passenger, the settings screen with version and logout, and the
 * back-twice exit. openPersonCentre logs in, taps 取消 on the prompt that follows and switches tabs.
 * NATIVE graphics mode is needed so the avatar bitmap has real pixels to read.
 */
package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import utils.LoginHelper;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonCenterTest extends AppTest {

	private void openPersonCentre() {
		login("13800000001");
		host.tap("取消");
		host.tap("personCenterLayout");
	}

	@Test
	public void showsRoundAvatarAndDriverName() {
		openPersonCentre();
		assertEquals("张师傅", text(R.id.person_center_fragment_driver_name_tv));
		ImageView avatar = host.top().findViewById(R.id.person_center_fragment_avatar_imageView);
		Bitmap round = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		// >>> 24 takes the alpha byte of the ARGB pixel: a round avatar leaves the corner fully
		// transparent (0) and the centre opaque (0xFF).
		assertEquals(0, round.getPixel(0, 0) >>> 24);
		assertEquals(0xFF, round.getPixel(round.getWidth() / 2, round.getHeight() / 2) >>> 24);
	}

	@Test
	public void myDataShowsTodaysFiguresFromServer() throws Exception {
		openPersonCentre();
		// Marking order 2002 finished on the server first is what produces one completed order
		// today.
		call("change_poolorder_status", "token", LoginActivity.getLoginToken(), "poolorder_id", "2002", "status", "4");
		host.tap("我的数据");
		assertEquals(PersonCenterMyDataActivity.class, host.top().getClass());
		assertEquals("今日完成1单，收入220.0元", text(R.id.activity_person_center_my_data_income_today_tv));
	}

	@Test
	public void recommendingChecksThePhoneAndShowsTheServerReply() {
		openPersonCentre();
		host.tap("推荐乘客");
		// 1391234567 has ten digits, so it fails the phone check; each hint dialog is closed with
		// 确定 before the next try.
		host.type("activity_person_center_recommend_customer_phone_num_et", "1391234567");
		host.tap("推荐");
		assertEquals("手机号码非法", hint());
		host.tap("确定");
		host.type("activity_person_center_recommend_customer_phone_num_et", "13912345678");
		host.tap("推荐");
		assertEquals("乘客:13912345678推荐成功", hint());
		assertEquals("", text(R.id.activity_person_center_recommend_customer_phone_num_et));
		host.tap("确定");
		host.type("activity_person_center_recommend_customer_phone_num_et", "13912345678");
		host.tap("推荐");
		assertEquals("该乘客已经被推荐过了", hint());
	}

	@Test
	public void logoutShowsVersionAndEndsTheSession() throws Exception {
		openPersonCentre();
		host.tap("更多设置");
		assertEquals("当前版本:1.0", text(R.id.activity_person_center_setting_local_app_version_tv));
		// Status 2 blocks logout; at status 0, logout returns to the login screen, clears the
		// stored token and leaves the server status at 1.
		LoginHelper.setDriveStatusToSharedPreferences(host.top(), 2);
		host.tap("退出登录");
		assertEquals("亲，您还有乘客没有送到，不能退出登录哦~", hint());
		host.tap("确定");

		LoginHelper.setDriveStatusToSharedPreferences(host.top(), 0);
		host.tap("退出登录");
		assertEquals(LoginActivity.class, host.top().getClass());
		assertEquals("", LoginHelper.getLoginTokenFromSharedPreferences(host.top()));
		assertFalse(LoginActivity.getLoginStatus());
		assertEquals(1, serverLogin("13800000001", "").getInt("driver_status"));
		host.back();
		assertNull(host.top());
	}

	@Test
	public void backTwiceWithinFiveSecondsMovesAppToBackground() {
		openPersonCentre();
		// The first back only shows a toast and keeps the task in front; the second back within
		// five seconds moves it to the back.
		host.back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(host.top()).isTaskMovedToBack());
		host.back();
		assertTrue(shadowOf(host.top()).isTaskMovedToBack());
	}
}
