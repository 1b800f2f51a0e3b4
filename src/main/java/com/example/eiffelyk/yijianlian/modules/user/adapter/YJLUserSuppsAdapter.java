/*
 * Binds supplier rows and keeps adapter-wide state that changes how every row behaves: a type, a
 * selection-mode flag, and a list of per-row check flags that the owner supplies and toggles by
 * position. convert reads that state each time a row binds, so after changing mode, type or flags
 * the owner has to refresh the list before rows show the change. Outside selection mode, a tap on
 * the name goes to the OnSupplierClickListener with the holder's current position, and a long
 * press on the name is passed on to the row.
 */
package com.example.eiffelyk.yijianlian.modules.user.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliersItem;
import com.example.eiffelyk.yijianlian.view.widget.SwitchView;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的供应商列表。Type 1 shows each supplier's push-wants switch. In selection mode every row
 * shows its check box and a tap on the row toggles it; otherwise a tap on the supplier's name
 * opens the supplier.
 */
public class YJLUserSuppsAdapter extends BaseRecyclerViewAdapter<YJLModelSuppliersItem> {

  /**
   * Receives the adapter position of the row whose name was tapped. It is only called outside
   * selection mode.
   */
  public interface OnSupplierClickListener {
    void onSupplierClick(int pos);
  }

  private int type;
  private boolean selectionMode;
  /**
   * One flag per row, index for index with the data list.
   */
  private List<Boolean> checkedList = new ArrayList<>();
  private OnSupplierClickListener onSupplierClickListener;

  public YJLUserSuppsAdapter(int layoutResId, @Nullable List<YJLModelSuppliersItem> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, YJLModelSuppliersItem item) {
    int pos = helper.getItemPosition();
    TextView nameText = helper.getView(R.id.tv_supp_name);
    TextView contactsText = helper.getView(R.id.tv_supp_contacts);
    CheckBox checkBox = helper.getView(R.id.cb_supp_check);
    SwitchView switchView = helper.getView(R.id.switch_view);

    nameText.setText(item.getSupplierName());
    contactsText.setText(String.format("%s %s", item.getContacts() == null ? "" : item.getContacts(),
        item.getPhone() == null ? "" : item.getPhone()));

    checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    // A position past the end of the check list shows as unchecked instead of throwing, so the
    // list may be shorter than the data.
    checkBox.setChecked(pos < checkedList.size() && checkedList.get(pos));

    if (selectionMode) {
      // The tap falls through to the row, which toggles the check.
      nameText.setOnClickListener(null);
      nameText.setOnLongClickListener(null);
      nameText.setClickable(false);
      nameText.setLongClickable(false);
    } else {
      nameText.setOnClickListener(v -> {
        if (onSupplierClickListener != null) {
          // Reads the position at tap time rather than capturing pos, so a row that has moved
          // since binding still reports its current position.
          onSupplierClickListener.onSupplierClick(helper.getItemPosition());
        }
      });
      // Forwards the long press to the row view, so the clickable name does not swallow the row's
      // long-press handling.
      nameText.setOnLongClickListener(v -> helper.itemView.performLongClick());
    }

    // The switch is visible only for type 1 outside selection mode, but its checked state and
    // click registration are set on every bind.
    switchView.setVisibility(type == 1 && !selectionMode ? View.VISIBLE : View.GONE);
    switchView.setChecked(item.isPushWant());
    helper.addChildClickView(switchView);
  }

  public void setType(int type) {
    this.type = type;
  }

  public boolean isSelectionMode() {
    return selectionMode;
  }

  public void setSelectionMode(boolean selectionMode) {
    this.selectionMode = selectionMode;
  }

  public List<Boolean> getCheckedList() {
    return checkedList;
  }

  public void setCheckedList(List<Boolean> checkedList) {
    this.checkedList = checkedList;
  }

  /**
   * Throws if pos is outside the check list, so the list must already hold a flag for that row.
   */
  public void toggleChecked(int pos) {
    checkedList.set(pos, !checkedList.get(pos));
  }

  public void setAllChecked(boolean checked) {
    Collections.fill(checkedList, checked);
  }

  public void setOnSupplierClickListener(OnSupplierClickListener listener) {
    this.onSupplierClickListener = listener;
  }
}
