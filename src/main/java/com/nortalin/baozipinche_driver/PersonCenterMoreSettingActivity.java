/*
 * Shows the "other" settings screen. It has a back control and title in a custom action bar, a
 * service-protocol row and a check-update row whose handlers do nothing, the local app version,
 * and a logout button. Logout first asks LoginHelper whether the driver is busy, and if so it only
 * shows a hint dialog. Otherwise it sends an offline status, saves offline locally, clears saved
 * and in-memory login data, shows a toast, and starts the login screen in a new task.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import update.MyApplication;

import utils.HttpRequestHintHelper;
import utils.LoginHelper;

public class PersonCenterMoreSettingActivity extends Activity {

	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	private View m2ServiceProtocolView;
	private View m2FeedBackView;
	private View m2CheckUpdateView;
	
	private TextView mLocalAppVersionTv;
	private Button mLogoutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_more_setting);
		
		mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("其他");
		
		//2 service protocol
		m2ServiceProtocolView = findViewById(R.id.activity_person_center_more_setting_2_service_protocol_line_layout);
		m2ServiceProtocolView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		//2 check update line
		
		m2CheckUpdateView = findViewById(R.id.activity_person_center_more_setting_2_check_update_line_layout);
		m2CheckUpdateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
		mLocalAppVersionTv = (TextView) findViewById(R.id.activity_person_center_setting_local_app_version_tv);
		// The version text is read from the static MyApplication.localVersionName once, when this
		// screen is created.
		mLocalAppVersionTv.setText("当前版本:"+MyApplication.localVersionName);
		
		
		//logout btn
		mLogoutBtn = (Button) findViewById(R.id.activity_person_center_more_setting_logout_btn);
		mLogoutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog needs the activity as its context, while the saved-data calls below
				// use the application context instead.
				Context context = PersonCenterMoreSettingActivity.this;
				
				// The busy check runs first; while it returns true nothing is changed and the
				// driver stays logged in.
				if(LoginHelper.checkIfDriverStatusBusy(context)){
					HttpRequestHintHelper.doShowHintDialog(context, "亲，您还有乘客没有送到，不能退出登录哦~");
				} else{
					//change status
					LoginHelper.changeDriverStatus(LoginActivity.getLoginToken(), LoginActivity.getDevID(), UniformEnum.driver_status_offline,null);
					
					//change saved data
					LoginHelper.setDriveStatusToSharedPreferences(getApplicationContext(),UniformEnum.driver_status_offline);
					
					// The offline status request above reads the token and device id from
					// LoginActivity, which is why it runs before clearLogin below wipes them.
					LoginHelper.cleanLoginInfoFromSharedPreferences(getApplicationContext());
					
					// In-memory login is cleared only after every call above that reads the token
					// or device id from it.
					LoginActivity.clearLogin();
					
					//notification it
					Toast.makeText( getApplicationContext(), "退出登录成功", Toast.LENGTH_SHORT).show();
					
					//back to the login screen
					Intent intent = new Intent(PersonCenterMoreSettingActivity.this, LoginActivity.class);
					// The login screen starts only after status, saved info and in-memory login
					// are all reset, so it opens with no session. It replaces the screens of the
					// session, so back does not return to them.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
