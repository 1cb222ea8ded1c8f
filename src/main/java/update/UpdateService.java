/*
 * Update download service. onStartCommand builds a progress notification from notification_item
 * under its own channel and shows 0%. A background thread then streams down_url into the app's
 * external downloads folder as "<app_name>.apk", raising the percentage as bytes arrive. On
 * success it shows 100% and starts the package installer on the file; on failure it removes the
 * notification. The service stops itself either way. mBuilder and mContentView are shared by both
 * threads through showProgress.
 */
package update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.nortalin.baozipinche_driver.R;

/**
 * Downloads down_url with a progress notification (notification_item), then opens the installer
 * for the downloaded file.
 */
public class UpdateService extends Service
{
	//新版本的下载地址，由MainActivity在提示升级前写入
	public static String down_url = "";
	
	/**
	 * A fixed id, so every showProgress call replaces the same notification and cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 0x10;
	private static final String CHANNEL_ID = "update";
	
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private RemoteViews mContentView;
	private String mAppName;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		mAppName = intent.getStringExtra("app_name");
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The channel has to exist before a notification is posted to it. Creating it again with
		// the same id on a later start just updates its name.
		mNotificationManager.createNotificationChannel(
				new NotificationChannel(CHANNEL_ID, mAppName, NotificationManager.IMPORTANCE_LOW));
		mContentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		mContentView.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		mBuilder = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setOngoing(true)
				.setCustomContentView(mContentView);
		// Needs mContentView and mBuilder built first; the call builds and posts the notification.
		showProgress(mAppName + " 正在下载", 0);
		
		final File apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mAppName + ".apk");
		// Read once here, so the download uses the address current at start even if down_url is
		// changed later.
		final String url = down_url;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (download(url, apkFile))
				{
					showProgress(mAppName + " 下载完成", 100);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					// Needed because the activity is started from a Service, which has no task of
					// its own.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				else
				{
					mNotificationManager.cancel(NOTIFICATION_ID);
				}
				stopSelf();
			}
		}).start();
		// The service is not restarted after being killed. Such a restart would pass a null
		// intent, and getStringExtra above would fail on it.
		return START_NOT_STICKY;
	}
	
	/**
	 * Rewrites the title, the "N%" text and the 0–100 progress bar in the shared RemoteViews, then
	 * builds and posts the notification again.
	 */
	private void showProgress(String title, int percent)
	{
		mContentView.setTextViewText(R.id.notificationTitle, title);
		mContentView.setTextViewText(R.id.notificationPercent, percent + "%");
		mContentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	private boolean download(String url, File target)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			// -1 when the server gives no length; percent then stays 0 for the whole download.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			long done = 0;
			int shownPercent = 0;
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; )
			{
				out.write(buffer, 0, n);
				done += n;
				// done*100 is computed in long so large files do not overflow. For example, total
				// 1,000,000 and done 106,496 (13 reads of 8192) gives 10.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// A notification is posted only when the whole-number percentage rises, so there
				// are at most about 100 updates however many reads occur.
				if (percent > shownPercent)
				{
					shownPercent = percent;
					showProgress(mAppName + " 正在下载", percent);
				}
			}
			out.close();
			in.close();
			// The status is checked after the body has been written, so a completed read with a
			// code other than 200 still returns false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		}
		catch (Exception e)
		{
			Log.e("UpdateService", "Download of " + url + " failed: " + e);
			return false;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}
}
