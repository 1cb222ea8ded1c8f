/*
 * Shows one line with the driver's completed orders and income for today. onCreate sets up a
 * custom action bar whose back area closes the screen, then asks OrderHelper for the driver's data
 * for the server-corrected current date, passing this activity as the callback. The reply arrives
 * in CallBackGettedContent, which writes into mIncomeTodayTv. So mIncomeTodayTv must be assigned
 * before the request is sent.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtilHelper;
import utils.HttpRequestCallBack;
import utils.OrderHelper;

/**
 * Shows the driver's figures for today as the server counts them.
 */
public class PersonCenterMyDataActivity extends Activity implements HttpRequestCallBack {
	
	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	private TextView mIncomeTodayTv;

	/**
	 * Parses the reply. A status_code equal to UniformEnum.status_code_normal gives, for example,
	 * order_count 3 and income 45.5 shown as "今日完成3单，收入45.5元". Any other code shows error_msg
	 * instead. Text that is not a JSON object, including the empty string used for a failed
	 * request, is only logged, and the text view keeps what it had.
	 */
	@Override
	public void CallBackGettedContent(String jsonStr) {
		Log.d("dev_testing", "PersonCenterMyDataActivity http return:" + jsonStr);
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			if (jObj.getInt("status_code") == UniformEnum.status_code_normal) {
				// getInt and getDouble throw JSONException when a field is missing. That lands in
				// the catch below, so the view is left unchanged.
				mIncomeTodayTv.setText("今日完成" + jObj.getInt("order_count") + "单，收入" + jObj.getDouble("income") + "元");
			} else {
				mIncomeTodayTv.setText(jObj.getString("error_msg"));
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_my_data);
		
		mActionBar = getActionBar();
		// The custom view replaces the default home, logo and title, which the next calls turn
		// off. The back layout and status text looked up below come from this custom view.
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
		mActionItemStatusTv.setText("我的数据");
		
		mIncomeTodayTv = (TextView) findViewById(R.id.activity_person_center_my_data_income_today_tv);
		// The date comes from CommonUtilHelper.getCurrentDate, so it follows the server's clock
		// rather than the phone's.
		OrderHelper.getDriverData(LoginActivity.getLoginToken(), LoginActivity.getDevID(), CommonUtilHelper.getCurrentDate(), this);
	}

	/**
	 * Returning true without inflating anything leaves the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
