package com.example.eiffelyk.yijianlian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows (no own scrolling), for use inside a ScrollView.
 */
public class YJLNoScrollListView extends ListView {

    public YJLNoScrollListView(Context context) {
        super(context);
    }

    public YJLNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
