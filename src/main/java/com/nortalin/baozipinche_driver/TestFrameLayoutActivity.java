package com.nortalin.baozipinche_driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Only inflates the test frame layout and its menu, and holds no state.
 */
public class TestFrameLayoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_frame_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test_frame_layout, menu);
		return true;
	}

}
