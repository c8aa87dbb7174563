/*
 * Base class for plain fragments. A main-looper Handler routes messages to myHandleMessage, and
 * onCreate registers a receiver for BroadcastConfig.ACTION on the attached context. onCreateView
 * inflates getLayoutId() and passes the view to initView, and onDestroy unregisters the receiver
 * and clears pending messages. The static registerActionReceiver is shared with BaseLazyFragment,
 * which extends Fragment directly, so both bases dispatch broadcasts the same way.
 */
package com.callatro.aifit.pro.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.config.BroadcastConfig;

/**
 * Fragment 基类：加载 getLayoutId() 布局并调用 initView(view)，接收 "AIFIT_PRO" 广播，主线程 Handler。
 */
public abstract class BaseFragment extends Fragment {

    public Context mContext;
    public Activity mActivity;
    /**
     * Created together with the fragment object, before onAttach, so it is usable from
     * construction on.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            myHandleMessage(msg);
        }
    };

    private BroadcastReceiver mReceiver;

    protected abstract int getLayoutId();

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
        // mContext is already set here, because onAttach runs before onCreate.
        mReceiver = registerActionReceiver(this, mContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Unregisters on the same context used in onCreate; nothing clears mContext on detach,
            // so it is still set here.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void closeKeyboard() {
        // Returns when nothing in the host activity has focus, because there is then no window
        // token to hide the keyboard from.
        if (mActivity == null || mActivity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 注册 "AIFIT_PRO" 广播，交给 fragment 的 myBroadcastReceiver（BaseLazyFragment 共用）
     */
    static BroadcastReceiver registerActionReceiver(Fragment fragment, Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int action = intent.getIntExtra("T", -1);
                // A fragment of any other type gets no dispatch, and a missing "T" extra arrives
                // as -1.
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).myBroadcastReceiver(c, intent, action);
                } else if (fragment instanceof BaseLazyFragment) {
                    ((BaseLazyFragment) fragment).myBroadcastReceiver(c, intent, action);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BroadcastConfig.ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }
}
