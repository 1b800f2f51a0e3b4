/*
 * Shows the order results passed in by the previous screen as a list under a fixed header, and
 * offers only a way forward to the main screen. The list comes from the parcelable extra
 * "INTENT_OrderSuList" and is handed to OrderSuccessAdapter. The confirm button and the back key
 * both call navigateTo with YJLMainActivity.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.OrderSuccessAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsOrderSuccess;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;

public class YJLPartsOrderSuccessActivity extends YJLBaseActivity {
    private ListView orderListView;
    private Button confirmButton;
    private ArrayList<YJLModelPartsOrderSuccess> orderList;
    private OrderSuccessAdapter orderAdapter;

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish of this screen does not run here; back goes
        // wherever navigateTo takes the main activity class, the same as the confirm button.
        navigateTo(YJLMainActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_part_order_success);
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
        //获取上一个界面传递过来的信息
        Intent intent = this.getIntent();
        orderList = intent.getParcelableArrayListExtra("INTENT_OrderSuList");
        confirmButton = (Button) findViewById(R.id.act_yjl_part_order_success_btn);
        orderListView = (ListView) findViewById(R.id.act_yjl_part_order_success_list);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(YJLMainActivity.class);
            }
        });
        orderAdapter = new OrderSuccessAdapter(context,orderList);
        // The header is added before setAdapter because ListView on platform versions before API
        // 19 throws if a header is added after an adapter is set; the header also takes position 0
        // in the list.
        orderListView.addHeaderView(View.inflate(context,R.layout.item_act_yjl_part_order_success_list_header,null));
        orderListView.setAdapter(orderAdapter);
        initData();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    private void initData() {}
}
