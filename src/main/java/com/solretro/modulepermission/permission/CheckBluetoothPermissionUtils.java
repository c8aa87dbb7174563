/*
 * Requests the permissions Bluetooth use needs, choosing the set by platform version. From API 31
 * that is the three Bluetooth runtime permissions; below 31 it is fine location plus an enabled
 * location provider. checkPermissions hands the chosen set to CheckPermissionUtils. On older
 * versions its success is wrapped so the headless PermissionRequestFragment, created at init on
 * the same fragment manager, takes the caller's listener. If no provider is on, a dialog leads to
 * location settings and the fragment's launcher rechecks on return. Static helpers check the grant
 * state, the provider state and the adapter state, and ask the system to enable Bluetooth.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;
import com.solretro.modulepermission.ui.PermissionDialogFragment;

/**
 * 蓝牙权限申请类
 */
public class CheckBluetoothPermissionUtils {

    private Context mContext;
    /**
     * 权限检测
     */
    private CheckPermissionUtils mCheckPermissionUtils;
    private FragmentManager mFragmentManager;
    private PermissionRequestFragment mPermissionRequestFragment;
    /**
     * Public so callers can recognise the result that requestBluetooth starts.
     */
    public final static int REQUEST_BLUETOOTH = 1500;
    //定位权限
    private static final String[] LOCATION_PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    //蓝牙权限
    private static final String[] BLUETOOTH_PERMISSION = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT};

    public CheckBluetoothPermissionUtils(AppCompatActivity context) {
        mContext = context;
        initPermissions(context.getSupportFragmentManager(), mContext);
    }

    public CheckBluetoothPermissionUtils(Fragment context) {
        // mContext is set before initPermissions because the descriptions are read from it. A null
        // context from an unattached fragment makes that read throw, which initPermissions prints,
        // leaving the helper null.
        mContext = context.getContext();
        initPermissions(context.getChildFragmentManager(), mContext);
    }

    /**
     * Overload for FragmentActivity hosts. An AppCompatActivity argument resolves to the more
     * specific constructor above.
     */
    public CheckBluetoothPermissionUtils(FragmentActivity context) {
        mContext = context;
        initPermissions(context.getSupportFragmentManager(), mContext);
    }

    /**
     * 权限申请初始化
     */
    private void initPermissions(FragmentManager fragmentManager, Context context) {
        try {
            mFragmentManager = fragmentManager;
            //权限描述
            String permissionDescription;
            String[] permissions;
            // 31 is Android S, where BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT
            // exist. From 31 location is not requested and no fragment is created.
            if (Build.VERSION.SDK_INT >= 31) {
                permissions = BLUETOOTH_PERMISSION;
                permissionDescription = mContext.getString(R.string.permission_request_bluetooth);
            } else {
                permissionDescription = mContext.getString(R.string.permission_request_location);
                permissions = LOCATION_PERMISSION;
                // Only the location path creates the headless fragment, because only that path may
                // open location settings and wait for the user to return.
                mPermissionRequestFragment = new PermissionRequestFragment(mFragmentManager, LOCATION_PERMISSION);
            }
            mCheckPermissionUtils = new CheckPermissionUtils(mFragmentManager, context, permissions, permissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验蓝牙权限
     *
     * @param onPermissionListener 结果回调
     */
    public void checkPermissions(OnPermissionListener onPermissionListener) {
        // With no helper the method returns without calling the listener.
        if (mCheckPermissionUtils == null) {
            return;
        }
        // VERSION_CODES.S is 31, the level tested in initPermissions, so this branch always
        // matches the permission set that was built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mCheckPermissionUtils.requestPermission(onPermissionListener);
        } else {
            mCheckPermissionUtils.requestPermission(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    // The fragment takes the caller's listener so its launcher callback can report
                    // after the user returns from settings.
                    if (mPermissionRequestFragment != null) {
                        mPermissionRequestFragment.setOnPermissionListener(onPermissionListener);
                        // Example below 31: fine location is granted but GPS and network are both
                        // off, so the dialog shows. Accepting opens settings; cancelling sends
                        // onPermissionsFailure.
                        if (!isLocServiceEnable(mContext)) {
                            PermissionDialogFragment.newInstance().setContent(mContext.getString(R.string.permission_open_location_service), true).setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                @Override
                                public void onSucceedListener(View view) {
                                    mPermissionRequestFragment.startLocationActivity();
                                }

                                @Override
                                public void onCancelListener(View view) {
                                    if (onPermissionListener != null) {
                                        //可弹框告诉用户不开启定位，无法使用蓝牙
                                        onPermissionListener.onPermissionsFailure();
                                    }
                                }
                            }).show(mFragmentManager);
                        } else {
                            if (onPermissionListener != null) {
                                onPermissionListener.onPermissionsSuccess(permissions);
                            }
                        }
                    }
                }

                @Override
                public void onPermissionsFailure() {
                    if (onPermissionListener != null) {
                        onPermissionListener.onPermissionsFailure();
                    }
                }


            });
        }

    }

    /**
     * 判断蓝牙权限是否申请
     *
     * @return 是否全部通过权限
     */
    public static boolean checkPermissionIsOk(Context context) {
        // Starts false, so a null context yields false. Below 31 both the location grant and an
        // enabled provider are needed; for example, granted with location off returns false.
        boolean result = false;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                result = CheckPermissionUtils.checkPermissionIsOk(context, BLUETOOTH_PERMISSION);
            } else if (CheckPermissionUtils.checkPermissionIsOk(context, LOCATION_PERMISSION)) {
                if (isLocServiceEnable(context)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    public static boolean isLocServiceEnable(Context context) {
        // From 31 location is not part of the Bluetooth requirements, so true is returned without
        // querying providers.
        if (Build.VERSION.SDK_INT >= 31) {
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * 蓝牙是否开启
     */
    public static boolean hasBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as off.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * 触发提示用户开启蓝牙界面
     */
    public static void requestBluetooth(Activity activity) {
        //意图系统蓝牙设备
        Intent openBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // 设置一个请求码，以便我们在onActivityResult方法中标识特定的请求
        activity.startActivityForResult(openBluetooth, REQUEST_BLUETOOTH);
    }

    /**
     * 创建一个无界面的Fragment来作为权限的判读
     */
    public static class PermissionRequestFragment extends Fragment {

        private String[] mPermissions;
        private OnPermissionListener mOnPermissionListener;
        private Context mContext;
        private ActivityResultLauncher<Intent> mActivityResultLauncher;
        private boolean mStartLocation = false;

        public PermissionRequestFragment() {

        }

        public PermissionRequestFragment(FragmentManager fragmentManager, String[] permissions) {
            // Container id 0 adds the fragment without a view. executePendingTransactions runs the
            // add at once so onCreate can register the launcher before checkPermissions uses the
            // fragment. mPermissions is set afterwards and is read only in the later result
            // callback.
            if (!isAdded() && fragmentManager != null) {
                fragmentManager.beginTransaction().add(0, this).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            this.mPermissions = permissions;
        }

        public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
            this.mOnPermissionListener = onPermissionListener;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mContext = getContext();
            //定位权限请求结果
            initLocationActivity();
        }

        private void initLocationActivity() {
            // Runs when the user returns from location settings and rechecks with the outer static
            // isLocServiceEnable, which queries LocationManager on this below-31 path. If location
            // is still off the dialog shows again, with cancel reporting failure; if it is on,
            // success is reported with mPermissions.
            mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (!isLocServiceEnable(mContext)) {
                            PermissionDialogFragment.newInstance()
                                    .setContent(mContext.getString(R.string.permission_open_location_service), true)
                                    .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                        @Override
                                        public void onSucceedListener(View view) {
                                            startLocationActivity();
                                        }

                                        @Override
                                        public void onCancelListener(View view) {
                                            if (mOnPermissionListener != null) {
                                                mOnPermissionListener.onPermissionsFailure();
                                            }
                                        }
                                    }).show(getChildFragmentManager());
                        } else {
                            if (mOnPermissionListener != null) {
                                mOnPermissionListener.onPermissionsSuccess(mPermissions);
                            }
                        }
                    });
            // Replays a startLocationActivity call that happened before the launcher was
            // registered.
            if (mStartLocation) {
                startLocationActivity();
            }
        }

        /**
         * 打开系统定位服务设置页面
         */
        private void startLocationActivity() {
            // The flag is set before the null check, so an early call is kept for onCreate.
            mStartLocation = true;
            if (mActivityResultLauncher != null) {
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivityResultLauncher.launch(locationIntent);
            }
        }

    }
}
