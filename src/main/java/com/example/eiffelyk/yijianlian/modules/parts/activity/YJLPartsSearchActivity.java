/*
 * Runs the part search for one vehicle taken from the launching intent, by typing, by picking a
 * suggested part name or by holding a button to dictate. Typed text goes to PartNameMatcher
 * together with the vehicle's part-name list, and the matches refill mDatas, which is the list
 * shown in the ListView. A tapped suggestion, the keyboard search action and finished dictation
 * all lead to queryParts. queryParts sends the keyword and a query mode through VinQueryClient,
 * and on the UI thread hands the returned part list to showPartsResult. showPartsResult opens the
 * selection screen with request code 3000, and a RESULT_OK from that screen is passed back before
 * this activity finishes. Microphone permission is requested at start; if it is always denied, a
 * settings dialog with code 20 is shown, and returning from settings asks again.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import com.yanzhenjie.permission.AndPermission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.PermissionRationale;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.SearchListAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.PartBean;
import com.example.eiffelyk.yijianlian.modules.parts.model.QueryPartsResult;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.mj.sdk.bean.QueryPartsByKeyRequesParams;

import lib.common.core.util.AppUtils;
import lib.common.core.util.ToastUtils;
import app.parts.match.PartNameMatchCallback;
import app.parts.match.PartNameMatcher;
import lib.sdk.vin.callback.VinQueryCallback;
import lib.sdk.vin.client.VinQueryClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class YJLPartsSearchActivity extends YJLBaseActivity{

    private EditText searchEdit;
    private ImageButton voiceButton;
    private ListView resultList;
    private TextView resultText; // 查询结果提示浮层
    private SearchListAdapter mlistAdapter;
    private Button searchButton;
    private YJLTitleBar titleBar;

    /**
     * Suggestion names backing mlistAdapter; it is emptied and refilled in place and then the
     * adapter is notified, so the position in onItemClick indexes the list the user sees.
     */
    private ArrayList<String> mDatas;
    /**
     * Reused between searches; holds the last non-empty part list and is sent to the selection
     * screen as a parcelable list.
     */
    private ArrayList<PartBean> partBeans;
    private com.yanzhenjie.permission.Rationale permissionAction;

    // 语音听写对象
    private com.iflytek.cloud.SpeechRecognizer mSpeechRecognizer;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    /**
     * Read from the intent in onCreate; the text watcher takes part names from it and
     * showPartsResult takes the brand class and vehicle from it, so it must be present.
     */
    private VINVehicleList vehicle;


    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(searchEdit);
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a suggestion searches with QueryMode.Initial, which separates it from
                // typed (Manual_Input) and dictated (Voice) searches.
                queryParts((mDatas.get(position)), QueryPartsByKeyRequesParams.QueryMode.Initial);
            }
        });

        searchButton.setOnLongClickListener(new View.OnLongClickListener() { // 长按开始录音

            @Override
            public boolean onLongClick(View v) {

                // onResult appends chunks until the last one arrives, so the buffer is emptied
                // here to keep the previous utterance from prefixing the new one.
                resultBuffer.setLength(0);

                configureRecognizer();

                // 设置结果监听器
                mIatDialog.setListener(mRecognizerDialogListener);

                // The window is looked up before show() and checked for null before it is styled.
                Window window = mIatDialog.getWindow();
                // 获取震动服务
                Vibrator vibrator =
                        (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100);
                }
                // 显示听写对话框
                mIatDialog.show();

                // 设置透明度
                if (window != null) {
                    // A dim amount of 0 leaves the screen behind the dialog undimmed; the view
                    // tagged "textlink" inside the dialog is then hidden.
                    window.setDimAmount(0f);
                    TextView txt = (TextView) window.getDecorView().findViewWithTag("textlink");
                    txt.setVisibility(View.INVISIBLE);
                }
                mIatDialog.setCanceledOnTouchOutside(false);
                return false;
            }
        });

        // Returns false so the button still sees the press and long-click detection keeps working;
        // on release or cancel an active recognition is stopped, so recording ends when the finger
        // lifts.
        searchButton.setOnTouchListener(new View.OnTouchListener() { // 触摸结束
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                boolean ok = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) { // 表示正在录音
                            mSpeechRecognizer.stopListening();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) { // 表示正在录音
                            mSpeechRecognizer.stopListening();
                        }
                        break;
                    default:
                        break;
                }
                return ok;
            }
        });

        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(searchEdit);
                finish();
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the result overlay and empties the suggestion list; losing
                // focus only hides the keyboard.
                if (hasFocus) {
                    resultText.setVisibility(View.GONE);
                    mDatas.clear();
                    mlistAdapter.notifyDataSetChanged();
                    resultList.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.hideKeyboard(searchEdit);
                }
            }
        });

        // Input is capped at 31 characters.
        searchEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(31)});
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String key = searchEdit.getText().toString().trim();
                // Only the search action with non-blank trimmed text starts a query; anything else
                // returns false and keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && key.length() > 0) {
                    queryParts(key, QueryPartsByKeyRequesParams.QueryMode.Manual_Input);
                    return true;
                }

                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text skips matching, so clearing the field leaves the previous suggestions
                // in place.
                if (!TextUtils.isEmpty(editable.toString())) {
                    PartNameMatcher.getInstance()
                            .match(editable.toString().trim(), vehicle.getPartNameListAsList(), new PartNameMatchCallback() {
                                @Override
                                public void onMatched(final List<String> postList) {
                                    // The match result is posted to the UI thread because the
                                    // adapter's backing list and notifyDataSetChanged must be
                                    // touched on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mDatas == null) {
                                                mDatas = new ArrayList<>();
                                            } else {
                                                mDatas.clear();
                                            }

                                            mDatas.addAll(postList);

                                            if (mlistAdapter != null) {
                                                mlistAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }

                                // Matcher errors are ignored and the list keeps its previous
                                // contents.
                                @Override
                                public void onError(Exception e) {}
                            });
                }
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.activity_yjl_parts_search_title);
        searchEdit = findViewById(R.id.activity_yjl_part_select_search_edit);
        voiceButton = findViewById(R.id.activity_yjl_part_select_list_search);
        resultList = (ListView) findViewById(R.id.activity_yjl0_parts_search_list);
        resultText = (TextView) findViewById(R.id.activity_yjl_parts_search_result);
        searchButton = (Button) findViewById(R.id.activity_yjl_part_select_list_search_btn);

        // The list is created before the adapter so the adapter and the listeners share one
        // instance.
        mDatas = new ArrayList<>();
        mlistAdapter = new SearchListAdapter(context, mDatas);
        resultList.setAdapter(mlistAdapter);

        // The button label has two lines, and the second line is drawn at 0.7 of the normal text
        // size.
        SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("按住说出配件名称\n");
        spanBuilder.setText("（可以一次说多个配件哦）");
        spanBuilder.setRelativeSize(0.7f);
        searchButton.setText(spanBuilder.build());
    }

    /**
     * A null or empty list only shows a toast. Otherwise the parts are copied into partBeans and
     * sent with the brand class, the vehicle and the search key to the selection screen.
     */
    private void showPartsResult(List<PartBean> partList, String key) {
        if (partList != null && partList.size() > 0) {
            if (partBeans == null) {
                partBeans = new ArrayList<>();
            } else {
                partBeans.clear();
            }

            partBeans.addAll(partList);

            Intent intent = new Intent(context, YJLPartsSelectListActivity.class);
            intent.putExtra("intent_brandClass", this.vehicle.getVehicle().getBrandClass());
            intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", this.vehicle.getVehicle());
            intent.putExtra("intent_search_content", key);
            intent.putParcelableArrayListExtra("intent_YJLPartBean", partBeans);

            // Request code 3000 is the one onActivityResult checks to pass RESULT_OK back.
            startActivityForResult(intent, 3000);

            AppUtils.hideKeyboard(searchEdit);
        } else {
            ToastUtils.show(context, "没有推荐的配件");
        }
    }

    // 初始化监听器
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Shared by the recognizer and the dialog; any code other than success shows a toast
            // with that code.
            Log.d(logTag, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    // 对话框回调
    private StringBuffer resultBuffer = new StringBuffer();
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onError(com.iflytek.cloud.SpeechError error) {
            if (mIatDialog != null && mIatDialog.isShowing()) {
                mIatDialog.dismiss();
            }

            // Error code 14002 gets its plain description plus an extra hint; every other error
            // shows its error description.
            if (error.getErrorCode() == 14002) {
                showToast(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else {
                showToast(error.getErrorDescription());
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.i("tag", "111111 = " + results.getResultString());

            // Each chunk is parsed on arrival. Only when isLast is set is the dialog dismissed and
            // the whole text used, and empty text starts nothing.
            String text = parseSpeechResult(results.getResultString());
            resultBuffer.append(text);

            if (isLast) {
                if (mIatDialog != null && mIatDialog.isShowing()) {
                    mIatDialog.dismiss();
                }

                String mText = resultBuffer.toString();
                if (!TextUtils.isEmpty(mText)) {
                    // setText also fires the text watcher, so the suggestions refresh while the
                    // voice query runs.
                    searchEdit.setText(mText);
                    queryParts(mText, QueryPartsByKeyRequesParams.QueryMode.Voice);
                }

            }
        }
    };

    /**
     * A null key is ignored. The progress dialog shown here is dismissed in both callbacks on the
     * UI thread. The key is trimmed, so " 刹车片 " is sent as "刹车片", and that trimmed key is passed
     * on to showPartsResult.
     */
    private void queryParts(String key, QueryPartsByKeyRequesParams.QueryMode mode) {

        if (key == null) {
            return;
        }

        showProgressDialog();

        final String queryKey = key.trim();

        QueryPartsByKeyRequesParams queryPartsRequest = new QueryPartsByKeyRequesParams();
        // The value of YJLHomePageFragment.currentCarInfo is sent with every request.
        queryPartsRequest.setLastQuery(YJLHomePageFragment.currentCarInfo);
        queryPartsRequest.setKeyword(queryKey);
        queryPartsRequest.setQueryMode(mode);

        VinQueryClient.getInstance().query(queryPartsRequest, new VinQueryCallback() {
            @Override
            public void onSuccess(final String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON is parsed on the UI thread before the dialog is dismissed.
                        QueryPartsResult result = new Gson().fromJson(json, QueryPartsResult.class);
                        dismissProgressDialog();
                        showPartsResult(result.getPartList(), queryKey);
                    }
                });

            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Every failure gets the same not-found toast, whatever the exception.
                        showToast("没有找到此配件");
                    }
                });

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The vehicle is read before the listeners that use it are set, and setContentView must
        // come before initViews so that findViewById can find the views.
        vehicle = (VINVehicleList) getIntent().getSerializableExtra("intent_object_vin");
        setContentView(R.layout.activity_yjl_part_search);

        permissionAction = new PermissionRationale();
        initViews();
        setListeners();
        // A plain denial ends in checkPermissionDenied and only acts if the permission is always
        // denied.
        requestPermissions(Manifest.permission.RECORD_AUDIO);

        // 初始化识别无UI识别对象
        mSpeechRecognizer = com.iflytek.cloud.SpeechRecognizer.createRecognizer(this, mInitListener);

        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(YJLPartsSearchActivity.this, mInitListener);
    }

    /**
     * Parameters are cleared first so earlier settings don't carry over. It then selects the cloud
     * engine and JSON results (the format parseSpeechResult reads), Mandarin, 10000 ms for both
     * front and back silence timeouts, and no punctuation.
     */
    private void configureRecognizer() {
        // 清空参数
        mSpeechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mSpeechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, "cloud");
        // 设置返回结果格式
        mSpeechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mSpeechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mSpeechRecognizer.setParameter(SpeechConstant.ACCENT, "zh_cn");
        // 设置语音前端点静音超时时间
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_BOS, "10000");
        // 设置语音后端点静音检测时间
        mSpeechRecognizer.setParameter(SpeechConstant.VAD_EOS, "10000");
        // 设置标点符号
        mSpeechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    private void checkPermissionDenied(List<String> denied) {
        // The settings dialog appears only for permissions marked always denied, and its request
        // code 20 is matched in onActivityResult.
        if (AndPermission.hasAlwaysDeniedPermission(this, denied)) {
            showPermissionDialog(this, denied, 20);
        }
    }

    private void cancelPermissionRequest(com.yanzhenjie.permission.SettingService request) {
        // Cancelling the settings request also closes this screen.
        request.cancel();
        finish();
    }

    private void requestPermissions(String... permissions) {
        AndPermission.with(this)
                .permission(permissions)
                .rationale(permissionAction)
                .onGranted(granted -> {})
                .onDenied(denied -> checkPermissionDenied(denied))
                .start();
    }

    @Override
    public void showPermissionDialog(Activity activity, List<String> denied, int code) {
        // The message lists the readable names of the denied permissions, one per line.
        String message = activity.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", com.yanzhenjie.permission.Permission.transformText(activity, denied)));
        com.yanzhenjie.permission.SettingService request = AndPermission.permissionSetting(activity);

        ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog);
        dialog.setMessage(message);
        dialog.setNegativeButton(getResources().getString(R.string.no),
                () -> this.cancelPermissionRequest(request));
        // The positive button opens system settings with the given code; the dialog can't be
        // cancelled, so the user must pick one of the two buttons.
        dialog.setPositiveButton(getResources().getString(R.string.setting),
                () -> request.execute(code));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Joins the "w" text of every candidate in "cw" for each word in "ws":
     * [{cw:[{w:"刹车"}]},{cw:[{w:"片"}]}] gives "刹车片", and a word with two candidates adds both. On
     * malformed JSON the stack trace is printed and whatever was joined before the failure is
     * returned, possibly "".
     */
    public String parseSpeechResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 拼接每个词的全部候选结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    ret.append(obj.getString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success from the selection screen is passed back and closes this screen; other results
        // leave it open.
        if (resultCode == RESULT_OK && requestCode == 3000) {
            setResult(RESULT_OK);
            finish();
        }

        // Code 20 means the user is back from settings, so permission is asked again whatever the
        // result code.
        if (requestCode == 20) {
            requestPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mSpeechRecognizer) {
            // 退出时释放连接
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }
    }

}
