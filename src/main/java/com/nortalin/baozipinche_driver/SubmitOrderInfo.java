package com.nortalin.baozipinche_driver;

/**
 * Plain mutable holder for one order. Fields default to 0 or empty strings.
 */
public final class SubmitOrderInfo {
	public long poolorder_id = 0;//order id
	public int poolorder_type = 0;
	public int poolorder_status = 0;
	public String from_city="";//start city
	public String from_place = "";//start place
	public double from_place_lat = 0;//start place lat
	public double from_place_lng = 0;//start place lng
	public String to_city= "";
	public String to_place="";//end place
	public double to_place_lat = 0;//end place lat
	public double to_place_lng = 0;//end place lng
	/**
	 * person_num starts at 1, so a new order counts at least one person.
	 */
	public int person_num = 1;//person num
	public String start_time= "";
	public String extra_msg = "";
	public String pay_id = "";
	public double total_price = 0;
	public int fact_price = 0;
	public int total_price_person = 0;
	public long coupon_id=0;
	public int coupon_price = 0;
}
