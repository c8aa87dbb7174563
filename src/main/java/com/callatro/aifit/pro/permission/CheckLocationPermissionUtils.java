/*
 * Requests fine and coarse location, and only treats the request as successful once a GPS or
 * network provider is on. It can be built only from an activity: initPermissions first adds the
 * hidden PermissionRequestFragment to that activity and then builds CheckPermissionUtils. After a
 * grant, checkPermissions either reports success at once or shows a hint dialog whose confirm
 * button opens location settings through the fragment's launcher. On return from settings, the
 * fragment reports success or shows the dialog again. Cancelling the dialog calls no listener
 * method.
 */
package com.callatro.aifit.pro.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.R;
import com.solretro.modulepermission.permission.CheckPermissionUtils;

public class CheckLocationPermissionUtils {
    private CheckPermissionUtils mCheckPermissionUtils;
    /**
     * Package-private; it owns the settings launcher and holds the caller's listener between the
     * grant and the return from settings.
     */
    PermissionRequestFragment mPermissionRequestFragment;
    private AppCompatActivity mActivity;
    private Context mContext;

    /**
     * Both location permissions are requested together, in one batch.
     */
    private String[] LOCATION_PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };


    /**
     * Takes only an activity, because the hidden fragment and the dialog are attached to the
     * activity's support fragment manager.
     */
    public CheckLocationPermissionUtils(AppCompatActivity activity) {
        mActivity = activity;
        mContext = activity;
        initPermissions();
    }

    private void initPermissions() {
        try {
            String mPermissionDescription = mContext.getString(R.string.open_local_permission);
            String[] mPermissions = LOCATION_PERMISSION;
            // 需要去申请一个空白的Fragment来处理定位回调
            mPermissionRequestFragment = new PermissionRequestFragment(mActivity, LOCATION_PERMISSION);
            // 最后再来初始化动态权限申请
            mCheckPermissionUtils = new CheckPermissionUtils(mActivity, mPermissions, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkPermissions(OnPermissionListener listener) {
        if (mCheckPermissionUtils == null)
            return;
        // The lambda implements only onPermissionsSuccess, so a denial goes to
        // OnPermissionListener's other, default method, and the caller's listener is not told.
        mCheckPermissionUtils.requestPermission(permissions -> {
            if (null != mPermissionRequestFragment) {
                mPermissionRequestFragment.setOnPermissionListener(listener);
                // The providers are checked here on every API level, with no API 31 shortcut.
                if (!mPermissionRequestFragment.isLocServiceEnable(mContext)) {
                    HintDataDialogFragment.newInstance()
                            .setTitle(mContext.getString(R.string.deactivate_tips_title))
                            .setContent(mContext.getString(R.string.open_location), true)
                            .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                                @Override
                                public void onSucceedListener(View view) {
                                    mPermissionRequestFragment.startLocationActivity();
                                }

                                // Left empty, so dismissing the dialog leaves the caller's
                                // listener uncalled.
                                @Override
                                public void onCancelListener(View view) {

                                }
                            })
                            .show(mActivity.getSupportFragmentManager());
                } else {
                    // Provider on: the granted array from CheckPermissionUtils is passed through
                    // unchanged.
                    if (listener != null) {
                        listener.onPermissionsSuccess(permissions);
                    }
                }
            }
        });


    }

    /**
     * 定位权限申请（基于定替换的Fragment）
     */
    public static class PermissionRequestFragment extends Fragment {

        /**
         * Lets a launch requested before onCreate be replayed once the launcher exists.
         */
        private boolean mStartLocation = false;
        private ActivityResultLauncher<Intent> mActivityResultLauncher;
        private Context mContext;
        private String[] mPermissions;
        private OnPermissionListener mOnPermissionListener;

        public PermissionRequestFragment() {
            // 必须要一个无参的构造函数
        }

        /**
         * Adds itself with container id 0 and executes the transaction at once, so onCreate can
         * register the launcher during construction; a new instance is never already added.
         */
        public PermissionRequestFragment(AppCompatActivity activity, String[] permissions) {
            if (!isAdded()) {
                if (null != activity) {
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(0, this)
                            .commitAllowingStateLoss(); // 允许状态丢失
                    // 立马执行
                    activity.getSupportFragmentManager()
                            .executePendingTransactions();
                }
            }
            // Safe to assign after the add, because it is only read inside the result callback.
            this.mPermissions = permissions;
        }

        // 动态权限回调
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
                // Still no provider after returning: the dialog is shown again, and confirming
                // reopens settings; a provider on reports success with mPermissions.
                if (!isLocServiceEnable(mContext)) {

                    HintDataDialogFragment.newInstance()
                            .setTitle(mContext.getString(R.string.deactivate_tips_title))
                            .setContent(mContext.getString(R.string.open_location), true)
                            .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                                @Override
                                public void onSucceedListener(View view) {
                                    startLocationActivity();
                                }

                                // Empty, so cancelling at this point also leaves
                                // mOnPermissionListener uncalled.
                                @Override
                                public void onCancelListener(View view) {

                                }
                            })
                            .show(getChildFragmentManager());

                } else {
                    if (mOnPermissionListener != null) {
                        mOnPermissionListener.onPermissionsSuccess(mPermissions);
                    }
                }
            });
            // Replays a launch that was asked for before the launcher existed.
            if (mStartLocation) {
                startLocationActivity();
            }
        }


        /**
         * 跳如系统开启GPS
         */
        final void startLocationActivity() {
            // Set before the null check, so a call made while the launcher is null is not lost.
            mStartLocation = true;
            if (mActivityResultLauncher != null) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivityResultLauncher.launch(intent);
            }
        }

        /**
         * Returns true when either the GPS or the network provider is enabled. It reads no
         * fragment state, which is why checkPermissions can call it on an instance.
         */
        public boolean isLocServiceEnable(Context context) {
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gps || network;
        }
    }
}
