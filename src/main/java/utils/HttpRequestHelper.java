/*
 * Runs each HTTP request on an AsyncTask. doInBackground calls JSONParser.makeHttpRequest off the
 * UI thread, and onPostExecute hands the JSON text to the caller's callback on the UI thread, or
 * an empty string when no JSON came back. Both request methods return "OK" immediately, before the
 * request runs, so callers must rely on the callback for results. Every call makes a new task,
 * since an AsyncTask can execute only once.
 */
package utils;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class HttpRequestHelper
{
	private static HttpRequestHelper singleInstance = null;
	public static synchronized HttpRequestHelper getInstance()  
	{  
		if (singleInstance == null) 
		{  
			singleInstance = new HttpRequestHelper();  
        }  
        return singleInstance;
	}
	
	public String DoHttpGetRequest(String url, HttpRequestCallBack callBackInstance)
	{
		// GET requests carry no form parameters, so any query data must already be in the url.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpRequestTask getRequestTask = new HttpRequestTask("GET", params, callBackInstance);
		getRequestTask.execute(url);
		
		return "OK";
	}
	
	public String DoHttpPostRequest(String url, ArrayList<NameValuePair> params, HttpRequestCallBack callBackInstance)
	{
		HttpRequestTask postRequestTask = new HttpRequestTask("POST", params, callBackInstance);
		postRequestTask.execute(url);
		
		return "OK";
	}
	
	private class HttpRequestTask extends AsyncTask<String, Void, String>
	{
		private String httpRequestType;
		private ArrayList<NameValuePair> params;
		private HttpRequestCallBack httpCallBackInstance = null;
		
		public HttpRequestTask(String requestType, ArrayList<NameValuePair> params, HttpRequestCallBack callBackInstance)
		{
			httpRequestType = requestType;
			this.params = params;
			httpCallBackInstance = callBackInstance;
		}
		
		@Override
		protected String doInBackground(String... uri)
		{
			JSONObject json = JSONParser.makeHttpRequest(uri[0], httpRequestType, params);
			if (json == null)
			{
				Log.d("http_testing", "Http request error.");
				return "";
			}
			else
			{
				Log.d("http_testing", "Http return:"+ json.toString());
				return json.toString();
			}	
		}
		
		@Override
		protected void onPostExecute(String result)
		{	
			Log.d("onPostExecute:", result);
			// A null callback, as getAuthCode passes, makes the request fire-and-forget.
			if(httpCallBackInstance != null)
			{
				httpCallBackInstance.CallBackGettedContent(result);
			}
		}
	}
}
