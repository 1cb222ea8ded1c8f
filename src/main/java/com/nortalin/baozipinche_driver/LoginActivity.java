/*
 * Runs the driver login screen and keeps the process-wide login state in static fields that other
 * screens read through the static accessors. A login either restores phone, token, name and route
 * from shared preferences in onStart, or goes through the two click handlers: one requests an SMS
 * code for the entered phone, the other validates input and sends it through LoginHelper.doLogin.
 * The reply arrives in CallBackGettedContent, which stores the results and opens MainActivity.
 * onCreate must run initProcessDialog before any login click, because the click shows that dialog.
 */
package com.nortalin.baozipinche_driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpRequestCallBack;
import utils.LoginHelper;

public class LoginActivity extends Activity implements HttpRequestCallBack {

	private EditText loginPhoneNumEt;
	private EditText loginAuthCodeEt;
	private TextView getAuthCodeTv;
	private Button loginBtn;
	private TextView loginHintTv;
	private Button mJoinAsDriverBtn;
	
	Dialog mLoginProgressDialog = null;
	
	/**
	 * Static login state lives for the whole process, so it outlasts this activity and is shared
	 * with every caller of the static methods below.
	 */
	private static boolean sIsLogin = false;
	private static String sLoginToken = "";
	private static String sLoginPhone = "";
	private static String sDevID = "";
	
	private static String sDefaultUserName = "xx先生/女士(点击设置称呼)";
	private static String sLoginName = sDefaultUserName;
	private static String getui_clientID = "";
	
	public static void SetGetuiClientID(String id) {
		getui_clientID = id;
	}
	
    /**
     * Restores a session only when phone, token, name and both route cities are all non-empty in
     * preferences. If any one is empty, nothing is changed and the static state keeps whatever it
     * held before. The route array is read at indexes 0 and 1, so it must have at least two
     * entries.
     */
    public static void tryAutoLogin(Context ctx) {
    	String phone = LoginHelper.getLoginPhoneFromSharedPreferences(ctx);
    	String token = LoginHelper.getLoginTokenFromSharedPreferences(ctx);
    	String name = LoginHelper.getLoginNameFromSharedPreferences(ctx);
    	String[] route_info = LoginHelper.getDriverRouteFromSharedPreferences(ctx);
    	String from_city = route_info[0];
    	String to_city = route_info[1];
    	
    	if (!"".equals(phone) && !"".equals(token)
    			&& !"".equals(name)
    			&& !"".equals(from_city)
    			&& !"".equals(to_city)) {
    		Log.d("dev_testing", phone);
    		setLogin(phone,token,name);
    		MainActivity.SetDriverRoute(from_city, to_city);
    	}
    }
	
    public static void setDevID(String id) {
        sDevID = id;
        Log.d("dev_testing","DevID=" + id);
    }
    
    public static String getDevID(){
        // setDevID accepts any value, so a stored null is returned as an empty string here.
        return sDevID != null ? sDevID : "";
    }
    
    public static String getLoginToken() {
    	return sLoginToken;
    }
	
	public static boolean getLoginStatus() {
		return sIsLogin;
	}
	
	/**
	 * Marks the session logged in without checking its arguments; callers pass values that were
	 * already checked or parsed.
	 */
	public static void setLogin(String phone, String token, String name) {
		sLoginPhone = phone;
		sLoginToken = token;
		sLoginName = name;
		sIsLogin = true;
	}
	
	public static String getLoginName() {
		return sLoginName;
	}
	public static void setUserName(String userName) {
		sLoginName = userName;
	}
	/**
	 * Resets the name to an empty string, not to sDefaultUserName.
	 */
	public static void clearLogin() {
		sLoginPhone = "";
		sLoginToken = "";
		sLoginName = "";
		sIsLogin = false;
	}

	@Override
	public void CallBackGettedContent(String result) {
		
		Log.d("dev_testing", "LoginActivity http return received");
		
		// The progress dialog is closed before parsing, so it goes away on success, on a server
		// error and on a JSON failure alike.
		if (mLoginProgressDialog != null && mLoginProgressDialog.isShowing())
			mLoginProgressDialog.cancel();
		
		JSONObject j_obj;
		try {
			j_obj = new JSONObject(result);
			int status_code = j_obj.getInt("status_code");
			if (status_code == UniformEnum.status_code_normal) {
				// Every field is read before anything is written to preferences. If one key is
				// missing, getString or getInt throws first, nothing is stored, and the catch
				// shows the generic hint.
				String token = j_obj.getString("token");
				// The phone comes from the input field at reply time, not from the server reply.
				String phone = loginPhoneNumEt.getText().toString();
				String name = j_obj.getString("name");
				String from_city = j_obj.getString("from_city");
				String to_city = j_obj.getString("to_city");
				int driver_status = j_obj.getInt("driver_status");
				LoginHelper.setLoginPhoneToSharedPreferences(getApplicationContext(), phone);
				LoginHelper.setLoginTokenToSharedPreferences(getApplicationContext(), token);
				LoginHelper.setLoginNameToSharedPreferences(getApplicationContext(), name);
				LoginHelper.setDriverRouteToSharedPreferences(getApplicationContext(), 
						from_city, to_city);
				LoginHelper.setDriveStatusToSharedPreferences(getApplicationContext(), 
						driver_status);
				
				setLogin(phone,token,name);
				MainActivity.SetDriverRoute(from_city, to_city);
				
				Intent intent_main = new Intent(this, MainActivity.class);
	            startActivity(intent_main);
			} else {
				String hint_str = j_obj.getString("error_msg");
				// Maps known server error texts to specific hints. Any other text, and any JSON
				// failure below, gets the same generic retry hint.
				if (hint_str.equalsIgnoreCase("auth code error"))
					loginHintTv.setText("验证码错误或已经失效，请重新点击获取");
				else if (hint_str.equalsIgnoreCase("该号码尚未通过司机信息审核"))
					loginHintTv.setText("手机号未审核，您加盟后才可以登录。联系电话:010-12345678");
				else
					loginHintTv.setText("登录发生未知错误，请重试");
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data "+ e.toString());
			loginHintTv.setText("登录发生未知错误，请重试");
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		loginPhoneNumEt = (EditText)findViewById(R.id.activity_login_phone_num);
		loginPhoneNumEt.setFocusable(true);
		loginAuthCodeEt = (EditText)findViewById(R.id.activity_login_auth_code);
		getAuthCodeTv = (TextView)findViewById(R.id.activity_login_getauthcode_tv);
		
		// The handlers read loginHintTv only when clicked. By then onCreate has assigned it
		// further down.
		getAuthCodeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = loginPhoneNumEt.getText().toString();
            	if (!LoginHelper.IsPhoneValid(phone) ) {
        			loginHintTv.setText("手机号码非法");
            	} else {
            		loginHintTv.setText("4位数字验证码将通过短信发送至手机"+loginPhoneNumEt.getText());
            		LoginHelper.getAuthCode(phone);
            		// The helper is given the TextView and its reset label, so the countdown
            		// before another request can be made is handled there.
            		LoginHelper.getAuthCodeAgainAfter60S(getAuthCodeTv, "获取验证码");
            	}
			}
		});
		
		loginBtn = (Button)findViewById(R.id.activity_login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = loginPhoneNumEt.getText().toString();
            	String auth_code = loginAuthCodeEt.getText().toString();
            	// Checks run in order: phone, then a four-digit code, then a non-empty push client
            	// id. Each failure stops at the first hint, so doLogin is called only when all
            	// three pass.
            	if (!LoginHelper.IsPhoneValid(phone) ) {
        			loginHintTv.setText("手机号码非法");
            	} else {
            		loginHintTv.setText("");
                	if (!LoginHelper.IsAuthCodeValid(auth_code)) {
            			loginHintTv.setText("短信验证码非法，必须为4位数字");
                	} else {
                		loginHintTv.setText("");
                    	if ("".equals(getui_clientID)) {
                    		loginHintTv.setText("推送ID非法，请稍候再试");
                    	} else {
                    		loginHintTv.setText("");
                    		// Shown before the request and closed in CallBackGettedContent. It
                    		// cannot be cancelled by the user, so it stays up until the reply
                    		// callback runs.
                    		mLoginProgressDialog.show();
                    		LoginHelper.doLogin(phone, auth_code,getDevID(), 
                    				getui_clientID, LoginActivity.this);
                    	}
                	}
            	}
			}
		});
		
		loginHintTv = (TextView)findViewById(R.id.activity_login_hint_tv);
		
		mJoinAsDriverBtn = (Button)findViewById(R.id.activity_login_joinAsDriver_btn);
		mJoinAsDriverBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), 
						"手机端加盟功能即将开放，敬请期待",Toast.LENGTH_SHORT).show();				
			}
		});
		
		initProcessDialog();
	}
	
	/**
	 * Builds the non-cancelable loading dialog from the dialogview layout and starts its image
	 * animation before the dialog is first shown.
	 */
	private void initProcessDialog(){
        View v = LayoutInflater.from(this).inflate(R.layout.dialogview, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
        Animation loadingAnimation = AnimationUtils.loadAnimation(this,R.anim.animation);
        loadingImage.startAnimation(loadingAnimation);
        
        mLoginProgressDialog = new Dialog(this, R.style.FullHeightDialog);
        mLoginProgressDialog.setCancelable(false);
        mLoginProgressDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not just the first. If the static state already says logged in,
		// from an earlier login in this process or from saved preferences, the screen goes
		// straight to MainActivity.
		LoginActivity.tryAutoLogin(this);
		if (getLoginStatus()) {
			Intent intent_main = new Intent(this, MainActivity.class);
			startActivity(intent_main);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	
	
}
