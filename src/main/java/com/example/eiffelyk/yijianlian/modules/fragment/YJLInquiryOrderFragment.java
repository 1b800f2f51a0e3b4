/*
 * Builds the inquiry-order tab. The first time the view is set up, it creates two child pages and
 * binds them to a ViewPager and a TabLayout through the shared order pager adapter. Later calls
 * return early because the page list is already filled.
 */
package com.example.eiffelyk.yijianlian.modules.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLInquiryOrderOneFragment;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLInquiryOrderTwoFragment;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main-screen tab of my inquiry orders.
 */
public class YJLInquiryOrderFragment extends YJLBaseFragment {

    /**
     * The keyword and the vehicle make the inquiry-order lists filter by.
     */
    public static String searchKeyword = "";
    /**
     * The filters are static, so they outlive this fragment and are shared by every instance and
     * reader.
     */
    public static String factoryBrand = "";

    /**
     * Titles follow the order of the fragments list: index 0 labels the first page added below and
     * index 1 the second.
     */
    private final String[] titles = new String[]{"我的询价", "更多"};
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_main_tab;
    }

    @Override
    protected void initViews(View view) {
        // The root view is kept across onDestroyView, so the pages are built once.
        if (!fragments.isEmpty()) return;
        // The first page comes from its factory method; the second is built with its public
        // constructor.
        fragments.add(YJLInquiryOrderOneFragment.newInstance());
        fragments.add(new YJLInquiryOrderTwoFragment());

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager keeps the pages tied to this fragment's lifecycle and not the
        // activity's.
        viewPager.setAdapter(new YJLOrderFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }
}
