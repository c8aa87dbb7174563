/*
 * Requests the single CAMERA permission. Each constructor loads the prompt text and then builds a
 * CheckPermissionUtils on the host's fragment manager, checkPermissions forwards the caller's
 * listener to it, and checkPermissionIsOk reports the current grant without prompting.
 */
package com.callatro.aifit.pro.permission;

import android.Manifest;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.callatro.aifit.pro.R;
import com.solretro.modulepermission.permission.CheckPermissionUtils;

public class CheckCameraPermissionUtils {
    private CheckPermissionUtils mCheckPermissionUtils;
    private String mPermissionDescription = "";
    private final static String[] CAMERA_PERMISSION = new String[]{
            Manifest.permission.CAMERA
    };

    public CheckCameraPermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.open_camera_permission);
        // The child fragment manager is used, so any UI the helper adds is owned by this fragment.
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    public CheckCameraPermissionUtils(AppCompatActivity activity) {
        mPermissionDescription = activity.getString(R.string.open_camera_permission);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    /**
     * An exception is printed and swallowed, leaving mCheckPermissionUtils null.
     */
    private void initPermissions(FragmentManager fragmentManager, Context context) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, CAMERA_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when setup failed; in that case the listener receives no callback at all.
     */
    public void checkPermissions(OnPermissionListener listener) {
        try {
            if (mCheckPermissionUtils != null) {
                mCheckPermissionUtils.requestPermission(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否获取相机权限
     */
    public static boolean checkPermissionIsOk(Context context) {
        // Static check that needs no instance and shows no prompt.
        return CheckPermissionUtils.checkPermissionIsOk(context, CAMERA_PERMISSION);
    }
}
