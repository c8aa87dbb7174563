/*
 * Decodes raw advertisement frames from broadcast Bluetooth scales into weight, unit, precision
 * and impedance values, then hands them to one registered onNotifyData listener. A single shared
 * instance is obtained through getInstance, and a callback is set with setOnNotifyData. Frames
 * arrive through onNotifyData, which filters by type and delegates to dataCheck, or through
 * onNotifyDataLeaOne, which handles a different byte layout. Both paths drop repeated frames by
 * comparing against the last frame's id, format the weight with realWeight, and use stLb and
 * weightUnitToString to build display strings.
 */
package com.callatro.aifit.pro.ble.device;

import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.Locale;

public class BroadcastScaleDeviceData {
    private String TAG = BroadcastScaleDeviceData.class.getName();

    private static BroadcastScaleDeviceData sBroadcastScaleDeviceData;
    private Handler threadHandler;
    /**
     * onNotifyData only accepts frames whose type argument equals this value; all others are
     * dropped.
     */
    private int mType = 65537;
    /**
     * Identity of the last decoded frame, used to drop repeated copies. Both decode paths share
     * mOldNumberId, so they reset each other's duplicate checks.
     */
    private int mOldNumberId = -1;
    private int mOldStatus = -1;

    /**
     * All methods have empty default bodies, so a listener overrides only the callbacks it needs.
     */
    public interface onNotifyData {
        default void getWeightData(int num, int state, int weightUnit, String weightUnitStr, int decimalPlaces,
                                       int isStableData, int precisionFlag, int weight,
                                       String weightStr, int impedance, int electric, int antiShaking, int resistance,
                                       boolean isBabyOr){}
        default void testStatus(){}
        default void onData(byte[] data, int type) {};
    }

    private onNotifyData mOnNotifyData;


    private BroadcastScaleDeviceData() {
        // The handler is bound to the main looper so runOnMainThread can post work from background
        // threads.
        threadHandler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init() {
    }

    public static BroadcastScaleDeviceData getInstance() {
        synchronized (BroadcastScaleDeviceData.class) {
            if (sBroadcastScaleDeviceData == null) {
                sBroadcastScaleDeviceData = new BroadcastScaleDeviceData();
            }
        }
        return sBroadcastScaleDeviceData;
    }

    /**
     * Drops the listener and the shared reference, so the next getInstance call builds a fresh
     * object with reset duplicate state.
     */
    public void clear() {
        if (sBroadcastScaleDeviceData != null) {
            mOnNotifyData = null;
            sBroadcastScaleDeviceData = null;
        }
    }

    /**
     * 接受到数据
     *
     * @param data 数据
     * @param type 类型
     */
    public void onNotifyData(byte[] data, int type) {
        if (mType != type) {
            return;
        }
        if (data == null) {
            BleLog.i(TAG, "接收到的数据:null");
            return;
        }
        // The hex string is only used for logging; decoding works on the raw bytes.
        String dataStr = BleStrUtils.byte2HexStr(data);
        BleLog.i(TAG, "接收到的数据:" + dataStr);
        dataCheck(data);
    }

    public void onNotifyDataLeaOne(byte[] value) {
        // Frames under 15 bytes are ignored. A frame id of 0 bypasses the duplicate check, so
        // every zero-id frame is delivered.
        if (value.length < 15) {
            return;
        }

        BleStrUtils.byte2HexStr(value);

        int numId = value[1] & 0xff;
        if (numId != 0) {
            if (mOldNumberId == numId) {
                return;
            }
            mOldNumberId = numId;

        }

        // Big-endian 16-bit value, e.g. bytes 0x02, 0x58 give 600.
        int weight = ((value[2] & 0xff) << 8) | (value[3] & 0xff);
        int resistance = ((value[4] & 0xff) << 8) | (value[5] & 0xff);

        //小数点位数【decimal places】：(value[8] & 0x6)->2为整数，4为两位小数，其他为1位小数
        int decimalPlaces;
        // Example: value[8] = 0x04 gives (0x04 & 0x6) = 4, so two decimal places.
        if ((value[8] & 0x6) == 2) {
            decimalPlaces = 0;
        } else if ((value[8] & 0x6) == 4) {
            decimalPlaces = 2;
        } else {
            decimalPlaces = 1;
        }

        //重量单位【weight unit】：(value[8] & 0x18) >> 3  , 0为kg, 1为斤, 2为lb, 3为st:lb
        int weightUnit;
        // The 2-bit wire unit 0, 1, 2, 3 is remapped to the app's unit codes 0, 1, 6, 4, matching
        // weightUnitToString.
        if (((value[8] & 0x18) >> 3) == 0) {
            weightUnit = 0;

        } else if (((value[8] & 0x18) >> 3) == 2) {
            weightUnit = 6;

        } else if (((value[8] & 0x18) >> 3) == 3) {
            weightUnit = 4;

            // For st:lb the weight is rebuilt as value[2] * 140 + value[3] with one decimal. For
            // example, 11 and 25 give 1565, i.e. 156.5 lb, which stLb shows as "11:2.5".
            int weight1 = ((value[2] & 0xff) * 140) + (value[3] & 0xff);
            decimalPlaces = 1;
            weight = weight1;
        } else if (((value[8] & 0x18) >> 3) == 1) {
            weightUnit = 1;
        } else {
            weightUnit = 0;
        }

        // Bit 0 of value[8] marks a stable reading. The resulting 255 or 0 is passed both as the
        // frame number and as the stability value.
        int status = (value[8] & 0x01) == 1 ? 255 : 0;

        if (mOnNotifyData != null) {
            // The impedance is divided by 10 with integer division, so 5127 becomes 512.
            // decimalPlaces doubles as the precision flag, so 0, 1 and 2 divide by 1, 10 and 100.
            mOnNotifyData.getWeightData(status, 0, weightUnit, BroadcastScaleDeviceData.weightUnitToString(weightUnit),
                    decimalPlaces, status, 0, weight, realWeight(weight, decimalPlaces, weightUnit), resistance / 10, 1,0, 0, true);
        }
    }

    /**
     * 测试状态
     */
    public void testStatus() {
        if (mOnNotifyData != null) {
            mOnNotifyData.testStatus();
        }
    }

    /**
     * 数据处理
     *
     * @param value 数据
     */
    private void dataCheck(byte[] value) {
        if (value == null) {
            return;
        }
        // Frames shorter than 10 bytes produce no callback. A frame is skipped when both its
        // number and status byte match the last delivered frame.
        if (value.length >= 10) {
            int num = value[0] & 0xff;
            int status = value[1] & 0xff;
            if (mOldNumberId == num && mOldStatus == status) {
                return;
            }
            mOldNumberId = num;
            mOldStatus = status;

            //是否稳定数据
            int isStableData = BleStrUtils.getBits(value[2], 6, 1);
            //重量单位
            int weightUnit = BleStrUtils.getBits(value[2], 3, 3);

            //小数点位数
            int precisionFlag = BleStrUtils.getBits(value[2], 1, 2);

            //是否有负重量
            int isNegativeWeight = BleStrUtils.getBits(value[2], 0, 1);

            //重量符号
            int weightSymbol = BleStrUtils.getBits(value[3], 7, 1);

            //重量
            int weight = ((value[3] & 0x7F) << 8) | (value[4] & 0xFF);

            //阻抗
            int resistance = ((value[5] & 0xFF) << 8) + (value[6] & 0xFF);

            //电量
            int electric = value[7] & 0xFF;

            //婴儿减震标志
            int antiShaking = BleStrUtils.getBits(value[8], 7, 1);

            //婴儿阻抗
            int resistance2 = (((value[8] & 0x7F) << 8) + (value[9] & 0xFF));


            // An anti-shake flag combined with the all-ones 12-bit value 0x0fff is turned into -1
            // for both fields, so listeners see one marker for that case.
            if (antiShaking == 1 && resistance2 == 0x0fff) {
                antiShaking = -1;
                resistance2 = -1;
            }

            if (mOnNotifyData != null) {
                // Decoded fields are passed positionally in the listener's parameter order.
                // isBabyOr is false here and true on the other decode path.
                mOnNotifyData.getWeightData(num, isStableData, weightUnit, BroadcastScaleDeviceData.weightUnitToString(weightUnit),
                        precisionFlag, isNegativeWeight, weightSymbol, weight, realWeight(weight, precisionFlag, weightUnit),
                        resistance, electric, antiShaking, resistance2, false);
            }
        }
    }

    /**
     * Scales the raw integer by the precision flag and formats it with Locale.US so the decimal
     * separator is always a dot. For example, 6543 with flag 1 gives "654.3". Flags outside 1 to 3
     * leave the value whole, and unit 4 switches to stones and pounds.
     */
    private String realWeight(int weight, int precisionFlag, int weightUnit) {
        float weightNew = weight;
        String formatStr = "%.0f";
        if (precisionFlag == 1) {
            weightNew /= 10;
            formatStr = "%.1f";
        } else if (precisionFlag == 2) {
            weightNew /= 100;
            formatStr = "%.2f";
        } else if (precisionFlag == 3) {
            weightNew /= 1000;
            formatStr = "%.3f";
        }
        return weightUnit == 4 ? stLb(weightNew) : String.format(Locale.US, formatStr, weightNew);
    }


    public void setOnNotifyData(onNotifyData mOnNotifyData) {
        this.mOnNotifyData = mOnNotifyData;
    }


    private void runOnMainThread(Runnable runnable) {
        // Runs the task directly when already on the main thread; otherwise it posts it through
        // the main-looper handler.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            threadHandler.post(runnable);
    }

    /**
     * 转换
     *
     * @param value 磅
     * @return 英石lb格式化后的字符串
     */
    public static String stLb(float value) {
        float[] a = LbToSt(value);
        // The pound remainder is made positive and rounded to one decimal. For example, 156.5 lb
        // gives stones 11 and remainder 2.5, shown as "11:2.5".
        return (int) a[0] + ":" + (float) Math.round(Math.abs(a[1]) * 10) / 10;
    }

    /**
     * 将磅（lb)转换为stlb
     *
     * @param value 磅
     * @return 结果
     */
    public static float[] LbToSt(float value) {
        float[] result = new float[2];
        // The cast happens before the division, so the stone count uses integer division: 156.5
        // becomes 156, and 156 / 14 = 11.
        result[0] = (int) value / 14; /*整：英石*/
        result[1] = value % 14; /*余：磅*/
        return result;
    }

    /**
     * @param weightUnit 单位：0为kg, 1为斤, 6为lb, 其他为st:lb
     * @return 单位字符串
     */
    public static String weightUnitToString(int weightUnit) {
        // Any code other than 0, 1 or 6 is labelled "st:lb", including unit 4 from both decoders.
        String weightUnitStr = "";
        if (weightUnit == 0) {
            weightUnitStr = "kg";
        } else if (weightUnit == 1) {
            weightUnitStr = "斤";
        } else if (weightUnit == 6) {
            weightUnitStr = "lb";
        } else {
            weightUnitStr = "st:lb";
        }
        return weightUnitStr;
    }
}
