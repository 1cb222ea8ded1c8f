package com.nortalin.baozipinche_driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows the system message detail layout; no data is bound to it here.
 */
public class PersonCenterSystemMsgDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center_system_msg_detail);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.person_center_system_msg_detail, menu);
		return true;
	}

}
