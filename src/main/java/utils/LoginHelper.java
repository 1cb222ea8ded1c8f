/*
 * Wraps the driver account calls (login, auth code, status, route, customer recommendation) and
 * keeps the login session in one private SharedPreferences file. Each network method builds a form
 * list and posts it through a new HttpRequestHelper, returning before the reply arrives on the
 * caller's callback. When nothing was stored, the string getters return an empty string and the
 * status getter returns -1. getAuthCodeAgainAfter60S runs a 60-second countdown by pairing a
 * sleeping background thread with a UI-thread Handler.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.nortalin.baozipinche_driver.UniformEnum;

public class LoginHelper
{
	private static final String loginDriverDomain = HttpDomainDefine.HttpRootDomain + "/login_driver";
	private static final String changeDriverStatusDomain = HttpDomainDefine.HttpRootDomain + "/change_driver_status";
	private static final String changeDriverRouteDomain = HttpDomainDefine.HttpRootDomain + "/change_driver_route";
	private static final String getAuthCodeDomain = HttpDomainDefine.HttpRootDomain + "/get_authcode";
	private static final String recommendCustomerDomain = HttpDomainDefine.HttpRootDomain + "/driver_recommend_user";
	
	/**
	 * Accepts exactly 11 digits, after trimming, that start with 13, 15, 17 or 18. For example, "
	 * 13000000000 " passes, while "14000000000" or a 10-digit number fails. Null returns false.
	 */
	public static boolean IsPhoneValid(String phone)
	{
		if(phone == null)
		{
			return false;
		}
		
		String validCheckPattern = "^(13|15|17|18)\\d{9}$";
		return phone.trim().matches(validCheckPattern);
	}
	
	/**
	 * Accepts exactly four digits after trimming, so "0123" passes while "123" or "12a4" fails.
	 * Null returns false.
	 */
	public static boolean IsAuthCodeValid(String authcode)
	{
		if(authcode == null)
		{
			return false;
		}
		
		String validCheckPattern = "^\\d{4}$";
		return authcode.trim().matches(validCheckPattern);
	}
	
	//获取验证码
	public static void getAuthCode(String phone)
	{
		// The phone goes into the query string as given, untrimmed, so pass a value already
		// checked by IsPhoneValid. Because the callback is null, the reply is dropped.
		String getAuthCodeURL = LoginHelper.getAuthCodeDomain+"?phone="+ phone;
		HttpRequestHelper request = new HttpRequestHelper();

		request.DoHttpGetRequest(getAuthCodeURL, null);
	}
	
	//倒计时剩余秒数
	private static int mGetAuthcodeCounter = 0;
	//60秒后才能重新获取授权码
	public static void getAuthCodeAgainAfter60S(final TextView tv , final String oldText)
	{
		// The counter is static, so every countdown started shares it. The view is disabled here
		// and re-enabled only by the Handler once the count reaches zero.
		mGetAuthcodeCounter = 60;
		tv.setClickable(false);
		tv.setEnabled(false);
		
		// A Handler built with no arguments binds to the calling thread, so this method must run
		// on the UI thread. The Handler then updates the TextView there, because the worker thread
		// must not touch views.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what == 1)
				{
					// Trace: the first tick, one second after the call, shows "59秒之后重新获取". The
					// sixtieth tick brings the counter to 0 and restores oldText.
					if(mGetAuthcodeCounter <= 0)
					{
						tv.setText(oldText);
						tv.setClickable(true);
						tv.setEnabled(true);
					}
					else
					{
						tv.setText(mGetAuthcodeCounter + "秒之后重新获取");
					}
				}
			}
		};
		
		class ThreadShow implements Runnable
		{
			@Override
			public void run()
			{
				// Each pass sleeps first, then decrements and posts. The loop stops once the
				// counter is no longer positive, which happens after the zero message is sent. An
				// interrupted sleep skips that pass's decrement and simply loops again.
				do
				{
					try
					{
						Thread.sleep(1000);
						mGetAuthcodeCounter--;
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				while(mGetAuthcodeCounter > 0);
			}
		}

		new Thread(new ThreadShow()).start();
	}
	
	//推荐顾客接口
	public static void recommendCustomer(String token, String deviceID, String customerPhone, HttpRequestCallBack callBackInstance)
	{
		// The customer's phone is sent in the user field, alongside the driver's token and device
		// id.
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("user",customerPhone));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		Params.add(new BasicNameValuePair("token",token));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(recommendCustomerDomain, Params, callBackInstance);
	}
		
	//登录接口
	public static void doLogin(String phone, String authCode, String deviceID, String pushID, HttpRequestCallBack callBackInstance)
	{
		// The token and name in the reply are not stored here. The caller saves them with the
		// set...ToSharedPreferences methods.
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("phone",phone));
		Params.add(new BasicNameValuePair("authcode",authCode));
		Params.add(new BasicNameValuePair("dev_id", deviceID));
		Params.add(new BasicNameValuePair("push_id",pushID));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(loginDriverDomain, Params, callBackInstance);
	}
	
	//修改司机工作状态接口
	public static void changeDriverStatus(String token, String deviceID, int status, HttpRequestCallBack callBackInstance)
	{
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		// The int status is sent as decimal text, so 2 becomes "2". The local copy is not updated
		// here, so checkIfDriverStatusBusy reflects the new status only after
		// setDriveStatusToSharedPreferences is called.
		Params.add(new BasicNameValuePair("status", "" + status));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(changeDriverStatusDomain, Params, callBackInstance);
	}
	
	//修改司机路线接口
	public static void changeDriverRoute(String token, String deviceID, String from_city, String to_city, HttpRequestCallBack callBackInstance)
	{
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		Params.add(new BasicNameValuePair("from_city",from_city));
		Params.add(new BasicNameValuePair("to_city",to_city));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(changeDriverRouteDomain, Params, callBackInstance);
	}
	
	public static String getLoginPhoneFromSharedPreferences(Context context)
	{
		// Every getter and setter opens this same private file, so these keys together form one
		// session record.
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		return mySharedPreferences.getString("SharedPreferencesKey_user_login_phone","");
	}
	
	public static void setLoginPhoneToSharedPreferences(Context context,String loginPhone)
	{
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString("SharedPreferencesKey_user_login_phone", loginPhone); 
		// commit writes synchronously on the calling thread.
		editor.commit(); 
	}
	
	public static String getLoginTokenFromSharedPreferences(Context context)
	{
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		return mySharedPreferences.getString("SharedPreferencesKey_user_login_token","");
	}
	
	public static void setLoginTokenToSharedPreferences(Context context,String loginToken)
	{
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString("SharedPreferencesKey_user_login_token", loginToken); 
		editor.commit(); 
	}
	
	public static String getLoginNameFromSharedPreferences(Context context)
	{
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		return mySharedPreferences.getString("SharedPreferencesKey_user_login_name","");
	}
	
	public static void setLoginNameToSharedPreferences(Context context,String loginName)
	{
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString("SharedPreferencesKey_user_login_name", loginName); 
		editor.commit(); 
	}
	
	public static String[] getDriverRouteFromSharedPreferences(Context context)
	{
		// Index 0 holds the from city and index 1 the to city. Each is an empty string when no
		// route was saved.
		String[] routeInfo = new String[2];
		
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		String from_city = mySharedPreferences.getString("SharedPreferencesKey_route_from_city","");
		String to_city = mySharedPreferences.getString("SharedPreferencesKey_route_to_city","");
		
		routeInfo[0] = from_city;
		routeInfo[1] = to_city;
		
		return routeInfo;
	}
	
	public static void setDriverRouteToSharedPreferences(Context context, String from_city, String to_city)
	{
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString("SharedPreferencesKey_route_from_city", from_city); 
		editor.putString("SharedPreferencesKey_route_to_city", to_city); 
		editor.commit(); 
	}
	
	//driver_status: -1:未设置工作状态。
	public static int getDriverStatusFromSharedPreferences(Context context)
	{
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		return mySharedPreferences.getInt("SharedPreferencesKey_driver_status",-1);
	}
	
	public static void setDriveStatusToSharedPreferences(Context context,int status)
	{
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putInt("SharedPreferencesKey_driver_status", status); 
		editor.commit(); 
	}
	
	//状态为2时视为忙碌
	public static boolean checkIfDriverStatusBusy(Context context)
	{
		// Reads only the locally stored status, never the server.
		return getDriverStatusFromSharedPreferences(context) == UniformEnum.driver_status_busy;
	}
	
	//清除已保存的登录信息和路线
	public static void cleanLoginInfoFromSharedPreferences(Context context)
	{
		// The driver status key is not touched here, so it keeps its last value after this call.
		SharedPreferences mySharedPreferences= context.getSharedPreferences("SharedPreferencesKey_user_login_info", Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString("SharedPreferencesKey_user_login_phone", ""); 
		editor.putString("SharedPreferencesKey_user_login_token", ""); 
		editor.putString("SharedPreferencesKey_user_login_name", ""); 
		editor.putString("SharedPreferencesKey_route_from_city", ""); 
		editor.putString("SharedPreferencesKey_route_to_city", ""); 
		editor.commit(); 
	}
}
