/*
 * Requests the camera permission through a CheckPermissionUtils built from an activity's or
 * fragment's fragment manager, using the camera string resource as the description. It also offers
 * a static check of whether the permission is already granted.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

/**
 * 相机权限
 */
public class CheckCameraPermissionUtils {

    /**
     * 权限检测
     */
    private CheckPermissionUtils mCheckPermissionUtils;

    private static final String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA};
    private String mPermissionDescription = "";

    public CheckCameraPermissionUtils(AppCompatActivity context) {
        // The description is read first because initPermissions passes this field to the helper.
        mPermissionDescription = context.getString(R.string.permission_request_camera);
        initPermissions(context.getSupportFragmentManager(), context);
    }

    public CheckCameraPermissionUtils(Fragment context) {
        mPermissionDescription = context.getString(R.string.permission_request_camera);
        initPermissions(context.getChildFragmentManager(), context.getContext());
    }

    private void initPermissions(FragmentManager fragmentManager, Context context) {
        try {
            // An exception while building is printed and leaves the helper null.
            mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, CAMERA_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 校验相机权限
     */
    public void checkPermissions(OnPermissionListener onPermissionListener) {
        try {
            // With no helper nothing is requested and the listener receives no callback.
            if (mCheckPermissionUtils != null) {
                mCheckPermissionUtils.requestPermission(onPermissionListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断权限是否申请
     *
     * @return 是否全部通过权限
     */
    public static boolean checkPermissionIsOk(Context context) {
        // Static, so it can be called without an instance; it checks the single CAMERA entry
        // through the shared helper.
        return CheckPermissionUtils.checkPermissionIsOk(context, CAMERA_PERMISSION);
    }

}
