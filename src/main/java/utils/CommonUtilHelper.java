/*
 * Small shared helpers: two time functions that use the server-corrected clock from
 * SyncServerHelper, and a bitmap crop to a centred circle.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtilHelper
{
	//订单开始时间的格式，如 2026-12-15 08:30
	private static final String startTimeFormat = "yyyy-MM-dd HH:mm";
	
	//服务器时间的当天日期，如 2026-12-15
	public static String getCurrentDate()
	{
		// Uses server time, so the date follows the server even when the phone's clock is off.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(SyncServerHelper.getServerTime());
	}
	
	//订单开始至今(服务器时间)不足60分钟，或开始时间无法识别时返回true
	public static boolean twoDateDistanceLessthan60Min(String startTime)
	{
		try
		{
			// Start 08:30 and server time 09:10 on the same day gives 40 minutes, so the result is
			// true. A start in the future gives a negative difference and is also true.
			long start = new SimpleDateFormat(startTimeFormat, Locale.CHINA).parse(startTime).getTime();
			return SyncServerHelper.getServerTime().getTime() - start < 60 * 60 * 1000L;
		}
		catch (ParseException e)
		{
			return true;
		}
	}
	
	//把图片居中裁成圆形
	public static Bitmap toRoundBitmap(Bitmap bitmap)
	{
		// The square side is the shorter edge, and left/top centre it. For 200×100: size 100, left
		// 50, top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle must be drawn first. SRC_IN then keeps the bitmap's pixels only where the
		// circle is opaque, so everything outside it stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
