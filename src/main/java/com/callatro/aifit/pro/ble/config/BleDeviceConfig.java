/*
 * Integer device-type codes for Bluetooth weight and body-fat scales, covering broadcast,
 * standard, eight and Wi-Fi variants.
 */
package com.callatro.aifit.pro.ble.config;

public class BleDeviceConfig {
    /**
     * 蓝牙 广播 体脂秤
     */
    public static final int BLE_BROADCAST_WEIGHT_BODY_FAT_SCALE = 1;
    public static final int BLE_BROADCAST_WEIGHT_BODY_FAT_SCALE_LINGYANG = 22;

    /**
     * 标准 蓝牙 体重体脂秤
     */
    public static final int BLE_WEIGHT_BODY_FAT_SCALE = 14;
    public static final int BLE_EIGHT_WEIGHT_BODY_FAT_SCALE = 19;
    /**
     * 蓝牙 WiFi 体重体脂秤
     */
    public static final int BLE_WIFI_WEIGHT_BODY_FAT_SCALE = 17;

}
