/*
 * Checks runtime permissions against the application context and asks for them through
 * ActivityCompat with the single REQUEST_CODE, so an activity tells results apart by the
 * permissions array it gets back. Separate checks report whether Bluetooth and a location provider
 * are switched on, which a granted permission alone does not show.
 */
package com.callatro.aifit.pro.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.base.BaseApplication;

/**
 * 权限检查和申请。申请结果都回到页面的 onRequestPermissionsResult，请求码 REQUEST_CODE。
 */
public class PermissionUtil {

    public static final int REQUEST_CODE = 1500;

    private static final String[] EXTERNAL = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * True only when every listed permission is granted; an empty list gives true. The application
     * context means checks need no activity.
     */
    private static boolean has(String... permissions) {
        Context context = BaseApplication.getContext();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Android 10 起应用读写自己的目录和相册不再需要存储权限
     */
    public static boolean hasExternalPermission() {
        // Below API 29 both the read and the write permission must be granted for true.
        return Build.VERSION.SDK_INT >= 29 || has(EXTERNAL);
    }

    public static boolean hasCameraPermission() {
        return has(CAMERA);
    }

    public static boolean hasLocationPermission() {
        return has(LOCATION);
    }

    /**
     * 蓝牙是否已打开
     */
    public static boolean hasBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 定位服务（GPS 或网络定位）是否打开
     */
    public static boolean hasLocationService() {
        LocationManager lm = (LocationManager) BaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location being enabled is enough; a null LocationManager counts as
        // off.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Returns at once; the answer arrives later in the activity's onRequestPermissionsResult
        // with REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void requestExternalPermission(Activity activity) {
        requestPermissions(activity, EXTERNAL);
    }

    public static void requestLocationPermission(Activity activity) {
        requestPermissions(activity, LOCATION);
    }
}
