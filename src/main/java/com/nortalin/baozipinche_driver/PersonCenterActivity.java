/*
 * Builds the driver's personal-center menu. Each row is a two-line layout holding a label and a
 * ">" marker. Tapping a row starts another screen, or, for the customer-service row, places a
 * phone call. A badge is attached to the system-message label. All setup happens in onCreate, and
 * the fields only keep references to the row views.
 */
package com.nortalin.baozipinche_driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import layout.HTwoLineTextViewLayout;

public class PersonCenterActivity extends Activity {
    // 系统通知
    private HTwoLineTextViewLayout m2SystemMsgView;
    private TextView mSystemMsgTv;
    // 我的资料
    private HTwoLineTextViewLayout m2MyProfileView;
    // 系统设置
    private HTwoLineTextViewLayout m2SystemSettingView;
    // 我的数据
    private HTwoLineTextViewLayout m2MyDataView;
    // 积分排行
    private HTwoLineTextViewLayout m2CreditsRankListView;
    // 呼叫客服
    private HTwoLineTextViewLayout m2CallCustomerServiceView;
    // 更多
    private HTwoLineTextViewLayout m2MoreSettingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // 系统通知
        m2SystemMsgView = (HTwoLineTextViewLayout) findViewById(R.id.activity_person_center_2_system_msg_line_layout);
        m2SystemMsgView.setTextViewText1("系统通知");
        m2SystemMsgView.setTextViewText2(">");
        mSystemMsgTv = m2SystemMsgView.getTextView1();
        // The badge is attached to the label TextView rather than the whole row, so it sits at the
        // label's top-right corner; its text is the fixed "1" set here.
        BadgeView badge = new BadgeView(this, mSystemMsgTv);
        badge.setText("1");
        badge.setTextColor(Color.WHITE);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.show();
        // Each row listener starts its activity with a plain intent; nothing is passed as an
        // extra.
        m2SystemMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 跳转到后续页面
                Intent intent = new Intent(PersonCenterActivity.this, PersonCenterSystemMsgActivity.class);
                PersonCenterActivity.this.startActivity(intent);
            }
        });
        // 我的资料
        m2MyProfileView = (HTwoLineTextViewLayout) findViewById(R.id.activity_person_center_2_my_profile_line_layout);
        m2MyProfileView.setTextViewText1("我的资料");
        m2MyProfileView.setTextViewText2(">");
        m2MyProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonCenterActivity.this, PersonCenterMyProfileActivity.class);
                PersonCenterActivity.this.startActivity(intent);
            }
        });
        // 系统设置
        m2SystemSettingView = (HTwoLineTextViewLayout) findViewById(R.id.activity_person_center_2_system_setting_line_layout);
        m2SystemSettingView.setTextViewText1("系统设置");
        m2SystemSettingView.setTextViewText2(">");
        // The system-setting row and the "更多" row both start PersonCenterMoreSettingActivity.
        m2SystemSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonCenterActivity.this, PersonCenterMoreSettingActivity.class);
                PersonCenterActivity.this.startActivity(intent);
            }
        });
        // 我的数据
        m2MyDataView = (HTwoLineTextViewLayout) findViewById(R.id.activity_person_center_2_my_data_line_layout);
        m2MyDataView.setTextViewText1("我的数据");
        m2MyDataView.setTextViewText2(">");
        m2MyDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonCenterActivity.this, PersonCenterMyDataActivity.class);
                PersonCenterActivity.this.startActivity(intent);
            }
        });

        // 积分排行榜
        m2CreditsRankListView = (HTwoLineTextViewLayout) findViewById(R.id.activity_person_center_2_credits_ranklist_line_layout);
        m2CreditsRankListView.setTextViewText1("积分排行");
        m2CreditsRankListView.setTextViewText2(">");
        m2CreditsRankListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonCenterActivity.this, PersonCenterCreditsRankListActivity.class);
                PersonCenterActivity.this.startActivity(intent);
            }
        });

        // 呼叫客服
        m2CallCustomerServiceView = (HTwoLineTextViewLayout) findViewById(R.id.activity_person_center_2_call_customer_service_line_layout);
        // Tapping the row calls the number in the label.
        m2CallCustomerServiceView.setTextViewText1("呼叫客服 400-0000-0000");
        m2CallCustomerServiceView.setTextViewText2(">");
        m2CallCustomerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ACTION_CALL dials immediately instead of showing the dialer. The number is
                // written separately from the label text, so changing one means changing both.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-0000"));
                PersonCenterActivity.this.startActivity(intent);
            }
        });
        // 更多
        m2MoreSettingView = (HTwoLineTextViewLayout) findViewById(R.id.activity_person_center_2_more_setting_line_layout);
        m2MoreSettingView.setTextViewText1("更多");
        m2MoreSettingView.setTextViewText2(">");
        m2MoreSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PersonCenterActivity.this, PersonCenterMoreSettingActivity.class);
                PersonCenterActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.person_center, menu);
        return true;
    }
}
