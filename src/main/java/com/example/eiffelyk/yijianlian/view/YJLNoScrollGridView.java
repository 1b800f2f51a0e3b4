package com.example.eiffelyk.yijianlian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all its rows (no own scrolling), for use inside a ScrollView.
 */
public class YJLNoScrollGridView extends GridView {

    public YJLNoScrollGridView(Context context) {
        super(context);
    }

    public YJLNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
