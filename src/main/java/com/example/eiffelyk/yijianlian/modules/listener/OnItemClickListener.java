/*
 * One-method callback handed a View and an item position.
 */
package com.example.eiffelyk.yijianlian.modules.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
