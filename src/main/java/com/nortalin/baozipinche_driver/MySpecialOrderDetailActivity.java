/*
 * Shows one special order to the driver. onStart reads the order id from the launching intent,
 * requests the order detail and shows a progress dialog. CallBackGettedContent receives the JSON
 * reply, closes the dialog, copies fields into the shared static sOrderInfo and fills the text
 * views. The finish button checks sOrderInfo.start_time; after confirmation it opens
 * FinishOrderActivity and sends the finish status for mOrderID. The phone icon calls whatever
 * number the last reply put into the customer phone view.
 */
package com.nortalin.baozipinche_driver;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.MyDialog;
import ui.MyDialogListener;

import utils.CommonUtilHelper;
import utils.HttpRequestCallBack;
import utils.HttpRequestHintHelper;
import utils.OrderHelper;

public class MySpecialOrderDetailActivity extends Activity implements HttpRequestCallBack{
    private ActionBar mActionBar;
    private View mActionItemBackLayout;
    private TextView mActionItemStatusTv;
    
    private Button mFinishOrderBtn;
    private TextView mFromCityTv;
    private TextView mFromPlaceTv;
    private TextView mToCityTv;
    private TextView mToPlaceTv;
    private TextView mStartTimeTv;
    private TextView mCustomerNameTv;
    private TextView mCustomerPhoneTv;
    private TextView mExtraMsgTv;
    private ImageView mDialCustomerPhoneIv;
    
     /**
      * Static, so it is shared by every instance. Each successful detail reply overwrites it, and
      * the finish button's time check reads it, so it holds the most recently loaded order.
      */
     public static SubmitOrderInfo sOrderInfo = new SubmitOrderInfo();
    
    /**
     * Stays -1 when the intent has no id extra; in that case no detail is fetched, and a finish
     * request would send "-1".
     */
    private long mOrderID = -1;
    
    ProgressDialog progressDialog = null;
    
    /**
     * Receives every reply sent with this activity as callback: the detail fetch and the finish
     * status change. It closes the progress dialog first, and a normal reply without
     * poolorder_detail leaves the screen unchanged.
     */
    @Override
    public void CallBackGettedContent(String jsonStr) {
        Log.d("order_debug","MySpecialOrderDetailActivity http return:"+jsonStr);
        HttpRequestHintHelper.doCloseProgressDialog(progressDialog);
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            // getInt throws JSONException when status_code is missing, which jumps straight to the
            // log in the catch.
            int status_code = jObj.getInt("status_code");
            if (status_code == UniformEnum.status_code_normal) {
                if(jObj.has("poolorder_detail")) {
                    JSONObject poolorder_info = jObj.getJSONObject("poolorder_detail");
                    
                    long poolorder_id = poolorder_info.getLong("poolorder_id");
                    int poolorder_type = poolorder_info.getInt("poolorder_type");
                    int poolorder_status = poolorder_info.getInt("poolorder_status");
                    String poolorder_from_city = poolorder_info.getString("from_city");
                    String poolorder_to_city = poolorder_info.getString("to_city");
                    poolorder_info.getString("poolorder_date");
                    String poolorder_start_time = poolorder_info.getString("poolorder_start_time");
                    double poolorder_total_price = poolorder_info.getDouble("total_price");
                    
                    // sOrderInfo is written before any view is touched, so a JSONException later
                    // in user_infos leaves it updated while the views still show earlier text.
                    sOrderInfo.poolorder_id = poolorder_id;
                    sOrderInfo.poolorder_type = poolorder_type;
                    sOrderInfo.poolorder_status = poolorder_status;
                    sOrderInfo.from_city = poolorder_from_city;
                    sOrderInfo.to_city = poolorder_to_city;
                    sOrderInfo.start_time =poolorder_start_time;
                    sOrderInfo.total_price = poolorder_total_price;
                    
                  //首先显示拼车订单的基本信息
                    mFromCityTv.setText(poolorder_from_city);
                    mToCityTv.setText(poolorder_to_city);
                    JSONArray user_infos = poolorder_info.getJSONArray("user_infos");
                    // Every entry writes to the same views, so with several passengers only the
                    // last one stays visible; with an empty array the place, time, name and phone
                    // views keep whatever they showed before.
                    for (int i = 0; i < user_infos.length(); i++) {
                        JSONObject user_info = user_infos.getJSONObject(i);
                        String user_name = user_info.getString("name");
                        String user_phone = user_info.getString("phone");
                        String from_place = user_info.getString("from_place");
                        String to_place = user_info.getString("to_place");
                        String start_time = user_info.getString("start_time");
                        String extra_msg = user_info.getString("extra_msg");
                        
                        mFromPlaceTv.setText(from_place);
                        mToPlaceTv.setText(to_place);
                        mStartTimeTv.setText("出发时间:"+start_time);
                        mCustomerNameTv.setText(user_name);
                        mCustomerPhoneTv.setText(user_phone);
                        mExtraMsgTv.setText(extra_msg);
                    }
                }
            } else {
                // A reply without error_msg lands in the catch below.
                HttpRequestHintHelper.doShowHintDialog(this, jObj.getString("error_msg"));
            }
        } catch (JSONException e) {  
            // Parse failures are only logged; the user sees no message, and the progress dialog
            // was already closed above.
            Log.e("JSON Parser", "Error parsing data " + e.toString());  
        }  
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_special_order_detail);
        //创建自定义的actionBar
        mActionBar = getActionBar();
        mActionBar.setCustomView(R.layout.my_action_bar_left_return);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.show();
        //初始化ActionBar上的返回键
        mActionItemBackLayout = findViewById(R.id.my_action_bar_left_return_layout);
        mActionItemBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionItemStatusTv = (TextView) findViewById(R.id.my_action_bar_left_return_status_tv);
        mActionItemStatusTv.setText("进行中包车单");
        //初始化结束订单按钮
        mFinishOrderBtn = (Button) findViewById(R.id.special_order_detail_layout_finish_order_btn);
        
        mFinishOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //安全提醒
                if(CommonUtilHelper.twoDateDistanceLessthan60Min(sOrderInfo.start_time)){
                	HttpRequestHintHelper.doShowHintDialog(MySpecialOrderDetailActivity.this, "您要安全驾驶哦，这么快就把乘客送到啦?");
                }else {
                    //显示乘客是否已送到对话框
                    Dialog dialog = new MyDialog(MySpecialOrderDetailActivity.this, R.style.MyDialog,new MyDialogListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {  
                            case R.id.my_dialog_ok_btn: //确认按钮
                                {
                                //用传递参数的方法将FinishOrderActivity跳转过去
                                    Intent intent = new Intent(MySpecialOrderDetailActivity.this, FinishOrderActivity.class);
                                    // The extra tells FinishOrderActivity it came from a
                                    // special-order detail. It is started before the finish
                                    // request is sent, and that request's reply comes back to
                                    // CallBackGettedContent.
                                    intent.putExtra(IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_MESSAGE, IntentKeyAndValue.IntentKeyAndValue_FromOrderDetail_Special);
                                    MySpecialOrderDetailActivity.this.startActivity(intent);
                                    //将订单状态改为已完成
                                    OrderHelper.changePoolOrderStatus(LoginActivity.getLoginToken(), LoginActivity.getDevID(),
                                            ""+mOrderID, UniformEnum.orderStatus_Finish,
                                            MySpecialOrderDetailActivity.this);
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    }, "确定乘客已送到?", "请务必送到，否则会影响您接单");
                    dialog.setContentView(R.layout.mydialog);
                    dialog.show();
                }
            }
        });
        
        //初始化基本订单信息显示的TextView
        mFromCityTv = (TextView) findViewById(R.id.activity_special_order_detail_from_city_tv);
        mFromPlaceTv = (TextView) findViewById(R.id.activity_special_order_detail_from_place_tv);
        mToCityTv = (TextView) findViewById(R.id.activity_special_order_detail_to_city_tv);
        mToPlaceTv = (TextView) findViewById(R.id.activity_special_order_detail_to_place_tv);
        mStartTimeTv = (TextView) findViewById(R.id.activity_special_order_detail_start_time_tv);
        mCustomerNameTv = (TextView) findViewById(R.id.activity_special_order_detail_customer_name_tv);
        mCustomerPhoneTv = (TextView) findViewById(R.id.activity_special_order_detail_customer_phone_tv);
        mExtraMsgTv = (TextView) findViewById(R.id.activity_special_order_detail_extra_msg_tv);
        mDialCustomerPhoneIv = (ImageView) findViewById(R.id.activity_special_order_detail_customer_dial_phone_iv);
        
        mDialCustomerPhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //获取到号码，直接拨打乘客电话
                
                DialCustomerPhone(mCustomerPhoneTv.getText().toString());
            }
        });

        // Created here but shown only in onStart, when a request is actually sent; replies close
        // it in CallBackGettedContent.
        progressDialog = new ProgressDialog(this);
    }
    
    private void DialCustomerPhone(String phone) {
        // ACTION_CALL starts the call directly rather than opening the dialer, using the text
        // currently shown in the phone view.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the detail is fetched
        // and the views refilled each time.
        long poolorder_id = getIntent().getLongExtra(IntentKeyAndValue.IntentKeyAndValue_PoolOrderID_MESSAGE, -1);
        if (poolorder_id != -1) {
            mOrderID = poolorder_id;
            // The current date from CommonUtilHelper is sent along with the id.
            String date = CommonUtilHelper.getCurrentDate();
            OrderHelper.getPoolOrderDetail(LoginActivity.getLoginToken(), LoginActivity.getDevID(), poolorder_id, date, this);
            HttpRequestHintHelper.doShowProgressDialog(progressDialog, "正在请求订单详情，请稍候");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no items are added.
        return true;
    }
}
