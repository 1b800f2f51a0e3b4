/*
 * A bottom search dialog offers three modes, "vin", "oe" and "key", chosen by tabs, and each mode
 * has its own cached history. The constructor binds the views, fills the VIN history list from
 * CacheUtil and builds a tag adapter with no data. selectTab, reached from a tab click or
 * selectType, stores the mode in searchType, restyles the tabs and switches between the VIN
 * RecyclerView and the tag flow. Tapping a history entry or the search button sends the mode and
 * code to the SearchListener, and the delete icon clears the current mode's cache after
 * confirmation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.modules.fragment.adapter.YJLHomeFragmentRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelQueryRecord;
import com.example.eiffelyk.yijianlian.util.MaskTransformationMethod;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.FlowLayout;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowAdapter;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowLayout;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;
import lib.common.core.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索对话框
 */
public class SearchDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional. Every callback site checks it for null, so with no listener, taps on scan, search
     * and history entries do nothing.
     */
    private SearchListener listener;
    private TextView vinTab, oeTab, keywordTab;
    private ImageView closeButton, clearButton, scanButton, deleteButton;
    private EditText searchInput;
    private Button searchButton;
    private RecyclerView recyclerView;
    private TagFlowLayout tagFlowLayout;
    /**
     * One tag adapter serves both the "oe" and "key" tabs, and selectTab and clearHistory replace
     * its data with the list for the current searchType.
     */
    private TagFlowAdapter<String> tagAdapter;
    private YJLHomeFragmentRecyclerViewAdapter vinAdapter;
    /**
     * Holds "vin", "oe" or "key". It stays null until selectTab first runs, and loadHistory,
     * clearHistory and onTagClick dereference it.
     */
    private String searchType;
    private Context context;

    /**
     * onSearch receives the mode string and the code. The code is uppercased for the VIN list and
     * the search button, but tag history passes it as cached.
     */
    public interface SearchListener {
        void onScan(SearchDialog dialog);//扫码

        void onSearch(SearchDialog dialog, String type, String code);//搜索
    }

    /**
     * The layout must be set before bindViews looks up views, and bindViews must run before
     * setupVinList and setupTagFlow because they use recyclerView and tagFlowLayout.
     */
    public SearchDialog(@NonNull Context context) {
        super(context, R.style.DialogBottomStyle2);
        setContentView(R.layout.dialog_search);
        this.context = context;
        bindViews();
        setupVinList();
        setupTagFlow();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            attributes.width = ScreenUtils.getScreenWidth(context);
            // Width is the full screen and height is 80% of it, truncated by the cast; for
            // example, a 1920 px screen height gives 1536 px.
            attributes.height = (int) (ScreenUtils.getScreenHeight(context) * 0.8);
            window.setAttributes(attributes);
        }
    }

    /**
     * Returns the cached string history for "key" or "oe". Any other mode, including "vin", gets a
     * new empty list, and searchType must be non-null.
     */
    private List<String> loadHistory() {
        if (searchType.equals("key")) {
            return CacheUtil.getList("list_search_key", String.class);
        } else if (searchType.equals("oe")) {
            return CacheUtil.getList("list_search_oe", String.class);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * If the cached VIN history is empty, one sample record is added and written back to the
     * cache, so the returned list has at least one entry. This also happens right after
     * clearHistory("vin") removes the cache, so that entry reappears.
     */
    private List<YJLModelQueryRecord> loadVinHistory() {
        List<YJLModelQueryRecord> list = CacheUtil.getList("list_search_vin", YJLModelQueryRecord.class);
        if (list.size() == 0) {
            YJLModelQueryRecord record = new YJLModelQueryRecord();
            record.setBrandClass("奥迪");
            record.setModelName("Q7");
            record.setProduceYear("2012");
            record.setVin("WAUAMD4L2CD005389");
            list.add(record);
            CacheUtil.putList("list_search_vin", list);
        }
        return list;
    }

    private void setupVinList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // History is loaded at construction, so the VIN list is filled before any tab is selected.
        vinAdapter = new YJLHomeFragmentRecyclerViewAdapter(R.layout.item_fragment_home_vin, loadVinHistory());
        recyclerView.setAdapter(vinAdapter);
        vinAdapter.setOnItemClickListener((adapter, view, position) -> onVinItemClick(adapter, view, position));
    }

    private void setupTagFlow() {
        // Created without data; the tags appear only when selectTab or clearHistory sets the "oe"
        // or "key" list.
        tagAdapter = new TagFlowAdapter<String>() {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated with attachToRoot false, so the returned view is not yet attached to
                // tagFlowLayout.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_tag_flow, tagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener((view, position, parent) -> onTagClick(view, position, parent));
    }

    private void bindViews() {
        vinTab = findViewById(R.id.tv_vin);
        vinTab.setOnClickListener(this);
        oeTab = findViewById(R.id.tv_oe);
        oeTab.setOnClickListener(this);
        keywordTab = findViewById(R.id.tv_keywords);
        keywordTab.setOnClickListener(this);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        searchInput = findViewById(R.id.et_content);
        searchInput.setTransformationMethod(new MaskTransformationMethod());
        clearButton = findViewById(R.id.iv_content_clear);
        clearButton.setOnClickListener(this);
        scanButton = findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);
        searchButton = findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        tagFlowLayout = findViewById(R.id.flow_layout);
        deleteButton = findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Re-reads the history from the cache and indexes it by the tapped position, so the cache must
     * still hold the same order the adapter was given. The stored string is passed on unchanged.
     */
    private boolean onTagClick(View view, int position, FlowLayout parent) {
        if (listener != null) {
            listener.onSearch(SearchDialog.this, searchType, loadHistory().get(position));
        }
        return true;
    }

    /**
     * Also re-reads the VIN history by position, and uppercases the VIN before reporting it with
     * whatever searchType holds at that moment.
     */
    private void onVinItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onSearch(SearchDialog.this, searchType, loadVinHistory().get(position).getVin().toUpperCase());
        }
    }

    /**
     * Closes the confirmation first, then clears the history of the mode that is current when the
     * button is pressed.
     */
    private void onDeleteConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        clearHistory(searchType);
    }

    /**
     * Removes the cache entry for the given mode and refreshes the matching adapter. For "vin" the
     * reload reseeds the sample record, so one entry stays visible, and any other key changes
     * nothing.
     */
    private void clearHistory(String key) {
        switch (key) {
            case "vin":
                CacheUtil.remove("list_search_vin");
                vinAdapter.setNewData(loadVinHistory());
                vinAdapter.notifyDataSetChanged();
                break;
            case "oe":
                CacheUtil.remove("list_search_oe");
                tagAdapter.setData(loadHistory());
                tagAdapter.notifyDataChanged();
                break;
            case "key":
                CacheUtil.remove("list_search_key");
                tagAdapter.setData(loadHistory());
                tagAdapter.notifyDataChanged();
                break;
        }
    }

    /**
     * Stores the mode, then gives the chosen tab the primary color, bold weight and bottom
     * indicator, and gives the other two the grey color, normal weight and no drawable. Each
     * branch also sets the hint, scan icon and visible history view, then reloads that history. An
     * unknown type only updates searchType.
     */
    private void selectTab(String type) {
        searchType = type;
        switch (type) {
            case "vin":
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.colorText1));
                vinTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //设置加粗
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                oeTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                keywordTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                keywordTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                keywordTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                searchInput.setHint("输入17位车架号");
                // Scan is offered only for VIN. The other modes use INVISIBLE rather than GONE, so
                // the icon still takes up its space.
                scanButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                tagFlowLayout.setVisibility(View.GONE);
                vinAdapter.setNewData(loadVinHistory());
                vinAdapter.notifyDataSetChanged();
                break;
            case "oe":
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                vinTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.colorText1));
                oeTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //设置加粗
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                keywordTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                keywordTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                keywordTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                searchInput.setHint("输入5位及以上件号");
                scanButton.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.GONE);
                tagFlowLayout.setVisibility(View.VISIBLE);
                List<String> list = loadHistory();
                tagAdapter.setData(list);
                tagAdapter.notifyDataChanged();
                break;
            case "key":
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                vinTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                oeTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                keywordTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.colorText1));
                keywordTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); //设置加粗
                keywordTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                searchInput.setHint("输入关键字 如：奥迪A6 大灯");
                scanButton.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.GONE);
                tagFlowLayout.setVisibility(View.VISIBLE);
                tagAdapter.setData(loadHistory());
                tagAdapter.notifyDataChanged();
                break;
        }
    }

    /**
     * The positive button routes to onDeleteConfirmed, and the history is left as it is unless
     * that button is pressed.
     */
    private void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("删除");
        dialog.setMessage("您要删除历史查询吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("删除", confirmed -> onDeleteConfirmed(confirmed));
        dialog.show();
    }

    //region 公开方法

    /**
     * 获取输入关键字
     */
    public String getKeyword() {
        // Trimmed, but unlike the value the search button sends, not uppercased.
        return searchInput.getText().toString().trim();
    }

    /**
     * 获取当前搜索类型
     */
    public String getSearchType() {
        return searchType;
    }

    //endregion

    //region 重写方法

    @Override
    public void dismiss() {
        // Hiding the keyboard here covers every close path that goes through dismiss, including
        // the close icon.
        AppUtils.hideKeyboard(searchInput);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The search button reports the input trimmed and uppercased, so " wa1 " becomes "WA1".
        // The clear icon only empties the input.
        switch (v.getId()) {
            case R.id.tv_vin:
                selectTab("vin");
                break;
            case R.id.tv_oe:
                selectTab("oe");
                break;
            case R.id.tv_keywords:
                selectTab("key");
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_scan:
                if (listener != null)
                    listener.onScan(SearchDialog.this);
                break;
            case R.id.iv_content_clear:
                searchInput.getText().clear();
                break;
            case R.id.bt_search:
                if (listener != null)
                    listener.onSearch(SearchDialog.this, searchType, searchInput.getText().toString().trim().toUpperCase());
                break;
        }
    }

    //endregion

    //region 链式赋值

    /**
     * 设置搜索对话框事件监听
     */
    public SearchDialog setListener(SearchListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置搜索关键字
     */
    public SearchDialog setKeyword(String keyword) {
        if (searchInput != null)
            searchInput.setText(keyword);
        return this;
    }

    /**
     * 设置选中的搜索方式
     */
    public SearchDialog selectType(String type) {
        // The constructor selects no tab, so this is how the host sets the first mode and fills
        // the matching history.
        selectTab(type);
        return this;
    }

    //endregion
}
