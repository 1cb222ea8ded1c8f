/*
 * Holds shared integer codes: the server's normal status code, order types, order statuses with
 * their display labels, list filter types, join results and driver status. The screens here use it
 * to check reply codes and to set the offline status at logout.
 */
package com.nortalin.baozipinche_driver;

public final class UniformEnum {
	
	public static final int status_code_normal = 200;
	public static final int status_code_error = 200;

	/**
	 * The labels are indexed by the orderStatus_ codes below: index 0 matches
	 * orderStatus_WaitDriver and index 5 matches orderStatus_Canceled, so both need the same order
	 * and count.
	 */
	public static String[] orderStatusArray = { "等待司机接单", "已有司机接单", "已解冻", "在路上",
		"已完成", "已取消" };
	
	public static final int order_type_pool = 0;
	public static final int order_type_special = 1;
	
	public static final int orderStatus_WaitDriver = 0;
	public static final int orderStatus_HasDriver = 1;
	public static final int orderStatus_UnFreeze = 2;
	public static final int orderStatus_OnRoad = 3;
	public static final int orderStatus_Finish = 4;
	public static final int orderStatus_Canceled = 5;
	
	public static final int order_list_type_booked = 0;
	public static final int order_list_type_evaluate = 1;
	public static final int order_list_type_finish = 2;
	public static final int order_list_type_all = 3;
	
	public static final int poolorder_list_type_pool = 0;
	public static final int poolorder_list_type_special = 1;
	public static final int poolorder_list_type_all = 2;
	
	public static final int join_order_success = 0;
	public static final int join_order_fail = 1;
	
	/**
	 * driver_status_offline is the value that logout sends to the server and saves locally.
	 */
	public static final int driver_status_online = 0;
	public static final int driver_status_offline = 1;
	public static final int driver_status_busy = 2;
}
