/*
 * Requests write access to external storage only on Android 6.0 through 9, that is from M up to
 * but not including Q. On other levels the caller is told it succeeded at once. The helper is
 * built the same way as for read storage, and checkPermissionIsOk uses the same level range.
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
 * 类说明：存储写权限
 */
public class CheckStorageWritePermissionUtils {


    private String mPermissionDescription = "";

    private CheckPermissionUtils mCheckPermissionUtils;

    private static final String STORAGE_WRITE_PERMISSION[] = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public CheckStorageWritePermissionUtils(AppCompatActivity target) {
        mPermissionDescription = target.getString(R.string.permission_request_storage);
        initPermissions(target.getSupportFragmentManager(), target);
    }

    public CheckStorageWritePermissionUtils(Fragment target) {
        mPermissionDescription = target.getString(R.string.permission_request_storage);
        initPermissions(target.getChildFragmentManager(), target.getContext());
    }


    private void initPermissions(FragmentManager fragmentManager, Context context) {
        try {
            // Any exception leaves the helper null. checkPermissions then reports success
            // directly, even on Android 6.0 through 9.
            mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, STORAGE_WRITE_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void checkPermissions(OnPermissionListener l) {
        try {
            if (null != mCheckPermissionUtils &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mCheckPermissionUtils.requestPermission(l);
            } else {
                // This branch is also reached when the helper is null. A null l throws here, and
                // the catch below swallows that exception.
                l.onPermissionsSuccess(STORAGE_WRITE_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static boolean checkPermissionIsOk(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return CheckPermissionUtils.checkPermissionIsOk(context, STORAGE_WRITE_PERMISSION);
        } else {
            // Outside the 6.0 to 9 range, this always reports granted without checking.
            return true;
        }
    }


}
