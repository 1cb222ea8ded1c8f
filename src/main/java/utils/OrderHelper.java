/*
 * Posts the driver's order requests: pool order lists and details, order status changes,
 * pushed-order details, per-run totals, cancellation and list counts. Each method adds token and
 * dev_id plus its own fields to a form list and sends it through a new HttpRequestHelper,
 * returning before the reply reaches the callback. Most paths sit under HttpDomainDefine's root,
 * but cancelOrder and getOrderListNum post to a fixed host that the http.root.domain property does
 * not change.
 */
package utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderHelper
{
	private static final String getPoolOrderListDomain = HttpDomainDefine.HttpRootDomain + "/get_poolorder_list";
	private static final String getPoolOrderDetailDomain = HttpDomainDefine.HttpRootDomain + "/get_poolorder_detail";
	private static final String changePoolOrderStatusDomain = HttpDomainDefine.HttpRootDomain + "/change_poolorder_status";
	private static final String getDriverDataDomain = HttpDomainDefine.HttpRootDomain + "/get_driver_data";
	private static final String getPushedOrderDetailDomain = HttpDomainDefine.HttpRootDomain + "/read_pushed_poolorder";
	private static final String cancelOrderDomain = "http://203.0.113.28/cancel_order";
	private static final String getOrderListNumDomain = "http://203.0.113.28/get_order_list_num";
	
	//获取司机某次营运的总数据。
	public static void getDriverData(String token, String deviceID, String date, HttpRequestCallBack callBackInstance)
	{
		// date is passed through exactly as the caller formats it, and the reply comes back as
		// JSON text on the callback.
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token", token));
		Params.add(new BasicNameValuePair("dev_id", deviceID));
		Params.add(new BasicNameValuePair("date", date));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(getDriverDataDomain, Params, callBackInstance);
	}
	
	//获取推送订单的完整信息。
	public static void getPushedOrderDetail(String token, String deviceID,String orderID, HttpRequestCallBack callBackInstance)
	{
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token", token));
		Params.add(new BasicNameValuePair("dev_id", deviceID));
		// The pushed order's id goes in the poolorder_id field, the same field name that
		// getPoolOrderDetail and changePoolOrderStatus use.
		Params.add(new BasicNameValuePair("poolorder_id", orderID));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(getPushedOrderDetailDomain, Params, callBackInstance);
	}
	
	//改变订单状态接口
	public static void changePoolOrderStatus(String token, String deviceID,String poolorder_id, int status, HttpRequestCallBack callBackInstance)
	{
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token", token));
		Params.add(new BasicNameValuePair("dev_id", deviceID));
		Params.add(new BasicNameValuePair("poolorder_id", poolorder_id));
		// status is sent as decimal text, so 3 becomes "3".
		Params.add(new BasicNameValuePair("status", "" + status));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(changePoolOrderStatusDomain, Params, callBackInstance);
	}
	
	//取消订单
	public static void cancelOrder(String token, String deviceID, ArrayList<NameValuePair> Params, HttpRequestCallBack callBackInstance)
	{
		// These pairs are appended to the caller's own list. Reusing one list across calls
		// therefore accumulates repeated token and dev_id entries.
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		Params.add(new BasicNameValuePair("order_id","订单id"));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(cancelOrderDomain, Params, callBackInstance);
	}
	
	//获取接客单列表接口
	public static void getOrderList(String token, String deviceID, int order_list_type, String date, HttpRequestCallBack callBackInstance)
	{
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id", deviceID));
		Params.add(new BasicNameValuePair("poolorder_list_type", order_list_type + ""));//0：所有。1：最新预约中的
		Params.add(new BasicNameValuePair("date", date));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(getPoolOrderListDomain, Params, callBackInstance);
	}
	
	//获取接客单详情接口
	public static void getPoolOrderDetail(String token, String deviceID, long poolorder_id, String date, HttpRequestCallBack callBackInstance)
	{
		ArrayList<NameValuePair> Params = new ArrayList<NameValuePair>();
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id",deviceID));
		// The long id is sent as decimal text, so 1024 becomes "1024".
		Params.add(new BasicNameValuePair("poolorder_id", poolorder_id + ""));
		Params.add(new BasicNameValuePair("date", date));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(getPoolOrderDetailDomain, Params, callBackInstance);
	}
	
	//（非阻塞接口）获取接客单列表头部的全部订单数量信息
	public static void getOrderListNum(String token, String deviceID, ArrayList<NameValuePair> Params, HttpRequestCallBack callBackInstance)
	{
		// As in cancelOrder, the pairs are appended to the caller's list rather than a fresh one,
		// so pass a new list each time.
		Params.add(new BasicNameValuePair("token",token));
		Params.add(new BasicNameValuePair("dev_id", deviceID));
		Params.add(new BasicNameValuePair("order_list_type","订单列表类型(预约，待评价，历史，不限)"));
		
		HttpRequestHelper request = new HttpRequestHelper();
		request.DoHttpPostRequest(getOrderListNumDomain, Params, callBackInstance);
	}
}
