/*
 * Shows and dismisses the spinner and alert dialogs used around network requests. Each method does
 * nothing when its dialog or context is null, and the methods that take text also skip null or
 * empty strings. Every dialog is made non-cancelable, so the back key cannot dismiss it.
 * doInitProgressDialog prepares a progress dialog, doShowProgressDialog sets its message and shows
 * it, and doCloseProgressDialog ends it.
 */
package utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.nortalin.baozipinche_driver.R;

public class HttpRequestHintHelper
{
	public static void doInitProgressDialog(ProgressDialog progressDialog)
    {
		if(progressDialog != null)
		{
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("提示");
			// The message starts empty, and doShowProgressDialog fills it in before showing.
			progressDialog.setMessage("");
			progressDialog.setIcon(R.drawable.ico_remind);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
    }
	
	public static void doShowHintDialogWithView(Context context,View view)
    {
		if(context!=null && view!=null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(view);

			builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					dialog.cancel();
				}
			});
			
			builder.setCancelable(false);
			builder.show();
		}
    }
	
	public static void doShowHintDialog(Context context,String showString)
    {
		// A null or empty message produces no dialog at all, rather than an empty one.
		if(context!=null && showString!=null && !showString.equals(""))
		{
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    	builder.setIcon(R.drawable.ico_remind);
	    	builder.setTitle("提示");
	    	builder.setMessage(showString);
	    	builder.setPositiveButton("确定", 
	    	new DialogInterface.OnClickListener() 
	    	{
	    	public void onClick(DialogInterface dialog, int whichButton) 
	    	{
	    	dialog.cancel();
	    	}
	    	});
	    	builder.setCancelable(false);
	    	builder.show();
		}
    }
	
	public static void doShowProgressDialog(ProgressDialog progressDialog,String showString)
    {
		if(progressDialog!=null && showString!=null && !showString.equals(""))
		{
			progressDialog.setTitle("提示");
			progressDialog.setMessage(showString);
			progressDialog.setIcon(R.drawable.ico_remind);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
    }
	
	public static void doCloseProgressDialog(ProgressDialog progressDialog)
    {
		// Checking isShowing lets callers call this after every request, even when the dialog was
		// never shown.
		if(progressDialog!=null && progressDialog.isShowing())
		{
			progressDialog.cancel();
		}
    }
}
