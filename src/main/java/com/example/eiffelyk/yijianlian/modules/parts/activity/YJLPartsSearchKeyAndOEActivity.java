/*
 * Searches parts by keyword or by OE number, with the intent's queryType ("key" or "oe") choosing
 * the hint, the input check and the cache key that holds search history. History is shown as tags
 * in a TagFlowLayout backed by list_history; a new term goes to the front, the list is cut to 8
 * and saved under list_search_key or list_search_oe. Searches from the search button, the Enter
 * key or a tapped tag call PartsApi.searchOeParts with the stored token, page 1 and size 20.
 * Non-empty results are deduplicated by OE code and passed to YJLPartsSelectListOeActivity.
 * queryType has equals called on it in many places, so it must be set in the intent.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.FlowLayout;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowAdapter;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

public class YJLPartsSearchKeyAndOEActivity extends YJLBaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_search_content;
    private TextView tv_search;
    private LinearLayout ll_history;
    private ImageView iv_delete;
    private TagFlowLayout flow_layout;


    /**
     * Expected to be "key" or "oe"; any other value gives an empty history, skips saving and
     * clearing, and makes the search button do nothing.
     */
    private String queryType;
    /**
     * The same list instance is handed to the TagFlowAdapter, so changing it and calling
     * notifyDataChanged redraws the tags.
     */
    private List<String> list_history;


    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_search_content = findViewById(R.id.et_search_content);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        flow_layout = findViewById(R.id.flow_layout);
        iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        ll_history = findViewById(R.id.ll_history);
    }


    /**
     * Returns the cached history for the current type, or a new empty list for an unknown type.
     */
    private List<String> initList(){
        if (queryType.equals("key")){
            return CacheUtil.getList("list_search_key",String.class);
        }else if (queryType.equals("oe")){
            return CacheUtil.getList("list_search_oe",String.class);
        }
        return new ArrayList<>();
    }




    /**
     * Hides the keyboard and shows progress, then sends the stored token (or "" when none is
     * stored) with page 1, page size 20 and an empty last argument.
     */
    private void search(String content) {
        AppUtils.hideKeyboard(this);
        showProgressDialog();
        String token = (String) UserPreferences.get(YJLPartsSearchKeyAndOEActivity.this,"SP_Token","");
        ApiClient.getInstance(YJLPartsSearchKeyAndOEActivity.this)
                .create(PartsApi.class)
                .searchOeParts(token, content,queryType,1,20,"")
                .enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> response) {
                        dismissProgressDialog();
                        if (ApiResponseHelper.isSuccess(YJLPartsSearchKeyAndOEActivity.this, response.body())) {
                            ArrayList<YJLModelPartsQueryOENew>  yJLModelPartsQueryOE = response.body().getData();
                            // A null or empty data list shows the same toast as a failed response.
                            if (yJLModelPartsQueryOE == null || yJLModelPartsQueryOE.size() == 0) {
                                showToast("亲，未获取到配件数据~");
                            } else {
                                ArrayList<YJLModelPartsQueryOENew>  list = removeDuplicateOe(yJLModelPartsQueryOE);
                                Intent intent = new Intent(YJLPartsSearchKeyAndOEActivity.this, YJLPartsSelectListOeActivity.class);
                                intent.putExtra("intent_oe_list", list);
                                intent.putExtra("intent_keyword", content);
                                intent.putExtra("intent_query_type",queryType);
                                startActivityForResult(intent, 3000);
                            }
                        } else {
                            showToast("亲，未获取到配件数据~");
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call, Throwable t) {
                        dismissProgressDialog();
                        // Canceled calls are not reported as errors.
                        if (!call.isCanceled()) {
                            ApiResponseHelper.handleError(YJLPartsSearchKeyAndOEActivity.this, t);
                        }
                    }
                });
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Acts only on Enter key-up. Empty text shows a toast and consumes the key. Otherwise the
        // term is saved, the tags refresh and the search runs, but false is returned so the key
        // event continues. Unlike the search button, this path has no 5-character OE minimum.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            String content = et_search_content.getText().toString().trim();

            if (TextUtils.isEmpty(content)) {
                showToast("请输入搜索内容");
                return true;
            }

            saveHistory(content);
            flow_layout.getAdapter().notifyDataChanged();

            search(content);
        }
        return false;
    }

    /**
     * Fills the field with the tapped term, puts the cursor at its end and searches without
     * saving, since the term is already in history.
     */
    private boolean onHistoryTagClick(View view, int position, FlowLayout parent) {
        et_search_content.setText(list_history.get(position));
        et_search_content.setSelection(list_history.get(position).length());
        search(list_history.get(position));
        return true;
    }


    private void onConfirmClearHistory(ConfirmDialog dialog) {
        // The in-memory list is cleared before the cache entry is removed; then the tags refresh
        // and the empty history section is hidden.
        dialog.dismiss();
        list_history.clear();
        clearHistory();
        flow_layout.getAdapter().notifyDataChanged();
        updateHistoryVisibility();
    }

    private ArrayList<YJLModelPartsQueryOENew> removeDuplicateOe(ArrayList<YJLModelPartsQueryOENew> list) {
        // Entries with equal OE codes count as one, and TreeSet keeps the first one added; the
        // result is sorted by OE code, so codes B1, A2, B1 come out as A2, B1.
        Set<YJLModelPartsQueryOENew> set = new TreeSet<>((o1, o2) -> o1.getOeCode().compareTo(o2.getOeCode()));
        set.addAll(list);
        return new ArrayList<>(set);
    }


    private void clearHistory() {
        if (queryType.equals("key")) {
            CacheUtil.remove("list_search_key");
        } else if (queryType.equals("oe")) {
            CacheUtil.remove("list_search_oe");

        }
    }


    private void saveHistory(String content){
        // The duplicate check uses a fresh read of the cache, and a term already there returns
        // early with its position unchanged.
        List<String> list = initList();

        boolean alreadySaved = false;
        for (String s : list) {
            if (content.equals(s)){
                alreadySaved = true;
                break;
            }
        }
        if (alreadySaved){
            return;
        }

        list_history.add(0, content);
        // Entries past index 7 are dropped from the end: with 9 entries, index 8 is removed and 8
        // remain.
        if (list_history.size() >8){
            for (int i = list_history.size()-1; i >= 8; i--) {
                list_history.remove(i);
            }
        }

        if (queryType.equals("key")) {
            CacheUtil.putList("list_search_key",list_history);
        } else if (queryType.equals("oe")) {
            CacheUtil.putList("list_search_oe",list_history);
        }

        updateHistoryVisibility();
    }

    private void updateHistoryVisibility(){
        // The history section shows only when at least one term exists.
        if (list_history.size() > 0){
            ll_history.setVisibility(View.VISIBLE);
        }else {
            ll_history.setVisibility(View.GONE);
        }
    }
    private void showClearHistoryDialog(){
        ConfirmDialog clear_dialog = new ConfirmDialog(YJLPartsSearchKeyAndOEActivity.this);
        clear_dialog.setTitle("删除");
        clear_dialog.setMessage("确定删除历史查询吗？");
        clear_dialog.setNegativeButton("取消", null);
        // Confirming passes the dialog on so that onConfirmClearHistory can dismiss it.
        clear_dialog.setPositiveButton("删除", clear_dialog1 -> {
            onConfirmClearHistory(clear_dialog1);
        });
        clear_dialog.show();
    }

    private void showKeyboard(){
        // The keyboard request is deferred 333 ms so it runs after the screen has had time to
        // appear, and the one-shot timer cancels itself after running.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.showKeyboard(context,et_search_content);
                timer.cancel();
            }
        }, 333);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // queryType is read first because initList depends on it; initView must run before
        // updateHistoryVisibility, which uses ll_history.
        queryType = getIntent().getStringExtra("com.YJLPartsSearchKeyAndOEActivity");
        setContentView(R.layout.activity_yjl_parts_search_key_and_oe);

        list_history = initList();
        initView();
        showKeyboard();
        updateHistoryVisibility();


        if (queryType.equals("key")) {
            et_search_content.setHint("请输入关键字搜索");
        } else if (queryType.equals("oe")) {
            et_search_content.setHint("请输入OE号搜索");
        }

        et_search_content.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));
        // Each history term is drawn from item_tag_flow as a separate tag view.
        flow_layout.setAdapter(new TagFlowAdapter<String>(list_history) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) getLayoutInflater()
                        .inflate(R.layout.item_tag_flow, flow_layout, false);

                textView.setText(s);
                return textView;
            }
        });
        flow_layout.setOnTagClickListener((view, position, parent) -> onHistoryTagClick(view, position, parent));

    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                AppUtils.hideKeyboard(this);
                YJLPartsSearchKeyAndOEActivity.this.finish();
                break;
            case R.id.iv_delete: {
                //先弹出窗口，确定是否删除
                showClearHistoryDialog();
            }
            break;
            case R.id.tv_search: {
                String content = et_search_content.getText().toString().trim();

                // Keyword mode needs any non-empty text; OE mode needs at least 5 characters, so
                // "12345" passes and "1234" is rejected; any other type stops here. A valid term
                // is saved, the tags refresh and the search runs.
                if (queryType.equals("key")) {
                    if (TextUtils.isEmpty(content)) {
                        showToast("请输入关键字 如：奥迪A6 大灯");
                        return;
                    }
                } else if (queryType.equals("oe")) {
                    if(content.length() <5){
                        showToast("请输入5位及以上件号进行查询");
                        return;
                    }

                } else {
                    return;
                }

                saveHistory(content);
                flow_layout.getAdapter().notifyDataChanged();

                search(content);
            }
            break;
        }
    }

}
