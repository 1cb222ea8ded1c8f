/*
 * Shows the personal profile screen. It sets up a custom action bar whose back area finishes the
 * activity and whose title is the profile label; everything else comes from the inflated layout.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class PersonCenterMyProfileActivity extends Activity {
	
	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_my_profile);
		
		mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		// Tapping the back area calls finish, which returns to whichever screen opened this one.
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("个人资料");
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the menu that this true return allows is empty.
		return true;
	}

}
