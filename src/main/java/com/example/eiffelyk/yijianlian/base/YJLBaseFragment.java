/*
 * Base fragment that inflates its layout once per instance and keeps the host activity from
 * onAttach until onDetach. It offers a loading dialog that is created again with each view. It
 * passes lifecycle and user-visible-hint events to FragmentVisibilityHelper, and visibility
 * changes reach subclasses through onUserVisibilityChanged. Subclasses supply the layout id and
 * set up views in initViews.
 */
package com.example.eiffelyk.yijianlian.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.eiffelyk.yijianlian.view.LoadingDialog;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.FragmentVisibilityHelper;
import lib.common.core.util.LogUtils;
import lib.common.core.util.ToastUtils;

public abstract class YJLBaseFragment extends Fragment implements FragmentVisibilityHelper.Host, FragmentVisibilityHelper.OnVisibilityChangedListener {

    protected Activity activity;
    protected View rootView;
    private LoadingDialog progressDialog;

    /**
     * Built with this fragment as both host and listener. The constructor then sets a separate
     * listener that logs and calls onUserVisibilityChanged.
     */
    private FragmentVisibilityHelper visibilityHelper = new FragmentVisibilityHelper(this, this);
    public YJLBaseFragment() {
        visibilityHelper.setOnVisibilityChangedListener(new FragmentVisibilityHelper.OnVisibilityChangedListener() {

            @Override
            public void onVisibilityChanged(boolean visible,
                          boolean invokeInResume) {
                if (visible) {//根据visible可以做很多事
                    LogUtils.log("YJLBaseFragment", "Fragment " + getClass().getSimpleName() + " Visible");
                } else {
                    LogUtils.log("YJLBaseFragment", "Fragment " + getClass().getSimpleName() + " Gone");
                }
                onUserVisibilityChanged(visible);
            }
        });
    }

    /**
     * Left empty; subclasses react through onUserVisibilityChanged instead.
     */
    @Override
    public void onVisibilityChanged(boolean visible,
                                       boolean invokeInResume) {}

    @Override
    public boolean isFragmentVisible() {
        return visibilityHelper.isFragmentVisible();
    }

    @Override
    public void callSuperSetUserVisibleHint(boolean userVisibleHint) {
        super.setUserVisibleHint(userVisibleHint);
    }

    @Override
    public void notifyVisibilityChanged(boolean notify) {
        visibilityHelper.notifyVisibilityChanged(notify);
    }

    private void initProgressDialog() {
        progressDialog = new LoadingDialog(activity, R.style.ProgressDialog);
        progressDialog.setMessage("正在加载...");
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public LoadingDialog showProgressDialog() {
        return showProgressDialogCancelable(true);
    }

    public LoadingDialog showProgressDialogCancelable(boolean cancelable) {
        if(progressDialog==null){
            initProgressDialog();
        }

        // Unlike the activity version, it does not check whether the host is finishing before
        // showing.
        if(progressDialog !=null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }

        return progressDialog;
    }

    protected void showToast(CharSequence es) {
        ToastUtils.show(null, es);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        visibilityHelper.onActivityCreated();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; the cast fails for any other context.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // rootView survives onDestroyView, so a later onCreateView reuses the same view; initViews
        // still runs on it every time.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }

        // A new dialog each time, because onDestroyView dismisses the old one and sets it to null.
        initProgressDialog();

        initViews(rootView);
        return rootView;
    }

    /**
     * 必須重寫
     */
    protected abstract int getLayoutId();

    protected abstract void initViews(View root);

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        visibilityHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        visibilityHelper.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The platform value is updated first, then the helper works out whether visibility
        // changed.
        super.setUserVisibleHint(isVisibleToUser);

        visibilityHelper.setUserVisibleHint(isVisibleToUser);
    }

    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
    }

}
