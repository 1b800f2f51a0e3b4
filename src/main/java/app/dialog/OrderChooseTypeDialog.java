/*
 * Shows a full-width, bottom-anchored list of strings; tapping a row closes the dialog and then
 * reports the tap. The adapter is built over the dialog's own items list, so setItems refills that
 * same list in place and notifies the adapter.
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

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.OrderChooseTypeAdapter;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderChooseTypeDialog extends Dialog {

    /**
     * Shared with the adapter by reference; it must be refilled, never reassigned, or the adapter
     * would keep showing the old list.
     */
    private List<String> items = new ArrayList<>();
    private final OrderChooseTypeAdapter adapter;
    private BaseRecyclerViewAdapter.OnItemChildLongClickListener itemClickListener;

    public OrderChooseTypeDialog(@NonNull Context context) {
        super(context, R.style.DialogBottomStyle);
        setContentView(R.layout.dialog_order_choose_type);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new OrderChooseTypeAdapter(R.layout.item_order_choose_type, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Only the width is set; the height comes from the layout and theme.
            params.width = ScreenUtils.getScreenWidth(context);
            dialogWindow.setAttributes(params);
        }
    }

    private void onItemClick(BaseRecyclerViewAdapter adapter, View v, int position) {
        // Dismiss is requested before the listener runs, so every tap closes the dialog even when
        // no listener is set.
        dismiss();

        if (itemClickListener != null) {
            itemClickListener.onItemChildLongClick(adapter, v, position);
        }
    }

    /**
     * data must be non-null, since addAll throws NullPointerException on null; the elements are
     * copied, so later changes to the caller's list do not show.
     */
    public void setItems(List<String> data) {
        items.clear();
        items.addAll(data);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(BaseRecyclerViewAdapter.OnItemChildLongClickListener l) {
        itemClickListener = l;
    }

}
