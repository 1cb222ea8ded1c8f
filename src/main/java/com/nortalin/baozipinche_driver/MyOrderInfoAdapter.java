/*
 * Binds each order map from a list to a row and uses a constructor flag to decide what the row's
 * button does: grab an open order, or open one of the driver's own orders. In grab mode the button
 * shows either a grab label or a result label read from the row's map. Tapping it opens a confirm
 * dialog whose OK button sends a status change through OrderHelper. In own-order mode the button
 * opens a detail screen picked by order type, after sending whatever status changes the current
 * status calls for. Server replies go to the hosting context, which must implement
 * HttpRequestCallBack.
 */
package com.nortalin.baozipinche_driver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import ui.MyDialog;
import ui.MyDialogListener;

import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.OrderHelper;

public class MyOrderInfoAdapter extends SimpleAdapter {
    private Context mActivityContext;
    /**
     * Same list handed to SimpleAdapter; getView reads row maps from it by position, so every map
     * must carry the keys read below with the types they are cast to.
     */
    ArrayList<HashMap<String, Object>> list;
    
    /**
     * Fixed at construction: false builds grab buttons for open orders, true builds detail buttons
     * for the driver's own orders.
     */
    private boolean mFromMyOrderFragment = false;
    /**
     * layout_resource, from and to go straight to SimpleAdapter, which fills the mapped views;
     * getView then restyles the button and background on top of that.
     */
    public MyOrderInfoAdapter(Context context, ArrayList<HashMap<String, Object>> list,
            int layout_resource, String[] from, int[] to,boolean fromMyOrderFragment) {
        super(context, list, layout_resource, from, to);
        this.mActivityContext = context;
        this.list = list;
        this.mFromMyOrderFragment = fromMyOrderFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, Object> orderInfo = list.get(position);
        //正常使用convertview
        View view = super.getView(position, convertView, parent);
        
        //必须在父类的getView后调用，以便重用
        View mainLayout = view.findViewById(R.id.order_list_item_main_layout);
        // Rows are recycled, so the background, clickable and enabled state are reset on every
        // bind; otherwise a reused row that showed a grab result would stay disabled and keep its
        // old background.
        mainLayout.setBackgroundResource(R.drawable.team_bg);
        Button joinOrderBtn = (Button) view.findViewById(R.id.order_list_item_layout_join_order_btn);
        joinOrderBtn.setClickable(true);
        joinOrderBtn.setEnabled(true);
        if(!mFromMyOrderFragment) {
            // Default look for an ordinary order; the special-type branch just below overrides
            // both the text and the background.
            joinOrderBtn.setText("      抢 单      ");
            joinOrderBtn.setBackgroundResource(R.drawable.bg_orderlist_item_join_order_btn);
            // Unboxing cast: a row map without an Integer under this key throws here while the
            // list is drawn.
            final int poolorder_type = (Integer) orderInfo.get("order_list_item_layout_order_type");
            if(poolorder_type == UniformEnum.order_type_special) {
                mainLayout.setBackgroundResource(R.drawable.date_bg);
                joinOrderBtn.setText("      抢预约      ");
                joinOrderBtn.setBackgroundResource(R.drawable.bg_orderlist_item_join_special_order_btn);
            }
            
            // The join-result key is absent until a grab attempt is stored in the row map. Its
            // presence means an attempt was made, and its Boolean gives the outcome. Example: no
            // key gives the normal grab button; the key with false gives the failure label and
            // background and a disabled button.
            boolean bJoinOrdered = false;
            boolean bJoinOrderSuccessed = false;
            if(orderInfo.containsKey("order_list_item_layout_order_join_order_result")) {
                bJoinOrdered = true;
                bJoinOrderSuccessed = (Boolean) orderInfo.get("order_list_item_layout_order_join_order_result");
            }
            if(bJoinOrdered == true) {
                if(bJoinOrderSuccessed == true) {
                    joinOrderBtn.setText("  抢单成功  ");
                    mainLayout.setBackgroundResource(R.drawable.bg_join_order_success);
                }else {
                    joinOrderBtn.setText("  抢单失败  ");
                    mainLayout.setBackgroundResource(R.drawable.bg_join_order_fail);
                }
                
                // Both flags are cleared so a row with a stored result cannot start another grab;
                // the listener set below is still attached, but a disabled button does not deliver
                // clicks.
                joinOrderBtn.setClickable(false);
                joinOrderBtn.setEnabled(false);
            }
            
            joinOrderBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   //引发一个抢单确认对话框
                   String from_city = (String) orderInfo.get("order_list_item_layout_order_from_city_tv");
                   String to_city = (String) orderInfo.get("order_list_item_layout_order_to_city_tv");
                   String confirmHint = "您确定接收此拼车订单?";
                   String routeHint = from_city + "-->" + to_city;
                   // The order type only changes the question text; the second dialog line is
                   // always from-city, then "-->", then to-city.
                   if(poolorder_type == UniformEnum.order_type_special){
                       confirmHint = "您确定接收此包车订单?";
                   }
                   
                   Dialog dialog = new MyDialog(mActivityContext, R.style.MyDialog,new MyDialogListener() {
                       public void onClick(View v) {
                           switch (v.getId()) {  
                           case R.id.my_dialog_ok_btn: //确认按钮
                               {
                                   String poolorder_id = (String) orderInfo.get("order_list_item_layout_order_id");
                                   // The context is cast to HttpRequestCallBack, so the adapter
                                   // must be built with a context that implements it, or this tap
                                   // throws. The reply goes to that context; nothing here updates
                                   // the row.
                                   OrderHelper.changePoolOrderStatus(LoginActivity.getLoginToken(), 
                                           LoginActivity.getDevID(), poolorder_id, UniformEnum.orderStatus_HasDriver, 
                                           (HttpRequestCallBack) mActivityContext);
                               }
                               break;
                           default:
                               break;
                           }
                       }
                   }, confirmHint,routeHint);
                   dialog.setContentView(R.layout.mydialog);
                 
                   dialog.show();
               }
            });
        }else {
            joinOrderBtn.setText("   订单详情   ");
            joinOrderBtn.setBackgroundResource(R.drawable.bg_orderlist_item_join_order_btn);
            joinOrderBtn.setTextColor(Color.WHITE);
            // Here the id is read as a Long and sent to the server as its decimal string through
            // string concatenation.
            final int poolorder_type = (Integer) orderInfo.get("order_list_item_layout_order_type");
            final long poolorder_id = (Long) orderInfo.get("order_list_item_layout_order_id");
            // Type and status are captured at bind time; the status requests sent on click do not
            // change this map, so the row keeps its old status until the list data is refreshed.
            final int poolorder_status= (Integer) orderInfo.get("order_list_item_layout_order_status");
            final String startTime = (String) orderInfo.get("order_list_item_layout_order_start_time_tv");
            if(poolorder_type == UniformEnum.order_type_special) {
                mainLayout.setBackgroundResource(R.drawable.date_bg);
                joinOrderBtn.setTextColor(Color.WHITE);
            }
            // A finished order keeps an enabled button with black text; its click handler then
            // only shows a hint instead of opening details.
            if(poolorder_status == UniformEnum.orderStatus_Finish) {
                joinOrderBtn.setBackgroundResource(R.drawable.bg_dialog_cancel_btn);
                joinOrderBtn.setText("   已完成   ");
                joinOrderBtn.setTextColor(Color.BLACK);
            }
            
            joinOrderBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // 跳转到订单详情页面
                   if (poolorder_status == UniformEnum.orderStatus_Finish) {
                       HttpRequestHintHelper.doShowHintDialog(mActivityContext, "该订单已完成,您辛苦啦");
                   } else {
                       Intent intent;
                       if (poolorder_type == UniformEnum.order_type_special) {
                           // 包车订单
                           if (poolorder_status < UniformEnum.orderStatus_UnFreeze) {
                               OrderHelper.changePoolOrderStatus(LoginActivity.getLoginToken(), LoginActivity.getDevID(),
                                       "" + poolorder_id, UniformEnum.orderStatus_UnFreeze, (HttpRequestCallBack) mActivityContext);// 只要你点
                                                                                                                                                   // 订单详情
                                                                                                                                                   // ，就相当于你从待运营转到驾驶中
                           }
                           intent = new Intent(mActivityContext, MySpecialOrderDetailActivity.class);
                       }else{
                           intent = new Intent(mActivityContext, MyOrderDetailActivity.class);
                       }
                       
                       //点击订单详情时向服务器更改订单的状态到开始接送人
                       if(poolorder_status < UniformEnum.orderStatus_OnRoad) {
                           OrderHelper.changePoolOrderStatus(LoginActivity.getLoginToken(), LoginActivity.getDevID(),
                                   ""+poolorder_id, UniformEnum.orderStatus_OnRoad,
                                   (HttpRequestCallBack) mActivityContext);
                       }
                      
        
                       // Only the id travels to the detail screen, which fetches the rest itself;
                       // the status requests above are not awaited before it starts.
                       intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_PoolOrderID_MESSAGE, poolorder_id);
                       mActivityContext.startActivity(intent);
                   }
               }
            });
        }
        return view;
    }

}
