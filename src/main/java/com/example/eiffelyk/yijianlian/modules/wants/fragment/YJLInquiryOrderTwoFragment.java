/*
 * Empty fragment that only inflates its layout; initViews sets up nothing.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLInquiryOrderTwoFragment extends YJLBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_order_two;
    }

    @Override
    protected void initViews(View view) {
    }
}
