package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void loginScreenOpens() {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.activity_login_btn));
		assertEquals("获取验证码", ((TextView) a.findViewById(R.id.activity_login_getauthcode_tv)).getText().toString());
	}
}
