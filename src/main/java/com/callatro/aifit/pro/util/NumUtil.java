/*
 * Rounds a float to a given number of decimal places with a selectable rounding mode. It returns
 * the rounded text, or that text parsed back to float. The one- and two-argument overloads default
 * to one decimal place, rounding half-up.
 */
package com.callatro.aifit.pro.util;

import android.content.Context;

import java.math.BigDecimal;

public class NumUtil {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Narrowing to float first can drop digits of the double before any rounding happens.
     */
    public static float getPreFloat(double number) {
        return getPreFloat((float) number);
    }

    public static float getPreFloat(float number) {
        return getPreFloat(number, 1, 0);
    }

    public static float getPreFloat(float number, int type, int pre) {
        return Float.parseFloat(getPreFloatStr(number, type, pre));
    }

    /**
     * type is the number of decimal places and pre the rounding mode: 1 rounds down, 2 half-even,
     * 3 up, and 0 or any other value half-up. new BigDecimal(float) keeps the float's exact binary
     * value, so 2.36f with type 1 gives "2.4" half-up but "2.3" when rounding down.
     */
    public static String getPreFloatStr(float number, int type, int pre) {

        // The BigDecimal constructor throws on NaN and infinities, so they become 0, which then
        // prints as "0" at scale 0 or "0.0" at scale 1.
        if (Float.isNaN(number) || Float.isInfinite(number)) {
            number = 0f;
        }

        BigDecimal bigDecimal = new BigDecimal(number);
        BigDecimal bigDecimalResult;
        switch (pre) {
            case 1:
                bigDecimalResult = bigDecimal.setScale(type, BigDecimal.ROUND_DOWN);
                break;
            case 2:
                bigDecimalResult = bigDecimal.setScale(type, BigDecimal.ROUND_HALF_EVEN);
                break;
            case 3:
                bigDecimalResult = bigDecimal.setScale(type, BigDecimal.ROUND_UP);
                break;
            case 0:
            default:
                bigDecimalResult = bigDecimal.setScale(type, BigDecimal.ROUND_HALF_UP);
                break;
        }
        CharSequence charSequence = bigDecimalResult.toString();
        return charSequence.toString();
    }
}
