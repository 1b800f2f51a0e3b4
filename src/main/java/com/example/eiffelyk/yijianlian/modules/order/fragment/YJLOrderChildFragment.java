/*
 * Shows a list of orders in a ListView through a SellerOrderAdapter that is built on the
 * fragment's own orders list. onCreate keeps the fragment arguments, and initViews later reads the
 * page number from them, finds the views, creates the adapter and then wires the listeners, so
 * onCreate must run first. Tapping a row opens YJLOrderDetailActivity for that order, using
 * pagerNum as the request code. A result with request code 1 and RESULT_OK marks the parent
 * YJLOrderFragment as loaded. Seller clicks inside the adapter are passed on to YJLMainActivity
 * when it is the host.
 */
package com.example.eiffelyk.yijianlian.modules.order.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLOrderFragment;
import com.example.eiffelyk.yijianlian.modules.order.activity.YJLOrderDetailActivity;
import com.example.eiffelyk.yijianlian.modules.order.adapter.SellerOrderAdapter;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrders;
import com.example.eiffelyk.yijianlian.zply.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class YJLOrderChildFragment extends YJLBaseFragment {
    private ListView listView;
    private TextView emptyView;
    /**
     * Set in onCreate from getArguments() and read in initViews.
     */
    private Bundle arguments;
    private SmartRefreshLayout refreshLayout;
    private SellerOrderAdapter adapter;
    /**
     * Backing list for the adapter; the row click handler looks items up in it by row position.
     */
    private List<YJLModelOrders> orders;
    /**
     * Page number from the "intent_pager_num" argument, also used as the request code when the
     * detail screen is started.
     */
    private int pagerNum;

    /**
     * Uses listView, refreshLayout and adapter, so it can only run after initViews has assigned
     * them.
     */
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity,YJLOrderDetailActivity.class);
                // position is the ListView row index, used directly as the index into orders.
                intent.putExtra("intent_orderid",orders.get(position).getId());
                // onActivityResult only acts on request code 1, so only the instance whose
                // pagerNum is 1 produces a result it handles.
                startActivityForResult(intent,pagerNum);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

            }
        });

        // The adapter reports a seller index, which switchMainTab forwards to the main activity.
        adapter.setSellerClickListener(this::switchMainTab);
    }

    /**
     * instanceof is false for null, so nothing happens when the fragment is detached or hosted by
     * another activity.
     */
    private void switchMainTab(int index) {
        if(getActivity() instanceof YJLMainActivity){
            ((YJLMainActivity)getActivity()).openChatWithStaff(index);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_order_fragment;
    }

    @Override
    protected void initViews(View view) {
        // getInt returns 0 when the key is missing.
        pagerNum = arguments.getInt("intent_pager_num");
        arguments.getString("intent_title");
        listView = ((ListView) view.findViewById(R.id.fragment_yjl_order_fragment_list));
        emptyView = (TextView) view.findViewById(R.id.fragment_yjl_order_empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_yjl_order_refreshlayout);

        // The list is created only once, so a rebuilt view reuses the orders already held by this
        // fragment instance.
        if (orders == null) {
            orders = new ArrayList<YJLModelOrders>();
        }
        adapter = new SellerOrderAdapter(getContext(), orders);
        listView.setAdapter(adapter);

        // Runs last because the listeners it sets up reference the adapter created just above.
        initListeners();
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 1 returning RESULT_OK; all other results are passed to super
        // and otherwise ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The parent is cast to YJLOrderFragment so that its isLoaded flag can be set.
            if (getParentFragment() != null)
                ((YJLOrderFragment) getParentFragment()).isLoaded = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();


    }
}
