/*
 * Stand-in for the push service's client library, which no registry serves. Started by the app,
 * it asks the push server (the API server stand-in, stubs/server) for a client id, broadcasts it
 * to the app, then long-polls for the payloads pushed to that id and broadcasts each one. The id is
 * kept in the app's preferences and registered again on the next start, so it lasts across starts.
 */
package pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushClient {
	/** Broadcast with the client id in EXTRA_VALUE, once it is known. */
	public static final String ACTION_CLIENT_ID = "pushclient.action.CLIENT_ID";
	/** Broadcast with one pushed payload in EXTRA_VALUE. */
	public static final String ACTION_PAYLOAD = "pushclient.action.PAYLOAD";
	public static final String EXTRA_VALUE = "value";

	private static Thread sRunning;

	/** Starts the client for this app against the push server at serverRoot; a running one stops. */
	public static synchronized void start(final Context context, final String serverRoot) {
		if (sRunning != null)
			sRunning.interrupt();
		sRunning = new Thread(new Runnable() {
			@Override
			public void run() {
				String clientId = null;
				while (!Thread.currentThread().isInterrupted()) {
					try {
						if (clientId == null) {
							SharedPreferences stored = context.getSharedPreferences("pushclient", Context.MODE_PRIVATE);
							clientId = get(serverRoot + "/push_register?client_id="
									+ URLEncoder.encode(stored.getString("client_id", ""), "UTF-8")).getString("client_id");
							stored.edit().putString("client_id", clientId).commit();
							broadcast(context, ACTION_CLIENT_ID, clientId);
						}
						JSONArray payloads = get(serverRoot + "/push_poll?client_id=" + URLEncoder.encode(clientId, "UTF-8"))
								.getJSONArray("payloads");
						for (int i = 0; i < payloads.length() && !Thread.currentThread().isInterrupted(); i++)
							broadcast(context, ACTION_PAYLOAD, payloads.getString(i));
					} catch (Exception e) {
						Log.w("PushClient", "push server not reached: " + e);
						clientId = null;
						try {
							Thread.sleep(5000);
						} catch (InterruptedException stop) {
							return;
						}
					}
				}
			}
		}, "push-client");
		sRunning.setDaemon(true);
		sRunning.start();
	}

	private static void broadcast(Context context, String action, String value) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_VALUE, value));
	}

	private static JSONObject get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				body.write(buffer, 0, n);
			JSONObject reply = new JSONObject(body.toString("UTF-8"));
			if (reply.getInt("status_code") != 200)
				throw new IllegalStateException(reply.optString("error_msg"));
			return reply;
		} finally {
			conn.disconnect();
		}
	}
}
