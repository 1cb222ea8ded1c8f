/*
 * Posts coupon requests, which either exchange a key or list coupons, to two fixed endpoints.
 * Unlike the other helpers, these endpoints are not built from HttpDomainDefine's root, so the
 * http.root.domain property does not redirect them. Each call builds a fresh parameter list and
 * HttpRequestHelper and returns before the reply arrives.
 */
package utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponHelper
{
	private static final String getCouponListDomain = "http://203.0.113.28/get_coupon_list";
	private static final String exchangeCouponDomain = "http://203.0.113.28/exchange_coupon";
	
	//兑换优惠券接口
	public static void exchangeCoupon(String key, String token, String deviceID, HttpRequestCallBack callBackInstance)
	{
		// The key, token and dev_id pairs go out as POST form parameters, and the callback gets
		// the server reply text.
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("key",key));
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(exchangeCouponDomain, Params, callBackInstance);
	}
	
	//获取优惠券列表
	public static void getCouponList(String token, String deviceID, HttpRequestCallBack callBackInstance)
	{
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(getCouponListDomain, Params, callBackInstance);
	}
}
