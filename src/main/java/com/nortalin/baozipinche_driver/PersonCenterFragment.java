/*
 * Builds the person center tab. It inflates its layout, shows the bundled portrait after rounding
 * it, and shows the logged-in driver's name. It wires three rows to open the data,
 * recommend-customer and more-settings screens, while the profile row only shows a toast. The
 * context used for toasts and intents comes from the constructor or from onAttach, whichever ran
 * last. The name is read from LoginActivity's static state each time the view is created.
 */
package com.nortalin.baozipinche_driver;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import utils.CommonUtilHelper;

public class PersonCenterFragment extends Fragment {
	
	/**
	 * Context for toasts and intents. The one-argument constructor sets it and onAttach replaces
	 * it, so while the fragment is attached it is the host activity.
	 */
	private Context mActivityContext;
	
	//2 primary layout
	private View mPersonCenter2ProfileLayout;
	//1 person center profile layout
	private TextView mPersonCenterProfileDriverName;
	
	private ImageView mPersonAvatarIv;
	private View mPersonCenter2DataLayout;
	private View mPersonCenter2RecommendCustomerLayout;
	private View mPersonCenter2OtherLayout;
	
	/**
	 * Stores the given context at once; onAttach later overwrites it with the context the fragment
	 * is attached to.
	 */
	public PersonCenterFragment(Context context) {
		this.mActivityContext = context;
	}

	/**
	 * Used by the framework when it recreates the fragment, for example after a rotation;
	 * onAttach then hands it its activity.
	 */
	public PersonCenterFragment() {
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Setting it here means a fragment built through the no-argument constructor still has a
		// context before the click handlers from onCreateView use it.
		mActivityContext = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.person_center_fragment_layout, container,false);
		
		mPersonAvatarIv = (ImageView) rootView.findViewById(R.id.person_center_fragment_avatar_imageView);
		// process image
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.portrait);
		// The image view shows the rounded bitmap returned by CommonUtilHelper.toRoundBitmap
		// rather than the decoded portrait itself.
		mPersonAvatarIv.setImageBitmap(CommonUtilHelper.toRoundBitmap(bm));
		
		mPersonCenter2ProfileLayout = rootView.findViewById(R.id.person_center_fragment_2_profile_layout);
		mPersonCenter2ProfileLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The profile row opens no screen; tapping it only shows this short toast.
				Toast.makeText(mActivityContext, "即将开放，敬请期待", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		
		mPersonCenterProfileDriverName = (TextView) rootView.findViewById(R.id.person_center_fragment_driver_name_tv);
		// The name is read only when the view is created, so a later login change shows up only
		// after the view is rebuilt.
		mPersonCenterProfileDriverName.setText(LoginActivity.getLoginName());
		
		mPersonCenter2DataLayout = rootView.findViewById(R.id.person_center_fragment_2_data_layout);
		mPersonCenter2DataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built from mActivityContext but started through the fragment's own
				// startActivity.
				Intent intent= new Intent(mActivityContext, PersonCenterMyDataActivity.class);
				startActivity(intent);
			}
		});
		
		mPersonCenter2RecommendCustomerLayout = rootView.findViewById(R.id.person_center_fragment_2_recommend_customer_layout);
		mPersonCenter2RecommendCustomerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(mActivityContext, PersonCenterRecommendCustomerActivity.class);
				startActivity(intent);
			}
		});
		
		mPersonCenter2OtherLayout = rootView.findViewById(R.id.person_center_fragment_2_other_layout);
		mPersonCenter2OtherLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(mActivityContext, PersonCenterMoreSettingActivity.class);
				startActivity(intent);
			}
		});
		
		return rootView;
	}


}
