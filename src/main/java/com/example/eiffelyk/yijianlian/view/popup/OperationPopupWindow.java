/*
 * Shows a full-screen popup that lists YJLModelSuppliersDictType entries and reports which one the
 * user taps. The constructor stores the list, and initViews builds the window and passes that same
 * list object to PopupListAdapter. Because of this, a row position indexes both the row on screen
 * and dictTypes. Tapping a row closes the window and then passes the position and item to the
 * OnItemSelectListener, while tapping the background view only closes it. Every close runs the
 * dismiss listener, which hides dismissTargetView when one is set.
 */
package com.example.eiffelyk.yijianlian.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliersDictType;
import com.example.eiffelyk.yijianlian.view.YJLNoScrollListView;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class OperationPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private YJLNoScrollListView listView;
    private PopupListAdapter adapter;
    private OperationPopupWindow.OnItemSelectListener listener;
    /**
     * 弹窗关闭时需要隐藏的View
     */
    private View dismissTargetView;
    private View bgView;
    List<YJLModelSuppliersDictType> dictTypes = new ArrayList<>();

    public interface OnItemSelectListener {
        void onItemSelected(int pos, YJLModelSuppliersDictType item);
    }

    /**
     * The list is kept by reference, not copied, and it must be an ArrayList because
     * PopupListAdapter casts it to one.
     */
    public OperationPopupWindow(Context context, List<YJLModelSuppliersDictType> data) {
        this.context = context;
        dictTypes = data;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_operation_popupwindow, null);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Setting focusable and outside-touchable, together with a background drawable, lets
        // touches outside the content and the back key close the window.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setAnimationStyle(R.style.operation_popwindow_anim_style);

        listView = (YJLNoScrollListView) contentView.findViewById(R.id.lv_list);
        bgView = contentView.findViewById(R.id.popupwindow_bg_view);
        adapter = new PopupListAdapter(context, dictTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because dismiss runs first, the dismiss listener has already hidden
                // dismissTargetView by the time onItemSelected is called.
                if (isShowing()) {
                    dismiss();
                }
                // The listener is called without a null check, so setOnItemSelectListener has to
                // run before any row can be tapped.
                listener.onItemSelected(position, dictTypes.get(position));
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissTargetView != null) {
                    dismissTargetView.setVisibility(View.GONE);
                }
            }
        });
        // A tap on the background view closes the window without calling the listener.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setOnItemSelectListener(OperationPopupWindow.OnItemSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Pins the popup to the bottom edge of the parent's window with no offset, and the
     * MATCH_PARENT size makes it fill that window.
     */
    public void showAtBottom(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
