/*
 * Runs a driver's main screen: a bottom bar with three tabs whose pages are fragments stacked in
 * one container and switched by hiding all of them and showing one, where the order-grabbing tab
 * swaps between an offline page and an online page. joinOrderFragment tracks which of the two is
 * current, and fragmentCallBack, onStart and the status popup move it between them while the
 * action bar is rebuilt to match. Server replies arrive in CallBackGettedContent, which tells
 * grab-order results, version checks and time syncs apart by their JSON keys. The driver route
 * lives in two static fields, and a background thread asks the online page to refresh once a
 * second until onDestroy stops it.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.MyDialog;
import ui.MyDialogListener;

import update.CheckUpdateHelper;
import update.MyApplication;
import update.UpdateService;

import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.LoginHelper;
import utils.SyncServerHelper;

public class MainActivity extends Activity implements View.OnClickListener, HttpRequestCallBack{ 
	
	/**
	 * Read and then cleared in onStart; nothing in this class sets it to true.
	 */
	public static boolean sbFromFinishOrderActivity = false;
	///http call back
    @Override
    public void CallBackGettedContent(String jsonStr) {
    	Log.d("dev_testing", "MainActivity http return:"+jsonStr);
        JSONObject jObj;
        try {
			jObj = new JSONObject(jsonStr);
			// Replies carrying both status_code and is_new are treated as grab-order results;
			// anything else goes to the branch below.
			if (jObj.has("status_code") && jObj.has("is_new")){ //抢单
				int status_code = jObj.getInt("status_code");
				boolean is_new = jObj.getBoolean("is_new");
				if (is_new)
				{
					boolean join_order_success = false;
					String temp_32byte_poolorder_id = jObj.getString("temp_poolorder_id");
					if (status_code == UniformEnum.status_code_normal)
					{
						// The value is read only to require the key: if poolorder_id is missing,
						// getLong throws, the catch below logs it, and neither the busy status,
						// the page update nor the tab jump happens.
						jObj.getLong("poolorder_id");
						join_order_success = true;
						LoginHelper.setDriveStatusToSharedPreferences(getApplicationContext(), UniformEnum.driver_status_busy);
					}
					else
					{
				    	HttpRequestHintHelper.doShowHintDialog(MainActivity.this, "抱歉，抢单失败，其他司机快了您一步");
					}

					// The pushed order is updated only while the online page is current, with the
					// temporary id naming the order and the flag giving the outcome.
					if (joinOrderFragment instanceof JoinOrderOnlineFragment)
						((JoinOrderOnlineFragment)joinOrderFragment).updatePushOrderInfo(temp_32byte_poolorder_id, join_order_success);

					// Only a successful grab moves to the accepted-orders tab; after a failure the
					// grab page stays, with the hint shown.
					if (join_order_success)
						jumpToMyOrderFragment();
				}
			}
			else if (jObj.getInt("status_code") == UniformEnum.status_code_normal) //检查版本升级或同步服务器时间返回
	        {
				// A version-check reply is recognised by having both version and url; otherwise
				// server_time marks a time sync, and a normal reply with neither is ignored.
				if (jObj.has("version") && jObj.has("url")) {
					String serverVersion = jObj.getString("version");
					String appDownloadUrl = jObj.getString("url");
					tryUpdateApp(serverVersion, appDownloadUrl);
				}
				else if (jObj.has("server_time"))
				{
					long server_time = jObj.getLong("server_time");
					// The server time is stored in SyncServerHelper and read back here only for
					// the log line.
					SyncServerHelper.setServerTime(server_time);
					Log.d("dev_testing", server_time+":"+SyncServerHelper.getServerTime().toString());
				}
	        }

        } catch (JSONException e) {
        	Log.e("JSON Parser", "Error parsing data "+e.toString());
        }
    }
	
	ProgressDialog progressDialog = null;
    /**
     * Passes the field's current value, which stays null until onCreate creates the dialog.
     */
    public void showHttpRequestProcessDialog(String showMsg){
    	HttpRequestHintHelper.doShowProgressDialog(progressDialog, showMsg);
	}
	
	public void closeHttpRequestProcessDialog(){
		HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
	}
	
	/**
	 * Prompts only when the local version is lower than serverVersion.
	 */
	public void tryUpdateApp(String serverVersion, String newVersionURL)
	{
		Log.d("dev_testing", "check update return serverVersion:" + serverVersion + ",localVersion:" + MyApplication.localVersionName);
		// The versions are compared number by number, a missing number counting as 0. For example,
		// "1.10" is newer than "1.9", so local 1.10 against server 1.9 does not prompt.
		String[] localNumbers = MyApplication.localVersionName.split("\\.");
		String[] serverNumbers = serverVersion.split("\\.");
		int compare = 0;
		// The loop stops at the first differing part, so later parts never matter once compare is
		// non-zero.
		for (int i = 0; compare == 0 && i < Math.max(localNumbers.length, serverNumbers.length); i++)
			compare = Integer.compare(i < localNumbers.length ? Integer.parseInt(localNumbers[i]) : 0,
					i < serverNumbers.length ? Integer.parseInt(serverNumbers[i]) : 0);
		if (compare < 0)
		{
			// The download link goes into a static field of UpdateService before the dialog
			// appears; the intent started on confirm carries only the app name.
			UpdateService.down_url = newVersionURL;
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("包子拼车司机版软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 开启更新服务UpdateService，并传入app_name
							Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
							updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
							MainActivity.this.startService(updateIntent);
						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
			// 显示
			alert.create().show();
		}
	}
	
	////////////////////////define
	//定义ActionBar
	private ActionBar mActionBar = null;
	private TextView mActionItemStatusTv = null;
	
	//订单列表StatusListPopWindow
	private List<String> orderListFilterStrArray = new ArrayList<String>();
	private ArrayAdapter mStatusListAdapter;
	private View mActionStatusLayout;
	private TextView mActionStatusStrTv;
	private View mStatusListPopWindowView;
	private PopupWindow mStatusListPopupWindow = null; 	
	private ListView mStatusListListView;	
	
	//当前城市
	private TextView mCurrentCityTv = null;
	private View mChangeCityLayout = null;
	
	/**
	 * Static, so the route outlives any one activity instance; both are empty strings until
	 * SetDriverRoute runs.
	 */
	private static String mRoute_StartCity = "";
	private static String mRoute_ToCity = ""; //车主运营在哪里
	public static void SetDriverRoute(String start_city, String to_city)
	{
		mRoute_StartCity = start_city; 
		mRoute_ToCity = to_city;
	}
	
	//抢单
	private Fragment joinOrderOnlineFragment = new JoinOrderOnlineFragment(this);
	private Fragment joinOrderOfflineFragment = new JoinOrderOfflineFragment(this);
	/**
	 * Both grab-order pages are built once per activity with this activity passed in;
	 * joinOrderFragment points at whichever is current and starts on the offline page.
	 */
	private Fragment joinOrderFragment = joinOrderOfflineFragment;
	
	//我的订单
	private Fragment myOrderFragment = new MyOrderFragment(this);
	
	//个人中心
	private Fragment personCenterFragment = new PersonCenterFragment(this);

	private MyApplication myApplication;
	//底部tab导航栏全局引用
	private LinearLayout tabLayout;
	//底部标签
	private FrameLayout joinOrderFrameLayout, myOrderFrameLayout, personCenterFrameLayout;
	
	//底部菜单图片
	private ImageView joinOrderImageView, myOrderImageView, personCenterImageView;
	
	private static boolean sIsOnline = false;

	
	/**
	 * Swaps start and destination and stores the swapped pair: with start A and destination B,
	 * afterwards start is B and destination A. The callers in this class then send the new route
	 * to the server through changeDriverRoute.
	 */
	public static void reverseDriverRoute(Context context)
	{
		String temp = mRoute_StartCity;
		mRoute_StartCity = mRoute_ToCity;
		mRoute_ToCity = temp;
		LoginHelper.setDriverRouteToSharedPreferences(context, mRoute_StartCity, mRoute_ToCity);
	}
	
	/**
	 * Started by refreshJoinOrderInfo from onCreate and interrupted in onDestroy.
	 */
	private Thread myTimerThread = null;
	
	private void refreshJoinOrderInfo()
	{
		// The Handler is created from onCreate on the main thread, so handleMessage runs there and
		// may touch the fragment; the timer thread only posts messages to it.
		Handler obHandler = 
		new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			if (msg.what == 1)
			{
				// Ticks are ignored while the offline page is current, so the thread keeps running
				// but nothing is refreshed.
				if (joinOrderFragment instanceof JoinOrderOnlineFragment)
					((JoinOrderOnlineFragment)joinOrderFragment).readPushOrderDetail(true);
			}
		}};
		///
		class RefreshTimerThread implements Runnable{

			@Override
			public void run() {
				// The loop posts once a second until onDestroy interrupts the thread.
				while(true){
					try {
						Thread.sleep(1000);//1s刷新一次
						Message msg = new Message();
						msg.what=1;
						obHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						// An interrupt during sleep is the only way out of the loop; any other
						// exception is printed and the loop goes on.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		//
		myTimerThread = new Thread(new RefreshTimerThread());
		myTimerThread.start();
	}
	
	@Override
	protected void onDestroy() {
		// onCreate starts this thread, so the field is set here; interrupting it stops posts to a
		// handler whose activity is being destroyed.
		myTimerThread.interrupt();
		super.onDestroy();
	}
	
	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
	 * always shows it.
	 */
	private long firstTime = 0;  
    
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		
		//define action bar
		mActionBar = getActionBar();
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
	    mActionBar.setDisplayUseLogoEnabled(false);
	    mActionBar.setDisplayShowTitleEnabled(false);
	    mActionBar.show();
	    
		// Needs mActionBar from the lines above; the resting title is installed before any page is
		// chosen.
		customTitleActionBar("休息中");

		// initView must run before initClickEvent and initFragment, which use the tab views it
		// looks up.
		initView();

		initClickEvent();

		initFragment();

		
		myApplication = (MyApplication) getApplication();

		CheckUpdateHelper.checkUpdate(this);

		progressDialog = new ProgressDialog(this);
		
		SyncServerHelper.syncServerTime(this);

		// Starts the once-a-second refresh thread, whose Handler binds to this main thread.
		refreshJoinOrderInfo();
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
		 
		setRoute();
		
		// getIntent keeps returning the launching intent, so this extra is read again on every
		// onStart; -1 means no status was passed.
		int status = getIntent().getIntExtra(IntentKeyAndValue.IntentKeyAndValue_Status_MESSAGE, -1);
		// fragmentCallBack takes the page being left: passing the offline page switches to the
		// online one, and passing the online page switches to offline.
		if (status == IntentKeyAndValue.IntentKeyAndValue_Status_join_order)
			fragmentCallBack(joinOrderOfflineFragment);
		else if (status == IntentKeyAndValue.IntentKeyAndValue_Status_rest)
			fragmentCallBack(joinOrderOnlineFragment);
		else if (!joinOrderFragment.isHidden())
			if (LoginHelper.getDriverStatusFromSharedPreferences(getApplicationContext()) == UniformEnum.driver_status_online ||
				LoginHelper.getDriverStatusFromSharedPreferences(getApplicationContext()) == UniformEnum.driver_status_busy)
				fragmentCallBack(joinOrderOfflineFragment);
		
		if (sbFromFinishOrderActivity)
		{
			// The stored status can already have switched to online above; switching twice
			// would add the online page twice.
			if (joinOrderFragment instanceof JoinOrderOfflineFragment)
				fragmentCallBack(joinOrderOfflineFragment);
			// Cleared after use so later onStart calls do not switch again.
			sbFromFinishOrderActivity = false;
		}
		
		// Whenever the online page is current after the switches above, its pushed order detail is
		// read once on start, with false where the timer passes true.
		if (joinOrderFragment instanceof JoinOrderOnlineFragment)
			((JoinOrderOnlineFragment)joinOrderFragment).readPushOrderDetail(false);
	}
	
	/**
	 * Casts the offline field directly, so the static route reaches the offline page even while
	 * the online page is current.
	 */
	public void setRoute()
	{
		((JoinOrderOfflineFragment)joinOrderOfflineFragment).setRoute(mRoute_StartCity, mRoute_ToCity);
	}

	/**
	 * A fresh custom view replaces the old one on every call, and the status text view is looked
	 * up only after setCustomView so the new view's copy is found.
	 */
	private void customTitleActionBar(String statusText){
		mActionBar.setCustomView(R.layout.my_action_bar_fragment);
		mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_fragment_status_tv);
		mActionItemStatusTv.setText(statusText);
	}
	
	/**
	 * Clears first because customOrderListActionBar calls this on every rebuild and the adapter
	 * shares this list; without the clear the two entries would repeat.
	 */
	private void getOrderListFilterStrArray()
	{
		orderListFilterStrArray.clear();
		orderListFilterStrArray.add("抢单");
		orderListFilterStrArray.add("休息");
	}

	/**
	 * Rebuilds the whole online-mode action bar on each call: a status label that opens a popup
	 * with the two entries, and a city label that swaps the route.
	 */
	private void customOrderListActionBar(){
		//customize action bar
		View actionbarLayout = LayoutInflater.from(this).inflate(R.layout.my_action_bar_order_list, null);
		
		mActionStatusLayout = actionbarLayout
				.findViewById(R.id.my_action_bar_order_list_status_layout);
		mActionStatusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup 250 pixels wide is built on each tap; with focus, outside touch and
				// a background drawable set, touching outside closes it.
				mStatusListPopupWindow = new PopupWindow(mStatusListPopWindowView, 250,
						LayoutParams.WRAP_CONTENT, true);
				mStatusListPopupWindow.setOutsideTouchable(true);
				mStatusListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mStatusListPopupWindow.showAsDropDown(mActionStatusStrTv, 0, 0);
			}
		});
		
		mActionStatusStrTv = (TextView) actionbarLayout.findViewById(R.id.my_action_bar_order_list_status_str_tv);
		
		mStatusListPopWindowView = getLayoutInflater().inflate(
				R.layout.status_list_popwindow, null, false);
		mStatusListListView = (ListView) mStatusListPopWindowView
				.findViewById(R.id.statusList_listView);
		mStatusListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Only the rest entry acts; picking the grab entry just closes the popup below.
				if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("休息")){
					
					if (LoginHelper.checkIfDriverStatusBusy(MainActivity.this))
					{
						HttpRequestHintHelper.doShowHintDialog(MainActivity.this, "亲，您还有乘客没有送到，不能切换状态哦~");
						// Returning here skips the dismiss below, so the popup stays open while
						// the hint shows.
						return;
					}
					
					Dialog dialog = new MyDialog(MainActivity.this, R.style.MyDialog, new MyDialogListener() {
						
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.my_dialog_ok_btn:
								// On confirm the server is told offline, the stored status
								// follows, and passing the online page switches back to the
								// offline page.
								LoginHelper.changeDriverStatus(LoginActivity.getLoginToken(), LoginActivity.getDevID(), UniformEnum.driver_status_offline, MainActivity.this);
								LoginHelper.setDriveStatusToSharedPreferences(getApplicationContext(), UniformEnum.driver_status_offline);
								fragmentCallBack(joinOrderOnlineFragment);
								break;
							case R.id.my_dialog_cancel_btn:
								// Cancel puts the label back to the grab entry.
								mActionStatusStrTv.setText("抢单");
								break;
							default:
								break;
							}
						}
					}, "是否切换休息状态?", "休息中将不再接收任何订单");
					dialog.setContentView(R.layout.mydialog);
					// Not cancelable, so only one of its buttons closes it.
					dialog.setCancelable(false); 
					dialog.show();
				}
				
				if (mStatusListPopupWindow != null) {
					mStatusListPopupWindow.dismiss();
				}
				
			}
		});
		
		getOrderListFilterStrArray();

		mStatusListAdapter = new ArrayAdapter<String>(
	              this, android.R.layout.simple_expandable_list_item_1, 
	              orderListFilterStrArray);  
		mStatusListListView.setAdapter(mStatusListAdapter);
		
		mCurrentCityTv = (TextView) actionbarLayout.findViewById(R.id.my_action_bar_order_list_current_city_tv);
		// Shows the current start city, which reverseDriverRoute changes.
		mCurrentCityTv.setText(MainActivity.mRoute_StartCity);
		mChangeCityLayout = actionbarLayout.findViewById(R.id.my_action_bar_order_list_change_city_layout);
		mChangeCityLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (LoginHelper.checkIfDriverStatusBusy(MainActivity.this))
				{
					HttpRequestHintHelper.doShowHintDialog(MainActivity.this, "亲，您还有乘客没有送到，不能切换城市哦~");
				}
				else
				{
					Dialog dialog = new MyDialog(MainActivity.this, R.style.MyDialog, new MyDialogListener() {

						@Override
						public void onClick(View view) {
							switch (view.getId()) {
								case R.id.my_dialog_ok_btn:
									// Swap, relabel and send in this order, so both the label and
									// the request see the swapped route.
									MainActivity.reverseDriverRoute(getApplicationContext());
									mCurrentCityTv.setText(MainActivity.mRoute_StartCity);
									changeDriverRoute();
									break;
								default:
									break;
							}
						}
					}, "是否切换所在城市?", "会根据您所在的城市 推送适合您的订单");
					dialog.setContentView(R.layout.mydialog);
					dialog.show();
				}
			}
		});
		
		mActionBar.setCustomView(actionbarLayout);
	}
	
	/**
	 * 初始化Fragment：抢单Fragment、我的订单Fragment、个人中心Fragment
	 */
	private void initFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		//添加到fragmentTransaction中，以后就可以直接通过使用show方法实现页面的显示
		if (!joinOrderFragment.isAdded()) {
			fragmentTransaction.add(R.id.content, joinOrderFragment);
			fragmentTransaction.hide(joinOrderFragment);
		}
		if (!myOrderFragment.isAdded()) {
			fragmentTransaction.add(R.id.content, myOrderFragment);
			fragmentTransaction.hide(myOrderFragment);
		}
		
		if (!personCenterFragment.isAdded()) {
			fragmentTransaction.add(R.id.content, personCenterFragment);
			fragmentTransaction.hide(personCenterFragment);
		}

		hideAllFragment(fragmentTransaction);
		fragmentTransaction.show(joinOrderFragment);

		fragmentTransaction.commit();
		changeTabStyle(joinOrderFragment);
	}
	
	//隐藏所有的Fragment
	private void hideAllFragment(FragmentTransaction fragmentTransaction) {
		fragmentTransaction.hide(joinOrderFragment);
		fragmentTransaction.hide(myOrderFragment);
		fragmentTransaction.hide(personCenterFragment);
	}
	
	//替换新旧Fragment
	private void replaceFragment(Fragment oldFragment, Fragment newFragment) {
		// Removal and adding happen only while the old page is attached; otherwise an empty
		// transaction is committed and the new page stays unattached. The new page is added
		// unhidden, and fragmentCallBack's following clickTab hides the other tabs.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		if (oldFragment.isAdded()) {
			fragmentTransaction.remove(oldFragment);
			fragmentTransaction.add(R.id.content, newFragment);
		}
		fragmentTransaction.commit();
	}

	private void initClickEvent() {
		joinOrderFrameLayout.setOnClickListener(this);
		myOrderFrameLayout.setOnClickListener(this);
		personCenterFrameLayout.setOnClickListener(this);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
		//设置底部导航的背景色(颜色 #25292B)
		tabLayout.setBackgroundColor(Color.parseColor("#25292B"));
		
		joinOrderFrameLayout = (FrameLayout) findViewById(R.id.joinOrderLayout);
		myOrderFrameLayout = (FrameLayout) findViewById(R.id.myOrderLayout);
		personCenterFrameLayout = (FrameLayout) findViewById(R.id.personCenterLayout);
		
		joinOrderImageView = (ImageView) findViewById(R.id.joinOrderImageView);		
		myOrderImageView = (ImageView) findViewById(R.id.myOrderImageView);
		personCenterImageView = (ImageView) findViewById(R.id.personCenterImageView);
	}
	
	/**
	 * 在抢单的离线页与在线页之间切换
	 */
	public void fragmentCallBack(Fragment tabFragment) {
		// Example: on the offline page with the grab tab shown, passing joinOrderOfflineFragment
		// rebuilds the online action bar, swaps the pages in the container, repoints
		// joinOrderFragment and shows it.
		if (tabFragment instanceof JoinOrderOfflineFragment)
		{
			customOrderListActionBar();
			replaceFragment(joinOrderOfflineFragment, joinOrderOnlineFragment);
			// joinOrderFragment must change before clickTab so the new page is the one shown and
			// highlighted.
			joinOrderFragment = joinOrderOnlineFragment;
			clickTab(joinOrderFragment);
		}
		else if (tabFragment instanceof JoinOrderOnlineFragment)
		{
			customTitleActionBar("休息中");
			replaceFragment(joinOrderOnlineFragment, joinOrderOfflineFragment);
			joinOrderFragment = joinOrderOfflineFragment;
			clickTab(joinOrderFragment);
		}
	}	
	
	public void jumpToMyOrderFragment()
	{
		// Called after a successful grab; shows the accepted-orders tab and asks it to load its
		// list.
		customTitleActionBar("已接订单");
		clickTab(myOrderFragment);		
		((MyOrderFragment)myOrderFragment).getMyOrderList();
	}
	
	/**
	 * With route A to B, choosing B swaps it to B to A before sending, while choosing A sends A to
	 * B unchanged; the comparison ignores case.
	 */
	public void offlineFragmentChooseCityCallBack(String chooseCity) 	
	{
		if (!chooseCity.equalsIgnoreCase(mRoute_StartCity))
		{
			reverseDriverRoute(getApplicationContext());
		}
		changeDriverRoute();
	}

	private void changeDriverRoute()
	{
		LoginHelper.changeDriverRoute(LoginActivity.getLoginToken(), LoginActivity.getDevID(),
				mRoute_StartCity, mRoute_ToCity, MainActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.joinOrderLayout:
				// The title depends on which grab page is current: the resting title for offline,
				// the status and city bar for online.
				if (joinOrderFragment instanceof JoinOrderOfflineFragment)
					customTitleActionBar("休息中");
				else if (joinOrderFragment instanceof JoinOrderOnlineFragment)
				{
					customOrderListActionBar();
				}
				clickTab(joinOrderFragment);
				
				if (joinOrderFragment instanceof JoinOrderOnlineFragment)
					((JoinOrderOnlineFragment)joinOrderFragment).readPushOrderDetail(false);
				break;
			case R.id.myOrderLayout:
				customTitleActionBar("已接订单");
				clickTab(myOrderFragment);
				((MyOrderFragment)myOrderFragment).getMyOrderList();
				break;
			case R.id.personCenterLayout:
				customTitleActionBar("个人中心");
				clickTab(personCenterFragment);
				break;
			}
	}
	
	//tab点击事件实现
	private void clickTab(Fragment tabFragment) {
		// clearSelected runs first, while the previously shown page is still unhidden, so it
		// resets that page's tab style; changeTabStyle then highlights the new one.
		clearSelected();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		hideAllFragment(fragmentTransaction);
		fragmentTransaction.show(tabFragment);
		fragmentTransaction.commit();
		changeTabStyle(tabFragment);
	}

	/**
	 * 清除点击时的样式
	 */
	private void clearSelected() {
		// A tab's style is reset only when its page is not hidden, that is, the page shown before
		// this switch.
		if (!joinOrderFragment.isHidden()) {
			joinOrderImageView.setImageResource(R.drawable.orders_default);
			joinOrderFrameLayout.setBackgroundColor(Color.parseColor("#25292B"));
		}
		if (!myOrderFragment.isHidden()) {
			myOrderImageView.setImageResource(R.drawable.received_default);
			myOrderFrameLayout.setBackgroundColor(Color.parseColor("#25292B"));
		}
		
		if (!personCenterFragment.isHidden()) {
			personCenterImageView.setImageResource(R.drawable.me_default);
			personCenterFrameLayout.setBackgroundColor(Color.parseColor("#25292B"));
		}
	}

	/**
	 * 改变tab样式
	 */
	private void changeTabStyle(Fragment tabFragment) {
		// Both grab pages share one tab, so either of them highlights it.
		if (tabFragment instanceof JoinOrderOfflineFragment || tabFragment instanceof JoinOrderOnlineFragment)
		{
			joinOrderImageView.setImageResource(R.drawable.orders_selection);
			//设置“抢单”图片下方背景色（橙色）
			joinOrderFrameLayout.setBackgroundColor(Color.parseColor("#F3782A")); //#F3782A
		}
		
		if (tabFragment instanceof MyOrderFragment) {
			myOrderImageView.setImageResource(R.drawable.received_selection);
			//设置“已接订单”图片下方背景色（橙色）
			myOrderFrameLayout.setBackgroundColor(Color.parseColor("#F3782A"));
		}
		
		if(tabFragment instanceof PersonCenterFragment) {
			personCenterImageView.setImageResource(R.drawable.me_selection);
			//设置“个人中心”图片下方背景色（橙色）
			personCenterFrameLayout.setBackgroundColor(Color.parseColor("#F3782A"));
		}
		
	}
	
	//返回方法
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// A second back press within 5 seconds of the hint sends the task to the background
			// instead of finishing. Trace: a hint at 10000 ms sets firstTime; a press at 13000
			// differs by 3000 and moves to back; a press at 16000 differs by 6000 and shows the
			// hint again.
			if (secondTime - firstTime > 5000)
			{
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			}
			else {
				moveTaskToBack(true);
			}
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		// Back presses are consumed here; other keys return from the default branch.
		return true;
	}

}
