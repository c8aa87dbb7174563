/*
 * Requests the activity-recognition runtime permission through a CheckPermissionUtils built from
 * an activity's or fragment's fragment manager, with a description read from a string resource,
 * and reports the result to an OnPermissionListener. Each constructor reads the description before
 * building the helper, because the helper receives it. Below Android Q, or when the helper could
 * not be built, checkPermissions reports success at once without asking. Below Q the static
 * checkPermissionIsOk returns true without checking anything.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

/**
 * 校验活动识别权限
 */
public class CheckActivityRecognitionPermissionUtils {
    private String mPermissionDescription = "";
    /**
     * 权限检测
     */
    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckActivityRecognitionPermissionUtils(AppCompatActivity context) {
        mPermissionDescription = context.getString(R.string.permission_request_activity_recognition);
        initPermissions(context.getSupportFragmentManager(),context);
    }

    public CheckActivityRecognitionPermissionUtils(Fragment context) {
        mPermissionDescription = context.getString(R.string.permission_request_activity_recognition);
        initPermissions(context.getChildFragmentManager(), context.getContext());
    }

    private void initPermissions(FragmentManager fragmentManager,Context context) {
        try {
            // An exception while building the helper is printed and swallowed, leaving the field
            // null; checkPermissions then reports success directly.
            mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, PERMISSION_ACTIVITY_RECOGNITION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 校验活动识别权限
     */
    public void checkPermissions(OnPermissionListener onPermissionListener) {
        try {
            // Both conditions must hold for a request to be shown. For example, on API 28 the else
            // branch runs and the listener gets onPermissionsSuccess with the one-element array.
            if (mCheckPermissionUtils != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mCheckPermissionUtils.requestPermission(onPermissionListener);
            } else {
                onPermissionListener.onPermissionsSuccess(PERMISSION_ACTIVITY_RECOGNITION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String[] PERMISSION_ACTIVITY_RECOGNITION = new String[]{Manifest.permission.ACTIVITY_RECOGNITION};

    /**
     * 判读权限是否申请
     *
     * @return 是否全部通过权限
     */
    public static boolean checkPermissionIsOk(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = CheckPermissionUtils.checkPermissionIsOk(context, PERMISSION_ACTIVITY_RECOGNITION);
        }
        return result;
    }

}
