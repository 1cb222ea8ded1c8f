/*
 * Lists orders pushed to an online driver. Pushed order IDs are queued with addTempPoolOrderID.
 * readPushOrderDetail drains that queue by requesting each order's details, and
 * CallBackGettedContent turns each reply into a row at the top of the list. updatePushOrderInfo
 * records a join result on matching rows, and the next non-timer read drops those rows. The lists
 * and adapter are static, so all instances share them, while the synchronized methods lock only
 * the instance they are called on.
 */
package com.nortalin.baozipinche_driver;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpRequestCallBack;
import utils.OrderHelper;

public class JoinOrderOnlineFragment extends Fragment implements HttpRequestCallBack{
	/**
	 * Queue of pushed order IDs not yet requested; every access to it holds the write lock.
	 */
	private static ArrayList<String> tempPoolOrderIDList = new ArrayList<String>();
	public static final ReadWriteLock lockPoolOrderIDList = new ReentrantReadWriteLock(false);
	
	/**
	 * Rows shown by the adapter. Each row is a map keyed by the names bound in onCreateView.
	 */
	private static ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Snapshot of listItem taken at the last non-timer read, plus rows added since then.
	 */
	private static ArrayList<HashMap<String, Object>> allListItemBackUp = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created in onCreateView. updatePushOrderInfo, CallBackGettedContent and FilterOrderList call
	 * it without a null check, so they rely on the view having been created.
	 */
	private static MyOrderInfoAdapter listItemAdapter = null;
	private Context mActivityContext;
	
	public static void addTempPoolOrderID(String orderID){
		Log.d("devuser_testing","JoinOrderOnlineFragment addTempPoolOrderID:"+orderID);
		lockPoolOrderIDList.writeLock().lock();
		tempPoolOrderIDList.add(orderID);
		lockPoolOrderIDList.writeLock().unlock();
	}
	
	public synchronized void updatePushOrderInfo(String tempPoolOrderID, boolean joinOrderSuccess){
		Log.d("devuser_testing","JoinOrderOnlineFragment updatePushOrderInfo:"+tempPoolOrderID+",joinOrderSuccess:"+joinOrderSuccess);
		// Example: with rows A and B, a call with A and true gives A the join-result key. A later
		// readPushOrderDetail(false) then leaves the list as [B] and the backup as [A, B].
		for(int i = 0; i < listItem.size(); i++){
			HashMap<String, Object> map = listItem.get(i);
			// A row without an ID, such as a filter's placeholder row, matches nothing.
			String poolorder_id = (String)map.get("order_list_item_layout_order_id");
			if(tempPoolOrderID.equals(poolorder_id)){
				map.put("order_list_item_layout_order_join_order_result", joinOrderSuccess);
			}
		}
		listItemAdapter.notifyDataSetChanged();
	}
	
	public synchronized void readPushOrderDetail(boolean onTimer){
		// Only non-timer calls prune rows that already have a join result. The list as it was
		// before pruning is kept in allListItemBackUp, which FilterOrderList restores; rows that
		// arrive later are added to both lists.
		if((listItemAdapter != null) && !onTimer){
			allListItemBackUp.clear();
			allListItemBackUp.addAll(listItem);
			listItem.clear();
			for(int i = 0; i < allListItemBackUp.size(); i++){
				HashMap<String, Object> map = allListItemBackUp.get(i);
				if(!map.containsKey("order_list_item_layout_order_join_order_result")){
					listItem.add(map);
				}
			}
			listItemAdapter.notifyDataSetChanged();
		}
		
		// The write lock is held for the whole drain. An ID added meanwhile waits and lands in the
		// queue for the next drain, so it is never cleared without being requested.
		lockPoolOrderIDList.writeLock().lock();
		for(int i = 0; i < tempPoolOrderIDList.size(); i++){
			// Each request names this fragment as its callback, so each reply arrives in
			// CallBackGettedContent.
			OrderHelper.getPushedOrderDetail(LoginActivity.getLoginToken(), 
					LoginActivity.getDevID(), tempPoolOrderIDList.get(i), this);
			Log.d("devuser_testing","JoinOrderOnlineFragment readPushOrderDetail:"+tempPoolOrderIDList.get(i));
		}
		tempPoolOrderIDList.clear();
		lockPoolOrderIDList.writeLock().unlock();
	}

	@Override
	public synchronized void CallBackGettedContent(String jsonStr) {
		Log.d("devuser_testing","JoinOrderOnlineFragment return:"+jsonStr);
		try {
		    JSONObject jObj = new JSONObject(jsonStr);
		    int status_code = jObj.getInt("status_code");
		    if(status_code == UniformEnum.status_code_normal){
		    	String poolorder_id = jObj.getString("poolorder_id");
		    	int poolorder_type = jObj.getInt("order_type");
		    	String poolorder_from_city = jObj.getString("from_city");
		    	String poolorder_to_city = jObj.getString("to_city");
		    	String poolorder_start_time = jObj.getString("start_time");
		    	// The value is discarded, but org.json throws if the key is missing. A reply
		    	// without extra_msg or subsidy therefore adds no row and only logs the parse
		    	// error.
		    	jObj.getString("extra_msg");
		    	double poolorder_total_price = jObj.getDouble("total_price");
		    	jObj.getDouble("subsidy");
		    	HashMap<String, Object> map = new HashMap<String, Object>();
	            map.put("order_list_item_layout_order_id", poolorder_id);
	            map.put("order_list_item_layout_order_type", poolorder_type);
	            map.put("order_list_item_layout_order_from_city_tv", poolorder_from_city);
	            map.put("order_list_item_layout_order_to_city_tv", poolorder_to_city);
	            map.put("order_list_item_layout_order_price_tv", ""+poolorder_total_price);
	            map.put("order_list_item_layout_order_start_time_tv", poolorder_start_time);
	            // Inserting at index 0 in both lists puts the newest order first and keeps it
	            // there after a filter reset.
	            listItem.add(0, map);
	            allListItemBackUp.add(0, map);
	            listItemAdapter.notifyDataSetChanged();
		    }else{
		    	// On a non-normal status no row is added; the error message is read and dropped.
		    	jObj.getString("error_msg");
		    }
        } catch (JSONException e) {
        	Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
	}
	
	public JoinOrderOnlineFragment(Context context){
		mActivityContext = context;
	}

	/**
	 * Used by the framework when it recreates the fragment, for example after a rotation;
	 * onAttach then hands it its activity.
	 */
	public JoinOrderOnlineFragment() {
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivityContext = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.join_order_fragment_online_layout, container, false);
		ListView list = (ListView) rootView.findViewById(R.id.join_order_listView);
		listItemAdapter = new MyOrderInfoAdapter(mActivityContext, 
                listItem,
                R.layout.order_list_item_layout,
                new String[] {"order_list_item_layout_order_from_city_tv", "order_list_item_layout_order_to_city_tv", "order_list_item_layout_order_price_tv", "order_list_item_layout_order_start_time_tv"},
                new int[] {R.id.order_list_item_layout_order_from_city_tv, R.id.order_list_item_layout_order_to_city_tv, R.id.order_list_item_layout_order_price_tv, R.id.order_list_item_layout_order_start_time_tv}, false);
		list.setAdapter(listItemAdapter);
		
		return rootView;
	}
	
	public void FilterOrderList(String orderType){
		// Each named status replaces the rows with one placeholder row that holds only that status
		// text. Any other string restores the rows from allListItemBackUp.
		if (orderType.equalsIgnoreCase("已预约")){
			listItem.clear();
			for(int i = 0; i < 1; i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("bookcar_order_list_item_order_status_tv", "已预约");
				listItem.add(map);
			}
		}else if (orderType.equalsIgnoreCase("待评价")){
			listItem.clear();
			for(int i = 0; i < 1; i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("bookcar_order_list_item_order_status_tv", "待评价");
				listItem.add(map);
			}
		} else if (orderType.equalsIgnoreCase("已完成")){
			listItem.clear();
			for(int i = 0; i < 1; i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("bookcar_order_list_item_order_status_tv", "已完成");
				listItem.add(map);
			}
		} else {
			listItem.clear();
			listItem.addAll(allListItemBackUp);
		}
		listItemAdapter.notifyDataSetChanged();
	}
}
