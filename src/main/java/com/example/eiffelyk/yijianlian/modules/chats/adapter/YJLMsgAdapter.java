package com.example.eiffelyk.yijianlian.modules.chats.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
import com.example.eiffelyk.yijianlian.modules.chatsupport.TimeFormatter;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows: avatar, nickname, company, last message with its time and the unread badge. In
 * edit mode every row shows a check box; the selection states run parallel to the data.
 */
public class YJLMsgAdapter extends BaseRecyclerViewAdapter<YJLModelChatContacts> {

    private List<Boolean> selectionStates = new ArrayList<>();
    private boolean editMode = false;

    public YJLMsgAdapter(int layoutResId, List<YJLModelChatContacts> data) {
        super(layoutResId, data);
        resetSelection();
    }

    private void resetSelection() {
        selectionStates.clear();
        for (int i = 0; i < mData.size(); i++) {
            selectionStates.add(false);
        }
    }

    /**
     * Replaces the rows (the caller keeps the list and changes it in place later); every row
     * starts unselected.
     */
    public void setData(List<YJLModelChatContacts> data) {
        mData = data == null ? new ArrayList<YJLModelChatContacts>() : data;
        resetSelection();
    }

    public List<Boolean> getSelectionStates() {
        return selectionStates;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void toggleSelection(int position) {
        selectionStates.set(position, !selectionStates.get(position));
    }

    public void setAllSelected(boolean selected) {
        for (int i = 0; i < selectionStates.size(); i++) {
            selectionStates.set(i, selected);
        }
    }

    /** True when there are rows and every one of them is selected. */
    public boolean isAllSelected() {
        return !selectionStates.isEmpty() && !selectionStates.contains(false);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelChatContacts item) {
        int position = mData.indexOf(item);
        CheckBox cbSelect = helper.getView(R.id.cb_msg_select);
        cbSelect.setVisibility(editMode ? View.VISIBLE : View.GONE);
        cbSelect.setChecked(editMode && position < selectionStates.size() && selectionStates.get(position));

        ImageView ivAvatar = helper.getView(R.id.iv_msg_avatar);
        Glide.with(mContext).load(item.getAvatar()).placeholder(R.drawable.shape_icon_placeholder).into(ivAvatar);

        TextView tvNickname = helper.getView(R.id.tv_msg_nickname);
        tvNickname.setText(item.getNickname());
        TextView tvCompany = helper.getView(R.id.tv_msg_company);
        tvCompany.setText(item.getCompanyName());
        tvCompany.setVisibility(TextUtils.isEmpty(item.getCompanyName()) ? View.GONE : View.VISIBLE);
        TextView tvContent = helper.getView(R.id.tv_msg_content);
        tvContent.setText(item.getLastMessage());
        TextView tvTime = helper.getView(R.id.tv_msg_time);
        tvTime.setText(item.getLastTime() > 0 ? TimeFormatter.formatShortTime(item.getLastTime()) : "");

        TextView tvCount = helper.getView(R.id.tv_msg_count);
        if (item.getCount() > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(item.getCount() > 99 ? "99+" : String.valueOf(item.getCount()));
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }
}
