/*
 * Requests storage access through CheckPermissionUtils and picks the permission set by platform
 * level: read only from Android 10 (Q) up, read and write below that. Each constructor loads the
 * shared prompt text and builds one CheckPermissionUtils on the target's fragment manager.
 * checkPermissions hands the caller's listener to it, and checkPermissionIsOk applies the same
 * level split with no UI.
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
 * 类说明：存储权限
 */
public class CheckStoragePermissionUtils {


    private String mPermissionDescription = "";

    private CheckPermissionUtils mCheckPermissionUtils;

    private static final String STORAGE_PERMISSION[] = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String READ_EXTERNAL_STORAGE_PERMISSION[] = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public CheckStoragePermissionUtils(AppCompatActivity target) {
        // getString runs before initPermissions so the description is set when the helper is
        // built.
        mPermissionDescription = target.getString(R.string.permission_request_storage);
        initPermissions(target.getSupportFragmentManager(), target);
    }

    public CheckStoragePermissionUtils(Fragment target) {
        mPermissionDescription = target.getString(R.string.permission_request_storage);
        initPermissions(target.getChildFragmentManager(), target.getContext());
    }


    private void initPermissions(FragmentManager fragmentManager, Context context) {
        try {
            String[] permission;
            //安卓q及以上只需要读权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permission = READ_EXTERNAL_STORAGE_PERMISSION;
            } else {
                permission = STORAGE_PERMISSION;
            }
            // Any failure here leaves the helper null. checkPermissions then does nothing and
            // never calls the listener.
            mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, permission, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void checkPermissions(OnPermissionListener l) {
        try {
            if (null != mCheckPermissionUtils) {
                // Exceptions from the grant flow are printed and swallowed, not reported to the
                // listener.
                mCheckPermissionUtils.requestPermission(l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static boolean checkPermissionIsOk(Context context) {
        //安卓q及以上只需要读权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return CheckPermissionUtils.checkPermissionIsOk(context, READ_EXTERNAL_STORAGE_PERMISSION);
        } else {
            return CheckPermissionUtils.checkPermissionIsOk(context, STORAGE_PERMISSION);
        }
    }


}
