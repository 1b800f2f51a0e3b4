package com.example.eiffelyk.yijianlian.modules.chats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.chatsupport.net.ChatApi;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.modules.chats.adapter.YJLMsgAdapter;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatBean;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatCont;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatMessage;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatMessages;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.DimenUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Contact list screen. It shows chat contacts with unread counts merged in from the poller's chat
 * bean. A long press switches it to an edit mode for selecting and deleting several contacts at
 * once.
 */
public class YJLChatContactActivity extends YJLBaseActivity {
    private ImageView ivBack;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private ImageButton ibDelete;

    private YJLMsgAdapter adapter;
    private YJLModelChatBean chatBean;
    private ArrayList<YJLModelChatContacts> contacts = new ArrayList<YJLModelChatContacts>();
    private int selectedCount = 0;
    private int unreadCount = 0;

    private EmptyLayout emptyLayout = null;

    /**
     * Called by the poller listener. Every new bean triggers a full reload, so unread counts are
     * merged again from the latest conversations.
     */
    private void setChatBean(YJLModelChatBean chatBean) {
        this.chatBean = chatBean;
        loadContacts();
    }

    /**
     * Sends all selected contacts in one request as a comma-separated list. Each entry is prefixed
     * with a comma, so selected indices 1 and 3 build ",c3,c1", which becomes "c3,c1" after the
     * first character is dropped.
     */
    private void deleteSelectedContacts() {
        StringBuilder sb = new StringBuilder();
        // Captured as final so the response callback walks the same index range that built the
        // request.
        final int count = adapter.getSelectionStates().size();
        for (int i = count - 1; i >= 0; i--) {
            if (adapter.getSelectionStates().get(i)) {
                sb.append(",");
                sb.append(contacts.get(i).getContact());
            }
        }
        // The builder is only non-empty when at least one row was selected; otherwise no request
        // is sent and the user is asked to pick a contact.
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
            showProgressDialog();
            ApiClient.getInstance(context)
                    .create(ChatApi.class)
                    .deleteContact(sb.toString(), (String) UserPreferences.get(context, "SP_Token", ""))
                    .enqueue(new Callback<WrapperRspEntity>() {
                        @Override
                        public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                            dismissProgressDialog();
                            // Walks from the highest index down so that each removal does not
                            // shift the indices still to be visited.
                            for (int i = count - 1; i >= 0; i--) {
                                if (adapter.getSelectionStates().get(i)) {
                                    // The removed contact's unread count comes off both the local
                                    // total and the bean, keeping the two totals in step.
                                    int unread = getUnreadCountOf(String.valueOf(contacts.get(i).getContact()));
                                    unreadCount -= unread;
                                    if (chatBean != null) {
                                        chatBean.setTotalUnreadCount(chatBean.getTotalUnreadCount() - unread);
                                    }
                                    contacts.remove(i);
                                    adapter.getSelectionStates().remove(i);
                                }
                            }
                            updateTotalUnread();
                            exitEditMode();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                            dismissProgressDialog();
                            // A cancelled call ends silently; only real failures reach the error
                            // helper.
                            if (!call.isCanceled()) {
                                ApiResponseHelper.handleError(context, t);
                            }
                        }
                    });
        } else {
            showToast("请选择联系人");
        }
    }

    /**
     * Deletion runs only after the user confirms; the negative button has no listener attached.
     */
    private void showDeleteConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog);
        dialog.setMessage("确认要删除联系人吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确认删除", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteSelectedContacts();
            }
        });
        dialog.show();
    }

    /**
     * Resets the header, the adapter's edit flag and every selection state together. Callers still
     * call notifyDataSetChanged to redraw.
     */
    private void exitEditMode() {
        setEditMode(false);
        adapter.setEditMode(false);
        adapter.setAllSelected(false);
    }


    private void updateTotalUnread() {
    }

    private void showSelectedCount(int count) {
        updateHeader(true, count);
    }

    /**
     * Entering edit mode always starts the header at one selected item, matching the single row a
     * long press toggles.
     */
    private void setEditMode(boolean editMode) {
        updateHeader(editMode, 1);
    }

    /**
     * The right button's label ("全选" or "全不选") is what onEdit reads to decide between select-all
     * and select-none, so both texts must stay identical here and there.
     */
    private void updateHeader(boolean editMode, int count) {
        if (editMode) {
            // Only a count of 1 runs the full switch into edit mode: back button hidden, cancel
            // and delete shown, search icon cleared. Any other count only rewrites the title.
            if (count == 1) {
                ivBack.setVisibility(View.GONE);
                tvLeft.setVisibility(View.VISIBLE);
                tvTitle.setText(String.format(Locale.getDefault(), "已选择%d项", count));
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                ibDelete.setVisibility(View.VISIBLE);
                selectedCount = 1;
            } else {
                tvTitle.setText(String.format(Locale.getDefault(), "已选择%d项", count));
            }
            if (adapter.isAllSelected()) {
                tvRight.setText("全不选");
            } else {
                tvRight.setText("全选");
            }
        } else {
            // Normal mode: the right button shows only the search icon, with no text, and
            // selectedCount resets to 0.
            ivBack.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.GONE);
            tvTitle.setText("消息");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("");
            tvRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.d_order_search,0,0,0);
            ibDelete.setVisibility(View.GONE);
            selectedCount = 0;
        }
    }

    /**
     * The empty view is created once and reused; later calls only switch between image-and-text
     * and the error view built from the entity.
     */
    private View showEmptyView(@DrawableRes int imgId, CharSequence text, WrapperRspEntity entity) {
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(context);
            emptyLayout.setOnRefreshListener(layout -> {
                onEmptyRefresh(layout);
            });
            if (adapter.getHeaderCount() != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Height is worked out only when the view is first created. Example: a 1200 px
                // list minus a 300 px header minus 24 dp (72 px at 3x density) gives 828 px.
                params.height = recyclerView.getHeight()
                        - adapter.getHeaderView().getHeight()
                        - DimenUtils.dpToPx(context, 24.0F);
                emptyLayout.setLayoutParams(params);
            }
        }
        if (entity == null) {
            emptyLayout.showImageAndText(imgId, text);
        } else {
            emptyLayout.showError(entity);
        }
        return emptyLayout;
    }

    /**
     * Shows progress before reloading; the load callbacks dismiss it.
     */
    private void onEmptyRefresh(EmptyLayout layout) {
        showProgressDialog();
        loadContacts();
    }

    /**
     * Conversations are keyed by the contact's string form. Returns 0 when there is no bean or no
     * conversation for the contact.
     */
    private int getUnreadCountOf(String contact) {
        if (chatBean != null) {
            Map<String, YJLModelChatMessages> map = chatBean.getConversations();
            YJLModelChatMessages chatMessages = map.get(contact);
            if (chatMessages != null) {
                return chatMessages.getUnreadCount();
            }
        }
        return 0;
    }

    /**
     * Does nothing when the user is not logged in.
     */
    private void loadContacts() {
        if (!CommonUtils.isLoggedIn()) return;
        ChatApi api = ApiClient.getInstance(context).create(ChatApi.class);
        api.getContacts((String) UserPreferences.get(context, "SP_Token", ""))
                .enqueue(new Callback<WrapperRspEntity<YJLModelChatCont>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelChatCont>> call, Response<WrapperRspEntity<YJLModelChatCont>> response) {
                        dismissProgressDialog();
                        smartRefreshLayout.finishRefresh(0);
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            YJLModelChatCont modelChatCont = response.body().getData();
                            // Only a non-empty list replaces the current contacts. An empty or
                            // missing list keeps the previous data, and the empty view shows only
                            // if the adapter holds nothing.
                            if (modelChatCont != null && modelChatCont.getContacts() != null && modelChatCont.getContacts().size() > 0) {
                                contacts = modelChatCont.getContacts();
                                // Contacts without a matching conversation keep the count sent by
                                // the server.
                                if(chatBean!=null){
                                    Map<String,YJLModelChatMessages> map = chatBean.getConversations();
                                    for(YJLModelChatContacts contacts1 : contacts) {
                                        YJLModelChatMessages messages = map.get(String.valueOf(contacts1.getContact()));
                                        if(messages!=null){
                                            contacts1.setCount(messages.getUnreadCount());
                                        }
                                    }
                                    // The total comes from the bean, not from summing the rows.
                                    unreadCount = chatBean.getTotalUnreadCount();
                                }
                                updateTotalUnread();
                                adapter.setData(contacts);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (adapter.getData().size() == 0) {
                            adapter.setEmptyView(showEmptyView(R.drawable.error_empty_chat,"还没有消息哦～",null));
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelChatCont>> call, Throwable t) {
                        dismissProgressDialog();
                        smartRefreshLayout.finishRefresh(0);
                        WrapperRspEntity entity = ApiResponseHelper.handleError(context, t);
                        adapter.setEmptyView(showEmptyView(0,"",entity));
                    }
                });
    }

    /**
     * Marks the contact's messages up to maxMsgId as read. With maxMsgId 120 and contact 7 the
     * body is {"maxMsgId":120,"contact":7}. The result is ignored because the local count is
     * already zeroed.
     */
    private void sendReadReceipt(long maxMsgId, long contact) {
        String json = "{\"maxMsgId\":" + maxMsgId + ",\"contact\":" + contact + "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getInstance(context)
                .create(ChatApi.class)
                .updateMessage((String) UserPreferences.get(context, "SP_Token", ""), body)
                .enqueue(new Callback<WrapperRspEntity>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                        // no-op
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                        // no-op
                    }
                });
    }
    private void bindClickListeners(){
        ivBack.setOnClickListener(v -> {
            onBack(v);
        });

        tvLeft.setOnClickListener(v -> {
            onCancelEdit(v);
        });

       tvRight.setOnClickListener(v -> {
          onEdit(v);
        });
        ibDelete.setOnClickListener(v -> {
            onDeleteConfirm(v);
        });

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new YJLMsgAdapter(R.layout.item_fragment_yjl_msgs, contacts);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
        adapter.setOnItemLongClickListener((adapter1, view, position) -> {
            return onItemLongClick(adapter1, view, position);
        });
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });

    }
    private void bindViews(){
        ivBack = findViewById(R.id.iv_back);
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ibDelete = findViewById(R.id.ib_delete);
        setEditMode(false);
    }

    private void onBack(View v) {
        finish();
    }

    private void onCancelEdit(View v) {
        exitEditMode();
        adapter.notifyDataSetChanged();
    }

  /**
   * In edit mode the button's current label picks select-all or select-none. Outside edit mode it
   * opens search with the current contact list.
   */
  private void onEdit(View v) {
        if (adapter.isEditMode()) {
            if ("全选".equals(tvRight.getText().toString())) {
                adapter.setAllSelected(true);
                // When everything is selected, the count equals the number of selection states.
                selectedCount = adapter.getSelectionStates().size();
                showSelectedCount(selectedCount);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setAllSelected(false);
                selectedCount = 0;
                showSelectedCount(0);
                adapter.notifyDataSetChanged();
            }
        } else {
            Intent intent = new Intent(context, YJLChatSearchActivity.class);
            intent.putExtra("chat_contact", contacts);
            startActivity(intent);
        }
    }


   
    private void onDeleteConfirm(View v) {
        showDeleteConfirm();
    }

    /**
     * In edit mode the counter is adjusted from the state before toggling, so clicking a selected
     * row decrements it.
     */
    private void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        if (this.adapter.isEditMode()) {
            if (this.adapter.getSelectionStates().get(position)) {
                selectedCount--;
            } else {
                selectedCount++;
            }
            this.adapter.toggleSelection(position);
            showSelectedCount(selectedCount);
            this.adapter.notifyDataSetChanged();
        } else {
            long contact = contacts.get(position).getContact();
            Intent intent = new Intent(context, YJLChatActivity.class);
            intent.putExtra("chat_contact", contacts.get(position));
            intent.putExtra("chat_message", chatBean);
            startActivityForResult(intent, 40002);
            // The row's count must be subtracted before it is reset to 0 two lines below.
            unreadCount -= contacts.get(position).getCount();
            updateTotalUnread();
            contacts.get(position).setCount(0);
            if(chatBean!=null){
                Map<String,YJLModelChatMessages> map = chatBean.getConversations();
                YJLModelChatMessages chatMessages = map.get(String.valueOf(contacts.get(position).getContact()));
                if(chatMessages!=null){
                    chatMessages.setUnreadCount(0);
                    List<YJLModelChatMessage> messages = chatMessages.getMessages();
                    if(messages!=null&&messages.size()>0){
                        // The id of the last message in the list is sent as maxMsgId. No receipt
                        // is sent when the conversation has no messages.
                        sendReadReceipt(messages.get(messages.size()-1).getId(),contacts.get(position).getContact());
                    }
                }

            }
        }
    }

    /**
     * A long press only enters edit mode when not already in it, and selects the pressed row. It
     * always returns true to mark the press as handled.
     */
    private boolean onItemLongClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        if (!this.adapter.isEditMode()) {
            setEditMode(true);
            this.adapter.toggleSelection(position);
            this.adapter.setEditMode(true);
            this.adapter.notifyDataSetChanged();
        }
        return true;
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadContacts();
    }


    /**
     * 返回statusbar颜色
     */
    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_chat_contact);

        // Takes the poller's current bean before the first load, so the initial list already
        // carries unread counts.
        chatBean = ChatPoller.getInstance().getChatBean();


        bindViews();
        bindClickListeners();
        initRecyclerView();
        loadContacts();

        ChatPoller poller = ChatPoller.getInstance();
        // Registered after the views and adapter exist, because setChatBean reloads into them. The
        // listener is cleared in onDestroy.
        poller.setBeanListener(bean -> setChatBean(bean));
        poller.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatPoller.getInstance().setBeanListener(null);
    }
}
