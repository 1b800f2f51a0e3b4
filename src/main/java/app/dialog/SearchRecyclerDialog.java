/*
 * Works like RecyclerDialog, adding a search box that filters the rows. setData keeps the full
 * list in items, shows it and sizes the window. Each text change rebuilds the adapter's data from
 * items: an empty query restores all rows, and any other query keeps the rows whose display text
 * contains it. A tap hides the keyboard, then goes to the listener or, if there is none, closes
 * the dialog. A TextItemClickListener, when set, takes over filling each row's text.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;
import lib.common.core.util.DimenUtils;
import lib.common.core.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchRecyclerDialog<T> extends Dialog {
    private final EditText searchEdit;
    private final RecyclerView recyclerView;
    private final TypeAdapter adapter;
    private ItemClickListener itemClickListener;
    private TextItemClickListener textItemClickListener;
    private int lastItemCount = -1;
    /**
     * The full, unfiltered list; the search loop iterates it, so setData must be called before any
     * text is typed.
     */
    private List<T> items;

    public SearchRecyclerDialog(@NonNull Context context) {
        super(context, R.style.DialogBottomStyle);

        setContentView(R.layout.dialog_recycler_search);

        searchEdit = findViewById(R.id.et_search);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new TypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // An empty box shows the whole list again.
                if (TextUtils.isEmpty(text)) {
                    adapter.setNewData(items);
                    adapter.notifyDataSetChanged();
                } else {
                    List<T> filterItems = new ArrayList<>();
                    for (T t : items) {
                        // The match is a case-sensitive substring test on the same text the rows
                        // show: "ab" matches "cab" but not "AB".
                        if (toDisplayText(t).contains(text)) {
                            filterItems.add(t);
                        }
                    }
                    // After filtering, tap positions index into the filtered rows, not into items.
                    adapter.setNewData(filterItems);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void onItemClick(BaseRecyclerViewAdapter adapter, View v, int position) {
        // The keyboard is hidden first so it does not stay up over whatever the tap leads to.
        AppUtils.hideKeyboard(searchEdit);

        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, adapter, v, position);
        } else {
            // A listener, when present, decides whether to close the dialog.
            dismiss();
        }
    }

    // Resize the window on first fill or when the list crosses the 8-item mark
    private void updateLayout() {
        // Only setData calls this; filtering from the search box does not resize the window.
        if (lastItemCount == -1 || (adapter.getItemCount() >= 8) != (lastItemCount >= 8)) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                window.setGravity(Gravity.BOTTOM);
                attributes.width = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
                if (adapter.getItemCount() >= 8) {
                    // Eight or more rows get a fixed height of 357 dp.
                    attributes.height = DimenUtils.dpToPx(AppContextHolder.getContext(), 357.0F);
                } else {
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                lastItemCount = adapter.getItemCount();
                window.setAttributes(attributes);
            }
        }
    }

    public SearchRecyclerDialog setData(List<T> data) {
        if (adapter != null) {
            // The caller's list is stored as given, not copied, and is the source for every later
            // search.
            items = data;

            adapter.setNewData(data);
            adapter.notifyDataSetChanged();

            updateLayout();
        }

        return this;
    }

    public SearchRecyclerDialog setItemClickListener(ItemClickListener l) {
        itemClickListener = l;
        return this;
    }

    public SearchRecyclerDialog setTextItemClickListener(TextItemClickListener l) {
        textItemClickListener = l;
        return this;
    }

    /**
     * Shared by the filter and the default row binding, so search matches what the rows show.
     */
    private String toDisplayText(T data) {
        if (data == null) return "";
        if (data instanceof ViewTextProvider) {
            return ((ViewTextProvider) data).getViewText();
        }

        return data.toString();
    }

    public interface ViewTextProvider {
        String getViewText();
    }

    public interface ItemClickListener {
        void onItemClick(SearchRecyclerDialog dialog, BaseRecyclerViewAdapter adapter, View v, int position);
    }

    public interface TextItemClickListener {
        void onTextItemClick(BaseRecyclerViewAdapter adapter, TextView textView, int position);
    }

    class TypeAdapter extends BaseRecyclerViewAdapter<T> {

        public TypeAdapter() {
            super(R.layout.item_order_choose_type, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, T data) {
            TextView textView = holder.getView(R.id.tv_type);
            // When set, the listener receives the row's TextView and the holder's item position
            // and must fill the text itself; the default text is then not set.
            if(textItemClickListener != null){
                textItemClickListener.onTextItemClick(this, textView, holder.getItemPosition());
            } else {
                textView.setText(toDisplayText(data));
            }
        }

    }
}
