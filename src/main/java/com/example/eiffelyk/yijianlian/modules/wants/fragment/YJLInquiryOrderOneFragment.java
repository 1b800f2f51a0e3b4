/*
 * Hosts six status tabs of the user's published inquiries in a pager, with one child list fragment
 * per title and the selected tab's title in bold. The child fragments are created once per
 * instance from the titles array. The tab listener records the selected position so that
 * refreshCurrentTab can reload the matching child.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLViewPager;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class YJLInquiryOrderOneFragment extends YJLBaseFragment {
    private TabLayout tabLayout;
    private YJLViewPager viewPager;

    private int currentTab;
    /**
     * Each title is both the tab text and the label the child fragment maps to a status code, and
     * index i in fragments belongs to titles[i].
     */
    private String[] titles = new String[]{"全部", "待发布", "待报价", "待比价", "已结束", "已过期",};
    private List<Fragment> fragments = new ArrayList<>();

    public static YJLInquiryOrderOneFragment newInstance() {
        return new YJLInquiryOrderOneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_order_one;
    }

    @Override
    protected void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // Fragments are built only on the first initViews, so a rebuilt view reuses the same child
        // instances.
        if (fragments.isEmpty()) {
            for (String s : titles) {
                fragments.add(YJLInquiryOrderOneChildFragment.newInstance(s));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // currentTab is the index that refreshCurrentTab looks up in fragments; it starts
                // at 0.
                currentTab = tab.getPosition();
                tab.setText(getTabTitle(true, tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setText(getTabTitle(false, tab.getPosition()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.setScanScroll(true);
        YJLOrderFragmentPagerAdapter fragmentPagerAdapter = new YJLOrderFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void refreshCurrentTab() {
        // Nothing happens before initViews has created the children.
        if (this.fragments == null || this.fragments.size() == 0) return;
        Fragment fragment = this.fragments.get(currentTab);
        if(fragment instanceof YJLInquiryOrderOneChildFragment){
            ((YJLInquiryOrderOneChildFragment) fragment).reload();
        }
    }

    /**
     * A selected tab gets a bold span of its title and an unselected tab a plain span, so
     * switching tabs swaps the style.
     */
    private CharSequence getTabTitle(boolean selected, int position) {
        if (selected) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of(titles[position]);
            spanBuilder.setBold();
            return spanBuilder.build();
        } else {
            return SpanUtil.of(titles[position]).build();
        }
    }

    public void setCurrentTab(int currentTab) {
        // Ignored before initViews sets the pager, or when the index is beyond the six tabs; the
        // switch is not animated.
        if (viewPager == null || currentTab >= fragments.size()) return;
        viewPager.setCurrentItem(currentTab, false);
    }
}
