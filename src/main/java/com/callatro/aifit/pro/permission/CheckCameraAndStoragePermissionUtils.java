/*
 * Requests camera access together with image or storage read access through CheckPermissionUtils,
 * picking the storage permission by API level: READ_MEDIA_IMAGES on 33 and above,
 * READ_EXTERNAL_STORAGE alone on 29 to 32, and read plus write storage below 29. Each constructor
 * loads the prompt text first, because initPermissions passes it to the helper. checkPermissions
 * only forwards the listener, and it does nothing if setup threw.
 */
package com.callatro.aifit.pro.permission;

import android.Manifest;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.R;
import com.solretro.modulepermission.permission.CheckPermissionUtils;

public class CheckCameraAndStoragePermissionUtils {

    private CheckPermissionUtils mCheckPermissionUtils;
    /**
     * Must be set before initPermissions runs, since the helper is built with this value.
     */
    private String mPermissionDescription = "";

    /**
     * Used below API 29, where the write storage permission is requested as well.
     */
    private String[] STORAGE_CAMERA_PERMISSION = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Used on API 29 to 32; write storage is dropped from the request.
     */
    private String[] STORAGE_CAMERA_PERMISSION_SDK29 = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Used on API 33 and above, where READ_MEDIA_IMAGES takes the place of the storage
     * permissions.
     */
    private String[] STORAGE_CAMERA_PERMISSION_SDK33 = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
    };

    public CheckCameraAndStoragePermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.open_camera_permission);
        initPermissions(fragment);
    }

    public CheckCameraAndStoragePermissionUtils(AppCompatActivity activity) {
        mPermissionDescription = activity.getString(R.string.open_camera_permission);
        initPermissions(activity);
    }


    /**
     * Passes the fragment itself to CheckPermissionUtils. An exception is printed and leaves the
     * helper null.
     */
    private void initPermissions(Fragment fragment) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mCheckPermissionUtils = new CheckPermissionUtils(fragment, STORAGE_CAMERA_PERMISSION_SDK33, mPermissionDescription);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mCheckPermissionUtils = new CheckPermissionUtils(fragment, STORAGE_CAMERA_PERMISSION_SDK29, mPermissionDescription);
            } else {
                mCheckPermissionUtils = new CheckPermissionUtils(fragment, STORAGE_CAMERA_PERMISSION, mPermissionDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPermissions(AppCompatActivity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mCheckPermissionUtils = new CheckPermissionUtils(activity, STORAGE_CAMERA_PERMISSION_SDK33, mPermissionDescription);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mCheckPermissionUtils = new CheckPermissionUtils(activity, STORAGE_CAMERA_PERMISSION_SDK29, mPermissionDescription);
            } else {
                mCheckPermissionUtils = new CheckPermissionUtils(activity, STORAGE_CAMERA_PERMISSION, mPermissionDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If setup failed, or the request throws, the listener is never called.
     */
    public void checkPermissions(OnPermissionListener listener) {
        try {
            if (mCheckPermissionUtils != null)
                mCheckPermissionUtils.requestPermission(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
