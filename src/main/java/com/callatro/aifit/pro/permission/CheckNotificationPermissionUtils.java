/*
 * Requests POST_NOTIFICATIONS, the notification permission introduced in API 33, through
 * CheckPermissionUtils. Each constructor loads the prompt text and then builds the helper from the
 * fragment or activity itself. On API 33 and above, checkPermissions forwards the listener; below
 * that, both checkPermissions and checkPermissionIsOk report success without prompting, because
 * earlier versions have no such runtime permission.
 */
package com.callatro.aifit.pro.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.R;
import com.solretro.modulepermission.permission.CheckPermissionUtils;

public class CheckNotificationPermissionUtils {
    private CheckPermissionUtils mCheckPermissionUtils;
    /**
     * Set by each constructor before initPermissions, which passes it to the helper.
     */
    private String mPermissionDescription = "";
    private final static String[] NOTIFICATION_PERMISSION = new String[]{
            Manifest.permission.POST_NOTIFICATIONS
    };

    public CheckNotificationPermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.open_notify);
        initPermissions(fragment);
    }

    public CheckNotificationPermissionUtils(AppCompatActivity activity) {
        mPermissionDescription = activity.getString(R.string.open_notify);
        initPermissions(activity);
    }


    /**
     * An exception is printed and leaves the helper null; the same holds for the activity
     * overload.
     */
    private void initPermissions(Fragment fragment) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(fragment, NOTIFICATION_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPermissions(AppCompatActivity activity) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(activity, NOTIFICATION_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On API 33 and above with a failed setup, the listener receives no callback.
     */
    public void checkPermissions(OnPermissionListener listener) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (mCheckPermissionUtils != null) {
                    mCheckPermissionUtils.requestPermission(listener);
                }
            } else {
                // Below API 33, success is reported at once, with the permission array itself as
                // the granted list.
                if (listener != null)
                    listener.onPermissionsSuccess(NOTIFICATION_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Example: on API 31 this always returns true; on API 33 it returns the real grant state.
     */
    public static boolean checkPermissionIsOk(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return CheckPermissionUtils.checkPermissionIsOk(context, NOTIFICATION_PERMISSION);
        else
            return true;
    }
}
