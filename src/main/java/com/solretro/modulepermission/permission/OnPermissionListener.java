/*
 * Callback for permission results: success must be implemented, while failure does nothing by
 * default.
 */
package com.solretro.modulepermission.permission;

public interface OnPermissionListener {

    /**
     * 权限允许
     *
     * @param permissions 允许的权限名称
     */
    void onPermissionsSuccess(String[] permissions);

    /**
     * 权限拒绝
     */
    default void onPermissionsFailure(){}
}
