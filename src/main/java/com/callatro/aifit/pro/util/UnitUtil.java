/*
 * Converts weights kept in kilograms for display, doubling them for jin, and rounds with
 * BigDecimal; the shorter overloads read the user's unit from SP on every call.
 */
package com.callatro.aifit.pro.util;

import com.callatro.aifit.pro.config.UserConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 体重单位换算，数值都以 kg 传入，按用户设置的单位（SP.getWeightUnit，0:kg 1:斤）显示。
 */
public class UnitUtil {

    public static float getJinByKg(float kg) {
        return kg * 2;
    }

    public static float getKgByJin(float jin) {
        return jin / 2;
    }

    /**
     * kg 换算成 unit 单位，保留 decimal 位小数（不带单位）
     */
    public static String getWeightStr(float kg, int unit, int decimal) {
        float value = unit == UserConfig.UNIT_JIN ? getJinByKg(kg) : kg;
        // Building the BigDecimal from Float.toString rounds the float's shortest decimal form
        // half-up, so 65.45f with decimal 1 gives "65.5"; a negative decimal count is treated as
        // 0.
        return new BigDecimal(Float.toString(value)).setScale(Math.max(decimal, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 按用户单位显示，保留 decimal 位小数（不带单位），例如 65.4
     */
    public static String getWeightStr(float kg, int decimal) {
        return getWeightStr(kg, SP.getWeightUnit(), decimal);
    }

    /**
     * 按用户单位显示并带单位，例如 65.4kg
     */
    public static String getWeightUnitStr(float kg, int decimal) {
        return getWeightStr(kg, decimal) + TextUtil.getWeightUnitStr(SP.getWeightUnit());
    }
}
