/*
 * Hosts four fragments in a pager tied to a TabLayout, with titles from the main_tab_titles array.
 * The same selectTab step runs at creation and on every new intent, so the two boolean extras pick
 * a tab both when the screen starts and when it is brought back.
 */
package com.example.eiffelyk.yijianlian.modules;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryOrderFragment;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLMianFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLOrderFragment;
import com.example.eiffelyk.yijianlian.view.widget.SlideViewPager;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the home page, inquiries and quotes, my inquiry orders and the orders, as
 * bottom tabs. "intent.init" brings it back to the home page; "intent.go.inquiry.list" opens the
 * inquiry-order tab.
 */
public class YJLMainActivity extends YJLBaseActivity {

    /**
     * Page indexes that follow the order of the fragments added in onCreate: home is first and the
     * inquiry-order fragment third.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_INQUIRY_ORDER = 2;

    private SlideViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_main);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new YJLHomePageFragment());
        fragments.add(new YJLInquiryFragment());
        fragments.add(new YJLInquiryOrderFragment());
        fragments.add(new YJLOrderFragment());

        viewPager = findViewById(R.id.main_view_pager);
        viewPager.setSlide(false);
        // A limit equal to the page count keeps every fragment alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new YJLMianFragmentPagerAdapter(getSupportFragmentManager(), fragments));

        TabLayout tabLayout = findViewById(R.id.main_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        String[] titles = getResources().getStringArray(R.array.main_tab_titles);
        // Titles are applied by index after setupWithViewPager, so the array must follow the
        // fragment order and hold no more entries than there are pages, since getTabAt returns
        // null past the last tab.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the one that started
        // the screen.
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        // The inquiry-list extra is checked first, so it wins when both are set; with neither, the
        // current tab stays.
        if (intent.getBooleanExtra("intent.go.inquiry.list", false)) {
            viewPager.setCurrentItem(TAB_INQUIRY_ORDER, false);
        } else if (intent.getBooleanExtra("intent.init", false)) {
            viewPager.setCurrentItem(TAB_HOME, false);
        }
    }
}
