/*
 * Shows a bottom-anchored list of items of any type as text rows. setData fills the adapter and
 * then calls updateLayout, which sizes the window by item count. Taps are passed to the listener
 * together with the dialog itself, so the listener can dismiss it; the dialog never dismisses on a
 * tap.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;
import lib.common.core.util.DimenUtils;
import lib.common.core.util.ScreenUtils;

import java.util.List;

public class RecyclerDialog<T> extends Dialog {

    private final RecyclerView recyclerView;
    private final TypeAdapter adapter;
    private ItemClickListener itemClickListener;
    /**
     * -1 means the window has not been sized yet; otherwise this is the item count at the last
     * resize.
     */
    private int lastItemCount = -1;

    public RecyclerDialog(@NonNull Context context) {
        super(context, R.style.DialogBottomStyle);

        setContentView(R.layout.dialog_recycler);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new TypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseRecyclerViewAdapter adapter, View v, int position) {
        if (itemClickListener != null) {
            // Passing the dialog lets the listener dismiss it or reuse it.
            itemClickListener.onItemClick(this, adapter, v, position);
        }
    }

    // Resize the window on first fill or when the list crosses the 8-item mark
    private void updateLayout() {
        // Example: a first setData with 3 items resizes (−1) to wrap content and stores 3; then 6
        // items skips, as both counts are under 8; then 10 items resizes to the fixed height and
        // stores 10.
        if (lastItemCount == -1 || (adapter.getItemCount() >= 8) != (lastItemCount >= 8)) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                window.setGravity(Gravity.BOTTOM);
                // The application context from AppContextHolder is used for measuring, not the
                // dialog's own context.
                attributes.width = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
                if (adapter.getItemCount() >= 8) {
                    // Eight or more rows get a fixed height of 322 dp, converted to pixels.
                    attributes.height = DimenUtils.dpToPx(AppContextHolder.getContext(), 322.0F);
                } else {
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                // Updated only when a window exists, so with a null window lastItemCount stays −1
                // and the next setData tries again.
                lastItemCount = adapter.getItemCount();
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Returns the raw type, so chained calls lose T.
     */
    public RecyclerDialog setData(List<T> data) {
        if (adapter != null) {
            adapter.setNewData(data);
            adapter.notifyDataSetChanged();

            updateLayout();
        }

        return this;
    }

    public RecyclerDialog setItemClickListener(ItemClickListener l) {
        itemClickListener = l;
        return this;
    }

    public interface ViewTextProvider {
        String getViewText();
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerDialog dialog, BaseRecyclerViewAdapter adapter, View v, int position);
    }

    class TypeAdapter extends BaseRecyclerViewAdapter<T> {

        public TypeAdapter() {
            super(R.layout.item_order_choose_type, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, T data) {
            TextView textView = holder.getView(R.id.tv_type);
            textView.setText(toDisplayText(data));
        }

        /**
         * Null gives "", a ViewTextProvider gives getViewText(), and anything else gives
         * toString().
         */
        private String toDisplayText(T data) {
            if (data == null) return "";
            if (data instanceof ViewTextProvider) {
                return ((ViewTextProvider) data).getViewText();
            }

            return data.toString();
        }
    }

}
