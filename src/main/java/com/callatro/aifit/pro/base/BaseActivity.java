/*
 * Base class for every screen. onCreate fills the shared context fields and builds a main-looper
 * Handler that forwards to myHandleMessage. It then lays content under a transparent status bar
 * and registers a receiver for BroadcastConfig.ACTION that passes the int extra "T" to
 * myBroadcastReceiver. When the subclass implements OnCallbackBle, it also binds BluetoothService.
 * Subclasses override the empty hooks, and onDestroy undoes each registration so no hook fires
 * after the screen is gone. The bluetooth helpers only work after onServiceSuccess, because
 * mBluetoothService stays null until the binding connects.
 */
package com.callatro.aifit.pro.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.callatro.aifit.pro.config.BroadcastConfig;
import com.normevik.bluetoothlib.BluetoothService;
import com.normevik.bluetoothlib.listener.OnCallbackBle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 所有页面的基类：上下文、主线程 Handler、"AIFIT_PRO" 广播、共用的蓝牙服务。
 */
public class BaseActivity extends AppCompatActivity {

    /** 打开蓝牙的请求码（DeviceScan / MeMyDeviceScan 的 onActivityResult 里处理） */
    public static final int REQUEST_OPEN_BLUETOOTH = 1501;
    /** 打开定位服务 / 定位权限的请求码 */
    public static final int REQUEST_LOCATION = 1500;

    public Context mContext;
    public Activity mActivity;
    protected Handler mHandler;
    /**
     * Null until the service connection arrives, and set only if the activity is still alive at
     * that moment.
     */
    protected BluetoothService mBluetoothService;

    private BroadcastReceiver mReceiver;
    /**
     * Non-null from the first bindService call until onDestroy. It serves both as the
     * already-bound flag and as the handle that unbindService needs.
     */
    private ServiceConnection mServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // Built on the main looper, so messages sent from any thread are handled on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                myHandleMessage(msg);
            }
        };
        setTransparentStateBar();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the "T" extra arrives here with action -1.
                myBroadcastReceiver(context, intent, intent.getIntExtra("T", -1));
            }
        };
        IntentFilter filter = new IntentFilter(BroadcastConfig.ACTION);
        // API 33 added the exported flag for runtime receivers; RECEIVER_NOT_EXPORTED keeps other
        // apps from sending to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        // 蓝牙页面（实现 OnCallbackBle）都从 onServiceSuccess 开始，服务由这里绑定
        if (this instanceof OnCallbackBle) {
            bindService();
        }
    }

    @Override
    protected void onDestroy() {
        // Each registration made in onCreate is undone and nulled here; a receiver or binding left
        // in place would keep this activity reachable after destroy.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        // A null token removes every pending message and callback, so myHandleMessage never runs
        // on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void myHandleMessage(Message msg) {
    }

    /**
     * 收到 "AIFIT_PRO" 广播，action 为 int 附加值 "T"（退出登录 1006 由 MainActivity 处理）
     */
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
    }

    /**
     * 绑定共用的蓝牙服务，绑定后回调 onServiceSuccess()。重复调用只绑定一次。
     */
    protected void bindService() {
        if (mServiceConnection != null) {
            return;
        }
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The connection can arrive after the user has left the screen. Returning here
                // keeps onServiceSuccess away from a dead activity, while the binding itself stays
                // until onDestroy unbinds it.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                mBluetoothService = BluetoothService.from(service);
                onServiceSuccess();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running; onServiceConnected
        // comes later on the main thread.
        bindService(new Intent(this, BluetoothService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Hook that runs on the main thread once mBluetoothService is usable; bluetooth screens start
     * their work here.
     */
    public void onServiceSuccess() {
    }

    /**
     * Does nothing while the service is not yet bound, so an early call is silently lost.
     */
    protected void connectBle(String mac) {
        if (mBluetoothService != null) {
            mBluetoothService.connectDevice(mac);
        }
    }

    public void requestBluetooth() {
        // The system dialog's answer comes back to onActivityResult with REQUEST_OPEN_BLUETOOTH.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_OPEN_BLUETOOTH);
    }

    protected void requestLocationService() {
        // Opens the system location settings; coming back from them reaches onActivityResult with
        // REQUEST_LOCATION.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION);
    }

    protected int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 内容延伸到状态栏下（顶部控件用 ScreenUtil.setStateBar 让出状态栏高度）
     */
    private void setTransparentStateBar() {
        Window window = getWindow();
        // The status bar color set below only takes effect with FLAG_TRANSLUCENT_STATUS cleared
        // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 白色背景页面：状态栏文字和图标改为深色
     */
    protected void setWhiteStateBar() {
        View decorView = getWindow().getDecorView();
        // ORs the light flag into the current value, so the layout-fullscreen and layout-stable
        // flags set in onCreate are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void closeKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token still serves to hide the
            // keyboard.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 把图片保存到 fileName
     */
    public void drawable2File(Drawable drawable, String fileName, Bitmap.CompressFormat compressFormat) {
        // A null drawable writes nothing and creates no file.
        if (drawable == null) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable already holds pixels, so its bitmap is written as it is.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are drawn onto a new ARGB_8888 bitmap of their intrinsic size.
            // Math.max(1, ...) handles drawables that report -1, such as a plain color, and gives
            // them a 1x1 image.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // Try-with-resources closes the stream. An IOException is only printed, so callers cannot
        // tell whether the file was written.
        try (FileOutputStream fos = new FileOutputStream(new File(fileName))) {
            bitmap.compress(compressFormat, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
