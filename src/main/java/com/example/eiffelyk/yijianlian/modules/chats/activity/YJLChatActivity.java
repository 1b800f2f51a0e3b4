/*
 * Keeps the shown conversation in one ordered list that the adapter renders. Three sources feed
 * that list through appendMessages: the cached messages from the intent, a server fetch past the
 * newest shown id, and the ChatPoller listener. Sending goes through sendMessage, which appends
 * the stored message from the answer. A picture first goes from the gallery picker through
 * onActivityResult, a compression step, an upload-token request and the Qiniu upload, and is then
 * sent as its URL. Each append that adds rows scrolls to the end and reports the newest id as
 * read.
 */
package com.example.eiffelyk.yijianlian.modules.chats.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.chats.adapter.YJLChatMsgAdapter;
import com.example.eiffelyk.yijianlian.modules.chats.fragment.YJLChatLookImageFragment;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatBean;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatMessage;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatMessages;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatQiniu;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatSendMessage;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatApi;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatClientHolder;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.util.QrCodeUtil;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The conversation with one contact (extra "chat_contact"; the contact screen also passes its
 * cached messages as "chat_message"). Shows the messages, sends texts and pictures, shows a
 * picture full-screen on tap, and appends the messages the poller brings in while it is open.
 */
public class YJLChatActivity extends YJLBaseActivity {

    /**
     * Request code that onActivityResult matches to pick out the picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 40010;
    /**
     * Text messages are type 0; pictures use YJLChatMsgAdapter.TYPE_IMAGE.
     */
    private static final int TYPE_TEXT = 0;

    private RecyclerView recyclerView;
    private EditText etInput;

    private YJLModelChatContacts contact;
    /**
     * Handed to the adapter as its own list, so adding here and notifying is enough to show new
     * rows.
     */
    private final List<YJLModelChatMessage> messages = new ArrayList<>();
    private YJLChatMsgAdapter adapter;
    private final Gson gson = new Gson();

    private String token() {
        // Read fresh from the stored preferences for each request; an empty string when none is
        // stored.
        return (String) UserPreferences.get(context, "SP_Token", "");
    }

    private long lastMessageId() {
        // Messages are kept in ascending id order, so the last one holds the highest id. With no
        // messages the result is 0, and loadMessages then sends that.
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getId();
    }

    /**
     * Appends the messages not shown yet (the poller also brings back the user's own messages) and
     * marks the contact's messages as read on the server.
     */
    private void appendMessages(List<YJLModelChatMessage> newMessages) {
        boolean added = false;
        for (YJLModelChatMessage message : newMessages) {
            // lastMessageId moves as messages are added, so input must come in ascending order.
            // With last id 10, ids 9, 11, 12 append 11 and 12, while 12, 11 appends only 12;
            // repeats from the poller are dropped the same way.
            if (message.getId() > lastMessageId()) {
                messages.add(message);
                added = true;
            }
        }
        if (added) {
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messages.size() - 1);
            // One receipt per batch, carrying the new highest id.
            sendReadReceipt(lastMessageId());
        }
    }

    private List<YJLModelChatMessage> messagesOf(YJLModelChatBean bean) {
        if (bean != null && bean.getConversations() != null) {
            // Conversations are keyed by the contact's id as a string; any missing level gives a
            // new empty list, so callers can always iterate.
            YJLModelChatMessages conversation = bean.getConversations().get(String.valueOf(contact.getContact()));
            if (conversation != null && conversation.getMessages() != null) {
                return conversation.getMessages();
            }
        }
        return new ArrayList<>();
    }

    private void loadMessages() {
        // Passes the newest shown id, so the cached messages already appended are not asked for
        // again.
        ApiClient.getInstance(context).create(ChatApi.class)
                .getMessages(token(), contact.getContact(), lastMessageId())
                .enqueue(new Callback<WrapperRspEntity<YJLModelChatBean>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelChatBean>> call, Response<WrapperRspEntity<YJLModelChatBean>> response) {
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            // appendMessages skips anything already shown, so overlap with the
                            // poller adds no duplicate rows.
                            appendMessages(messagesOf(response.body().getData()));
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelChatBean>> call, Throwable t) {
                        if (!call.isCanceled()) {
                            ApiResponseHelper.handleError(context, t);
                        }
                    }
                });
    }

    private void sendReadReceipt(long maxMsgId) {
        // The JSON is built by hand from maxMsgId and the contact id, with neither value quoted.
        String json = "{\"maxMsgId\":" + maxMsgId + ",\"contact\":" + contact.getContact() + "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getInstance(context).create(ChatApi.class)
                .updateMessage(token(), body)
                .enqueue(new Callback<WrapperRspEntity>() {
                    // Both outcomes are ignored: a failed receipt shows no error and is not
                    // retried.
                    @Override
                    public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                    }
                });
    }

    /**
     * Sends a text (type 0) or a picture URL (type 1); the stored message the server answers joins
     * the list.
     */
    private void sendMessage(int type, String content) {
        // Gson writes the contact, type and content into the request body.
        String json = gson.toJson(new YJLModelChatSendMessage(contact.getContact(), type, content));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        showProgressDialog();
        ApiClient.getInstance(context).create(ChatApi.class)
                .sendMessage(token(), body)
                .enqueue(new Callback<WrapperRspEntity<YJLModelChatSendMessage>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelChatSendMessage>> call, Response<WrapperRspEntity<YJLModelChatSendMessage>> response) {
                        dismissProgressDialog();
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            // Only a text send clears the input box; a picture send leaves any
                            // typed text in place.
                            if (type == TYPE_TEXT) {
                                etInput.setText("");
                            }
                            List<YJLModelChatMessage> list = new ArrayList<>();
                            // The answered message is appended as a one-item list, so it goes
                            // through the same id check and read receipt.
                            list.add(response.body().getData());
                            appendMessages(list);
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelChatSendMessage>> call, Throwable t) {
                        dismissProgressDialog();
                        if (!call.isCanceled()) {
                            ApiResponseHelper.handleError(context, t);
                        }
                    }
                });
    }

    private void onSend() {
        // Trimmed first, so text made only of spaces counts as empty and is not sent.
        String text = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入消息内容");
            return;
        }
        sendMessage(TYPE_TEXT, text);
    }

    private void openImagePicker() {
        // Image gallery with a single pick, compressed by the picker.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(1)
                .compress(true)
                .forResult(REQUEST_PICK_IMAGE);
    }

    /**
     * Gets an upload ticket, uploads the picture to Qiniu and then sends its URL as a picture
     * message.
     */
    private void uploadImage(byte[] bytes) {
        // Not cancelable, so the dialog stays until the token answer or the upload ends.
        showProgressDialog().setCancelable(false);
        ApiClient.getInstance(context).create(ChatApi.class)
                .getQiniuToken(token(), YJLChatMsgAdapter.TYPE_IMAGE)
                .enqueue(new Callback<WrapperRspEntity<YJLModelChatQiniu>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelChatQiniu>> call, Response<WrapperRspEntity<YJLModelChatQiniu>> response) {
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            YJLModelChatQiniu qiniu = response.body().getData();
                            // The upload result arrives in the completion handler, which closes
                            // this progress dialog before sendMessage opens its own.
                            ChatClientHolder.getInstance().getService().put(bytes, qiniu.getKey(), qiniu.getToken(),
                                    (key, info, result) -> {
                                        dismissProgressDialog();
                                        if (info.isOK()) {
                                            sendMessage(YJLChatMsgAdapter.TYPE_IMAGE, qiniu.getUrl());
                                        } else {
                                            showToast("图片上传失败");
                                        }
                                    }, null);
                        } else {
                            // A failed token answer still needs the dialog closed, since no upload
                            // follows.
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelChatQiniu>> call, Throwable t) {
                        dismissProgressDialog();
                        if (!call.isCanceled()) {
                            ApiResponseHelper.handleError(context, t);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
            if (selected.size() > 0) {
                LocalMedia media = selected.get(0);
                // Uses the picker's compressed file when there is one, else the original path;
                // QrCodeUtil.compressImageFile then gives the bytes that are uploaded.
                uploadImage(QrCodeUtil.compressImageFile(media.isCompressed() ? media.getCompressPath() : media.getPath()));
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_chat);
        // The contact extra is required: its nickname and id are read with no null check.
        contact = getIntent().getParcelableExtra("chat_contact");

        YJLTitleBar titleBar = findViewById(R.id.chat_title_bar);
        titleBar.setTitleText(contact.getNickname());
        titleBar.setLeftImageOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.rv_chat_messages);
        etInput = findViewById(R.id.et_chat_input);
        findViewById(R.id.tv_chat_send).setOnClickListener(v -> onSend());
        findViewById(R.id.iv_chat_picture).setOnClickListener(v -> openImagePicker());

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new YJLChatMsgAdapter(R.layout.item_chat_message, messages);
        recyclerView.setAdapter(adapter);
        // The adapter here has no header, so the child-click position indexes messages directly,
        // and that message's content is handed to the image fragment.
        adapter.setOnItemChildClickListener((adapter1, view, position) ->
                YJLChatLookImageFragment.newInstance(messages.get(position).getContent())
                        .show(getSupportFragmentManager(), "imageFragment"));

        // The contact screen's cached messages show at once; the server then adds the rest.
        appendMessages(messagesOf((YJLModelChatBean) getIntent().getSerializableExtra("chat_message")));
        // Runs after the cached messages are appended, so lastMessageId already covers them.
        loadMessages();

        // The poller is shared; this screen installs its own listener and then starts the poller.
        ChatPoller.getInstance().setMessageListener(bean -> appendMessages(messagesOf(bean)));
        ChatPoller.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so polled messages stop reaching this finished screen; the poller
        // itself is not stopped here.
        ChatPoller.getInstance().setMessageListener(null);
    }
}
