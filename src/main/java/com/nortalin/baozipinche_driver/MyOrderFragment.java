/*
 * Lists the driver's carpool orders in a ListView hosted by MainActivity. getMyOrderList requests
 * all orders for the current date and shows MainActivity's progress dialog. The reply arrives in
 * CallBackGettedContent, which closes that dialog, rebuilds the listItem maps and notifies
 * MyOrderInfoAdapter. onCreateView must have run before a reply arrives, because the callback uses
 * the adapter it creates.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonUtilHelper;
import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.OrderHelper;

public class MyOrderFragment extends Fragment implements HttpRequestCallBack {

	private MyOrderInfoAdapter listItemAdapter;
	/**
	 * Backing data of the adapter; each map holds the order's id, type and status as well as the
	 * four display strings.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> allListItemBackUp = new ArrayList<HashMap<String,Object>>();
	private Context mActivityContext;
	/**
	 * Sets the context at once, so getMyOrderList can be called before the fragment is attached.
	 */
	public MyOrderFragment(Context context){
		mActivityContext = context;
	}

	/**
	 * Used by the framework when it recreates the fragment, for example after a rotation;
	 * onAttach then hands it its activity.
	 */
	public MyOrderFragment() {
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Replaces any constructor-given context with the host, which the casts below require to
		// be a MainActivity.
		mActivityContext = context;
	}
	
	@Override
	public void CallBackGettedContent(String jsonStr){
		Log.d("dev_testing","MyOrderFragment return:"+jsonStr);
		((MainActivity) mActivityContext).closeHttpRequestProcessDialog();
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			int status_code = jObj.getInt("status_code");
			if (status_code == UniformEnum.status_code_normal) {
				if (jObj.has("poolorder_count") && jObj.has("poolorder_infos")) {
					// Clearing before adding makes each reply replace the list instead of
					// appending to it.
					listItem.clear();
					listItemAdapter.notifyDataSetChanged();
					int poolorder_count = jObj.getInt("poolorder_count");
					JSONArray poolorder_infos_json_array = jObj.getJSONArray("poolorder_infos");
					for (int i = 0; i < poolorder_infos_json_array.length(); i++) {
						JSONObject poolorder_info = poolorder_infos_json_array.getJSONObject(i) ;
						long poolorder_id = poolorder_info.getLong("poolorder_id");
						int poolorder_type = poolorder_info.getInt("poolorder_type");
						int poolorder_status = poolorder_info.getInt("poolorder_status");
						String poolorder_from_city = poolorder_info.getString("from_city");
						String poolorder_to_city = poolorder_info.getString("to_city");
						String poolorder_start_time = poolorder_info.getString("poolorder_date");
						double poolorder_total_price = poolorder_info.getDouble("poolorder_price");
						if(poolorder_type == UniformEnum.order_type_pool){
							poolorder_start_time = poolorder_info.getString("poolorder_date");
						}
						HashMap<String, Object> map = new HashMap<String, Object>();							
						map.put("order_list_item_layout_order_id", poolorder_id);
						map.put("order_list_item_layout_order_type", poolorder_type);
						map.put("order_list_item_layout_order_status", poolorder_status);
						map.put("order_list_item_layout_order_from_city_tv", poolorder_from_city);
						map.put("order_list_item_layout_order_to_city_tv", poolorder_to_city);
						// The price is stored as text, for example 35.0 becomes "35.0".
						map.put("order_list_item_layout_order_price_tv", ""+poolorder_total_price);
						map.put("order_list_item_layout_order_start_time_tv", poolorder_start_time);
						// Inserting at index 0 reverses the server order, so an array A, B, C is
						// shown as C, B, A.
						listItem.add(0, map); 
						listItemAdapter.notifyDataSetChanged();	
					}
				}
			}else{
				HttpRequestHintHelper.doShowHintDialog(mActivityContext, jObj.getString("error_msg"));
			}
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
	}
	
	
	public void getMyOrderList(){
		String date = CommonUtilHelper.getCurrentDate();
		// Only the request is started here; the reply comes back later through
		// CallBackGettedContent, which closes the dialog opened on the next line.
		OrderHelper.getOrderList(LoginActivity.getLoginToken(),LoginActivity.getDevID(), UniformEnum.poolorder_list_type_all,date, this);
		((MainActivity) mActivityContext).showHttpRequestProcessDialog("正在请求订单列表，请稍候");		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.my_order_fragment_layout, container, false);
		ListView list = (ListView) rootView.findViewById(R.id.my_order_listView);  
        // The two arrays pair by position: each map key fills the view with the id in the same
        // place. The id, type and status keys are not in these arrays.
        listItemAdapter = new MyOrderInfoAdapter(mActivityContext,  
                    listItem,
                    R.layout.order_list_item_layout,                
                    new String[] {"order_list_item_layout_order_from_city_tv", "order_list_item_layout_order_to_city_tv","order_list_item_layout_order_price_tv","order_list_item_layout_order_start_time_tv" }, 
                    new int[] {R.id.order_list_item_layout_order_from_city_tv,R.id.order_list_item_layout_order_to_city_tv,R.id.order_list_item_layout_order_price_tv,R.id.order_list_item_layout_order_start_time_tv},true);
  
        list.setAdapter(listItemAdapter); 
		return rootView;
	}
}
