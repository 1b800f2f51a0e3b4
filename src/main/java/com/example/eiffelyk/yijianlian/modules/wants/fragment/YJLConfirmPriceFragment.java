/*
 * Shows two tabbed child lists, one for published entries and one for received ones, by pairing a
 * TabLayout with a ViewPager whose adapter is given the fragments list and titles array. Tabs get
 * custom views, and the selected tab's title is bold. Page changes go through selectPage, which
 * finds the live child fragment and calls its reload. The tab listener records the chosen index,
 * so refreshCurrentPage can reload the same page later. setUnreadVisible shows or hides the unread
 * marker on one tab.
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

public class YJLConfirmPriceFragment extends YJLBaseFragment {
    /**
     * Index order must match the fragments list: 0 is the publish page and 1 the receiver page.
     * createTabView and getTabTitle index this array by tab position.
     */
    private String[] titles = {"我发布的", "我收到的"};

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Starts at 0 and is changed only in onTabSelected, so it follows the tab that was tapped or
     * selected by a swipe.
     */
    private int selectedTab;

    private View createTabView(int position) {
        View view = View.inflate(getContext(), R.layout.item_tab, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titles[position]);
        return view;
    }

    /**
     * Both branches build the span from the same title; only the selected one adds bold styling.
     */
    private CharSequence getTabTitle(boolean selected, int position) {
        if (selected) {
            SpanUtil.SpanBuilder builder = SpanUtil.of(titles[position]);
            builder.setBold();
            return builder.build();
        }

        return SpanUtil.of(titles[position]).build();
    }

    public static YJLConfirmPriceFragment newInstance() {
        return new YJLConfirmPriceFragment();
    }

    /**
     * The null check skips tabs whose custom view has not been set yet.
     */
    private void updateTabTitle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            ((TextView) customView.findViewById(R.id.tv_title)).setText(getTabTitle(selected, tab.getPosition()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_price;
    }

    @Override
    protected void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // Without this guard, a view rebuilt on the same fragment instance would add a second
        // pair, giving four pages.
        if (fragments.isEmpty()) {
            fragments.add(YJLConfirmPricePublishFragment.newInstance());
            fragments.add(YJLConfirmPriceReceiverFragment.newInstance());
        }

        // Selecting a tab makes it bold and records its index, and the tab being left is set back
        // to plain text.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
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

        YJLOrderFragmentPagerAdapter yjlOrderFragmentPagerAdapter = new YJLOrderFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);

        // Each newly selected page, whether swiped to or tapped, reloads its list through
        // selectPage.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter must be set before setupWithViewPager, since that call builds the tabs from
        // the adapter's titles.
        viewPager.setAdapter(yjlOrderFragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Custom views are applied after setupWithViewPager because that call recreates the tabs.
        // Tab 0 is styled bold here directly as the pager's first page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
                updateTabTitle(tab, i == 0);
            }
        }
    }

    /**
     * Before any tab selection this reloads page 0.
     */
    public void refreshCurrentPage() {
        selectPage(selectedTab);
    }

    /**
     * currentPage must be 0 or 1, or fragments.get throws. Returns early while the list is empty,
     * which is the case before initViews has run.
     */
    public void selectPage(int currentPage) {
        if (fragments.size() == 0) {
            return;
        }

        Fragment fragment = fragments.get(currentPage);
        // After re-creation the pager shows the restored page, so use the one the child manager holds.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            // Matching is by exact class, so the list entry is kept only when the child manager
            // holds no fragment of that class.
            if (page.getClass() == fragment.getClass()) fragment = page;
        }
        if (fragment instanceof YJLConfirmPricePublishFragment) {
            ((YJLConfirmPricePublishFragment) fragment).reload();
        } else if (fragment instanceof YJLConfirmPriceReceiverFragment) {
            ((YJLConfirmPriceReceiverFragment) fragment).reload();
        }
    }

    /**
     * Does nothing before initViews has set tabLayout, or when idx has no tab or the tab has no
     * custom view.
     */
    public void setUnreadVisible(boolean visible, int idx) {
        if (tabLayout == null) {
            return;
        }

        TabLayout.Tab tab = tabLayout.getTabAt(idx);
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvUnread = customView.findViewById(R.id.tv_unread);
                tvUnread.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
