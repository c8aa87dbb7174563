/*
 * Requests camera and external-storage permissions together through a CheckPermissionUtils built
 * for an activity or fragment, using the camera string resource as the description. From Android Q
 * the request leaves out WRITE_EXTERNAL_STORAGE and asks only for CAMERA and
 * READ_EXTERNAL_STORAGE. Below Q all three are requested. Each constructor reads the description
 * before building the helper, which receives it.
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
 * 相机权限+读取手机存储卡权限
 */
public class CheckCameraAndStoragePermissionUtils {

    /**
     * 权限检测
     */
    private CheckPermissionUtils mCheckPermissionUtils;

    private final String[] STORAGE_CAMERA_PERMISSION = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //SDK>=29
    private final String[] STORAGE_CAMERA_PERMISSION_SDK29 = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String mPermissionDescription = "";

    public CheckCameraAndStoragePermissionUtils(AppCompatActivity context) {
        mPermissionDescription = context.getString(R.string.permission_request_camera);
        initPermissions(context.getSupportFragmentManager(), context);
    }

    public CheckCameraAndStoragePermissionUtils(Fragment context) {
        mPermissionDescription = context.getString(R.string.permission_request_camera);
        initPermissions(context.getChildFragmentManager(), context.getContext());
    }

    private void initPermissions(FragmentManager fragmentManager, Context context) {
        try {
            // For example, API 29 uses the two-entry array and API 28 uses the three-entry array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, STORAGE_CAMERA_PERMISSION_SDK29, mPermissionDescription);
            } else {
                mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, STORAGE_CAMERA_PERMISSION, mPermissionDescription);
            }
        } catch (Exception e) {
            // A failed build is printed and leaves the helper null.
            e.printStackTrace();
        }
    }


    /**
     * 校验相机权限和存储权限
     */
    public void checkPermissions(OnPermissionListener onPermissionListener) {
        try {
            // If the helper is null the listener is never called. Exceptions thrown while
            // requesting are printed and swallowed.
            if (mCheckPermissionUtils != null) {
                mCheckPermissionUtils.requestPermission(onPermissionListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
