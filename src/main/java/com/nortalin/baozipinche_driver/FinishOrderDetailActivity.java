/*
 * Shows the details of a finished order. onCreate sets up an action bar whose return control
 * finishes the activity. onStart fills in the price, cities, start time and order ID. The order
 * comes from the static sOrderInfo of whichever detail screen the int extra names, which is the
 * same value FinishOrderActivity forwards.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class FinishOrderDetailActivity extends Activity {

	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	private TextView mOrderTotalPriceTv;
	private TextView mOrderFromCityTv;
	private TextView mOrderToCityTv;
	private TextView mOrderStartTimeTv;
	private TextView mOrderIDTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_order_detail);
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
				// Finishing returns to the activity that started this one, such as
				// FinishOrderActivity.
				finish();
			}
		});
		
		mActionItemStatusTv = (TextView)findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("订单详情");
		
		mOrderTotalPriceTv = (TextView)findViewById(R.id.activity_finish_order_detail_total_price_tv);
		mOrderFromCityTv = (TextView)findViewById(R.id.activity_finish_order_detail_from_city_tv);
		mOrderToCityTv = (TextView)findViewById(R.id.activity_finish_order_detail_to_city_tv);
		mOrderStartTimeTv = (TextView)findViewById(R.id.activity_finish_order_detail_start_time_tv);
		mOrderIDTv = (TextView)findViewById(R.id.activity_finish_order_detail_order_id_tv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onStart(){
		super.onStart();
		// With the -1 default, an intent lacking the extra skips filling entirely. Only 1 (pool)
		// and 2 (special) pick a source, and a null sOrderInfo also leaves the layout text in
		// place.
		int from_order_detail = getIntent().getIntExtra(IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_MESSAGE, -1);
		if(from_order_detail != -1){
			SubmitOrderInfo orderInfo = null;
			if(from_order_detail == IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_Pool){
				orderInfo = MyOrderDetailActivity.sOrderInfo;
			}else if(from_order_detail == IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_Special){
				orderInfo = MySpecialOrderDetailActivity.sOrderInfo;
			}
			if(orderInfo != null){
				// The price is converted to a string by concatenation before being set.
				mOrderTotalPriceTv.setText(""+orderInfo.total_price);
				mOrderFromCityTv.setText(orderInfo.from_city);
				mOrderToCityTv.setText(orderInfo.to_city);
				mOrderStartTimeTv.setText(orderInfo.start_time);
				mOrderIDTv.setText("订单号:"+orderInfo.poolorder_id);
			}
		}
	}
}
