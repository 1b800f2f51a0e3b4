/*
 * Binds one message to a recycled row each time the base adapter calls convert: it fills the time
 * label, picks the left or right bubble by who wrote the message, then fills that bubble as text
 * or as a Glide-loaded picture depending on the type. Every visibility is set both ways on each
 * call because a row may last have shown a message from the other side or of the other kind.
 */
package com.example.eiffelyk.yijianlian.modules.chats.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BaseViewHolder;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatMessage;
import com.example.eiffelyk.yijianlian.modules.chatsupport.TimeFormatter;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.List;

/**
 * Message rows of a conversation: the contact's messages (talker 1) on the left, the user's own on
 * the right; a text or a picture (type 1, content = picture URL). Tapping a picture goes to the
 * child click listener.
 */
public class YJLChatMsgAdapter extends BaseRecyclerViewAdapter<YJLModelChatMessage> {

    /**
     * Matched against getType(); every other type value, including 0, is drawn as text.
     */
    public static final int TYPE_IMAGE = 1;

    public YJLChatMsgAdapter(int layoutResId, List<YJLModelChatMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YJLModelChatMessage item) {
        TextView tvTime = helper.getView(R.id.tv_chat_time);
        tvTime.setText(TimeFormatter.formatDateTime(item.getTime()));

        // Only talker 0 counts as the user's own, so any non-zero talker is drawn on the left, not
        // just 1.
        boolean mine = item.getTalker() == 0;
        helper.getView(R.id.ll_chat_left).setVisibility(mine ? View.GONE : View.VISIBLE);
        helper.getView(R.id.ll_chat_right).setVisibility(mine ? View.VISIBLE : View.GONE);
        // The text and image views are taken from the visible side only; views on the hidden side
        // keep whatever an earlier binding put in them.
        TextView tvText = helper.getView(mine ? R.id.tv_chat_right_text : R.id.tv_chat_left_text);
        ImageView ivImage = helper.getView(mine ? R.id.iv_chat_right_image : R.id.iv_chat_left_image);
        if (item.getType() == TYPE_IMAGE) {
            tvText.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item.getContent()).placeholder(R.drawable.shape_icon_placeholder).into(ivImage);
            // Registering the picture makes the base adapter route its taps to the child click
            // listener.
            helper.addChildClickView(ivImage);
        } else {
            ivImage.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(item.getContent());
        }
    }
}
