/*
 * Performs a blocking HTTP request on the calling thread and parses the whole reply as one JSON
 * object.
 */
package utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser
{
	//GET appends the params to the url, POST sends them form-encoded; null on any failure.
	public static JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
	{
		HttpURLConnection conn = null;
		try
		{
			// Builds name=value pairs joined by '&', both URL-encoded as UTF-8. A null value
			// becomes empty, so [("a","1"),("b",null)] gives "a=1&b=".
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params)
			{
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			// Any method other than exactly "POST" is sent as GET.
			boolean isPost = "POST".equals(method);
			if (!isPost && form.length() > 0)
				url += (url.contains("?") ? "&" : "?") + form;
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 30 s between reads; a timeout throws and ends in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(isPost ? "POST" : "GET");
			if (isPost)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				body.write(buffer, 0, n);
			in.close();
			// The body is decoded as UTF-8 and must be a JSON object. A JSON array or plain text
			// throws, and the method returns null.
			return new JSONObject(body.toString("UTF-8"));
		}
		catch (Exception e)
		{
			Log.e("JSON Parser", "Request to " + url + " failed: " + e);
			return null;
		}
		finally
		{
			// Runs after both a return and an exception, so the connection is always released.
			if (conn != null)
				conn.disconnect();
		}
	}
}
