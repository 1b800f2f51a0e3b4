/*
 * Renders an expandable two-level list of vehicle categories. groups holds each group with its sub
 * items, and items is a flat index whose entries give a view type (1000 for group rows, 1001 for
 * sub rows) plus the group and sub positions they stand for. Tapping a group flips its expand
 * flag, and tapping a sub row toggles its checked flag and keeps selectedItems in step; each tap
 * then calls notifyDataSetChanged. Collapsing a group leaves its sub entries in items and only
 * hides their text, so items must stay aligned with the groups' sub lists.
 */
package com.example.eiffelyk.yijianlian.modules.parts.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class YJLVehicleClassRightAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * inflater and context are created in onCreateViewHolder from the parent's context, so both
     * are null until the first holder is made.
     */
    private LayoutInflater inflater;
    private List<YJLModelClassificationBase> groups = new ArrayList<>();
    /**
     * Flat row index: adapter position i is described by items.get(i).
     */
    private List<ItemStatus> items = new ArrayList<>();
    /**
     * Sub items currently checked, in the order they were ticked.
     */
    private List<YJLModelClassificationBase> selectedItems = new ArrayList<>();

    private Context context;

    private OnItemCheckListener listener;

    private void bindGroupItem(BaseViewHolder helper, int position) {
        TextView groupNameView = helper.getView(R.id.tv_group_name);

        // A group row uses only the group position from its flat entry and ignores the sub
        // position.
        int groupPosition = items.get(position).getGroupItemPosition();
        final YJLModelClassificationBase group = groups.get(groupPosition);

        // A null group returns early and leaves the row with whatever text and listener it had
        // before.
        if (group == null) return;

        groupNameView.setText(group.getName());
        // The trailing arrow points up when the group is expanded and down when it is collapsed.
        groupNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, group.isExpand() ? R.drawable.ic_arrow_up_2 : R.drawable.ic_arrow_down_2, 0);

        helper.itemView.setOnClickListener(v -> toggleExpand(group, v));
    }

    /**
     * Flips the flag on the shared model object, then redraws every row, because each sub row
     * reads its group's flag while binding.
     */
    private void toggleExpand(YJLModelClassificationBase group, View v) {
        group.setExpand(!group.isExpand());

        notifyDataSetChanged();
    }

    private void onSubItemClick(YJLModelClassificationBase subItem, int groupPosition, int subItemPosition, View view) {
        // The flag is toggled first, and the new value decides whether the item is added or
        // removed. remove matches by equals and drops the first match.
        subItem.setChecked(!subItem.isChecked());

        if (subItem.isChecked())
            selectedItems.add(subItem);
        else
            selectedItems.remove(subItem);

        // The listener runs after both the model and selectedItems reflect the tap.
        if (listener != null)
            listener.onCheckChanged(this, view, groupPosition, subItemPosition);

        notifyDataSetChanged();
    }

    private void bindSubItem(BaseViewHolder helper, int position) {
        TextView subNameView = helper.getView(R.id.tv_sub_name);

        int groupPosition = items.get(position).getGroupItemPosition();
        int subItemPosition = items.get(position).getSubItemPosition();

        YJLModelClassificationBase group = groups.get(groupPosition);
        // The sub item is looked up through both stored indexes, so group 2, sub 0 reads
        // groups.get(2).getSubs().get(0).
        final YJLModelClassificationBase subItem = groups.get(groupPosition).getSubs().get(subItemPosition);
        if (subItem == null) return;

        subNameView.setText(subItem.getName());

        // Sub row visibility depends on its group's expand flag, which is why toggling a group
        // redraws all rows.
        if (group.isExpand())
            subNameView.setVisibility(View.VISIBLE);
        else
            subNameView.setVisibility(View.GONE);

        // Checked rows get bold text and a leading check icon; unchecked rows use normal weight, a
        // different colour resource and no icon.
        if (subItem.isChecked()) {
            subNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            subNameView.setTextColor(ContextCompat.getColor(context, R.color.COLOR_1A2231));
            subNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vehicle_class_select, 0, 0, 0);
        } else {
            subNameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            subNameView.setTextColor(ContextCompat.getColor(context, R.color.COLOR_777B87));
            subNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The group and sub indexes are captured at bind time and passed to onSubItemClick, which
        // forwards them to the listener.
        helper.itemView.setOnClickListener(v -> onSubItemClick(subItem, groupPosition, subItemPosition, v));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // View types other than 1000 and 1001 fall through, and their rows are left unbound.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 1000: // group row
                bindGroupItem(holder, position);
                break;
            case 1001: // sub item row
                bindSubItem(holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context and inflater are refreshed on every holder creation from the RecyclerView's
        // context.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1000:
                return new BaseViewHolder(
                        inflater.inflate(R.layout.item_vehicle_class_right_1, parent, false)
                );
            case 1001:
                return new BaseViewHolder(
                        inflater.inflate(R.layout.item_vehicle_class_right_2, parent, false)
                );
            // Any other view type inflates the item_shop_cart_1 layout, which onBindViewHolder
            // then leaves unbound.
            default:
                return new BaseViewHolder(
                        inflater.inflate(R.layout.item_shop_cart_1, parent, false)
                );
        }
    }

    @Override
    public int getItemCount() {
        // items starts out non-null; the null check returns 0 rows if the field is ever set to
        // null.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the flat entry, so items decides which layout each
        // position gets.
        return items.get(position).getViewType();
    }

    /**
     * Called after a sub item's checked state flips, with the adapter, the tapped row view and the
     * indexes of that sub item.
     */
    public interface OnItemCheckListener {
        void onCheckChanged(YJLVehicleClassRightAdapter adapter, View view, int groupPosition, int subItemPosition);
    }
}
