/*
 * Searches a contact list handed in through the launching intent's "chat_contact" extra and opens
 * a chat with the chosen contact. onCreate reads the contacts, binds the views, schedules the
 * keyboard and gives the adapter matchedContacts. Typing, the Enter key and the search button all
 * end in filterContacts, which rebuilds matchedContacts by nickname substring and refreshes the
 * adapter. Tapping a result passes that contact to YJLChatActivity under the same extra key.
 */
package com.example.eiffelyk.yijianlian.modules.chats.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.chats.adapter.YJLMsgAdapter;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class YJLChatSearchActivity extends YJLBaseActivity
        implements View.OnClickListener{

    private ImageView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private RecyclerView recyclerView;

    /**
     * Replaced in onCreate by the intent's list, so the empty list built here is never searched.
     */
    private ArrayList<YJLModelChatContacts> allContacts = new ArrayList<>();
    /**
     * Handed to the adapter in onCreate and again after every filter; onItemClick reads positions
     * from this list.
     */
    private ArrayList<YJLModelChatContacts> matchedContacts = new ArrayList<>();
    private YJLMsgAdapter adapter;
    private View emptyView;
    /**
     * Holds the trimmed input from the button or Enter path; the text watcher passes the raw text
     * to filterContacts instead.
     */
    private String keyword;

    /**
     * Inflates once and caches the result. The parent is passed only for layout params; false
     * keeps the view detached until the adapter uses it.
     */
    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = getLayoutInflater().inflate(R.layout.include_empty_view, (ViewGroup) recyclerView.getParent(), false);
            TextView textView = emptyView.findViewById(R.id.tv_content);
            textView.setText("未搜索到相关联系人");
        }
        return emptyView;
    }

    /**
     * Case-sensitive substring test: keyword "Da" matches nickname "Dan" but not "dave". The list
     * is cleared first, so each call replaces earlier results.
     */
    private void filterContacts(String keyword) {
        matchedContacts.clear();
        for(YJLModelChatContacts chatContacts:allContacts){
            if(chatContacts.getNickname().contains(keyword)){
                matchedContacts.add(chatContacts);
            }
        }
        // Registers the empty-state view before the empty result list reaches the adapter.
        if (matchedContacts==null||matchedContacts.size()==0) {
            adapter.setEmptyView(getEmptyView());
        }
        adapter.setData(matchedContacts);
        adapter.notifyDataSetChanged();
    }

    private void bindViews(){
        backButton = findViewById(R.id.iv_order_back);
        backButton.setOnClickListener(this);
        searchInput = findViewById(R.id.et_order_search_content);
        searchButton = findViewById(R.id.tv_order_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);

        // Forwards key events so Enter runs the same search as the button.
        searchInput.setOnKeyListener((v, keyCode, event) ->{
            return  onSearchKey(v, keyCode, event);
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field runs no filter, so the list keeps its last results.
                if (s.length() > 0) {
                    filterContacts(s.toString());
                }
            }
        });
    }
    /**
     * Acts only on Enter key-up; every other key and action returns false so the EditText still
     * handles it. Blank input shows a toast and returns true, consuming the event.
     */
    private boolean onSearchKey(View view, int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            keyword = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                showToast("输入框为空，请输入");
                return true;
            }
            AppUtils.hideKeyboard(this);
            filterContacts(keyword);
            return false;
        }
        return false;

    }
    /**
     * Position indexes matchedContacts, the list the adapter displays, so the tapped row and the
     * sent contact agree.
     */
    private void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position){
        Intent intent = new Intent(this, YJLChatActivity.class);
        intent.putExtra("chat_contact", matchedContacts.get(position));
        startActivity(intent);

    }
    /**
     * Runs once after 333 ms on a Timer thread. The task cancels its own timer so that thread ends
     * after this single run.
     */
    private void showKeyboardDelayed(){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                AppUtils.showKeyboard(context, searchInput);
            }
        }, 333);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any filtering, since filterContacts iterates allContacts.
        allContacts = getIntent().getParcelableArrayListExtra("chat_contact");


        setContentView(R.layout.activity_yjl_chat_search);
        bindViews();
        showKeyboardDelayed();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built after bindViews. The text watcher calls filterContacts, which uses this adapter.
        adapter = new YJLMsgAdapter(R.layout.item_fragment_yjl_msgs, matchedContacts);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    @Override
    public void onClick(View view) {
        // Back hides the keyboard before finishing. Search repeats the Enter-key checks: blank
        // input only shows a toast.
        switch (view.getId()){
            case R.id.iv_order_back:{
                AppUtils.hideKeyboard(this);
                finish();
                break;
            }
            case R.id.tv_order_search:{
                keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("输入框为空，请输入");
                    return ;
                }
                AppUtils.hideKeyboard(this);
                filterContacts(keyword);
                break;
            }
        }

    }
}
