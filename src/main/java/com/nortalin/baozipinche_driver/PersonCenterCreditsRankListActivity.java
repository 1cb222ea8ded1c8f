/*
 * Shows the credits ranking screen: a custom action bar with a back control and a title, above a
 * list of three fixed entries for the week, month and year rankings. onCreate fills an in-memory
 * list of maps and binds it to the list view through a SimpleAdapter, so the rows come only from
 * the loop below.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonCenterCreditsRankListActivity extends Activity {
	
	private ActionBar mActionBar;
	private View mActionItemBackLayout;
	private TextView mActionItemStatusTv;
	
	/**
	 * Backing rows for the adapter. Each map holds one entry, the title text, under the same key
	 * that is passed in the adapter's "from" array.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter listItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_center_credits_rank_list);
		
		mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.my_action_bar_left_return);
		// The custom view is enabled while home, logo and title are hidden, so only the return
		// layout shows in the bar.
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.show();
		
		// The back layout lives in the action bar's custom view, so this lookup depends on
		// setCustomView having run above.
		mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
		mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
		mActionItemStatusTv.setText("积分排行");
		
		ListView list = (ListView) findViewById(R.id.activity_person_center_credits_rank_listView);
		
		// generate the week, month and year list items
		String item_detail_str = "";
		// The index picks the label: 0 gives the week entry, 1 the month entry and 2 the year
		// entry, so the rows appear in that order.
		for (int i =0;i< 3; i++) {
			if(i==0) {
				item_detail_str = "周排行榜";
			} else if(i==1) {
				item_detail_str = "月排行榜";
			} else {
				item_detail_str = "年排行榜";
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("activity_person_center_credits_rank_list_item_title_tv", item_detail_str);
			listItem.add(map);
		}
		
		// SimpleAdapter copies the value under each key of the string array into the view with the
		// matching id in the int array, inflating one row layout per map.
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.activity_person_center_credits_rank_list_item, new String[]{"activity_person_center_credits_rank_list_item_title_tv"}, new int[]{R.id.activity_person_center_credits_rank_list_item_title_tv});
		
		list.setAdapter(listItemAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
