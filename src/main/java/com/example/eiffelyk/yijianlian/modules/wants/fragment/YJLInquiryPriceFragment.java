/*
 * Shows two tabs, published and received, in a pager with custom tab views that each carry a title
 * and an unread badge. After the pager is attached, each tab gets a custom view and the first is
 * styled as selected. From then on the tab listener keeps the titles bold or plain and records
 * currentTab. Page changes and refreshCurrentPage both go through notifyPageSelected, which finds
 * the live child fragment and calls its refresh, while setUnreadVisible lets outside code toggle a
 * tab's badge.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class YJLInquiryPriceFragment extends YJLBaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Updated by the tab listener and read by refreshCurrentPage; it starts at 0.
     */
    private int currentTab;
    private String[] titles = new String[]{"我发布的", "我收到的"};
    private List<Fragment> fragments = new ArrayList<>();

    public static YJLInquiryPriceFragment newInstance() {
        return new YJLInquiryPriceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_price;
    }

    private View createTabView(int position) {
        // The item_tab layout must contain tv_title and tv_unread, which updateTabTitle and
        // setUnreadVisible look up.
        View view = View.inflate(getContext(), R.layout.item_tab, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(titles[position]);
        return view;
    }

    @Override
    protected void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // Index 0 is the published list and index 1 the received list, matching the order of
        // titles.
        if (fragments.isEmpty()) {
            fragments.add(YJLInquiryPricePublishFragment.newInstance());
            fragments.add(YJLInquiryPriceReceiverFragment.newInstance());
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                updateTabTitle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTitle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        YJLOrderFragmentPagerAdapter fragmentPagerAdapter = new YJLOrderFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        // Each page change, whether from a swipe or a tab tap, refreshes the page that is now
        // shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                notifyPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Custom views can only be set after setupWithViewPager creates the tabs, and
        // updateTabTitle returns early until then, so this loop applies the first styles and marks
        // index 0 as selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            View customView = createTabView(i);
            tab.setCustomView(customView);
            updateTabTitle(tab, i == 0);
        }
    }

    public void refreshCurrentPage() {
        notifyPageSelected(currentTab);
    }

    public void notifyPageSelected(int position) {
        // Does nothing before initViews fills fragments.
        if (this.fragments.size() == 0) return;
        Fragment fragment = this.fragments.get(position);
        // After re-creation the pager shows the restored page, so use the one the child manager holds.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            // Matching is by exact class, so the last fragment of that class in the manager is the
            // one used.
            if (page.getClass() == fragment.getClass()) fragment = page;
        }
        // Only the two known child types are refreshed; any other fragment is left alone.
        if (fragment instanceof YJLInquiryPricePublishFragment) {
            ((YJLInquiryPricePublishFragment) fragment).refresh();
        } else if (fragment instanceof YJLInquiryPriceReceiverFragment) {
            ((YJLInquiryPriceReceiverFragment) fragment).refresh();
        }
    }

    private CharSequence getTabTitle(boolean selected, int position) {
        if (selected) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of(titles[position]);
            spanBuilder.setBold();
            return spanBuilder.build();
        } else {
            return SpanUtil.of(titles[position]).build();
        }
    }

    private void updateTabTitle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        // Tabs without a custom view keep their default text.
        if (customView == null) return;
        TextView tvTitle = customView.findViewById(R.id.tv_title);
        tvTitle.setText(getTabTitle(selected, tab.getPosition()));
    }

    public void setUnreadVisible(boolean visible, int position) {
        // Ignored before initViews, or when no tab exists at the position; 0 is the published tab
        // and 1 the received tab.
        if (tabLayout == null) return;
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvUnread = customView.findViewById(R.id.tv_unread);
                tvUnread.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
