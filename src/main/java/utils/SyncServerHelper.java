/*
 * Keeps the gap between server and phone clocks. setServerTime stores it; getServerTime adds it to
 * the phone's clock. Example: server 1,000,500 ms against local 1,000,000 gives offset 500.
 */
package utils;

import java.util.Date;

public class SyncServerHelper
{
	private static final String getServerTimeDomain = HttpDomainDefine.HttpRootDomain + "/get_server_time";
	
	//服务器时间与本机时间之差(毫秒)，同步前为0
	private static long sServerTimeOffset = 0;
	
	//向服务器请求当前时间，返回的server_time交给setServerTime
	public static void syncServerTime(HttpRequestCallBack callBackInstance)
	{
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpGetRequest(getServerTimeDomain, callBackInstance);
	}
	
	public static void setServerTime(long serverTime)
	{
		// Network delay before this call is not subtracted, so the offset is off by about that
		// delay.
		sServerTimeOffset = serverTime - System.currentTimeMillis();
	}
	
	public static Date getServerTime()
	{
		return new Date(System.currentTimeMillis() + sServerTimeOffset);
	}
}
