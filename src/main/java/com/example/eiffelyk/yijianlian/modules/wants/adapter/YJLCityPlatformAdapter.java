/*
 * Shows a two-level list of areas, with each group row followed by its child rows. Check and
 * expand state live on the Areas objects themselves. setAreaList stores the groups and flattens
 * them into itemStatuses, one entry per row. getItemCount, getItemViewType and the bind methods
 * use that index to map an adapter position back to a group index and a child index. Tapping a
 * group's name toggles expansion, and taps on the group checkbox go to the view click listener.
 * Taps on a child row go to the sub-item click listener. The check setters change only model
 * flags, so rows show new check state once they are bound again.
 */
package com.example.eiffelyk.yijianlian.modules.wants.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.base.model.ItemStatus;
import com.example.eiffelyk.yijianlian.modules.user.model.Areas;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

public class YJLCityPlatformAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the groups exactly as passed to setAreaList, since the reference is stored. Whenever
     * this list is replaced, itemStatuses is rebuilt from it.
     */
    private List<Areas> areas = new ArrayList<>();
    /**
     * Flattened row index in display order: one entry per group row (type 1000) and one per child
     * row (type 1001). Its size is the row count.
     */
    private List<ItemStatus> itemStatuses = new ArrayList<>();

    private OnViewClickListener viewClickListener;
    private OnSubItemClickListener subItemClickListener;

    // 视图类型：1000 为分组，1001 为子项
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Any other type leaves the recycled row as it was.
        switch (getItemViewType(position)) {
            case 1000:
                bindGroupHolder(holder, position);
                break;
            case 1001:
                bindSubHolder(holder, position);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is kept for bindSubHolder's color lookups. RecyclerView creates a holder
        // before binding it, so the context is set by the time it is read.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);

        switch (viewType) {
            case 1001:
                return new BaseViewHolder(inflater.inflate(R.layout.item_city_platform_2, parent, false));
            case 1000:
                return new BaseViewHolder(inflater.inflate(R.layout.item_city_platform_1, parent, false));
            default:
                return new BaseViewHolder(inflater.inflate(R.layout.item_city_platform_1, parent, false));
        }
    }

    /**
     * Checks or unchecks every group and every child. Each group's getChild list is iterated, so
     * it must not be null.
     */
    public void setAllChecked(boolean needToCheck) {
        for (Areas group : areas) {
            group.setCheck(needToCheck);
            List<Areas> subList = group.getChild();
            for (Areas subItem : subList) {
                subItem.setCheck(needToCheck);
            }
        }
    }

    public void setGroupChecked(boolean needToCheck, int groupItemPosition) {
        if (groupItemPosition < 0 || groupItemPosition >= areas.size()) {
            return;
        }
        Areas group = areas.get(groupItemPosition);
        if (group != null) {
            group.setCheck(needToCheck);
            List<Areas> subList = group.getChild();
            for (Areas subItem : subList) {
                subItem.setCheck(needToCheck);
            }
        }
    }

    public void setChildChecked(boolean needToCheck, int groupItemPosition, int subItemPosition) {
        if (groupItemPosition < 0 || groupItemPosition >=areas.size()) {
            return;
        }
        Areas group = areas.get(groupItemPosition);
        if (group != null) {
            List<Areas> subList = group.getChild();
            if (subItemPosition >= 0 && subItemPosition < subList.size()) {
                subList.get(subItemPosition).setCheck(needToCheck);
            }
            // The group flag is recomputed from all its children on every call, even when the
            // child index was out of range. For example, with children checked, unchecked and
            // unchecked, checking child 1 still leaves the group unchecked. A group with no
            // children ends up checked, because the empty check returns true.
            group.setCheck(isAllChecked(subList));
        }
    }

    /**
     * Returns true unless some child is unchecked, stopping at the first one found. An empty list
     * gives true.
     */
    private boolean isAllChecked(List<Areas> subList) {
        boolean isAllChecked = true;
        for (Areas subItem : subList) {
            if (!subItem.isCheck()) {
                isAllChecked = false;
                break;
            }
        }
        return isAllChecked;
    }

    /**
     * True when no group is unchecked. Child flags are not read here, and an empty adapter counts
     * as all checked.
     */
    public boolean isAllChecked() {
        boolean isAllChecked = true;
        for (Areas group : areas) {
            if (!group.isCheck()) {
                isAllChecked = false;
                break;
            }
        }
        return isAllChecked;
    }

    /**
     * A null list is ignored and the previous data stays. Otherwise both areas and the row index
     * are replaced, with no change notification here.
     */
    public void setAreaList(List<Areas> areas) {
        if (areas != null) {
            this.areas = areas;
            buildItemStatus(areas);
        }
    }

    public List<Areas> getAreas() {
        return areas;
    }

    @Override
    public int getItemCount() {
        return itemStatuses == null ? 0 : itemStatuses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position must be within itemStatuses, because the type is read straight from its
        // entry.
        return itemStatuses.get(position).getViewType();
    }

    /**
     * Rebuilds the index from scratch: each group's row, then its children in order. For example,
     * group A with two children and group B with one give A, A0, A1, B, B0, which is five rows.
     * Position 2 then maps to group 0, child 1.
     */
    private void buildItemStatus(List<Areas> areas) {
        itemStatuses.clear();
        for (int i = 0; i < areas.size(); i++) {
            ItemStatus status = new ItemStatus();
            status.setViewType(1000);
            status.setGroupItemPosition(i);
            itemStatuses.add(status);

            List<Areas> subList = areas.get(i).getChild();
            for (int j = 0; j < subList.size(); j++) {
                ItemStatus subItemStatus = new ItemStatus();
                subItemStatus.setViewType(1001);
                subItemStatus.setGroupItemPosition(i);
                subItemStatus.setSubItemPosition(j);
                itemStatuses.add(subItemStatus);
            }

        }

    }

    /**
     * 绑定子项的点击事件
     */
    private void bindSubHolder(BaseViewHolder holder, int position) {
        TextView tvSubName = holder.getView(R.id.tv_sub_name);
        int groupItemPosition = itemStatuses.get(position).getGroupItemPosition();
        int subItemPosition = itemStatuses.get(position).getSubItemPosition();
        Areas group = areas.get(groupItemPosition);
        Areas subItem =  areas.get(groupItemPosition).getChild().get(subItemPosition);
        if (subItem == null) {
            return;
        }
        tvSubName.setText(subItem.getName());
        // Collapsed groups keep their child rows in the count. Only the name view is hidden; the
        // row itself stays in the list.
        if (group.isExpand()) {
            tvSubName.setVisibility(View.VISIBLE);
        }else {
            tvSubName.setVisibility(View.GONE);
        }
        if (subItem.isCheck()) {
            tvSubName.setTextColor(ContextCompat.getColor(context,R.color.COLOR_1A2231));
            tvSubName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vehicle_class_select,0,0,0);
        }else {
            tvSubName.setTextColor(ContextCompat.getColor(context,R.color.COLOR_777B87));
            tvSubName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        // The indices are captured at bind time, so the callback reports the indices this row had
        // when it was last bound.
        holder.itemView.setOnClickListener(v -> dispatchSubItemClick(groupItemPosition, subItemPosition, v));

    }

    private void dispatchSubItemClick(int groupItemPosition, int subItemPosition, View v) {
        if (subItemClickListener != null) {
            subItemClickListener.onSubItemClick(this, v, groupItemPosition, subItemPosition);
        }
    }

    private void bindGroupHolder(BaseViewHolder holder, int position){
        CheckBox checkBox = holder.getView(R.id.check_box);
        TextView tvGroupName = holder.getView(R.id.tv_group_name);
        int groupItemPosition = itemStatuses.get(position).getGroupItemPosition();

        Areas group = areas.get(groupItemPosition);

        if (group == null) {
            return;
        }

        checkBox.setChecked(group.isCheck());

        tvGroupName.setText(group.getName());

        boolean expand = group.isExpand();

        if (expand) {
            tvGroupName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_up_2,0);
        } else {
            tvGroupName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_down_2,0);
        }

        // Tapping the name flips expansion rather than the check state. The checkbox is wired
        // separately through bindClick with child index -1.
        tvGroupName.setOnClickListener(v -> toggleExpand(group, v));

        bindClick(checkBox, groupItemPosition);
    }


    private void toggleExpand(Areas group, View v) {
        group.setExpand(!group.isExpand());
        // A full refresh is used because each child row's visibility depends on its group's flag,
        // so those rows must be rebound as well.
        notifyDataSetChanged();
    }

    /**
     * 绑定点击事件
     */
    public YJLCityPlatformAdapter bindClick(View v, int groupItemPosition) {
        return bindClick(v, groupItemPosition, -1);
    }

    /**
     * Makes v clickable and sets its listener, replacing any earlier one, then returns this for
     * chaining. A null view is skipped.
     */
    public YJLCityPlatformAdapter bindClick(View v, int groupItemPosition, int subItemPosition) {
        if (v != null) {
            if (!v.isClickable()) {
                v.setClickable(true);
            }
            v.setOnClickListener(v1 -> dispatchViewClick(groupItemPosition, subItemPosition, v1));
        }
        return this;
    }

    /**
     * 分发点击事件
     */
    private void dispatchViewClick(int groupItemPosition, int subItemPosition, View v) {
        if (viewClickListener != null) {
            viewClickListener.onViewClick(this, v, groupItemPosition, subItemPosition);
        }
    }

    /**
     * item 中view 点击回调接口
     */
    public interface OnViewClickListener {

        public void onViewClick(YJLCityPlatformAdapter adapter, View view, int groupItemPosition, int subItemPosition);
    }

    public interface OnSubItemClickListener {
        public void onSubItemClick(YJLCityPlatformAdapter adapter, View view, int groupItemPosition, int subItemPosition);
    }

    /**
     * This listener receives clicks from views wired through bindClick, which in this adapter is
     * the group checkbox.
     */
    public void setOnGroupClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * Receives taps on whole child rows, with both the group index and the child index set.
     */
    public void setOnChildClickListener(OnSubItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

}
