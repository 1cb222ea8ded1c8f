/*
 * Tests the app update path. After login the server reports a newer version, and the download
 * shows a progress notification and ends with an install intent for the downloaded file.
 * Separately, tryUpdateApp decides whether to prompt by comparing version strings.
 */
package com.nortalin.baozipinche_driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import update.MyApplication;
import update.UpdateService;

public class UpdateTest extends AppTest {

	@Test
	public void newerVersionIsDownloadedWithProgressThenInstalled() throws Exception {
		login("13800000001");
		assertEquals("发现新版本,建议立即更新使用.", hint());
		host.tap("更新");
		until(() -> !host.systemIntents.isEmpty());
		NotificationManager notifications = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's custom view is inflated to read the percentage it last showed.
		TextView percent = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(host.top(), null)
				.findViewById(R.id.notificationPercent);
		assertEquals("100%", percent.getText().toString());
		Intent installer = host.systemIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("target/baozipinche_driver.apk")),
				Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		assertTrue(UpdateService.down_url.endsWith("/download/baozipinche_driver.apk"));
	}

	@Test
	public void versionsCompareNumberByNumber() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each case is local version, server version, and whether a prompt is expected. Parts
		// compare as numbers, so 1.10 is newer than 1.9, and 1.10.1 is newer than 1.10 because its
		// leading parts are equal and it is longer.
		String[][] cases = {{"1.10", "1.9", null}, {"1.9", "1.10", "prompt"}, {"1.10", "1.10", null}, {"1.10", "1.10.1", "prompt"}, {"2.0", "1.99", null}};
		try {
			for (String[] c : cases) {
				ShadowAlertDialog.reset();
				MyApplication.localVersionName = c[0];
				((MainActivity) main).tryUpdateApp(c[1], "http://127.0.0.1/x.apk");
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (c[2] == null)
					assertNull(c[0] + " against " + c[1], dialog);
				else
					assertTrue(c[0] + " against " + c[1], dialog.isShowing());
			}
		} finally {
			// localVersionName is static, so it is restored to 1.0 even when an assertion fails,
			// keeping later tests unaffected.
			MyApplication.localVersionName = "1.0";
		}
	}
}
