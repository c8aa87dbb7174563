/*
 * Asks for fine and coarse location permission and then makes sure a location provider is switched
 * on. The constructors build a CheckPermissionUtils for the runtime grant and add a hidden
 * PermissionRequestFragment to the same fragment manager. checkPermissions runs the grant flow
 * first. Once that succeeds, it either reports success at once or shows a dialog that opens the
 * system location settings through the hidden fragment. The caller's listener is handed to that
 * fragment so the result from the settings screen can report success later, and
 * checkPermissionIsOk gives the same answer with no UI.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;
import com.solretro.modulepermission.ui.PermissionDialogFragment;

/**
 * 类说明：检查定位权限控制类
 */
public class CheckLocationPermissionUtils {

    /**
     * Both entries are requested together, and the grant callback treats the request as failed
     * unless each of them comes back granted.
     */
    private static final String[] LOCATION_PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private FragmentManager mFragmentManager;
    private Context mContext;
    private CheckPermissionUtils mCheckPermissionUtils;

    private PermissionRequestFragment mPermissionRequestFragment;

    public CheckLocationPermissionUtils(Fragment target) {
        // The child fragment manager keeps the hidden fragments and dialogs under the given
        // fragment. getContext is null for a detached fragment, so initPermissions then throws,
        // and the catch leaves both helpers null.
        mFragmentManager = target.getChildFragmentManager();
        mContext = target.getContext();
        initPermissions();
    }

    public CheckLocationPermissionUtils(AppCompatActivity target) {
        mFragmentManager = target.getSupportFragmentManager();
        mContext = target;
        initPermissions();
    }

    /**
     * The prompt text is read first, so a missing context stops both helpers from being created.
     * The empty title is passed through to the grant dialog.
     */
    private void initPermissions() {
        try {
            String text = mContext.getString(R.string.permission_request_location);
            // Constructing this fragment adds it to the manager and runs pending transactions at
            // once, so its onCreate, which registers the settings launcher, can run before the
            // user is sent to settings.
            mPermissionRequestFragment = new PermissionRequestFragment(mFragmentManager, LOCATION_PERMISSION);
            mCheckPermissionUtils = new CheckPermissionUtils(mFragmentManager, LOCATION_PERMISSION, text, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断定位服务开启
     *
     * @return true:已开启
     */
    public static boolean isLocServiceEnable(Context context) {
        // Location counts as on when either the GPS or the network provider is enabled. No other
        // provider is checked.
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * When initialisation failed, this returns without ever calling l.
     */
    public void checkPermissions(OnPermissionListener l) {
        if (null == mCheckPermissionUtils) {
            return;
        }
        mCheckPermissionUtils.requestPermission(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                if (null == mPermissionRequestFragment) {
                    return;
                }
                // The listener is stored on the fragment before the dialog because success after
                // the user returns from settings is reported from the fragment's result callback,
                // not from here.
                mPermissionRequestFragment.setOnPermissionListener(l);
                // The permission is granted but both providers are off, so the user is asked to
                // open location settings. Cancelling this dialog calls neither success nor
                // failure.
                if (!isLocServiceEnable(mContext)) {
                    String content = mContext.getString(R.string.permission_open_location_service);
                    PermissionDialogFragment.newInstance().setContent(content, true)
                            .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                @Override
                                public void onSucceedListener(View view) {
                                    CheckLocationPermissionUtils.this.mPermissionRequestFragment.startLocationActivity();
                                }

                                @Override
                                public void onCancelListener(View v) {

                                }
                            }).show(mFragmentManager);
                } else if (l != null) {
                    // The permission is granted and a provider is on, so success is reported with
                    // the array passed in by the grant flow.
                    l.onPermissionsSuccess(permissions);
                }
            }
        });
    }

    public static boolean checkPermissionIsOk(Context context) {
        // True only if both permissions are granted, or the device is below Android 6.0, and a
        // provider is enabled.
        return CheckPermissionUtils.checkPermissionIsOk(context, LOCATION_PERMISSION) && isLocServiceEnable(context);
    }

    /**
     * Opens the system location settings and re-checks the providers when the user returns. The
     * dialog repeats until a provider is on or the user cancels.
     */
    public static class PermissionRequestFragment extends Fragment {
        private Context mContext;
        private String[] mPermissions;

        private ActivityResultLauncher<Intent> mActivityResultLauncher;

        private OnPermissionListener mOnPermissionListener;

        public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
            mOnPermissionListener = onPermissionListener;
        }

        public PermissionRequestFragment() {
        }

        public PermissionRequestFragment(FragmentManager manager, String[] permissions) {
            // On a new instance isAdded is false, so with a non-null manager the fragment is added
            // with no container id, and the commit is allowed even after state is saved.
            // executePendingTransactions makes the add happen now.
            if (!this.isAdded() && manager != null) {
                manager.beginTransaction().add(0, this).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
            mPermissions = permissions;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mContext = getContext();
            initLocationActivity();
        }


        private void initLocationActivity() {
            // Activity-result registration has to happen before the fragment is started, which is
            // why it is done from onCreate. The callback ignores the result code and only
            // re-checks the providers.
            mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (!isLocServiceEnable(mContext)) {
                    String content = mContext.getString(R.string.permission_open_location_service);
                    PermissionDialogFragment.newInstance().setContent(content, true)
                            .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                @Override
                                public void onSucceedListener(View view) {
                                    startLocationActivity();
                                }

                                @Override
                                public void onCancelListener(View v) {

                                }
                            }).show(getChildFragmentManager());
                } else {
                    if (mOnPermissionListener != null) {
                        mOnPermissionListener.onPermissionsSuccess(mPermissions);
                    }
                }
            });
            // 之前已请求过打开定位服务，则在重新创建后再次跳转
            if (mStartLocation) {
                startLocationActivity();
            }
        }


        // 是否已请求打开定位服务界面
        private boolean mStartLocation = false;

        private void startLocationActivity() {
            // The flag is set even while the launcher is still null, so a later
            // initLocationActivity call opens settings then.
            mStartLocation = true;
            if (mActivityResultLauncher != null) {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                mActivityResultLauncher.launch(intent);
            }
        }

    }

}
