/*
 * Shows a bottom-anchored, full-width panel with a title, a back view, a confirm view, an optional
 * search box, a result line and a list of items of any type. Callers push rows with setData and
 * register listeners; the dialog only forwards taps and search edits and never filters or
 * dismisses on its own, except through the back view. Search events pass through one watcher fixed
 * at construction to whichever caller watcher is current. The text setters return the dialog so
 * calls can be chained.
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

import lib.common.core.util.ScreenUtils;

import java.util.List;

public class ChooseTypeDialog<T> extends Dialog {
    private final TextView titleView;
    private final TextView rightView;
    private final TextView resultView;
    private final EditText searchEdit;
    private final TypeAdapter adapter;
    private TextWatcher searchWatcher;
    private ConfirmListener confirmListener;
    /**
     * List taps reach the caller through this listener's onItemChildLongClick method, with the
     * adapter, the tapped view and its position.
     */
    private BaseRecyclerViewAdapter.OnItemChildLongClickListener itemClickListener;

    public ChooseTypeDialog(@NonNull Context context) {
        // The content view must be set before any findViewById call, because those lookups search
        // the inflated layout.
        super(context, R.style.DialogBottomStyle);

        setContentView(R.layout.dialog_veh_choose_type);
        TextView backView = findViewById(R.id.tv_left);
        backView.setOnClickListener(this::onLeftClick);

        titleView = findViewById(R.id.tv_title);
        rightView = findViewById(R.id.tv_right);
        rightView.setOnClickListener(this::onRightClick);

        searchEdit = findViewById(R.id.et_search);
        // This forwarding watcher is registered only once. It relays every event to whatever
        // searchWatcher is current, so setSearchTextWatcher can replace or clear the listener without
        // adding another one to the EditText.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (ChooseTypeDialog.this.searchWatcher != null) {
                    ChooseTypeDialog.this.searchWatcher.afterTextChanged(editable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (ChooseTypeDialog.this.searchWatcher != null) {
                    ChooseTypeDialog.this.searchWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ChooseTypeDialog.this.searchWatcher != null) {
                    ChooseTypeDialog.this.searchWatcher.onTextChanged(s, start, before, count);
                }
            }
        });
        resultView = findViewById(R.id.tv_result);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no data (its constructor passes null) until setData is called.
        adapter = new TypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        // getWindow can return null, in which case the sizing below is skipped and the theme's
        // size applies.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            attributes.width = ScreenUtils.getScreenWidth(context);
            // Height is 60% of the screen, truncated by the cast, e.g. a 1920 px screen gives 1152
            // px.
            attributes.height = (int) (ScreenUtils.getScreenHeight(context) * 0.6);
            window.setAttributes(attributes);
        }
    }

    private void onLeftClick(View v) {
        dismiss();
    }

    /**
     * Confirm does not dismiss; the listener decides whether to close the dialog.
     */
    private void onRightClick(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    /**
     * Unlike OrderChooseTypeDialog, a tap here leaves the dialog open; with no listener set, the
     * tap does nothing.
     */
    private void onItemClick(BaseRecyclerViewAdapter adapter, View v, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemChildLongClick(adapter, v, position);
        }
    }

    public void setData(List<T> data) {
        if (adapter != null) {
            adapter.setNewData(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemChildLongClickListener l) {
        itemClickListener = l;
    }

    public void setOnConfirmListener(ConfirmListener l) {
        confirmListener = l;
    }

    /**
     * Visibility is judged from the view's text after setText, trimmed: "  " hides the line
     * (GONE), "Sedan" shows it.
     */
    public ChooseTypeDialog setSelectedText(CharSequence text) {
        if (resultView != null) {
            resultView.setText(text);

            if (TextUtils.isEmpty(resultView.getText().toString().trim())) {
                resultView.setVisibility(View.GONE);
            } else {
                resultView.setVisibility(View.VISIBLE);
            }
        }

        return this;
    }

    public void setSearchTextWatcher(TextWatcher watcher) {
        searchWatcher = watcher;
    }

    /**
     * Making the box visible clears any earlier query, and that edit goes through the forwarding
     * watcher to the current searchWatcher.
     */
    public ChooseTypeDialog setSearchVisibility(int visibility) {
        if (searchEdit != null) {
            searchEdit.setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                searchEdit.getText().clear();
            }
        }

        return this;
    }

    public ChooseTypeDialog setDialogTitle(CharSequence title) {
        if (titleView != null) {
            // The title is forced visible whenever a title is set, whatever its visibility was
            // before.
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Items that implement this choose their own row text; others fall back to toString.
     */
    public interface ViewTextProvider {
        String getViewText();
    }

    /**
     * A non-static inner class, so it shares the dialog's type parameter T.
     */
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
         * toString(), e.g. an Integer 5 shows "5".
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
