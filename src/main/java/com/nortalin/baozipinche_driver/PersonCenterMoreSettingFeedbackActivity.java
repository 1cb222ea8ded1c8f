/*
 * Shows the feedback screen. It sets up a custom action bar whose back area closes the screen and
 * whose title is the feedback label; the rest of the screen comes from its layout.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class PersonCenterMoreSettingFeedbackActivity extends Activity {

	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_more_setting_feedback);
		
		mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		// The back layout is part of the custom action bar view, so the lookup works only after
		// setCustomView above.
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("意见反馈");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with nothing inflated lets the options menu show, though it has no items.
		return true;
	}

}
