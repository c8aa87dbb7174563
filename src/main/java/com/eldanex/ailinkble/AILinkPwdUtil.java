/*
 * Parses a hexadecimal code into a set of integer IDs, and exposes byte-array and key-check
 * routines implemented in a native library. getDid is pure Java and does not depend on the
 * library. The native methods rely on the static initializer having loaded the library, which
 * happens when the class is first initialized.
 */
package com.eldanex.ailinkble;

import androidx.collection.ArraySet;

import java.util.Set;

public class AILinkPwdUtil {
    static {
        // If the library cannot be found, class initialization fails with an UnsatisfiedLinkError,
        // and every method here becomes unusable, including getDid.
        System.loadLibrary("AILinkBle-lib");
    }

    /**
     * 获取所有藓合的did
     *
     * @param discriminationCode 藓合
     */
    public static Set<Integer> getDid(String discriminationCode) {
        Set<Integer> set = new ArraySet<>();
        // A null or empty code returns an empty set. IDs repeated by singles or overlapping ranges
        // collapse into one entry.
        if (discriminationCode != null && !discriminationCode.isEmpty()) {
            //获取几条单条Did的数据
            int notSeriesDidLengthInt = Integer.parseInt(discriminationCode.substring(0, 1), 16);
            //获取几条断属DId数据
            int seriesDidLengthInt = Integer.parseInt(discriminationCode.substring(1, 2), 16);
            //单条DId所在位置
            int notSeriesDidIndexStart = 2;
            //单条DId所在位置结束
            int notSeriesDidIndexEnd = notSeriesDidIndexStart + notSeriesDidLengthInt * 4;
            //获取断属DId所在位置开始
            int seriesDidIndexStart = notSeriesDidIndexEnd;
            //获取断属DId所在位置结束
            int seriesDidIndexEnd = seriesDidIndexStart + seriesDidLengthInt * 8;
            // The input must hold at least 2 + 4×singles + 8×ranges characters, or substring
            // throws. Characters past that point are ignored, and a non-hex digit throws
            // NumberFormatException. Example: "11000A00100014" gives single 000A=10 and range
            // 0010..0014, so the result is {10,16,17,18,19,20}.
            String notSeriesDid = discriminationCode.substring(notSeriesDidIndexStart, notSeriesDidIndexEnd);
            String seriesDid = discriminationCode.substring(seriesDidIndexStart, seriesDidIndexEnd);
            //解析出单体DId
            for (int i = 0; i < notSeriesDidLengthInt; i++) {
                int notSeriesDidHeightIndexStart = i * 4;
                int notSeriesDidHeightIndexEnd = notSeriesDidHeightIndexStart + 4;
                String notSeriesDidHeight = notSeriesDid.substring(notSeriesDidHeightIndexStart, notSeriesDidHeightIndexEnd);
                set.add(Integer.parseInt(notSeriesDidHeight, 16));
            }

            //解析出断属DId number a格式转为 number b个断属DId
            for (int i = 0; i < seriesDidLengthInt; i++) {
                int seriesDidHeightIndexStart = i * 8;
                int seriesDidHeightIndexEnd = seriesDidHeightIndexStart + 4;
                int seriesDidHeightEndIndexStart = seriesDidHeightIndexStart + 4;
                int seriesDidHeightEndIndexEnd = seriesDidHeightEndIndexStart + 4;
                String seriesDidHeightStart = seriesDid.substring(seriesDidHeightIndexStart, seriesDidHeightIndexEnd);
                String seriesDidHeightEnd = seriesDid.substring(seriesDidHeightEndIndexStart, seriesDidHeightEndIndexEnd);
                // Both bounds are included. If start is greater than end, nothing is added.
                for (int i1 = Integer.parseInt(seriesDidHeightStart, 16), i2 = Integer.parseInt(seriesDidHeightEnd, 16); i1 <= i2; i1++) {
                    set.add(i1);
                }
            }

        }
        return set;
    }


    /**
     * These methods are implemented natively and run only after the static block has loaded the
     * library.
     */
    public static native byte[] encrypt(byte[] bytes, boolean advice);

    public static native byte[] decrypt(byte[] bytes, boolean advice);

    public static native byte[] encryptKey(byte[] bytes, byte[] key, boolean advice);

    public static native byte[] decryptKey(byte[] bytes, byte[] key, boolean advice);

    public static native byte[] mcuEncrypt(byte[] bytes, byte[] key, byte[] random);

    /**
     * @param random   随机数
     * @param discCode 峰值
     */
    public static native boolean checkAppKey(String random, String discCode, String appKey);
}
