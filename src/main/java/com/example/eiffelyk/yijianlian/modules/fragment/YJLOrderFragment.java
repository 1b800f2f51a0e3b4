package com.example.eiffelyk.yijianlian.modules.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderChildNewFragment;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main-screen tab of my orders, one child tab per order status, as in the order centre.
 */
public class YJLOrderFragment extends YJLBaseFragment {

    /**
     * Set by a child tab when an order it opened came back changed.
     */
    public boolean isLoaded;

    private final String[] titles = new String[]{"全部", "待发货", "待收货", "已完成"};
    /**
     * The "intent_pager_num" of each tab: the order status it lists, not its index.
     */
    private final int[] pagerNums = new int[]{0, 2, 3, 4};
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_main_tab;
    }

    @Override
    protected void initViews(View view) {
        // The root view is kept across onDestroyView, so the pages are built once.
        if (!fragments.isEmpty()) return;
        for (int pagerNum : pagerNums) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_pager_num", pagerNum);
            fragments.add(YJLOrderChildNewFragment.newInstance(bundle));
        }

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new YJLOrderFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }
}
