package com.normevik.bluetoothlib.listener;

/**
 * Every callback has an empty default, so an implementer overrides only the events it needs.
 */
public interface OnDialogOTAListener {
    /**
     * OTA升级成功
     */
    default void onOtaSuccess() {
    }

    /**
     * OTA升级进度
     *
     * @param percent 百分比
     */
    default void onOtaProgress(float percent) {

    }

    /**
     * OTA升级失败
     *
     * @param code id
     * @param msg  errorMsg
     */
    default void onOtaFailure(int code, String msg) {

    }
}
