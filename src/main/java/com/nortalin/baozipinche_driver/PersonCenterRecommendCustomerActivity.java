/*
 * Lets the driver recommend a customer by phone number. Submit checks the number with
 * LoginHelper.IsPhoneValid and shows a hint dialog if it fails. Otherwise it calls
 * LoginHelper.recommendCustomer with the login token, the device id and this activity as the
 * HttpRequestCallBack. The reply arrives in CallBackGettedContent as a JSON string, which is
 * parsed for status_code and turned into a hint dialog; on success the phone field is emptied.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.LoginHelper;

public class PersonCenterRecommendCustomerActivity extends Activity implements HttpRequestCallBack{
	
	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	private EditText mCustomerPhoneEt;
	private Button mSubmitBtn;

	@Override
	public void CallBackGettedContent(String json_str) {
		Log.d("qa_testing","PersonCenterRecommendCustomerActivity http return:"+json_str);
		try {
			// Creating JSON Parser instance
			JSONObject jObj = new JSONObject(json_str);
			int status_code = jObj.getInt("status_code");
			
			// The success text is built from the field as it is when the reply arrives, so editing
			// the field during the request changes the number shown.
			String hint_msg = "乘客:" + mCustomerPhoneEt.getText()+ "推荐成功";
			if (status_code != UniformEnum.status_code_normal) {
				hint_msg = jObj.getString("error_msg");
			}else{
				//clear it
				mCustomerPhoneEt.setText("");
			}
			HttpRequestHintHelper.doShowHintDialog(this, hint_msg);

		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_recommend_customer);
		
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
		mActionItemStatusTv.setText("推荐乘客");
		
		//customer phone num
		mCustomerPhoneEt = (EditText) findViewById(R.id.activity_person_center_recommend_customer_phone_num_et);
		mCustomerPhoneEt.setFocusable(true);
		
		
		//submit btn
		mSubmitBtn = (Button) findViewById(R.id.activity_person_center_recommend_customer_submit_btn);
		mSubmitBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String customerPhone = mCustomerPhoneEt.getText().toString();
				if( !LoginHelper.IsPhoneValid(customerPhone)){
					HttpRequestHintHelper.doShowHintDialog(PersonCenterRecommendCustomerActivity.this, "手机号码非法");
				}else {
					// The token and device id are read from LoginActivity's static state at click
					// time, and this activity receives the reply.
					LoginHelper.recommendCustomer(LoginActivity.getLoginToken(), LoginActivity.getDevID(), customerPhone,PersonCenterRecommendCustomerActivity.this);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
}
