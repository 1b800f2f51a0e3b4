/*
 * Shows the user's orders as tabs over a pager, with one YJLOrderChildNewFragment per order
 * status. onCreate inflates the layout and wires the title-bar back and search buttons. It makes
 * the selected tab's title bold, attaches the adapter and TabLayout, and then builds the pages
 * with setupFragments(0). setupFragments and buildTabTitle share tabTitles, so the array must
 * always match the fragment list passed to the adapter. pendingCall is only touched in onDestroy,
 * where it is cancelled if set.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderChildNewFragment;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.view.YJLViewPager;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class YJLOrderActivity extends YJLBaseActivity {

    private YJLTitleBar titleBar;
    private TabLayout tabLayout;
    private YJLViewPager viewPager;

    /**
     * Replaced inside setupFragments during onCreate, so the titles actually shown depend on the
     * flag passed there, not on this initial array.
     */
    private String[] tabTitles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};
    private List<Fragment> fragments;
    private YJLOrderFragmentPagerAdapter pagerAdapter;
    /**
     * Cancelled in onDestroy when non-null, so a request still running cannot deliver its result
     * after the screen is gone.
     */
    private Call<WrapperRspEntity<Boolean>> pendingCall;

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_order);
        initViews();
        titleBar.setLeftImageOnClickListener(this::onBackClicked);
        titleBar.setRightImageOnClickListener(this::onSearchClicked);

        // Rewrites a tab's text whenever selection changes, so only the selected title is bold; a
        // reselect leaves the existing text as it is.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setText(buildTabTitle(true, tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setText(buildTabTitle(false, tab.getPosition()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setScanScroll(true);
        // All three callbacks are empty, so page changes cause no work here beyond what TabLayout
        // does itself.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter must exist before setupFragments runs, because that method hands its lists
        // to pagerAdapter.
        pagerAdapter = new YJLOrderFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setupFragments(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pendingCall) {
            pendingCall.cancel();
        }
    }

    private void initViews() {
        titleBar = (YJLTitleBar) findViewById(R.id.title_bar);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (YJLViewPager) findViewById(R.id.view_pager);
    }

    private void onSearchClicked(View view) {
        startActivity(new Intent(context, YJLOrderSearchActivity.class));
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Builds the pages for one mode. Flag 1 gives five tabs (all, awaiting payment, awaiting
     * shipment, awaiting receipt, completed) with pager numbers 0 to 4. Any other flag drops the
     * awaiting-payment tab and keeps four tabs numbered 0, 2, 3, 4. For example, with flag 0, tab
     * index 1 shows "待发货" and holds the fragment with number 2.
     */
    private void setupFragments(int flag) {
        if (flag == 1) {
            tabTitles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};
        } else {
            tabTitles = new String[]{"全部", "待发货", "待收货", "已完成"};
        }

        // A fresh list is built on each call, so earlier fragments are not carried over.
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // The "intent_pager_num" value tells each fragment which status it lists; 0 is the
        // unfiltered "all" page.
        bundle.putInt("intent_pager_num", 0);
        YJLOrderChildNewFragment fragment = YJLOrderChildNewFragment.newInstance(bundle);
        fragments.add(fragment);

        if (flag == 1) {
            Bundle bundledfk = new Bundle();
            bundledfk.putInt("intent_pager_num", 1);
            YJLOrderChildNewFragment fragmentdfk = YJLOrderChildNewFragment.newInstance(bundledfk);
            fragments.add(fragmentdfk);
        }

        Bundle bundledfh = new Bundle();
        bundledfh.putInt("intent_pager_num", 2);
        YJLOrderChildNewFragment fragmentdfh = YJLOrderChildNewFragment.newInstance(bundledfh);
        fragments.add(fragmentdfh);

        Bundle bundledsh = new Bundle();
        bundledsh.putInt("intent_pager_num", 3);
        YJLOrderChildNewFragment fragmentdsh = YJLOrderChildNewFragment.newInstance(bundledsh);
        fragments.add(fragmentdsh);

        Bundle bundleywc = new Bundle();
        bundleywc.putInt("intent_pager_num", 4);
        YJLOrderChildNewFragment fragmentywc = YJLOrderChildNewFragment.newInstance(bundleywc);
        fragments.add(fragmentywc);

        // Titles and fragments are passed together, so the adapter's positions line up with
        // tabTitles, which buildTabTitle indexes.
        pagerAdapter.setFragments(fragments, tabTitles);
    }


    /**
     * Uses the tab position directly as an index into tabTitles, so every tab must have a matching
     * entry or an ArrayIndexOutOfBoundsException follows.
     */
    private CharSequence buildTabTitle(boolean selected, int index) {
        CharSequence charSequence;
        if (selected) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of(tabTitles[index]);
            spanBuilder.setBold();
            charSequence = spanBuilder.build();
        } else {
            // The unselected branch still goes through SpanUtil, so that plain text replaces the
            // bold span left from the earlier selection.
            charSequence = SpanUtil.of(tabTitles[index]).build();
        }
        return charSequence;
    }

}
