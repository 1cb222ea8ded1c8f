/*
 * Shows one carpool order to the driver: its cities and up to three passengers, each with a button
 * that calls them. onStart reads the order id from the launching Intent and asks OrderHelper for
 * the detail, showing a progress dialog. The server's reply comes back through
 * CallBackGettedContent, which closes the dialog, copies the order into the static sOrderInfo and
 * fills the views. The finish button reads sOrderInfo.start_time, and after confirmation it opens
 * FinishOrderActivity and sends a status change whose reply comes back through the same callback.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.MyDialog;
import ui.MyDialogListener;

import utils.CommonUtilHelper;
import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.OrderHelper;

/**
 * Registers itself as the HttpRequestCallBack for both the detail request and the status-change
 * request, so one callback handles both replies.
 */
public class MyOrderDetailActivity extends Activity implements HttpRequestCallBack {
	
	/**
	 * Static, so the last loaded order outlives this activity instance; the finish button decides
	 * from its start_time.
	 */
	public static SubmitOrderInfo sOrderInfo = new SubmitOrderInfo();
	//topbar
	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	private Button mFinishOrderBtn;
	
	//order info
	private TextView mFromCityTv;
	private TextView mToCityTv;
	
	//customer info
	private TextView mCustomer1NameTv;
	private TextView mCustomer1PhoneTv;
	private TextView mCustomer1FromPlaceTv;
	private TextView mCustomer1ToPlaceTv;
	
	/**
	 * Passenger rows 2 and 3 are whole layouts so CallBackGettedContent can hide a row with one
	 * setVisibility call.
	 */
	private View mCustomer2Layout;
	private TextView mCustomer2NameTv;
	private TextView mCustomer2PhoneTv;
	private TextView mCustomer2FromPlaceTv;
	private TextView mCustomer2ToPlaceTv;

	private View mCustomer3Layout;
	private TextView mCustomer3NameTv;
	private TextView mCustomer3PhoneTv;
	private TextView mCustomer3FromPlaceTv;
	private TextView mCustomer3ToPlaceTv;
	
	private ImageView mDialCustomer1PhoneIv;
	private ImageView mDialCustomer2PhoneIv;
	private ImageView mDialCustomer3PhoneIv;
	
	/**
	 * Stays -1 unless the Intent carried an order id; it is sent as a string when the order is
	 * marked finished.
	 */
	private long mOrderID = -1;
	
	/**
	 * Created at the end of onCreate, shown in onStart and closed when a reply arrives.
	 */
	ProgressDialog progressDialog = null;
	
	@Override
	public void CallBackGettedContent(String jsonStr){
		Log.d("dev_testing","MyOrderDetailActivity http return:"+jsonStr);
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			int status_code = jObj.getInt("status_code");
			if(status_code == UniformEnum.status_code_normal){
				// A reply without this key, such as the status-change reply, passes the status
				// check but leaves every view unchanged.
				if(jObj.has("poolorder_detail")) {
					JSONObject poolorder_info = jObj.getJSONObject("poolorder_detail");
					long poolorder_id = poolorder_info.getLong("poolorder_id");
					int poolorder_type = poolorder_info.getInt("poolorder_type");
					int poolorder_status = poolorder_info.getInt("poolorder_status");
					String poolorder_from_city = poolorder_info.getString("from_city");
					String poolorder_to_city = poolorder_info.getString("to_city");
					String poolorder_date = poolorder_info.getString("poolorder_date");
					String poolorder_start_time = poolorder_info.getString("poolorder_start_time");
					double poolorder_total_price = poolorder_info.getDouble("total_price");
					
					// Only these fields are stored; poolorder_date is parsed above but not kept.
					sOrderInfo.poolorder_id = poolorder_id;
					sOrderInfo.poolorder_type = poolorder_type;
					sOrderInfo.poolorder_status = poolorder_status;
					sOrderInfo.from_city = poolorder_from_city;
					sOrderInfo.to_city = poolorder_to_city;
					sOrderInfo.start_time = poolorder_start_time;
					sOrderInfo.total_price = poolorder_total_price;
					
					mFromCityTv.setText(poolorder_from_city);
					mToCityTv.setText(poolorder_to_city);
					
					JSONArray user_infos = poolorder_info.getJSONArray("user_infos");
					// One user hides rows 2 and 3. Two users show row 2 and hide row 3. Any other
					// count, including zero, shows both rows.
					int lnSize = user_infos.length();
					if(lnSize == 1){
						mCustomer2Layout.setVisibility(View.GONE);
						mCustomer3Layout.setVisibility(View.GONE);
					}else if (lnSize == 2) {
						mCustomer2Layout.setVisibility(View.VISIBLE);
						mCustomer3Layout.setVisibility(View.GONE);
					}else{
						mCustomer2Layout.setVisibility(View.VISIBLE);
						mCustomer3Layout.setVisibility(View.VISIBLE);
					}
					
					// Only indexes 0 to 2 have views; a fourth passenger or later is parsed and
					// dropped. With zero passengers the loop does not run and rows 2 and 3 stay
					// visible with their old text.
					for(int i = 0; i < lnSize; i++){
						JSONObject user_info = user_infos.getJSONObject(i);
						String user_name = user_info.getString("name");
						String user_phone = user_info.getString("phone");
						String from_place = user_info.getString("from_place");
						String to_place = user_info.getString("to_place");
						String start_time_str = user_info.getString("start_time");
						String extra_msg = user_info.getString("extra_msg");
                        if(i == 0){
                        	mCustomer1FromPlaceTv.setText(from_place);
                        	mCustomer1ToPlaceTv.setText(to_place);
                        	mCustomer1NameTv.setText(user_name);
                        	mCustomer1PhoneTv.setText(user_phone);
						}else if (i == 1) {
                        	mCustomer2FromPlaceTv.setText(from_place);
                        	mCustomer2ToPlaceTv.setText(to_place);
                        	mCustomer2NameTv.setText(user_name);
                        	mCustomer2PhoneTv.setText(user_phone);						
						}else if (i == 2) {
                        	mCustomer3FromPlaceTv.setText(from_place);
                        	mCustomer3ToPlaceTv.setText(to_place);
                        	mCustomer3NameTv.setText(user_name);
                        	mCustomer3PhoneTv.setText(user_phone);		
						}
					}
				}
			}else{
				// Any status other than the normal code shows the server's error_msg in a hint
				// dialog.
				HttpRequestHintHelper.doShowHintDialog(this, jObj.getString("error_msg"));
			}
		} catch (JSONException e) {
			// A parse error is only logged; the views keep what they showed before.
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		mActionBar = getActionBar();
        // The action bar uses a custom layout with a back area and a status label, and the
        // standard home, logo and title are turned off.
        mActionBar.setCustomView(R.layout.my_action_bar_left_return);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.show();
        // Looked up from the activity because the action bar's custom view belongs to its window.
        mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
        mActionItemBackLayout.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
		// Sets the label to say this is an in-progress carpool order.
		mActionItemStatusTv.setText("进行中拼车单");
		mFinishOrderBtn = (Button) findViewById(R.id.order_detail_layout_finish_order_btn);
		mFinishOrderBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// If the order started under an hour ago, the driver sees only a warning, and no
				// dialog or status change follows.
				if(CommonUtilHelper.twoDateDistanceLessthan60Min(sOrderInfo.start_time)){
					//订单开始时间如果不到1个小时直接提示
					HttpRequestHintHelper.doShowHintDialog(MyOrderDetailActivity.this, "您要安全驾驶哦，这么快就把乘客送到啦?");
				}else{
					// Confirmation dialog. Only the OK button id is handled here; any other
					// clicked view falls to default and does nothing.
					Dialog dialog = new MyDialog(MyOrderDetailActivity.this, R.style.MyDialog,new MyDialogListener() {
						
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.my_dialog_ok_btn:
								//进入完成订单页面
								Intent intent = new Intent(MyOrderDetailActivity.this,FinishOrderActivity.class);
								intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_Pool);
								startActivity(intent);
								// Sent after FinishOrderActivity is started, using mOrderID. For
								// example, if the Intent had no id, the string "-1" is sent.
								OrderHelper.changePoolOrderStatus(LoginActivity.getLoginToken(), LoginActivity.getDevID(), (mOrderID+""), UniformEnum.orderStatus_Finish, MyOrderDetailActivity.this);
								break;
							default:
								break;
							}
						}
					},"确定乘客已送到?","请务必送到，否则会影响您接单");
					// The dialog's layout is set here, after construction and before show.
					dialog.setContentView(R.layout.mydialog);
					dialog.show();
				}
			}
		});
		
		mFromCityTv = (TextView) findViewById(R.id.activity_order_detail_from_city_tv);
		mToCityTv = (TextView) findViewById(R.id.activity_order_detail_to_city_tv);
		
		mCustomer1NameTv = (TextView) findViewById(R.id.activity_order_detail_customer1_name_tv);
		mCustomer1PhoneTv = (TextView) findViewById(R.id.activity_order_detail_customer1_phone_tv);
		mCustomer1FromPlaceTv = (TextView) findViewById(R.id.activity_order_detail_customer1_from_place_tv);
		mCustomer1ToPlaceTv = (TextView) findViewById(R.id.activity_order_detail_customer1_to_place_tv);
		
		mCustomer2Layout = findViewById(R.id.activity_order_detail_customer2_layout);
		mCustomer2NameTv = (TextView) findViewById(R.id.activity_order_detail_customer2_name_tv);
		mCustomer2PhoneTv = (TextView) findViewById(R.id.activity_order_detail_customer2_phone_tv);
		mCustomer2FromPlaceTv = (TextView) findViewById(R.id.activity_order_detail_customer2_from_place_tv);
		mCustomer2ToPlaceTv = (TextView) findViewById(R.id.activity_order_detail_customer2_to_place_tv);
		
		mCustomer3Layout = findViewById(R.id.activity_order_detail_customer3_layout);
		mCustomer3NameTv = (TextView) findViewById(R.id.activity_order_detail_customer3_name_tv);
		mCustomer3PhoneTv = (TextView) findViewById(R.id.activity_order_detail_customer3_phone_tv);
		mCustomer3FromPlaceTv = (TextView) findViewById(R.id.activity_order_detail_customer3_from_place_tv);
		mCustomer3ToPlaceTv = (TextView) findViewById(R.id.activity_order_detail_customer3_to_place_tv);
		
		mDialCustomer1PhoneIv = (ImageView) findViewById(R.id.activity_order_detail_customer1_dial_phone_iv);
		mDialCustomer1PhoneIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the number from the row's TextView, so it calls whatever
				// CallBackGettedContent last wrote there.
				DialCustomerPhone(mCustomer1PhoneTv.getText().toString());
			}
		});
		mDialCustomer2PhoneIv = (ImageView) findViewById(R.id.activity_order_detail_customer2_dial_phone_iv);
		mDialCustomer2PhoneIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialCustomerPhone(mCustomer2PhoneTv.getText().toString());
			}
		});
		mDialCustomer3PhoneIv = (ImageView) findViewById(R.id.activity_order_detail_customer3_dial_phone_iv);
		mDialCustomer3PhoneIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialCustomerPhone(mCustomer3PhoneTv.getText().toString());
			}
		});
		
		progressDialog = new ProgressDialog(MyOrderDetailActivity.this);
	}
	
	private void DialCustomerPhone(String phone){
		 // ACTION_CALL dials at once rather than opening the dialer, which on Android needs the
		 // CALL_PHONE permission.
		 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone)); 
		 startActivity(intent);
	}

	@Override
	public void onStart(){
		super.onStart();
		// onStart runs each time the screen becomes visible, so the detail is fetched again, for
		// example when returning from FinishOrderActivity. A missing extra gives -1, and then
		// nothing is requested.
		long poolorder_id = getIntent().getLongExtra(IntentKeyAndValue.IntentKeyAndValue_PoolOrderID_MESSAGE, -1);
		if(poolorder_id != -1){
			mOrderID = poolorder_id;
			String date = CommonUtilHelper.getCurrentDate();
			OrderHelper.getPoolOrderDetail(LoginActivity.getLoginToken(), LoginActivity.getDevID(),poolorder_id,date,this);
			// The dialog is shown after the request call; CallBackGettedContent closes it when the
			// reply arrives.
			HttpRequestHintHelper.doShowProgressDialog(progressDialog,"正在请求订单详情，请稍候");
		}
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated; returning true only lets the empty menu be shown.
		return true;
	}

}
