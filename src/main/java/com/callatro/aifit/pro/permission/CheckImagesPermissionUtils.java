/*
 * Handles READ_MEDIA_IMAGES, the image-read permission added in API 33. The helper is built on
 * every API level, but it is used only from 33 up; on older versions, both checkPermissions and
 * checkPermissionIsOk report success without asking the user. Each constructor loads the prompt
 * text before initPermissions, which needs it.
 */
package com.callatro.aifit.pro.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.callatro.aifit.pro.R;
import com.solretro.modulepermission.permission.CheckPermissionUtils;

public class CheckImagesPermissionUtils {

    private CheckPermissionUtils mCheckPermissionUtils;
    private String mPermissionDescription = "";
    /**
     * Requested on API 33 and above; below that, it is still passed as the granted array in the
     * immediate success callback.
     */
    private final static String[] STORAGE_IMAGES_PERMISSION = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES
    };

    public CheckImagesPermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.read_images_permission);
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    public CheckImagesPermissionUtils(AppCompatActivity activity) {
        mPermissionDescription = activity.getString(R.string.read_images_permission);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }


    /**
     * An exception is printed and leaves the helper null, so on API 33 and above checkPermissions
     * then calls nothing.
     */
    private void initPermissions(FragmentManager fragmentManager, Context context) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(fragmentManager, context, STORAGE_IMAGES_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Below API 33 the listener is told success at once, as checkPermissionIsOk reports there.
     */
    public void checkPermissions(OnPermissionListener listener) {
        try {
            // TIRAMISU is API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (mCheckPermissionUtils != null) {
                    mCheckPermissionUtils.requestPermission(listener);
                }
            } else {
                if (listener != null)
                    listener.onPermissionsSuccess(STORAGE_IMAGES_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Example: on API 32 this returns true whatever the grant state; on API 34 it asks
     * CheckPermissionUtils.
     */
    public static boolean checkPermissionIsOk(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return CheckPermissionUtils.checkPermissionIsOk(context, STORAGE_IMAGES_PERMISSION);
        else
            return true;
    }
}
