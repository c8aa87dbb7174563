/*
 * Holds process-wide state. onCreate keeps the instance in a static field, initializes the static
 * helpers, and tracks live activities in creation order through lifecycle callbacks. Static
 * methods then serve code that has no context: the log directory, the server clock from the HTTP
 * Date header, and one-shot location. startLocation registers one listener on the enabled
 * providers and the first fix removes it. A background thread then turns the coordinates into an
 * address line, and the main thread hands that line to the single registered OnReLocationListener.
 */
package com.callatro.aifit.pro.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.normevik.bluetoothlib.utils.BleLog;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseApplication extends Application {

    /** WelcomeActivity 启动后置 1 */
    public static int APP_STATUS = 0;

    /**
     * Set first in onCreate. Every static method here reads it, so none of them may run before the
     * Application is created.
     */
    private static BaseApplication sContext;
    /**
     * Kept in creation order by the lifecycle callbacks, which run on the main thread.
     */
    private static final List<Activity> sActivityList = new ArrayList<>();
    /**
     * Holds one listener at a time; a later setOnReLocationListener call replaces the earlier one.
     */
    private static OnReLocationListener sOnReLocationListener;
    /**
     * Non-null only while a location request is outstanding.
     */
    private static LocationListener sLocationListener;

    public interface OnReLocationListener {
        void onReLocation(String location);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before MyLog.init, whose getLogDir argument reads sContext.
        sContext = this;
        SP.init(this);
        MyToast.init(this);
        MyLog.init(getLogDir(), this);
        DBHelper.init(this);
        ScaleUtil.init(this);
        EnumUtil.init(this);

        // A recreated activity, for example after rotation, is removed on destroy and added again,
        // so it moves to the end of the list.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivityList.remove(activity);
            }
        });
    }

    public static BaseApplication getContext() {
        return sContext;
    }

    /**
     * 同意隐私政策后才初始化的第三方 SDK（蓝牙 SDK 的日志）
     */
    public void initThirdSdk() {
        BleLog.init(MyLog.isApkInDebug(this));
    }

    /**
     * 日志目录：MyLog 在其中写 MyLog.LOG_FILE_NAME，OssUtil.uploadLog 上传它
     */
    public static File getLogDir() {
        // Returns null when shared storage is unavailable, which is why internal storage is the
        // fallback.
        File dir = sContext.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(sContext.getFilesDir(), "log");
        }
        // The mkdirs result is ignored, so a directory that already exists is not an error.
        dir.mkdirs();
        return dir;
    }

    /**
     * 服务器时间（HTTP_API 响应的 Date 头），取不到时用本机时间。会访问网络，不能在主线程调用。
     */
    public static long getWebMills() {
        long webMills = 0;
        try {
            // Only the response headers are needed. getDate reads the Date header as epoch
            // milliseconds, or 0 when the header is missing.
            URLConnection urlConn = new URL(HttpConfig.HTTP_API).openConnection();
            // Connect and read each allow 10 s, so a dead network can block the caller for about
            // 20 s.
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            urlConn.connect();
            webMills = urlConn.getDate();
        } catch (Exception e) {
            MyLog.e("获取服务器时间失败：" + e.getMessage());
        }
        // Zero, from a missing header or any failure, falls back to the device clock.
        return webMills > 0 ? webMills : System.currentTimeMillis();
    }

    public static Activity getLastActivity() {
        // Returns the most recently created activity that is still alive, which is not always the
        // one in the foreground. Null when no activity exists.
        return sActivityList.isEmpty() ? null : sActivityList.get(sActivityList.size() - 1);
    }

    public static List<Activity> getActivityList() {
        // Returns the tracking list itself, so callers see later changes and any edit they make
        // alters the tracking.
        return sActivityList;
    }

    public static void setOnReLocationListener(OnReLocationListener listener) {
        sOnReLocationListener = listener;
    }

    /**
     * 定位一次，结果 "国家 省 市 区" 交给 OnReLocationListener（没有定位权限时不定位）
     */
    @SuppressLint("MissingPermission")
    public static void startLocation() {
        // Removes any earlier request first, so at most one listener is registered.
        stopLocation();
        LocationManager lm = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        sLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // removeUpdates drops the listener from every provider, so the slower provider
                // cannot trigger a second address lookup.
                stopLocation();
                onLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // The same listener is registered with each enabled provider, and whichever delivers
            // first wins. With neither provider enabled no fix ever arrives, and the listener
            // stays registered until stopLocation.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (lm.isProviderEnabled(provider)) {
                    // Zero interval and zero distance ask for fixes as fast as possible, though
                    // only the first is used. Callbacks run on the main looper.
                    lm.requestLocationUpdates(provider, 0, 0, sLocationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; startLocation then ends without a
            // request.
            MyLog.e("定位：没有定位权限");
        }
    }

    public static void stopLocation() {
        if (sLocationListener != null) {
            LocationManager lm = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(sLocationListener);
            }
            sLocationListener = null;
        }
    }

    private static void onLocation(Location location) {
        // Geocoder lookups can block on the network, so they run off the main thread.
        new Thread(() -> {
            String text = null;
            try {
                List<Address> list = new Geocoder(sContext, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    StringBuilder sb = new StringBuilder();
                    // Non-empty parts are joined by single spaces in the order country, admin
                    // area, locality, sub-locality. For example, "China", "Guangdong", "Shenzhen"
                    // and a null district give "China Guangdong Shenzhen".
                    for (String s : new String[]{a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality()}) {
                        if (s != null && !s.isEmpty()) {
                            sb.append(sb.length() == 0 ? "" : " ").append(s);
                        }
                    }
                    text = sb.toString();
                }
            } catch (Exception e) {
                MyLog.e("定位：地址解析失败：" + e.getMessage());
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            String result = text;
            // Nothing is delivered when geocoding failed or found no usable part.
            if (result != null && !result.isEmpty()) {
                new android.os.Handler(Looper.getMainLooper()).post(() -> {
                    // The listener is read on the main thread when the post runs, so a listener
                    // set or cleared in the meantime decides who is told.
                    if (sOnReLocationListener != null) {
                        sOnReLocationListener.onReLocation(result);
                    }
                });
            }
        }).start();
    }
}
