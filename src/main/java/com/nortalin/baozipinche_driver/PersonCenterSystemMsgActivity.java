/*
 * Lists the fixed system notices and opens the notice detail screen when any row is tapped.
 * onCreate sets up the same custom back action bar as the other personal-center screens. It then
 * turns each [text, date] pair in sSystemMsgs into a map and binds the maps to the ListView
 * through a SimpleAdapter. The map keys must match the adapter's from-names exactly, or that
 * column stays blank.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the system notices; a row opens the notice detail screen.
 */
public class PersonCenterSystemMsgActivity extends Activity {
	
	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	/**
	 * Each entry is {message text, date text}; index 0 goes to the message view and index 1 to the
	 * date view.
	 */
	private static final String[][] sSystemMsgs = {{"欢迎加入包子拼车司机团队，请安全驾驶，准时接送乘客", "2026-12-01"}};
	/**
	 * An instance field, so each new activity starts with an empty list and onCreate fills it
	 * once, without duplicate rows.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_system_msg);
		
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
		mActionItemStatusTv.setText("系统通知");
		
		for (String[] msg : sSystemMsgs) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// These keys must equal the strings in the adapter's from array below, or
			// SimpleAdapter finds no value and leaves that view empty.
			map.put("activity_person_center_msg_tv", msg[0]);
			map.put("activity_person_center_system_msg_list_item_msg_date_tv", msg[1]);
			listItem.add(map);
		}
		
		ListView list = (ListView) findViewById(R.id.activity_person_center_system_msg_ListView);
		// from[i] is bound to to[i]: the message text to activity_person_center_msg_tv and the
		// date to the date view of each row.
		list.setAdapter(new SimpleAdapter(this, listItem, R.layout.activity_person_center_system_msg_list_item,
				new String[]{"activity_person_center_msg_tv", "activity_person_center_system_msg_list_item_msg_date_tv"},
				new int[]{R.id.activity_person_center_msg_tv, R.id.activity_person_center_system_msg_list_item_msg_date_tv}));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent carries no extras, so the detail screen is told nothing about which
				// row was tapped; every row opens the same screen.
				startActivity(new Intent(PersonCenterSystemMsgActivity.this, PersonCenterSystemMsgDetailActivity.class));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the screen has no menu items.
		return true;
	}

}
