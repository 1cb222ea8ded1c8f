/*
 * Base dialog: the constructor stores two texts and a listener, and onCreate puts the texts into
 * the hint views and routes both buttons to onClick. onCreate looks views up, so the caller must
 * set the mydialog content view before show. Subclasses reuse mText1, mText2, setText and onClick
 * with their own layouts.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortalin.baozipinche_driver.R;

/**
 * Two-line hint with ok and cancel. The caller sets the content view (mydialog) before show; each
 * button's click goes to the listener and then closes the dialog.
 */
public class MyDialog extends Dialog implements View.OnClickListener
{
	private MyDialogListener mListener;
	protected String mText1;
	protected String mText2;
	
	public MyDialog(Context context, int theme, MyDialogListener listener, String text1, String text2)
	{
		super(context, theme);
		mListener = listener;
		mText1 = text1;
		mText2 = text2;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// findViewById returns null if the content view lacks these ids, so setText would throw
		// NullPointerException.
		setText(R.id.my_dialog_hint_tv_1, mText1);
		setText(R.id.my_dialog_hint_tv_2, mText2);
		findViewById(R.id.my_dialog_ok_btn).setOnClickListener(this);
		findViewById(R.id.my_dialog_cancel_btn).setOnClickListener(this);
	}
	
	protected void setText(int viewId, String text)
	{
		((TextView) findViewById(viewId)).setText(text);
	}
	
	@Override
	public void onClick(View view)
	{
		// The listener gets the clicked view and tells ok from cancel by its id. The dialog is
		// dismissed after the listener returns, whichever button it was.
		mListener.onClick(view);
		dismiss();
	}
}
