/*
 * Compound view that inflates h_two_line_textview into itself and exposes setters for its two text
 * views.
 */
package layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.baozipinche_driver.R;

/**
 * A row of two texts side by side (h_two_line_textview): a label and a trailing mark.
 */
public class HTwoLineTextViewLayout extends LinearLayout
{
	private TextView mTextView1;
	private TextView mTextView2;
	
	public HTwoLineTextViewLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// attachToRoot is true, so the inflated views become children of this LinearLayout, and
		// the findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.h_two_line_textview, this, true);
		mTextView1 = (TextView) findViewById(R.id.h_two_line_textview_tv1);
		mTextView2 = (TextView) findViewById(R.id.h_two_line_textview_tv2);
	}
	
	public void setTextViewText1(String text)
	{
		mTextView1.setText(text);
	}
	
	public void setTextViewText2(String text)
	{
		mTextView2.setText(text);
	}
	
	/**
	 * Only the first text view is handed out; the second can be changed only through
	 * setTextViewText2.
	 */
	public TextView getTextView1()
	{
		return mTextView1;
	}
}
