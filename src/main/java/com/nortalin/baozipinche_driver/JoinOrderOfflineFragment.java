/*
 * Lets an offline driver go online on a route. The host activity supplies the two route cities
 * through setRoute, and tapping the start button opens a dialog for choosing the city to start
 * from. Choosing a city reports it to MainActivity, sends a status change to the server with this
 * fragment as the HTTP callback, and stores the online status locally. The server reply is only
 * logged.
 */
package com.nortalin.baozipinche_driver;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ui.MyDialogListener;
import ui.MyDialog_ChooseCity;

import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.LoginHelper;

public class JoinOrderOfflineFragment extends Fragment implements HttpRequestCallBack{

	/**
	 * Must be a MainActivity by the time a dialog button is pressed, because the button handlers
	 * cast it.
	 */
	private Context mActivityContext;
	/**
	 * Empty until setRoute is called. An empty start or destination city makes the start button
	 * show an error hint instead of the dialog.
	 */
	private String mStartCity = "";
	private String mToCity = "";
	private ImageView mStartJoinOrderBtn;
	
	@Override
	public void CallBackGettedContent(String jsonStr) {
		Log.d("devuser_testing","JoinOrderOfflineFragment http return:"+jsonStr);
	}
	
	public JoinOrderOfflineFragment(Context context){
		mActivityContext = context;
	}

	/**
	 * Used by the framework when it recreates the fragment, for example after a rotation;
	 * onAttach then hands it its activity.
	 */
	public JoinOrderOfflineFragment() {
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivityContext = context;
	}
	
	public void setRoute(String startCity, String toCity){
		mStartCity = startCity;
		mToCity = toCity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.join_order_fragment_offline_layout, container, false);
		mStartJoinOrderBtn = (ImageView)rootView.findViewById(R.id.join_order_fragment_offline_layout_start_join_order_imageButton);
		mStartJoinOrderBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The busy check comes first, so even a valid route cannot open the dialog while
            	// the driver is busy.
            	if(LoginHelper.checkIfDriverStatusBusy(mActivityContext)){
            		HttpRequestHintHelper.doShowHintDialog(mActivityContext, "亲，您还有乘客没有送到，不能切换状态哦~");
            	}else if(!"".equals(mStartCity) && !"".equals(mToCity)){
            		Dialog dialog = new MyDialog_ChooseCity(mActivityContext, R.style.MyDialog, 
            			new MyDialogListener(){
	            			@Override
	            			public void onClick(View v) {
	            				switch (v.getId()) {
		        				// Button 1 takes the start city and button 2 the destination. Both
		        				// then run the same callback, request and local-store steps.
		        				case R.id.my_dialog_choose_city_1_btn:
		        					((MainActivity) mActivityContext).offlineFragmentChooseCityCallBack(mStartCity);
		        					((MainActivity) mActivityContext).fragmentCallBack(JoinOrderOfflineFragment.this);
		        					// The server request is sent before the local status is
		        					// stored, and the local write does not wait for the reply.
		        					LoginHelper.changeDriverStatus(LoginActivity.getLoginToken(),
		        				    		LoginActivity.getDevID(), UniformEnum.driver_status_online, JoinOrderOfflineFragment.this);
		        					LoginHelper.setDriveStatusToSharedPreferences(mActivityContext, UniformEnum.driver_status_online);
		        					break;
		        				case R.id.my_dialog_choose_city_2_btn:
		        					((MainActivity) mActivityContext).offlineFragmentChooseCityCallBack(mToCity);
		        					((MainActivity) mActivityContext).fragmentCallBack(JoinOrderOfflineFragment.this);
		        					LoginHelper.changeDriverStatus(LoginActivity.getLoginToken(),
		        				    		LoginActivity.getDevID(), UniformEnum.driver_status_online, JoinOrderOfflineFragment.this);
		        					LoginHelper.setDriveStatusToSharedPreferences(mActivityContext, UniformEnum.driver_status_online);
		        					break;
		        				}
	            			}
            		    }, mStartCity, mToCity);
            		// The choose-city layout is set after construction and before show.
            		dialog.setContentView(R.layout.mydialog_choosecity);
            		dialog.show();
            	}else{
            		HttpRequestHintHelper.doShowHintDialog(mActivityContext, "非法线路信息或者线路信息为空");
            	}
            }
        });
		
		return rootView;
	}
}
