/*
 * Reuses MyDialog's texts and click handling for a three-button city choice.
 */
package ui;

import android.content.Context;
import android.os.Bundle;

import com.nortalin.baozipinche_driver.R;

/**
 * Offers the two cities of the route as buttons, plus cancel. The caller sets the content view
 * (mydialog_choosecity) before show.
 */
public class MyDialog_ChooseCity extends MyDialog
{
	public MyDialog_ChooseCity(Context context, int theme, MyDialogListener listener, String city1, String city2)
	{
		super(context, theme, listener, city1, city2);
	}
	
	/**
	 * super.onCreate is not called, so the parent's lookups of the hint views and ok/cancel
	 * buttons are skipped. The city names come from mText1 and mText2. All three buttons go to the
	 * inherited onClick, which calls the listener and then dismisses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setText(R.id.my_dialog_choose_city_1_btn, mText1);
		setText(R.id.my_dialog_choose_city_2_btn, mText2);
		findViewById(R.id.my_dialog_choose_city_1_btn).setOnClickListener(this);
		findViewById(R.id.my_dialog_choose_city_2_btn).setOnClickListener(this);
		findViewById(R.id.my_dialog_choose_city_cancel_btn).setOnClickListener(this);
	}
}
