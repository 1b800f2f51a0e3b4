package com.example.eiffelyk.yijianlian.modules.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsSearchActivity;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLConfirmPriceFragment;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLInquiryPriceFragment;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main-screen tab of inquiries and quotes: the inquiry-price tabs and the price-confirmation tabs.
 */
public class YJLInquiryFragment extends YJLBaseFragment {

    /**
     * The keyword the inquiry lists filter by; cleared when the session ends.
     */
    public static String searchKeyword = "";

    private static final int REQUEST_SEARCH = 6011;

    private final String[] titles = new String[]{"询价报价", "确认价格"};
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_main_tab;
    }

    @Override
    protected void initViews(View view) {
        // The root view is kept across onDestroyView, so the pages are built once.
        if (!fragments.isEmpty()) return;
        fragments.add(YJLInquiryPriceFragment.newInstance());
        fragments.add(YJLConfirmPriceFragment.newInstance());

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new YJLOrderFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        // The search box: YJLWantsSearchActivity answers the keyword the lists read.
        view.findViewById(R.id.tv_inquiry_search).setOnClickListener(v ->
                startActivityForResult(new Intent(getContext(), YJLWantsSearchActivity.class), REQUEST_SEARCH));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SEARCH || resultCode != Activity.RESULT_OK || data == null) return;
        searchKeyword = data.getStringExtra("com.YJLWantsSearchActivity.result.keyword");
        ((TextView) getView().findViewById(R.id.tv_inquiry_search)).setText(searchKeyword);
        // After re-creation the pager shows the restored pages, so refresh the ones the child manager holds.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof YJLInquiryPriceFragment) {
                ((YJLInquiryPriceFragment) page).refreshCurrentPage();
            } else if (page instanceof YJLConfirmPriceFragment) {
                ((YJLConfirmPriceFragment) page).refreshCurrentPage();
            }
        }
    }
}
