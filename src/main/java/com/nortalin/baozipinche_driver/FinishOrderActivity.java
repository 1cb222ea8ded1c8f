/*
 * Shows the summary screen after a trip ends. onCreate sets up a custom action bar and finds the
 * views, and onStart fills them from the order the intent points to. The intent's int extra
 * selects which detail screen's static sOrderInfo to read. The same value is passed on when the
 * detail row is tapped, so FinishOrderDetailActivity shows the same order. The join button marks
 * the driver online and returns to MainActivity.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import utils.LoginHelper;

public class FinishOrderActivity extends Activity {

	private View m2OrderDetailLayout;
	private Button m2JoinOrderBtn;
	private ActionBar mActionBar;
	private TextView mActionItemStatusTv;
	/**
	 * -1 means the intent carried no source; onStart replaces it before any click can read it.
	 */
	private int mFrom_order_detail = -1;
	private TextView mIncomeTodayTv;
	private TextView mOrderTotalPriceTv;
	private TextView mOrderFromCityTv;
	private TextView mOrderToCityTv;
	private TextView mOrderStartTimeTv;
	private TextView mOrderIDTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_order);
		mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_fragment);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_fragment_status_tv);
		mActionItemStatusTv.setText("完成订单");
		
		m2OrderDetailLayout = findViewById(R.id.activity_finish_order_2_order_detail_layout);
		m2OrderDetailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FinishOrderActivity.this, FinishOrderDetailActivity.class);
				// The field is read at click time, so it carries the value onStart stored rather
				// than the initial -1.
				intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_MESSAGE, mFrom_order_detail);
				startActivity(intent);
			}
		});
		
		m2JoinOrderBtn = (Button)findViewById(R.id.activity_finish_order_2_join_order_btn);
		m2JoinOrderBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	LoginHelper.setDriveStatusToSharedPreferences(getApplicationContext(), UniformEnum.driver_status_online);
            	MainActivity.reverseDriverRoute(getApplicationContext());
            	Intent intent = new Intent(FinishOrderActivity.this, MainActivity.class);
            	// The static flag is set before startActivity, so it is already true when
            	// MainActivity is launched.
            	MainActivity.sbFromFinishOrderActivity = true;
            	startActivity(intent);
            }
        });
		
		mIncomeTodayTv = (TextView)findViewById(R.id.activity_finish_income_today_tv);
		mOrderTotalPriceTv = (TextView)findViewById(R.id.activity_finish_order_total_price_tv);
		mOrderFromCityTv = (TextView)findViewById(R.id.activity_finish_order_from_city_tv);
		mOrderToCityTv = (TextView)findViewById(R.id.activity_finish_order_to_city_tv);
		mOrderStartTimeTv = (TextView)findViewById(R.id.activity_finish_order_start_time_tv);
		mOrderIDTv = (TextView)findViewById(R.id.activity_finish_order_order_id_tv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items lets the framework show an empty options menu.
		return true;
	}

	@Override
	public void onStart(){
		super.onStart();
		// Example: an extra of 2 selects MySpecialOrderDetailActivity.sOrderInfo. Any value other
		// than 1 or 2, or a null sOrderInfo, leaves the views with their layout text.
		mFrom_order_detail = getIntent().getIntExtra(IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_MESSAGE, -1);
		if(mFrom_order_detail != -1){
			SubmitOrderInfo orderInfo = null;
			if(mFrom_order_detail == IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_Pool){
				orderInfo = MyOrderDetailActivity.sOrderInfo;
			}else if(mFrom_order_detail == IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_Special){
				orderInfo = MySpecialOrderDetailActivity.sOrderInfo;
			}
			if(orderInfo != null){
				// Concatenating with "" turns the price into its string form before it is
				// displayed.
				mOrderTotalPriceTv.setText(""+orderInfo.total_price);
				mOrderFromCityTv.setText(orderInfo.from_city);
				mOrderToCityTv.setText(orderInfo.to_city);
				mOrderStartTimeTv.setText(orderInfo.start_time);
				mOrderIDTv.setText("订单号:"+orderInfo.poolorder_id);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back press is ignored on this screen
	}
}
