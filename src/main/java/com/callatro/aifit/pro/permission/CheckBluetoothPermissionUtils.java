/*
 * Asks for the permissions that Bluetooth work needs through CheckPermissionUtils, choosing the
 * set by API level once, at construction. On API 31 and above, the three Bluetooth permissions are
 * requested and the caller's listener is handed straight through. Below API 31, fine location is
 * requested instead, and a granted result is held back until a GPS or network location provider is
 * on; if both are off, a hint dialog leads into system location settings through the hidden
 * PermissionRequestFragment, whose result callback re-checks and reports. A constructor must
 * complete before checkPermissions, which does nothing if setup threw. Static helpers report the
 * grant state, whether Bluetooth is on, and open the system enable prompt.
 */
package com.callatro.aifit.pro.permission;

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
import androidx.fragment.app.FragmentManager;

import com.callatro.aifit.pro.R;
import com.solretro.modulepermission.permission.CheckPermissionUtils;

public class CheckBluetoothPermissionUtils {
    /**
     * Used for strings and location checks. From a Fragment this is getContext(), so a detached
     * fragment gives null, getString throws inside initPermissions, and mCheckPermissionUtils
     * stays null.
     */
    private Context mContext;
    /**
     * Set by initPermissions to the fragment's child manager or the activity's support manager; it
     * hosts the hidden fragment and the hint dialog.
     */
    private FragmentManager mFragmentManager;
    private CheckPermissionUtils mCheckPermissionUtils;
    /**
     * Created only below API 31, so it stays null on newer devices, where no location-service step
     * runs.
     */
    private PermissionRequestFragment mPermissionRequestFragment;
    /**
     * Request code for the system enable prompt opened by requestBluetooth; the caller matches it
     * in onActivityResult to learn the outcome.
     */
    public final static int REQUEST_BLUETOOTH = 1500;

    /**
     * Requested below API 31 in place of the Bluetooth permissions.
     */
    private final static String[] LOCATION_PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Requested as one batch on API 31 and above.
     */
    private final static String[] BLUETOOTH_PERMISSION = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * The child fragment manager is used, so the hidden fragment and dialogs are owned by this
     * fragment rather than its activity.
     */
    public CheckBluetoothPermissionUtils(Fragment fragment) {
        this.mContext = fragment.getContext();
        initPermissions(fragment.getChildFragmentManager(), mContext);
    }

    public CheckBluetoothPermissionUtils(AppCompatActivity activity) {
        this.mFragmentManager = activity.getSupportFragmentManager();
        this.mContext = activity;
        initPermissions(activity.getSupportFragmentManager(), mContext);
    }

    /**
     * Picks the permission array and prompt text by API level, then builds the
     * CheckPermissionUtils that checkPermissions relies on. Any exception is printed and
     * swallowed, leaving the helper null.
     */
    private void initPermissions(FragmentManager fragmentManager, Context context) {
        try {
            String mPermissionDescription;
            String[] mPermissions;
            mFragmentManager = fragmentManager;
            // API 31 is Android 12, where BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE and
            // BLUETOOTH_CONNECT became runtime permissions.
            if (Build.VERSION.SDK_INT >= 31) {
                mPermissions = BLUETOOTH_PERMISSION;
                mPermissionDescription = mContext.getString(R.string.request_permission_bluetooth);
            } else {
                mPermissionDescription = mContext.getString(R.string.open_local_permission);
                mPermissions = LOCATION_PERMISSION;
                // The constructor adds the fragment and runs the transaction at once, so its
                // settings launcher can be registered before checkPermissions needs it.
                mPermissionRequestFragment = new PermissionRequestFragment(mFragmentManager, mPermissions);
            }
            mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, mPermissions, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without calling the listener if setup failed. Otherwise a wrapping listener is used
     * below API 31, so that the location-service check runs between the permission grant and the
     * caller's success callback.
     */
    public void checkPermissions(OnPermissionListener listener) {
        if (mCheckPermissionUtils == null)
            return;
        if (Build.VERSION.SDK_INT >= 31) {
            mCheckPermissionUtils.requestPermission(listener);
        } else {
            mCheckPermissionUtils.requestPermission(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    if (mPermissionRequestFragment != null) {
                        // Set before settings can open, because the fragment's result callback
                        // reports to this listener when the user comes back.
                        mPermissionRequestFragment.setOnPermissionListener(listener);
                        // Example: the permission is granted but GPS and network are both off; the
                        // dialog appears, confirming opens location settings, and cancelling
                        // reports failure.
                        if (!isLocServiceEnable(mContext)) {
                            HintDataDialogFragment.newInstance()
                                    .setTitle(mContext.getString(R.string.deactivate_tips_title))
                                    .setContent(mContext.getString(R.string.open_location), true)
                                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                                        @Override
                                        public void onSucceedListener(View view) {
                                            mPermissionRequestFragment.startLocationActivity();
                                        }

                                        @Override
                                        public void onCancelListener(View view) {
                                            if (listener != null) {
                                                listener.onPermissionsFailure();
                                            }
                                        }
                                    })
                                    .show(mFragmentManager);
                        } else {
                            // Granted and a provider is on, so the granted array from
                            // CheckPermissionUtils is passed through unchanged.
                            if (listener != null) {
                                listener.onPermissionsSuccess(permissions);
                            }
                        }
                    }
                }

                @Override
                public void onPermissionsFailure() {
                    if (listener != null) {
                        listener.onPermissionsFailure();
                    }
                }
            });
        }

    }


    /**
     * 是否获取蓝牙权限
     */
    public static boolean checkPermissionIsOk(Context context) {
        // A null context yields false without touching any system service.
        boolean granted = false;
        if (null != context) {
            if (Build.VERSION.SDK_INT >= 31) {
                granted = CheckPermissionUtils.checkPermissionIsOk(context, BLUETOOTH_PERMISSION);
            } else {
                // Below API 31, both conditions must hold; for example, a granted permission with
                // location switched off gives false.
                granted = CheckPermissionUtils.checkPermissionIsOk(context, LOCATION_PERMISSION)
                        && isLocServiceEnable(context);

            }
        }
        return granted;
    }

    /**
     * Returns true on API 31 and above, so callers skip the provider check there. Below that, it
     * returns true when either the GPS or the network provider is enabled.
     */
    public static boolean isLocServiceEnable(Context context) {
        if (Build.VERSION.SDK_INT >= 31)
            return true;
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }


    /**
     * 加载权限申请
     */
    public static class PermissionRequestFragment extends Fragment {

        /**
         * Records that a settings launch was asked for; initLocationActivity replays it once the
         * launcher exists, so a request made before onCreate is not lost.
         */
        private boolean mStartLocation = false;
        private ActivityResultLauncher<Intent> mActivityResultLauncher;
        private Context mContext;
        private String[] mPermissions;
        /**
         * Package-private; set by the outer class before settings open and read in the result
         * callback.
         */
        OnPermissionListener mOnPermissionListener;

        /**
         * The framework re-creates fragments through this constructor; such an instance has no
         * permissions array and no listener.
         */
        public PermissionRequestFragment() {

        }

        /**
         * Adds itself with container id 0, meaning without a view, and executes the transaction
         * immediately, so onCreate, and with it the launcher registration, can run during
         * construction. A new instance is never already added, so the isAdded guard passes.
         */
        public PermissionRequestFragment(FragmentManager fragmentManager, String[] permissions) {
            if (!isAdded()) {
                if (null != fragmentManager) {
                    fragmentManager
                            .beginTransaction()
                            .add(0, this)
                            .commitAllowingStateLoss(); // 允许状态丢失
                    // 立马执行
                    fragmentManager.executePendingTransactions();
                }
            }
            // Assigned after the add; that order is harmless, because mPermissions is only read
            // later, inside the result callback.
            this.mPermissions = permissions;
        }

        public void setOnPermissionListener(OnPermissionListener listener) {
            mOnPermissionListener = listener;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept for the result callback, which runs after the user returns from settings.
            mContext = getContext();
            initLocationActivity();
        }

        private void initLocationActivity() {
            //系统异步操作回调
            mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // After returning from settings, the providers are checked again: still off shows
                // the dialog again, so the user can retry or cancel (cancel reports failure); on
                // reports success with mPermissions.
                if (!isLocServiceEnable(mContext)) {
                    HintDataDialogFragment.newInstance()
                            .setTitle(mContext.getString(R.string.deactivate_tips_title))
                            .setContent(mContext.getString(R.string.open_location), true)
                            .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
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
                            })
                            .show(getChildFragmentManager());
                } else {
                    if (mOnPermissionListener != null) {
                        mOnPermissionListener.onPermissionsSuccess(mPermissions);
                    }
                }
            });
            // Replays a launch that was requested before the launcher had been registered.
            if (mStartLocation) {
                startLocationActivity();
            }
        }

        /**
         * 跳如系统开启GPS
         */
        final void startLocationActivity() {
            // The flag is set before the null check, so a call made while the launcher is still
            // null is replayed from onCreate.
            mStartLocation = true;
            if (mActivityResultLauncher != null) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivityResultLauncher.launch(intent);
            }
        }
    }

    /**
     * Returns false both when the device has no Bluetooth adapter and when the adapter is off.
     */
    public static boolean hasBluetooth() {
        // Get the default adapter of Bluetooth
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * The user's choice arrives in the given activity's onActivityResult under REQUEST_BLUETOOTH.
     */
    public static void requestBluetooth(Activity context) {
        context.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BLUETOOTH);

    }
}
