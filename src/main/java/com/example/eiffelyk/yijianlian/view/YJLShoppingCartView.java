/*
 * Builds the stepper in code with the number starting at 1. Both buttons feed change, which
 * enforces the lower bound, stores and shows the new number, then tells the listener, so a
 * listener that reads getNumber already sees the new value.
 */
package com.example.eiffelyk.yijianlian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper of an inquiry line: "－", the number, "＋" (never below 1). Each tap changes the
 * number at once and reports it with the tapped button.
 */
public class YJLShoppingCartView extends LinearLayout {

    public interface OnChangeListener {
        void onChange(YJLShoppingCartView shoppingCartView, View view, int count);
    }

    private final TextView numberView;
    private int number = 1;
    private OnChangeListener listener;

    public YJLShoppingCartView(Context context) {
        this(context, null);
    }

    public YJLShoppingCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = addCell("－");
        numberView = addCell("1");
        TextView plus = addCell("＋");
        // The tapped TextView is passed on as the button, letting one listener tell minus from
        // plus.
        minus.setOnClickListener(v -> change(v, number - 1));
        plus.setOnClickListener(v -> change(v, number + 1));
    }

    private TextView addCell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void change(View button, int count) {
        // At 1, minus proposes 0 and returns here, with no display change and no callback; there
        // is no upper bound.
        if (count < 1) {
            return;
        }
        setNumber(count);
        if (listener != null) {
            listener.onChange(this, button, count);
        }
    }

    /**
     * Owners can also call this to restore a number; it is not checked against the lower bound and
     * does not call the listener.
     */
    public void setNumber(int number) {
        this.number = number;
        numberView.setText(String.valueOf(number));
    }

    public int getNumber() {
        return number;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }
}
