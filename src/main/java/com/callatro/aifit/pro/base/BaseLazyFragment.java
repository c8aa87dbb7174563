/*
 * Fragment base that defers loading. lazyLoad calls onLazyLoad once per created view: the first
 * time the fragment is resumed, not hidden, and has a view. onResume covers a page becoming
 * current under BaseViewPagerAdapter, and onHiddenChanged covers show and hide transactions.
 * onDestroyView clears the flag so a recreated view loads again. Layout, Handler and broadcast
 * handling mirror BaseFragment.
 */
package com.callatro.aifit.pro.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment：布局与 BaseFragment 相同，第一次对用户可见时（onViewCreated 之后）调用一次 onLazyLoad()。
 */
public abstract class BaseLazyFragment extends Fragment {

    public Context mContext;
    public Activity mActivity;
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            myHandleMessage(msg);
        }
    };

    private BroadcastReceiver mReceiver;
    /**
     * True once onLazyLoad has run for the current view.
     */
    private boolean mIsLoaded;

    protected abstract int getLayoutId();

    protected abstract void onLazyLoad();

    protected void initView(View view) {
    }

    protected void myHandleMessage(Message msg) {
    }

    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = BaseFragment.registerActionReceiver(this, mContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stays resumed, so showing it again fires no onResume; this branch
        // catches that case.
        if (!hidden && isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view, built when the fragment comes back from the back stack or a pager, gets
        // onLazyLoad again.
        mIsLoaded = false;
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void lazyLoad() {
        // getView() is null before onCreateView and after the view is destroyed, so loading never
        // runs without views to fill.
        if (!mIsLoaded && !isHidden() && getView() != null) {
            mIsLoaded = true;
            onLazyLoad();
        }
    }

    protected int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
