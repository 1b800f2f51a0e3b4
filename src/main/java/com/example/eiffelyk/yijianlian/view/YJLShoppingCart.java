/*
 * Builds a three-cell horizontal stepper in code and keeps the quantity and its allowed range as
 * the one state all methods share. Taps go through request, which filters the proposed count and
 * only notifies the listener. The owner answers with setQuantity, and every setter of the quantity
 * or a bound re-runs refresh, so the shown number and the enabled state of both buttons stay in
 * step.
 */
package com.example.eiffelyk.yijianlian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper of a cart line: "－", the quantity, "＋". A tap asks for quantity ∓ 1 within
 * [minCount, maxCount] and reports it to the listener; the shown quantity changes only through
 * setQuantity, i.e. once the owner has had the change accepted.
 */
public class YJLShoppingCart extends LinearLayout {

    public interface OnCountChangeListener {
        void onCountChanged(YJLShoppingCart view, int count);
    }

    private final TextView minusView;
    private final TextView countView;
    private final TextView plusView;
    private int quantity;
    private int minCount = 1;
    private int maxCount = Integer.MAX_VALUE;
    private double price;
    private OnCountChangeListener listener;

    public YJLShoppingCart(Context context) {
        this(context, null);
    }

    public YJLShoppingCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = addCell("－");
        countView = addCell("0");
        plusView = addCell("＋");
        // Each tap proposes one step from the current quantity. With quantity 1 and minCount 1,
        // minus proposes 0, which request drops, and refresh has already disabled minus.
        minusView.setOnClickListener(v -> request(quantity - 1));
        plusView.setOnClickListener(v -> request(quantity + 1));
        refresh();
    }

    private TextView addCell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void request(int count) {
        // A count equal to the current one is dropped too, so the listener only sees real changes
        // within the bounds.
        if (count < minCount || count > maxCount || count == quantity) {
            return;
        }
        if (listener != null) {
            listener.onCountChanged(this, count);
        }
    }

    private void refresh() {
        countView.setText(String.valueOf(quantity));
        minusView.setEnabled(quantity > minCount);
        plusView.setEnabled(quantity < maxCount);
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Taken as given with no clamp. A value outside the range is still shown and only disables the
     * button that points further out.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        refresh();
    }

    public int getQuantity() {
        return quantity;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
        refresh();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        refresh();
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
