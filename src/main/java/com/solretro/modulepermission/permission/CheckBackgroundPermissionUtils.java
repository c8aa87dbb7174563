/*
 * Requests background location on Android Q and above, then requires an enabled location provider
 * before reporting success. checkPermissions first asks through CheckPermissionUtils. When that
 * succeeds, the headless PermissionRequestFragment, attached to the same fragment manager at
 * construction, takes the caller's listener. If neither GPS nor network location is on, a dialog
 * leads to the system location settings. The fragment's launcher rechecks the providers when the
 * user returns, then either shows the dialog again or passes success on. Below Q nothing is built
 * and success is reported straight away.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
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

import com.solretro.modulepermission.R;
import com.solretro.modulepermission.ui.PermissionDialogFragment;

/**
 * 后台定位权限申请类
 */
public class CheckBackgroundPermissionUtils {

    /**
     * 权限检测
     **/
    private CheckPermissionUtils mCheckPermissionUtils;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private PermissionRequestFragment mPermissionRequestFragment;
    //后台打开定位权限
    private String[] LOCATION_PERMISSION_BACKGROUND = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    public CheckBackgroundPermissionUtils(AppCompatActivity context) {
        mFragmentManager = context.getSupportFragmentManager();
        mContext = context;
        //权限检测
        initPermissions();
    }

    public CheckBackgroundPermissionUtils(Fragment context) {
        mFragmentManager = context.getChildFragmentManager();
        mContext = context.getContext();
        initPermissions();
    }

    /**
     * 权限检测初始化
     */
    private void initPermissions() {
        try {
            // The description is read before the version check. If this throws, for example when
            // the Fragment constructor got a null context, the exception is printed and both
            // members stay null.
            String description = mContext.getString(R.string.permission_request_background_location);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Both objects exist only from Q. The fragment is built first, so it is already
                // added when a later successful request needs it.
                mPermissionRequestFragment = new PermissionRequestFragment(mFragmentManager, LOCATION_PERMISSION_BACKGROUND);
                mCheckPermissionUtils = new CheckPermissionUtils(mFragmentManager, LOCATION_PERMISSION_BACKGROUND, description, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验权限是否申请成功
     */
    public void checkPermissions(OnPermissionListener onPermissionListener) {
        // A null helper means the device is below Q or init failed; success is then reported with
        // no request. The listener is called here without a null check.
        if (mCheckPermissionUtils != null) {
            mCheckPermissionUtils.requestPermission(permissions -> {
                if (mPermissionRequestFragment != null) {
                    mPermissionRequestFragment.setOnPermissionListener(onPermissionListener);
                    // Providers are checked only after the permission succeeds. Cancelling the
                    // dialog that follows calls nothing, so the listener gets no result in that
                    // case.
                    if (!mPermissionRequestFragment.isLocServiceEnable(mContext)) {
                        PermissionDialogFragment.newInstance().setContent(mContext.getString(R.string.permission_open_location_service), true).setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View view) {
                                mPermissionRequestFragment.startLocationActivity();
                            }

                            @Override
                            public void onCancelListener(View view) {
                            }
                        }).show(mFragmentManager);
                    } else {
                        if (onPermissionListener != null) {
                            onPermissionListener.onPermissionsSuccess(permissions);
                        }
                    }
                }
            });
        } else {
            onPermissionListener.onPermissionsSuccess(LOCATION_PERMISSION_BACKGROUND);
        }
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
            // add at once so onCreate can register the launcher before the fragment is used. The
            // framework uses the empty constructor when it recreates a fragment.
            if (!isAdded() && fragmentManager != null) {
                fragmentManager.beginTransaction().add(0, this).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            // mPermissions is set after the add; it is read only in the launcher callback, which
            // runs later.
            this.mPermissions = permissions;
        }

        public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
            this.mOnPermissionListener = onPermissionListener;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mContext = getContext();
            initLocationActivity();
        }

        private void initLocationActivity() {
            // The launcher is registered in onCreate because it must be registered while the
            // fragment is being created. Its callback runs each time the user comes back from
            // location settings.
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
                                        }
                                    }).show(getChildFragmentManager());
                        } else {
                            if (mOnPermissionListener != null) {
                                mOnPermissionListener.onPermissionsSuccess(mPermissions);
                            }
                        }
                    });
            if (mStartLocation) {
                startLocationActivity();
            }
        }

        /**
         * 打开系统定位服务设置页面
         */
        private void startLocationActivity() {
            // The flag is set before the null check, so a call made before onCreate is replayed by
            // initLocationActivity.
            mStartLocation = true;
            if (mActivityResultLauncher != null) {
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivityResultLauncher.launch(locationIntent);
            }
        }

        /**
         * 定位服务是否开启
         *
         * @return true 表示开启
         */
        public boolean isLocServiceEnable(Context context) {
            // True when the GPS or the network provider is enabled. For example, GPS off with
            // network on gives true; both off gives false.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                return true;
            }
            return false;
        }
    }
}
