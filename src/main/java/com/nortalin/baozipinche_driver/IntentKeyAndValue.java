/*
 * Holds the extra keys and coded values that screens pass to each other through intents. Each
 * *_MESSAGE string is a key, and the constants beside it are the values that key may carry. The
 * receiving side compares those values for equality.
 */
package com.nortalin.baozipinche_driver;

public class IntentKeyAndValue {
	public static final int IntentKeyAndValue_Status_join_order = 1;
	public static final int IntentKeyAndValue_Status_rest = 2;

	/**
	 * Place and city types are strings, not ints, so they must be put and read as string extras.
	 */
	public static final String IntentKeyAndValue_PlaceType_FromPlace = "1";
	public static final String IntentKeyAndValue_PlaceType_ToPlace = "2";
	public static final String IntentKeyAndValue_PlaceType_MESSAGE = "IntentKeyAndValue_PlaceType_MESSAGE";
	public static final String IntentKeyAndValue_PlaceName_MESSAGE = "IntentKeyAndValue_PlaceName_MESSAGE";
	
	public static final String IntentKeyAndValue_CityType_FromCity = "1";
	public static final String IntentKeyAndValue_CityType_ToCity = "2";
	public static final String IntentKeyAndValue_CityType_MESSAGE = "IntentKeyAndValue_CityType_MESSAGE";
	public static final String IntentKeyAndValue_CityName_MESSAGE = "IntentKeyAndValue_CityName_MESSAGE";
	
	/**
	 * Filter codes run from 0 to 3, with All as 0.
	 */
	public static final int IntentKeyAndValue_OrderListFilter_All = 0;
	public static final int IntentKeyAndValue_OrderListFilter_Booked = 1;
	public static final int IntentKeyAndValue_OrderListFilter_ToEvaluate = 2;
	public static final int IntentKeyAndValue_OrderListFilter_Finish = 3;
	public static final String IntentKeyAndValue_OrderListFilterStr_MESSAGE = "IntentKeyAndValue_OrderListFilterStr_MESSAGE";
	
	public static final String IntentKeyAndValue_OrderType_MESSAGE = "IntentKeyAndValue_OrderType_MESSAGE";
	
	public static final String IntentKeyAndValue_PoolOrderID_MESSAGE = "IntentKeyAndValue_PoolOrderID_MESSAGE";
	
	/**
	 * Receivers use -1 as the default for a missing extra, so these source codes must stay
	 * distinct from -1.
	 */
	public static final int IntentKeyAndValue_FromOrderDetail_Pool = 1;
	public static final int IntentKeyAndValue_FromOrderDetail_Special = 2;
	public static final String IntentKeyAndValue_FromOrderDetail_MESSAGE = "IntentKeyAndValue_FromOrderDetail_MESSAGE";
	
	public static final String IntentKeyAndValue_Status_MESSAGE = "IntentKeyAndValue_Status_MESSAGE";
}
