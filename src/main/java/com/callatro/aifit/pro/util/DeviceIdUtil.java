/*
 * Returns the system ANDROID_ID when it is non-empty. Otherwise it builds a name-based UUID from
 * the brand, model and build fingerprint and strips the dashes, giving 32 hex characters that come
 * out the same on each call for the same build.
 */
package com.callatro.aifit.pro.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.callatro.aifit.pro.base.BaseApplication;

import java.util.UUID;

/**
 * 本机标识（登录时作为 loginDeviceMac 上传）
 */
public class DeviceIdUtil {

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String androidId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty treats both null and "" as missing.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + Build.FINGERPRINT).getBytes())
                .toString().replace("-", "");
    }
}
