/*
 * Permission callback: implementers must handle success with a string array, while failure
 * handling defaults to nothing.
 */
package com.callatro.aifit.pro.permission;

public interface OnPermissionListener extends com.solretro.modulepermission.permission.OnPermissionListener {
    void onPermissionsSuccess(String[] result);

    default void onPermissionsFailure() {
    }
}
