/*
 * Runs the runtime permission flow for a given array of permissions: an explanation dialog, the
 * system request, and after a refusal either another request or the app details settings screen.
 * Each constructor ends in the four-argument FragmentManager constructor, which stores the
 * manager, permissions, description and title on a new hidden PermissionRequestFragment.
 * requestPermission first adds that fragment to the manager. Its onCreate registers the permission
 * launcher only when something is not yet granted, and requestPermission then shows the dialog or
 * reports success. Results and cancellations reach the caller through OnPermissionListener, and
 * the static checkPermissionIsOk checks grants with no UI.
 */
package com.solretro.modulepermission.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.ui.PermissionDialogFragment;

import java.util.Map;

/**
 * 类说明：权限检查处理
 */
public class CheckPermissionUtils {

    /**
     * This is the failed-round count at which jumpSettingOrCheckAgain stops asking and opens
     * settings instead. With 2, the first denial leads to one more request and the second denial
     * leads to settings, unless a permission is already blocked.
     */
    public static final int CONFIRM_COUNT = 2;
    private PermissionRequestFragment mPermissionRequestFragment;


    public CheckPermissionUtils(Fragment target, String[] permission, String description) {
        this(target.getChildFragmentManager(), permission, description);
    }

    public CheckPermissionUtils(AppCompatActivity target, String[] permission, String description) {
        // A single space is the default title used by the shorter constructors.
        this(target, permission, description, " ");
    }

    public CheckPermissionUtils(AppCompatActivity target, String[] permission, String description, String title) {
        this(target.getSupportFragmentManager(), permission, description, title);
    }

    public CheckPermissionUtils(FragmentManager target, String[] permission, String description) {
        this(target, permission, description, " ");
    }

    public CheckPermissionUtils(FragmentManager target, String[] permission, String description, String title) {
        mPermissionRequestFragment = new PermissionRequestFragment();
        mPermissionRequestFragment.setData(target, permission, description, title);
    }

    public CheckPermissionUtils(FragmentManager fragmentManager, Context context, String[] permission, String description) {
        this(fragmentManager, permission, description, " ");
    }


    /**
     * initPermissions must run first. Adding the fragment triggers onCreate, which sets mContext
     * and registers the launcher that the dialog uses.
     */
    public void requestPermission(OnPermissionListener l) {
        if (null == mPermissionRequestFragment) {
            return;
        }

        mPermissionRequestFragment.initPermissions();
        mPermissionRequestFragment.requestPermission(l);

    }

    /**
     * 检查当前权限状态
     *
     * @param permissions 权限列表
     */
    public static boolean checkPermissionIsOk(Context context, String[] permissions) {
        // 低于Android6.0的手机没有运行时权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A null context counts as not granted, but only from Android 6.0 up. A null or empty
        // permission array counts as granted.
        if (context == null) {
            return false;
        }
        if (null == permissions || permissions.length <= 0) {
            return true;
        }
        // The loop stops at the first permission not granted, so true means every entry is
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 触发权限申请，多次被拒绝后跳转应用设置页
     */
    public static class PermissionRequestFragment extends Fragment {
        private String[] mPermission = null;
        private OnPermissionListener mOnPermissionListener;

        private ActivityResultLauncher<String[]> mActivityResultLauncher;

        /**
         * 权限申请统计.若超过规定次数则不再判断是否提示.
         */
        private int mErrNumber;

        /**
         * 跳转权限提示，弹出需要的相关dialog 非必传
         */
        private String mPermissionDescription = "";
        private String mPermissionTitle = " ";
        private Context mContext;
        private FragmentManager mFragmentManager;

        public void setData(AppCompatActivity target, String[] permission, String text, String title) {
            setData(target.getSupportFragmentManager(), permission, text, title);
        }

        public void setData(Fragment target, String[] permission, String text, String title) {
            setData(target.getChildFragmentManager(), permission, text, title);
        }

        /**
         * @param manager         用于添加本fragment及显示弹窗
         * @param permission      申请权限
         * @param text            提示弹窗，可以为“”
         * @param permissionTitle 弹窗标题，可以为“”
         */
        public void setData(FragmentManager manager, String[] permission, String text, String permissionTitle) {
            // This only stores values. Nothing is added to the manager until initPermissions runs.
            mFragmentManager = manager;
            mPermission = permission;
            mPermissionDescription = text;
            mPermissionTitle = permissionTitle;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mContext = getContext();
            // The launcher is registered only when something is missing at creation. If everything
            // is granted it stays null, which is why the dialog's click handler checks it before
            // launching.
            if (!checkPermissionIsOk(mContext, mPermission)) {
                initPermission(this);
            }
        }

        public void initPermissions() {
            try {
                // Adds this fragment at most once per instance and skips a destroyed manager. Any
                // exception, such as one from a null manager, is printed and swallowed, which
                // leaves the fragment unadded and mContext unset.
                if (!this.isAdded() && !mFragmentManager.isDestroyed()) {
                    mFragmentManager.beginTransaction().add(0, this).commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initPermission(Fragment fragment) {
            mActivityResultLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    mActivityResultCallback);
        }

        private ActivityResultCallback<Map<String, Boolean>> mActivityResultCallback = new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                boolean isPermissionOk = true;
                // A permission absent from the result map counts as denied, just like an explicit
                // false. For example, the result {FINE=true} for [FINE, COARSE] fails on COARSE.
                for (String grant : mPermission) {
                    Boolean aBoolean = result.get(grant);
                    if (aBoolean == null || Boolean.FALSE.equals(aBoolean)) {
                        isPermissionOk = false;
                        break;
                    }
                }
                if (isPermissionOk) {
                    onPermissionsOk(mPermission);
                } else {
                    // With no description, a denial goes straight to retry-or-settings. Otherwise
                    // the description dialog is shown first, and cancelling it reports failure.
                    if (TextUtils.isEmpty(mPermissionDescription)) {
                        jumpSettingOrCheckAgain();
                    } else {
                        PermissionDialogFragment.newInstance().setContent(mPermissionDescription, true)
                                .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                    @Override
                                    public void onSucceedListener(View view) {
                                        jumpSettingOrCheckAgain();
                                    }

                                    @Override
                                    public void onCancelListener(View v) {
                                        if (mOnPermissionListener != null) {
                                            mOnPermissionListener.onPermissionsFailure();
                                        }
                                    }
                                }).show(mFragmentManager);
                    }
                }
            }

            private void jumpSettingOrCheckAgain() {
                // The counter lives on the fragment and is only ever incremented, so it counts
                // failed rounds across all requests made through this helper.
                mErrNumber++;
                boolean hasShow = false;
                for (String permission : mPermission) {
                    // If any denied permission returns false here, it is taken as denied with "don't ask
                    // again", and the user is sent straight to settings.
                    if (ContextCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                        hasShow = true;
                        break;
                    }
                }

                // Example: on the first denial mErrNumber becomes 1, so the request is made again.
                // On the second denial it becomes 2 and settings opens. A blocked permission opens
                // settings even on the first denial.
                if (mErrNumber >= CONFIRM_COUNT || hasShow) {
                    startUseSetActivity(mContext);
                } else {
                    // The launcher is non-null here because this callback is only reached through
                    // it.
                    mActivityResultLauncher.launch(mPermission);
                }
            }
        };


        public void requestPermission(OnPermissionListener l) {
            mOnPermissionListener = l;
            // The grant state is checked again on every call, so already-granted permissions skip
            // the dialog and report success at once.
            if (!checkPermissionIsOk(mContext, mPermission)) {
                // The explanation dialog is shown before the system prompt even when the
                // description is empty.
                PermissionDialogFragment.newInstance().setContent(mPermissionDescription, true)
                        .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View view) {
                                // The launcher is null when onCreate found everything granted. A
                                // click then does nothing, and no listener call follows.
                                if (mActivityResultLauncher != null) {
                                    mActivityResultLauncher.launch(mPermission);
                                }
                            }

                            @Override
                            public void onCancelListener(View v) {
                                // A cancel here, or on the dialog shown after a denial, calls
                                // onPermissionsFailure.
                                if (mOnPermissionListener != null) {
                                    mOnPermissionListener.onPermissionsFailure();
                                }
                            }
                        }).show(mFragmentManager);
            } else {
                onPermissionsOk(mPermission);
            }
        }

        private void onPermissionsOk(String[] permission) {
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionsSuccess(permission);
            }
        }

        /**
         * Opens this app's details page in system settings. FLAG_ACTIVITY_NEW_TASK lets
         * startActivity work from a non-activity context. The listener gets neither success nor
         * failure on this path, and a null context returns without doing anything.
         */
        private void startUseSetActivity(Context context) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

}
