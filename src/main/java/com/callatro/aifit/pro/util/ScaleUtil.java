/*
 * Turns scale readings into stored ScaleDataBean records and turns those records back into display
 * data for each body metric. The three builders (two getScaleDataBean overloads and
 * getEightScaleDataBean) get their values from a ScaleBodyFatData, from AlgorithmUtil plus calcBfr
 * and calcUvi, or from HTBodyResultAllBody or BhBodyComposition. Each value is graded into an
 * integer state by comparing it with a divider array through getState or getState2, masses are
 * derived, and everything is stored through getScaleData with masses multiplied by 1000. The
 * display helpers getEvaByResult, getScaleBeanByType and getSuggest read those states back, use
 * them as indexes into the label lists, and colour them by comparing label text with the strings
 * cached by init, so init must run before any label, colour, drawable or advice lookup.
 */
package com.callatro.aifit.pro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.net.aicare.MoreFatData;
import cn.net.aicare.algorithmutil.AlgorithmUtil;
import cn.net.aicare.algorithmutil.BodyFatData;

import com.besthealth.bhBodyComposition120.BhBodyComposition;
import com.besthealth.bhBodyComposition120.BhErrorType;
import com.besthealth.bhBodyComposition120.BhSex;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ble.data.ScaleBodyFatData;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.config.StudyEarlyWarningConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The state integers returned by the get...State methods double as indexes into the matching
 * get...StrList, so the label order in each list must stay aligned with the order of the dividers.
 * getEvaByResult and getScaleBeanByType then recognise a label by comparing its text with the
 * cached fields below, not by its index.
 */
public class ScaleUtil {

    /**
     * Set only by init. Every resource, colour and drawable lookup in this class goes through it,
     * so those lookups fail if they are called before init.
     */
    private static Context mContext;
    /**
     * Label texts cached by init. They stay null until init runs, so a list built before then
     * holds nulls. The colour grouping compares evaluation strings with these fields by content,
     * not by identity.
     */
    private static String mStrThin, mStrStandard, mStrFat, mStrVeryFat;
    private static String mStrHigh, mStrLow, mStrVeryHigh, mStrInsufficient;
    private static String mStrExcellent, mStrBig, mStrDanger, mStrAlert;
    private static String mStrWeight, mStrVeryWeight, mStrAddWeight, mStrLoseWeight;
    /**
     * Body-type labels, kept in the same order as getBodyTypeEvaStrList, which getBodyTypeEvaStr
     * indexes with the value getBodyType returns.
     */
    private static String mStrYxfp, mStrPp,mStrJsxpp, mStrQfjrx, mStrBzx, mStrBzjrx, mStrPs, mStrPsjrx, mStrJmjrx;

    /**
     * Reference bmi: getBodyIndex reaches 100.0 at this value, and both score methods treat it as
     * an edge of their top-scoring window.
     */
    private static final float BMI_INDEX = 21.6f;
    /**
     * getBmi returns 0 for any age below this instead of computing a value.
     */
    private static final int LIMIT_BMI_AGE = 6;
    /**
     * Patterns for SimpleDateFormat, such as the pattern timeToStamp takes.
     */
    public static final String PATTERN_ALL_DATE = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_TIME = "HH:mm:ss";

    /**
     * Reads every label once from the given Context's resources and keeps the Context for later
     * colour, drawable and string lookups. Calling it again replaces all cached values; lists
     * built earlier keep the strings they were built with.
     */
    public static void init(Context context) {
        mContext = context;
        mStrThin = mContext.getResources().getString(R.string.scale_eva_thin);
        mStrStandard = mContext.getResources().getString(R.string.scale_eva_standard);
        mStrWeight = mContext.getResources().getString(R.string.scale_eva_weight);
        mStrVeryWeight = mContext.getResources().getString(R.string.scale_eva_very_weight);
        mStrFat = mContext.getResources().getString(R.string.scale_eva_fat);
        mStrVeryFat = mContext.getResources().getString(R.string.scale_eva_very_fat);
        mStrLow = mContext.getResources().getString(R.string.scale_eva_low);
        mStrHigh = mContext.getResources().getString(R.string.scale_eva_high);
        mStrVeryHigh = mContext.getResources().getString(R.string.scale_eva_very_high);
        mStrInsufficient = mContext.getResources().getString(R.string.scale_eva_insufficient);
        mStrExcellent = mContext.getResources().getString(R.string.scale_eva_excellent);
        mStrAlert = mContext.getResources().getString(R.string.scale_eva_alert);
        mStrDanger = mContext.getResources().getString(R.string.scale_eva_danger);
        mStrBig = mContext.getResources().getString(R.string.scale_eva_big);
        mStrAddWeight = mContext.getResources().getString(R.string.scale_eva_add_weight);
        mStrLoseWeight = mContext.getResources().getString(R.string.scale_eva_lose_weight);

        mStrYxfp = mContext.getResources().getString(R.string.body_type_yxfp);
        mStrPp = mContext.getResources().getString(R.string.body_type_pp);
        mStrJsxpp =mContext.getResources().getString(R.string.body_type_jsxpp);
        mStrQfjrx = mContext.getResources().getString(R.string.body_type_qfjrx);
        mStrBzx = mContext.getResources().getString(R.string.body_type_bzx);
        mStrBzjrx = mContext.getResources().getString(R.string.body_type_bzjrx);
        mStrPs = mContext.getResources().getString(R.string.body_type_ps);
        mStrPsjrx = mContext.getResources().getString(R.string.body_type_psjrx);
        mStrJmjrx = mContext.getResources().getString(R.string.body_type_jmjrx);
    }

    /**
     * Returns -1 when either input is 0, so callers can tell that data is missing; otherwise it
     * returns the band from getWeightDivider. Example: height 170 gives the dividers {53.5, 69.4,
     * 80.9}; weight 65 is above 53.5 and at most 69.4, so the result is 1. Negative inputs are not
     * checked.
     */
    public static int getWeightState(float height, float weight) {
        if (height == 0f || weight == 0f) return -1;
        return getState(weight, getWeightDivider(height));
    }

    /**
     * Labels for states 0 to 3 of getWeightState. Each call builds a new mutable list, so a caller
     * may change it without affecting the cached fields.
     */
    public static List<String> getWeightStateStrList() {
        return new ArrayList<String>() {{
            add(mStrThin);
            add(mStrStandard);
            add(mStrFat);
            add(mStrVeryFat);
        }};
    }

    /**
     * A -1 from missing height or weight becomes label 0, which avoids a bad list index.
     */
    public static String getWeightStateStr(float height, float weight) {
        int state = getWeightState(height, weight);
        if (state < 0) state = 0;
        return getWeightStateStrList().get(state);
    }

    /**
     * Turns the fixed bmi bounds 18.5, 24 and 28 into weights for the given height in cm by
     * multiplying each bound by the squared height in metres, then rounds to one decimal. Example:
     * 170 gives 2.89, so 53.465, 69.36 and 80.92 become 53.5, 69.4 and 80.9. Height 0 gives all
     * zeros.
     */
    public static float[] getWeightDivider(float height) {
        float[] dividers = new float[3];
        double m = Math.pow(height / 100f, 2);
        dividers[0] = baoLiuYiWei((float) (18.5d * m));
        dividers[1] = baoLiuYiWei((float) (24d * m));
        dividers[2] = baoLiuYiWei((float) (28d * m));
        return dividers;
    }

    /**
     * No input check. The thresholds come from getMuscleMassLimbsDivider, two per sex, so the
     * result is 0, 1 or 2, and a value equal to a threshold falls into the lower band.
     */
    public static int getMuscleMassLimbsState(float muscle, int sex, float height) {
        return getState(muscle, getMuscleMassLimbsDivider(sex, height));
    }

    public static List<String> getMuscleMassLimbsStateStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrStandard);
            add(mStrExcellent);
        }};
    }

    public static String getMuscleMassLimbsStateStr(float muscle, int sex, float height) {
        int state = getMuscleMassLimbsState(muscle, sex, height);
        if (state < 0) state = 0;
        return getMuscleMassLimbsStateStrList().get(state);
    }

    /**
     * Divides weight by the squared height in metres and passes the result through
     * NumUtil.getPreFloat. Example: 65 and 170 give 65 / 2.89 ≈ 22.49. A non-positive weight or
     * height, or an age under LIMIT_BMI_AGE, returns 0 in place of a bmi.
     */
    public static float getBmi(float weight, float height, int age) {
        if (weight <= 0 || height <= 0 || age < LIMIT_BMI_AGE) return 0f;
        float bmi = ((float) ((double) weight / Math.pow(height / 100f, 2)));
        return NumUtil.getPreFloat(bmi);
    }

    /**
     * Uses getState2, so a bmi equal to a divider moves to the upper band: for an adult, 24.0 is
     * state 2, not 1. Returns -1 for a sex outside 0 to 2 or for a non-positive age or bmi.
     */
    public static int getBmiState(int sex, float age, float bmi) {
        if ((sex != 0 && sex != 1 && sex != 2) || age <= 0 || bmi <= 0) return -1;
        return getState2(bmi, getBmiDivider(sex, age));
    }

    /**
     * The same four labels as the weight list, because the weight bands are the adult bmi bands
     * converted by height.
     */
    public static List<String> getBmiStateStrList() {
        return new ArrayList<String>() {{
            add(mStrThin);
            add(mStrStandard);
            add(mStrFat);
            add(mStrVeryFat);
        }};
    }

    /**
     * A -1 from invalid input is shown as label 0.
     */
    public static String getBmiStateStr(int sex, float age, float bmi) {
        int state = getBmiState(sex, age, bmi);
        if (state < 0) state = 0;
        return getBmiStateStrList().get(state);
    }

    /**
     * Over 18 it returns the fixed adult bounds. Otherwise it looks for an age exactly equal to an
     * entry of ages and copies that row from bmi_girl (the female constant or sex 2) or from
     * bmi_boy (any other sex). Example: a boy aged 10 gets row 4, {14.4, 19.6, 22.5}. Age 18 still
     * uses the last table row, and an age with no exact match, such as 5 or 10.5, leaves all three
     * bounds at 0.
     */
    public static float[] getBmiDivider(int sex, float age) {
        float[] dividers = new float[3];
        if (age > 18) {
            dividers[0] = 18.5f;
            dividers[1] = 24f;
            dividers[2] = 28f;
            return dividers;
        }
        if (sex == UserConfig.GENDER_FEMALE || sex == 2) {
            for (int i = 0; i < ages.length; i++) {
                // This is exact float equality, so only whole ages from 6 to 18 find a row.
                if (age == ages[i]) {
                    dividers[0] = bmi_girl[i][0];
                    dividers[1] = bmi_girl[i][1];
                    dividers[2] = bmi_girl[i][2];
                    break;
                }
            }
            return dividers;
        } else {
            for (int i = 0; i < ages.length; i++) {
                if (age == ages[i]) {
                    dividers[0] = bmi_boy[i][0];
                    dividers[1] = bmi_boy[i][1];
                    dividers[2] = bmi_boy[i][2];
                    break;
                }
            }
            return dividers;
        }
    }

    /**
     * Returns the index of the first divider that the value is less than or equal to, or
     * dividers.length when the value exceeds them all; the dividers must be in ascending order.
     * Example with {18.5, 24, 28}: 18.5 gives 0, 20 gives 1, 28 gives 2 and 30 gives 3. An empty
     * array returns 0.
     */
    public static int getState(float index, float[] dividers) {
        int state = 0;
        for (int i = 0; i < dividers.length; i++) {
            if (index <= dividers[i]) {
                state = i;
                break;
            }
            // Reached only after the value has exceeded the last divider, so the top state equals
            // the number of dividers.
            if (i == dividers.length - 1) {
                state = dividers.length;
                break;
            }
        }
        return state;
    }

    /**
     * Does the same walk as getState but with a strict comparison, so a value equal to a divider
     * belongs to the band above it. With {18.5, 24, 28}, 18.5 gives 1 and 28 gives 3. Used for
     * bmi, bfr and uvi.
     */
    public static int getState2(float index, float[] dividers) {
        int state = 0;
        for (int i = 0; i < dividers.length; i++) {
            if (index < dividers[i]) {
                state = i;
                break;
            }
            if (i == dividers.length - 1) {
                state = dividers.length;
                break;
            }
        }
        return state;
    }

    /**
     * Returns -1 for an invalid sex or a non-positive age or bfr; otherwise 0 to 3 from
     * getBfrDivider through getState2. Example: a male aged 30 with bfr 18, against {11, 22, 27},
     * gives 1, while bfr 22 gives 2 because of the strict comparison.
     */
    public static int getBfrState(float age, int sex, float fat) {
        if ((sex != 0 && sex != 1 && sex != 2) || age <= 0 || fat <= 0) return -1;
        return getState2(fat, getBfrDivider(age, sex));
    }

    /**
     * Labels for states 0 to 3 of getBfrState. getFatStateStrList repeats them for the mass view.
     */
    public static List<String> getBfrStateStrList() {
        return new ArrayList<String>() {{
            add(mStrLow);
            add(mStrStandard);
            add(mStrHigh);
            add(mStrVeryHigh);
        }};
    }

    /**
     * Takes an int age and widens it to float for getBfrState.
     */
    public static String getBfrStateStr(int age, int sex, float fat) {
        int state = getBfrState(age, sex, fat);
        if (state < 0) state = 0;
        return getBfrStateStrList().get(state);
    }

    /**
     * Compares a fat mass with getFatDivider, which is the bfr bounds scaled to the given weight,
     * using the inclusive getState. There is no input check: a weight of 0 gives zero dividers, so
     * any positive mass lands in state 3 and a mass of 0 lands in state 0.
     */
    public static int getFatState(float weight, float age, float sex, float mass) {
        return getState(mass, getFatDivider(weight, age, sex));
    }

    public static List<String> getFatStateStrList() {
        return new ArrayList<String>() {{
            add(mStrLow);
            add(mStrStandard);
            add(mStrHigh);
            add(mStrVeryHigh);
        }};
    }

    public static String getFatStateStr(float weight, float age, float sex, float mass) {
        int state = getFatState(weight, age, sex, mass);
        if (state < 0) state = 0;
        return getFatStateStrList().get(state);
    }

    /**
     * getBfrDivider returns a fresh array, so scaling it in place leaves other callers untouched.
     * Example: a male under 30 weighing 70 turns 10, 21 and 26 into 7.0, 14.7 and 18.2.
     */
    public static float[] getFatDivider(float weight, float age, float sex) {
        float[] dividers = getBfrDivider(age, sex);
        for (int i = 0; i < dividers.length; i++) {
            dividers[i] = baoLiuYiWei(dividers[i] * weight / 100f);
        }
        return dividers;
    }

    /**
     * Uses the inclusive getState against getRomDivider and gives 0 to 2, or -1 for an invalid sex
     * or a non-positive rom. Example: a female with 50, against {30, 50}, gives 1; 50.1 gives 2.
     */
    public static int getRomState(int sex, float muscleRate) {
        if ((sex != 0 && sex != 1 && sex != 2) || muscleRate <= 0) return -1;
        return getState(muscleRate, getRomDivider(sex));
    }

    public static List<String> getRomStateStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrStandard);
            add(mStrExcellent);
        }};
    }

    public static String getRomStateStr(int sex, float muscleRate) {
        int state = getRomState(sex, muscleRate);
        if (state < 0) state = 0;
        return getRomStateStrList().get(state);
    }

    /**
     * Only sex is checked. A weight of 0 gives zero dividers, so any positive mass becomes state
     * 2. sex is a float here; int callers such as getMuscleMassStateStr widen it.
     */
    public static int getMuscleMassState(float sex, float weight, float muscleMass) {
        if (sex != 0 && sex != 1 && sex != 2) return -1;
        return getState(muscleMass, getMuscleMassDivider(sex, weight));
    }

    public static List<String> getMuscleMassStateStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrStandard);
            add(mStrExcellent);
        }};
    }

    public static String getMuscleMassStateStr(int sex, float weight, float muscle) {
        int state = getMuscleMassState(sex, weight, muscle);
        if (state < 0) state = 0;
        return getMuscleMassStateStrList().get(state);
    }

    /**
     * Scales the percentage bounds from getRomDivider by weight. Example: a male at 70 turns 40
     * and 60 into 28.0 and 42.0.
     */
    public static float[] getMuscleMassDivider(float sex, float weight) {
        float[] dividers = getRomDivider(sex);
        for (int i = 0; i < dividers.length; i++) {
            dividers[i] = baoLiuYiWei(dividers[i] * weight / 100f);
        }
        return dividers;
    }

    /**
     * Thresholds come from getVwcDivider, and a value equal to a threshold stays in the lower
     * band. Example: a male with 65, against {55, 65}, gives 1.
     */
    public static int getVwcState(int sex, float water) {
        if ((sex != 0 && sex != 1 && sex != 2) || water <= 0) return -1;
        return getState(water, getVwcDivider(sex));
    }

    public static List<String> getVwcStateStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrStandard);
            add(mStrExcellent);
        }};
    }

    public static String getVwcStateStr(int sex, float vwc) {
        int state = getVwcState(sex, vwc);
        if (state < 0) state = 0;
        return getVwcStateStrList().get(state);
    }

    /**
     * Thresholds depend on sex and on the weight band that getBmDivider picks. Example: a female
     * weighing 50 gets {2.1, 2.3}, so 2.2 is state 1 and 2.4 is state 2.
     */
    public static int getBmState(int sex, float weight, float bm) {
        if ((sex != 0 && sex != 1 && sex != 2) || weight <= 0 || bm <= 0) return -1;
        return getState(bm, getBmDivider(sex, weight));
    }

    public static List<String> getBmStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrStandard);
            add(mStrExcellent);
        }};
    }

    public static String getBmStateStr(int sex, float weight, float bm) {
        int state = getBmState(sex, weight, bm);
        if (state < 0) state = 0;
        return getBmStrList().get(state);
    }

    /**
     * Only non-positive values are rejected, with -1. The comparison against {9, 14} is strict:
     * 8.9 gives 0, 9 gives 1 and 14 gives 2.
     */
    public static int getUviState(float uvi) {
        if (uvi <= 0) return -1;
        return getState2(uvi, getUviDivider());
    }

    /**
     * Three labels for states 0 to 2. Their order decides which colour group getEvaByResult picks
     * for each uvi state.
     */
    public static List<String> getUviStateStrList() {
        return new ArrayList<String>() {{
            add(mStrStandard);
            add(mStrAlert);
            add(mStrDanger);
        }};
    }

    public static String getUviStateStr(float uvi) {
        int state = getUviState(uvi);
        if (state < 0) state = 0;
        return getUviStateStrList().get(state);
    }

    /**
     * Fixed bounds that do not depend on the user. getScaleBeanByType adds 20 as the chart's top
     * for this type.
     */
    public static float[] getUviDivider() {
        float[] dividers = new float[2];
        dividers[0] = 9f;
        dividers[1] = 14f;
        return dividers;
    }

    /**
     * getBmrDivider gives a single threshold, so the result is 0 when bmr is at or below it and 1
     * when above, matching the two labels of getBmrStateStrList. Example: a male aged 25 weighing
     * 65 gets the threshold 1673, so a bmr of 1600 gives 0.
     */
    public static int getBmrState(float age, int sex, float weight, float bmr) {
        if ((sex != 0 && sex != 1 && sex != 2) || age <= 0 || weight <= 0 || bmr <= 0) return -1;
        return getState(bmr, getBmrDivider(age, sex, weight));
    }

    /**
     * Only two labels, matching the single threshold of getBmrState.
     */
    public static List<String> getBmrStateStrList() {
        return new ArrayList<String>() {{
            add(mStrLow);
            add(mStrExcellent);
        }};
    }

    public static String getBmrStateStr(int age, int sex, float weight, float bmr) {
        int state = getBmrState(age, sex, weight, bmr);
        if (state < 0) state = 0;
        return getBmrStateStrList().get(state);
    }

    /**
     * A hand-written three-way split rather than getState: below the lower bound is 0, inside the
     * closed range is 1 and above it is 2. getPPDivider returns {16, 20} for every sex, so both
     * branches split the same way: 16 and 20 both give 1, and 20.1 gives 2.
     */
    public static int getPpState(int sex, float pp) {
        if ((sex != 0 && sex != 1 && sex != 2) || pp <= 0) return -1;
        float[] dividers = getPPDivider(sex);
        if (sex == UserConfig.GENDER_FEMALE || sex == 2) {
            if (pp < dividers[0]) return 0;
            else if (pp >= dividers[0] && pp <= dividers[1]) return 1;
            else return 2;
        } else {
            if (pp < 16) return 0;
            else if (pp >= dividers[0] && pp <= dividers[1]) return 1;
            else return 2;
        }
    }

    public static List<String> getPpStateStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrStandard);
            add(mStrExcellent);
        }};
    }

    public static String getPpStateStr(int sex, float pp) {
        int state = getPpState(sex, pp);
        if (state < 0) state = 0;
        return getPpStateStrList().get(state);
    }

    /**
     * Checks only sex and a negative weight. A weight of 0 gives the dividers {0, 0}, so a mass of
     * 0 is state 1 and any positive mass is state 2. Example: weight 70 gives {11.2, 14.0}, so a
     * mass of 12 is state 1; both ends of that range count as 1.
     */
    public static int getProState(int sex, float weight, float pro) {
        if ((sex != 0 && sex != 1 && sex != 2) || weight < 0) return -1;
        float[] dividers = getProDivider(sex, weight);
        if (dividers.length != 2 || pro < dividers[0]) return 0;
        else if (pro >= dividers[0] && pro <= dividers[1]) return 1;
        else return 2;
    }

    public static List<String> getProStateStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrStandard);
            add(mStrExcellent);
        }};
    }

    public static String getProStateStr(int sex, float weight, float pro) {
        int state = getProState(sex, weight, pro);
        if (state < 0) state = 0;
        return getProStateStrList().get(state);
    }

    /**
     * Scales the fresh array from getPPDivider by weight / 100 and rounds to one decimal, in
     * place.
     */
    public static float[] getProDivider(int sex, float weight) {
        float[] dividers = getPPDivider(sex);
        for (int i = 0; i < dividers.length; i++) {
            dividers[i] = baoLiuYiWei(dividers[i] * weight / 100f);
        }
        return dividers;
    }

    /**
     * Uses the inclusive getState against getSfrDivider and gives 0 to 2, or -1 for invalid input.
     * Example: a female with 27, against {18, 27}, gives 1.
     */
    public static int getSfrState(int sex, float sfr) {
        if ((sex != 0 && sex != 1 && sex != 2) || sfr <= 0) return -1;
        return getState(sfr, getSfrDivider(sex));
    }

    public static List<String> getSfrStateStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrStandard);
            add(mStrHigh);
        }};
    }

    public static String getSfrStateStr(int sex, float sfr) {
        int state = getSfrState(sex, sfr);
        if (state < 0) state = 0;
        return getSfrStateStrList().get(state);
    }

    /**
     * Labels in the order getWeightControlStateStr indexes them: below, within and above the ±10%
     * band.
     */
    public static List<String> getWeightControlStateStrList() {
        return new ArrayList<String>() {{
            add(mStrAddWeight);
            add(mStrStandard);
            add(mStrLoseWeight);
        }};
    }

    /**
     * Picks the label from a ±10% band around standardWeight rather than from a state index; both
     * ends of the band count as standard. Example: a standard of 63 gives 56.7 to 69.3, so 72
     * picks the third label and 60 picks the middle one.
     */
    public static String getWeightControlStateStr(float standardWeight, float weight) {
        int state = 0;
        if (weight < standardWeight * 0.9) {
            state = 0;
        } else if (weight > standardWeight * 1.1) {
            state = 2;
        } else {
            state = 1;
        }
        return getWeightControlStateStrList().get(state);
    }

    /**
     * Measures the excess over standard weight as a fraction of the current weight and bands it
     * with the inclusive getState, giving 0 to 4. Example: weight 72 and standard 63 give 9 / 72 =
     * 0.125, which is above 0.1 and at most 0.2, so the level is 3. A weight of 0 with a positive
     * standard gives negative infinity, so the level is 0.
     */
    public static int getFatLevel(float weight, float standardWeight) {
        return getState((weight - standardWeight) / weight, getFatLevelDivider());
    }

    /**
     * Five labels for levels 0 to 4. The two lowest both fall into the low colour group.
     */
    public static List<String> getFatLevelStrList() {
        return new ArrayList<String>() {{
            add(mStrInsufficient);
            add(mStrThin);
            add(mStrStandard);
            add(mStrWeight);
            add(mStrVeryWeight);
        }};
    }

    /**
     * No clamp is needed here, because getFatLevel returns 0 to 4 and never a negative value.
     */
    public static String getFatLevelStr(float weight, float standardWeight) {
        int state = getFatLevel(weight, standardWeight);
        return getFatLevelStrList().get(state);
    }

    /**
     * Ascending fractions of the current weight, as getState requires.
     */
    public static float[] getFatLevelDivider() {
        float[] dividers = {-0.2f, -0.1f, 0.1f, 0.2f};
        return dividers;
    }

    /**
     * State 0 (body age below age) gets mStrExcellent and state 2 gets mStrBig.
     */
    public static List<String> getBodyAgeStrList() {
        return new ArrayList<String>() {{
            add(mStrExcellent);
            add(mStrStandard);
            add(mStrBig);
        }};
    }

    /**
     * getBodyAgeState returns only 0, 1 or 2, matching the three labels.
     */
    public static String getBodyAgeStr(float age, float bodyAge) {
        return getBodyAgeStrList().get(getBodyAgeState(age, bodyAge));
    }

    /**
     * Returns the enum constant's declaration position, so reordering MoreFatData.FatLevel changes
     * the stored numbers. A null argument throws.
     */
    public static int getFatLevelState(MoreFatData.FatLevel fatLevel) {
        return fatLevel.ordinal();
    }

    /**
     * Builds a DecimalFormat pattern with one required integer digit and exactly decimal fraction
     * digits. US symbols keep '.' as the separator whatever the device locale. Example:
     * keepDecimal(3.14159, 2) uses "#####0.00" and gives "3.14"; a decimal of 0 or less gives a
     * whole number. DecimalFormat rounds half-even by default, so 0.125 with 2 decimals gives
     * "0.12".
     */
    public static String keepDecimal(double count, int decimal) {
        StringBuffer sb = new StringBuffer();
        sb.append("#####0");
        if (decimal > 0) {
            for (int i = 0; i < decimal; i++) {
                if (i == 0) sb.append(".");
                sb.append("0");
            }
        }
        DecimalFormat format = new DecimalFormat(sb.toString(), new DecimalFormatSymbols(Locale.US));
        return format.format(count);
    }

    /**
     * Divides the smaller of bmi and BMI_INDEX by the larger, so the result is 100.0 at 21.6 and
     * falls off on either side. Example: 20 gives 92.6 and 24 gives 90.0; a bmi of 0 gives 0.0.
     */
    public static String getBodyIndex(double bmi) {
        if (bmi < BMI_INDEX) {
            return keepDecimal((bmi / BMI_INDEX) * 100, 1);
        } else {
            return keepDecimal((BMI_INDEX / bmi) * 100, 1);
        }
    }

    /**
     * Crosses the bfr state (0 to 3, with 2 and 3 treated alike) with the rom state (0 to 2) to
     * choose one of nine EnumConfig body types. A non-positive input, or a sex outside 0 to 2,
     * returns 0. Example: a male aged 30 with bfr 18 and rom 45 gets states 1 and 1, so
     * BODY_TYPE_BZX.
     */
    public static int getBodyType(float age, int sex, float bfr, float rom) {
        if (!(sex == 0 || sex == 1 || sex == 2) || age <= 0 || bfr <= 0 || rom <= 0) return 0;
        int fatState = getBfrState(age, sex, bfr);
        int muscleState = getRomState(sex, rom);
        if (fatState >= 2 && muscleState == 0) return EnumConfig.BODY_TYPE_YXFP;
        if (fatState >= 2 && muscleState == 1) return EnumConfig.BODY_TYPE_PP;
        if (fatState >= 2 && muscleState == 2) return EnumConfig.BODY_TYPE_JSXPP;
        if (fatState == 1 && muscleState == 0) return EnumConfig.BODY_TYPE_QFJRX;
        if (fatState == 1 && muscleState == 1) return EnumConfig.BODY_TYPE_BZX;
        if (fatState == 1 && muscleState == 2) return EnumConfig.BODY_TYPE_BZJRX;
        if (fatState == 0 && muscleState == 0) return EnumConfig.BODY_TYPE_PS;
        if (fatState == 0 && muscleState == 1) return EnumConfig.BODY_TYPE_PSJRX;
        if (fatState == 0 && muscleState == 2) return EnumConfig.BODY_TYPE_JMJRX;
        return 0;
    }

    /**
     * Converts feet and inches to whole centimetres. Example: 5 ft 10 in gives 152.4 + 25.4 =
     * 177.8, rounded to 178.
     */
    public static int getHeight(int feet, int inch) {
        return Math.round(feet * 30.48f + inch * 2.54f);
    }

    /**
     * The inverse of getHeight: whole feet first, then the rest of a foot in inches. Example: 178
     * cm is about 5.84 ft, which gives {5, 10}. The inch part is rounded, so it ranges from 0 to
     * 12; 182 cm gives {5, 12}.
     */
    public static int[] getHeightInch(int height) {
        int[] inchs = new int[2];
        inchs[0] = (int) (height / 30.48f);
        inchs[1] = Math.round((height / 30.48f - inchs[0]) * 12);
        return inchs;
    }

    /**
     * Accepts 2 to 10 word characters after trimming. Without Pattern.UNICODE_CHARACTER_CLASS, \w
     * covers only ASCII letters, digits and underscore, so a name with an inner space, punctuation
     * or a non-ASCII letter fails. A null name throws, and the pattern is compiled on every call.
     */
    public static boolean isLegal(String name) {
        Pattern pattern = Pattern.compile("\\w{2,10}");
        Matcher matcher = pattern.matcher(name.trim());
        return matcher.matches();
    }

    /**
     * 时间转时间戳
     */
    public static long timeToStamp(String date, String time, String pattern) {

        // Starts from the current time, so when parsing fails the method returns the current time
        // rather than throwing; the exception is only printed.
        Date d = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);

            // Parses only time when date is empty, only date when time is empty, and otherwise
            // both joined by one space, so the pattern must describe whichever form is passed
            // (PATTERN_ALL_DATE for both). SimpleDateFormat parses in the device's default time
            // zone.
            d = sdf.parse(TextUtils.isEmpty(date) ? time :
                    (TextUtils.isEmpty(time) ? date : date + " " + time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * 保留一位小数
     */
    public static float baoLiuYiWei(float fat) {
        // Math.round on the value times 10 rounds halves upward. Example: 53.465 becomes 534.65,
        // then 535, then 53.5; -2.25 becomes -22.5, then -22, then -2.2.
        return ((float) Math.round(fat * 10)) / 10f;
    }

    /**
     * 体重数据源
     */
    public static float getWeightSource(float weight, int unit, int checkValue) {
        // Divides the raw reading by 10 to the power checkValue, then halves it when unit is 1.
        // Example: 6540 with checkValue 2 gives 65.4, or 32.7 when unit is 1.
        float weightS = (float) (weight / (Math.pow(10, checkValue)));
        if (unit == 1) weightS = weightS / 2f;
        return weightS;
    }

    /**
     * Adds six capped part scores (30 for bmi, 20 each for bfr and muscle, 10 each for pp, vwc and
     * vfa) into a total from 0 to 100, truncated to an int. Each part gives its full score inside
     * an ideal window, a value interpolated by its state outside it, and 0 outside a wider range.
     * Example, a male aged 30: bmi 22, bfr 18, muscle 45, pp 17, vwc 58 and vfa 8 score 29, 18.2,
     * 15, 7, 8.4 and 7, which total 84.6 and return 84.
     */
    public static float getScore(float bmi, float bfr, float muscle, float pp, float vwc, float vfa,
                                int sex, int age) {
        // Callers pass bfr 0 when they have only weight and height, for example the adc 0 path of
        // getScaleDataBean.
        if (bfr==0){//只有bmi
            return getScore(bmi);
        }
        float weighScore = 0f; //体重得分
        // These states choose the formulas below. A -1 from invalid input matches no state branch,
        // so that part scores 0 unless its value lies in the ideal window.
        int bmiState = ScaleUtil.getBmiState(sex, age, bmi);
        int bfrState = ScaleUtil.getBfrState(age, sex, bfr);
        int romState = ScaleUtil.getRomState(sex, muscle);
        int ppState = ScaleUtil.getPpState(sex, pp);
        int vwcState = ScaleUtil.getVwcState(sex, vwc);
        ScaleUtil.getUviState(vfa);

        //得分=BMI得分+体脂得分+肌率得分+蛋白质得分+水分得分+内脏脂肪得分
        float bmiScore = 30;
        // These starting values, together with bmiScore's 30, are each part's maximum. The
        // ideal-window branches below keep them, and the six add up to 100.
        float bfrScore = 20;
        float muscleScore = 20;
        float ppScore = 10;
        float vwcScore = 10;
        float vfaScore = 10;

        // Male thresholds; every other sex value uses the second set.
        if (sex==UserConfig.GENDER_MALE){
            // Example: bmi 22 is outside (18.5, 21.6] and in state 1, so 6 - (0.4 / 2.4) * 6 + 24
            // = 29. A bmi of 14 is outside [15, 32] and scores 0.
            bmiScore = (bmi >= 15 && bmi <= 32)?(bmi > 18.5f&&bmi <= BMI_INDEX)?bmiScore:(bmiState==0)?24-((18.5f-bmi)/3.5f)*6:
                    (bmiState==1)?6-((bmi-BMI_INDEX)/2.4f)*6+24:(bmiState==2)?20-(10-((28-bmi)/4f)*10):
                            (bmiState==3)?12-(12-((32-bmi)/4f)*12):0:0;

            // bfr arrives as a percentage, so dividing by 100 turns it into a fraction before it
            // is divided by the band width. Example: 18 in state 1 gives 4 - (0.025 / 0.055) * 4 +
            // 16 ≈ 18.2.
            bfrScore = (bfr >= 5 && bfr <= 50)?(bfr > 10&&bfr <= 15.5f)?bfrScore:(bfrState==0)?16-((10f-bfr)/100f/0.05f)*4:
                    (bfrState==1)?4-((bfr-15.5f)/100f/0.055f)*4+16:(bfrState==2)?20-8-(8-((26-bfr)/100f/0.05f)*8):
                            (bfrState==3)?12-4-(8-((32-bfr)/100f/0.06f)*8):0:0;

            // Any muscle value of 50 or more takes the full 20 without looking at the state, and a
            // value below 20 scores 0. Example: 45 in state 1 gives 4 - (0.05 / 0.2) * 4 + 12 =
            // 15.
            muscleScore = (muscle >= 20)?(muscle >= 50)?muscleScore:
                    (romState==0)?12-((40f-muscle)/100f/0.2f)*8:(romState==1)?4-((50f-muscle)/100f/0.2f)*4+12:
                            (romState==2)?12+4+((muscle-60f)/100f/0.15f)*4:0:0;

            // A pp of 20 or more takes the full 10. From 10 up to 20 the state picks the
            // interpolation, and below 10 scores 0. Example: 17 gives 4 - 0.75 * 4 + 6 = 7.
            ppScore = (pp >= 10)?(pp >= 20)?ppScore:
                    (ppState==0)?6-((16f-pp)/100f/0.06f)*4:(ppState==1)?4-((20f-pp)/100f/0.04f)*4+6:
                            (ppState==2)?((pp-20f)/100f/0.3f)*2+8:0:0;


            // Example: vwc 58 in state 1 gives 4 - 0.4 * 4 + 6 = 8.4.
            vwcScore = (vwc >= 20)?(vwc >= 60)?vwcScore:
                    (vwcState==0)?6-(55f-vwc)/100f/0.35f*2:(vwcState==1)?4-(60f-vwc)/100f/0.05f*4+6:
                            (vwcState==2)?(vwc-65f)/100f/0.2f*2+8:0:0;

            // At most 5 keeps the full 10, and up to 20 the score is 15 - vfa, so 8 gives 7 and 15
            // gives 0; above 20 scores 0. The clamp below lifts the negative values between 15 and
            // 20 back to 0.
            vfaScore = (vfa <= 20)?(vfa <= 5)?vfaScore:
                    (15-vfa)/10f*10:0;
        }else {
            // The female set has the same structure with its own windows; its bmi part matches the
            // male one.
            bmiScore = (bmi >= 15 && bmi <= 32)?((bmi>18.5 && bmi <= BMI_INDEX))?bmiScore:bmiState==0?24-((18.5f-bmi)/3.5f)*6:
                    bmiState==1?6-((bmi-BMI_INDEX)/2.4f)*6+24:bmiState==2?20-(10-((28-bmi)/4f)*10):
                            bmiState==3?12-(12-((32-bmi)/4f)*12):0:0;

            // Example: bfr 27 for a woman aged 30 is state 1 against {20, 30, 38}, giving 4 -
            // (0.02 / 0.05) * 4 + 16 = 18.4.
            bfrScore = (bfr >= 5 && bfr <= 50)?((bfr > 20 && bfr <= 25))?bfrScore:bfrState==0?16-((20f-bfr)/100f/0.15f)*4:
                    bfrState==1?4-((bfr-25f)/100f/0.05f)*4+16:bfrState==2?20-8-(8-((38-bfr)/100f/0.05f)*8):
                            bfrState==3?12-2-(10-((50-bfr)/100f/0.12f)*10):0:0;

            // Full 20 from 40 up, and below 20 the part scores 0.
            muscleScore = (muscle >= 20)?(muscle >= 40)?muscleScore:
                    (romState==0)?12-((30f-muscle)/100f/0.2f)*8:(romState==1)?4-((40f-muscle)/100f/0.2f)*4+12:
                            (romState==2)?12+4+((muscle-50f)/100f/0.25f)*4:0:0;

            // Same pp rule as for males.
            ppScore = (pp >= 10)?(pp >= 20)?ppScore:
                    (ppState==0)?6-((16f-pp)/100f/0.06f)*4:(ppState==1)?4-((20f-pp)/100f/0.04f)*4+6:
                            (ppState==2)?((pp-20f)/100f/0.3f)*2+8:0:0;


            // Full 10 from 52.5 up. Example: vwc 50 in state 1, against {45, 60}, gives 4 - (0.025
            // / 0.075) * 4 + 6 ≈ 8.67.
            vwcScore = (vwc >= 20)?(vwc >= 52.5f)?vwcScore:
                    (vwcState==0)?6-(45f-vwc)/100f/0.25f*4:(vwcState==1)?4-(52.5f-vwc)/100f/0.075f*4+6:
                            (vwcState==2)?(vwc-60f)/100f/0.1f*2+8:0:0;

            // Same vfa rule as for males.
            vfaScore = (vfa <= 20)?(vfa <= 5)?vfaScore:
                    (15-vfa)/10f*10:0;
        }

        // Clamps each part into 0 to its maximum, so the extrapolated formulas cannot push the
        // total below 0 or above 100.
        if (bmiScore < 0) bmiScore = 0;
        else if (bmiScore > 30) bmiScore = 30;
        if (bfrScore < 0) bfrScore = 0;
        else if (bfrScore > 20) bfrScore = 20;
        if (muscleScore < 0) muscleScore = 0;
        else if (muscleScore > 20) muscleScore = 20;
        if (ppScore < 0) ppScore = 0;
        else if (ppScore > 10) ppScore = 10;
        if (vwcScore < 0) vwcScore = 0;
        else if (vwcScore > 10) vwcScore = 10;
        if (vfaScore < 0) vfaScore = 0;
        else if (vfaScore > 10) vfaScore = 10;

        // The sum stays within 0 to 100 because of the clamps above.
        weighScore = bmiScore + bfrScore + muscleScore + ppScore + vwcScore + vfaScore;
        // Truncates, so 84.6 becomes 84; the float return type then carries a whole number.
        return (int) weighScore;
    }

    /**
     * 无阻抗数据体脂为0
     */
    private static float getScore(float bmi) {
        //bmi 小于10得20分
        if(bmi<10){
            // Every branch returns a whole number through Math.round, so this score is an integer
            // from 10 to 100. A bmi of 0, which getBmi gives for very young users, lands here and
            // scores 20.
            return Math.round(NumUtil.getPreFloat(20f));
        }
        // bmi[10,18.5) 按比例获取[20,80)间的分值
        if(bmi>=10&&bmi<18.5){
            // Example: bmi 14.25 is halfway up the band, which gives 20 + 0.5 * 60 = 50.
            return Math.round(NumUtil.getPreFloat(20+((1-(18.5f-bmi)/(18.5f-10))*60)));
        }
        // bmi[18.5,21.6] 按比例获取[80,100]间的分值
        if(bmi>=18.5&&bmi<=21.6){
            // Example: bmi 20 gives 80 + (1 - 1.6 / 3.1) * 20 ≈ 89.7, rounded to 90.
            return Math.round(NumUtil.getPreFloat(80+(1-(BMI_INDEX-bmi)/(BMI_INDEX-18.5f))*20));
        }
        // bmi(21.6,24] 按比例获取[80,100]间的分值
        if(bmi>21.6&&bmi<=24){
            // The mirror image of the rising band: 22.8 is halfway from 21.6 to 24, which gives
            // 90.
            return Math.round(NumUtil.getPreFloat(80+(1-(bmi-BMI_INDEX)/(24-BMI_INDEX))*20));
        }
        // bmi(24,28] 按比例获取[20,80)间的分值
        if(bmi>24&&bmi<=28){
            // Example: bmi 26 gives 20 + 0.5 * 60 = 50.
            return Math.round(NumUtil.getPreFloat(20+((1-(bmi-24)/(28-24)))*60));
        }
        // bmi(28,40] 按比例获取[10,20)间的分值
        if(bmi>28&&bmi<=40){
            // Example: bmi 34 gives 10 + 0.5 * 10 = 15.
            return Math.round(NumUtil.getPreFloat(10+((1-(bmi-28)/(40-28)))*10));
        }
        // Anything above 40, and NaN, which fails every comparison, scores 10.
        return Math.round(NumUtil.getPreFloat(10f));
    }

    /**
     * 通过Scale Result获取体脂相关信息
     */
    public static ScaleTypeBean getEvaByResult(int type, int result) {
        // Builds display metadata for one metric type and one stored state: the label for that
        // state, captions, unit text, share icons and a colour group. The state indexes the type's
        // label list directly, so it must lie within that list, or the list throws.
        ScaleTypeBean bean = new ScaleTypeBean();
        // A stored -1 comes from invalid input, and the caller gets null rather than a bean.
        if (result == -1) return null;
        // These defaults are kept by the types whose case leaves them alone, such as BODY_AGE; the
        // bean receives unitType as it is.
        int unitType = 4;
        // -1 marks the types whose value the colour group resolves below (1 for excellent or
        // standard labels, 0 for the others). The preset 2 and other values pass through
        // unchanged.
        int shareSingleWhere = 2;
        // Weight-unit text for the captions, chosen from SP.getWeightUnit().
        String unitStr = TextUtil.getWeightUnitStr(SP.getWeightUnit());
        String evaStr = "", shareCompareUnitStr = "", text = "", unit = "";
        Drawable shareSingleImg = null;
        switch (type) {
            case ScaleConfig.EIGHT_LIMBS:
                // EIGHT_LIMBS uses the same caption for both text fields and, like most cases,
                // leaves shareSingleWhere to the colour group.
                evaStr = getMuscleMassLimbsStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_eight_limbs);
                text = mContext.getResources().getString(R.string.scale_eight_limbs);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_limb_muscles_ic2);
                unitType = 2;
                shareSingleWhere = -1;
                break;
            case ScaleConfig.WEIGHT:
                evaStr = getWeightStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_weight) + "(" + unitStr + ")";
                text = mContext.getResources().getString(R.string.scale_weight);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_weight_ic);
                unit = unitStr;
                unitType = 2;
                shareSingleWhere = -1;
                break;
            case ScaleConfig.BMI:
                evaStr = getBmiStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_bmi);
                text = mContext.getResources().getString(R.string.scale_bmi);
                unitType = 2;
                break;
            case ScaleConfig.BFR:
                evaStr = getBfrStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_bfr) + "(%)";
                text = mContext.getResources().getString(R.string.scale_bfr);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_bfr_ic);
                unit = "%";
                unitType = 2;
                shareSingleWhere = -1;
                break;
            case ScaleConfig.ROM:
                evaStr = getRomStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_rom) + "(%)";
                text = mContext.getResources().getString(R.string.scale_rom);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_muscle_rate_ic);
                unit = "%";
                unitType = 2;
                shareSingleWhere = -1;
                break;
            case ScaleConfig.VWC:
                evaStr = getVwcStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_vwc) + "(%)";
                text = mContext.getResources().getString(R.string.scale_vwc);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_body_water_ic);
                unit = "%";
                unitType = 2;
                shareSingleWhere = -1;
                break;
            case ScaleConfig.BM:
                evaStr = getBmStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_bm) + "(" + unitStr + ")";
                text = mContext.getResources().getString(R.string.scale_bm);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_bone_mass_ic);
                unit = unitStr;
                unitType = 2;
                shareSingleWhere = -1;
                break;
            case ScaleConfig.BMR:
                // The BMR list has two labels, so result must be 0 or 1 here.
                evaStr = getBmrStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_bmr_2) + "(kcal)";
                text = mContext.getResources().getString(R.string.scale_bmr);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_bmr_ic);
                unit = "kcal";
                shareSingleWhere = -1;
                break;
            case ScaleConfig.PP:
                evaStr = getPpStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_pp) + "(%)";
                text = mContext.getResources().getString(R.string.scale_pp);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_protein_rate_ic);
                unit = "%";
                unitType = 2;
                shareSingleWhere = -1;
                break;
            case ScaleConfig.BODY_AGE:
                evaStr = getBodyAgeStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_body_age);
                text = mContext.getResources().getString(R.string.scale_body_age);
                break;
            case ScaleConfig.UVI:
                evaStr = getUviStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_uvi);
                text = mContext.getResources().getString(R.string.scale_uvi);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_visceral_fat_index_ic);
                shareSingleWhere = -1;
                break;
            case ScaleConfig.SFR:
                evaStr = getSfrStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_sfr) + "(%)";
                text = mContext.getResources().getString(R.string.scale_sfr);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_subcutaneous_fat_ic);
                unit = "%";
                unitType = 2;
                shareSingleWhere = -1;
                break;
            // No evaluation label: evaStr stays empty, so no colour group matches below, evaColor
            // stays 0, the drawables stay null and shareSingleWhere keeps 2.
            case ScaleConfig.WEIGHT_CONTROL:
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_weight_control) + "(" + unitStr + ")";
                text = mContext.getResources().getString(R.string.scale_weight_control);
                unit = unitStr;
                unitType = 2;
                break;
            case ScaleConfig.FAT:
                evaStr = getFatStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_fat) + "(" + unitStr + ")";
                text = mContext.getResources().getString(R.string.scale_fat);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_fat_mass_ic);
                unit = unitStr;
                unitType = 2;
                shareSingleWhere = -1;
                break;
            // Like WEIGHT_CONTROL, this type gets no label and therefore no colour group.
            case ScaleConfig.FAT_WITHOUT:
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_fat_without) + "(" + unitStr + ")";
                text = mContext.getResources().getString(R.string.scale_fat_without);
                unit = unitStr;
                unitType = 2;
                break;
            case ScaleConfig.MUSCLE_MASS:
                evaStr = getMuscleMassStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_muscle_mass) + "(" + unitStr + ")";
                text = mContext.getResources().getString(R.string.scale_muscle_mass);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_muscle_mass_ic);
                unit = unitStr;
                unitType = 2;
                shareSingleWhere = -1;
                break;
            case ScaleConfig.PRO:
                evaStr = getProStateStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_pro) + "(" + unitStr + ")";
                text = mContext.getResources().getString(R.string.scale_pro);
                shareSingleImg = ContextCompat.getDrawable(mContext, R.drawable.share_protein_mass_ic);
                unit = unitStr;
                unitType = 2;
                shareSingleWhere = -1;
                break;
            // result is the stored fat level, 0 to 4, used as the index into the five labels.
            case ScaleConfig.FAT_LEVEL:
                evaStr = getFatLevelStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_fat_level);
                text = mContext.getResources().getString(R.string.scale_fat_level);
                unitType = 6;
                break;
            // result is the stored body-type value, used directly as an index into the nine labels
            // of getBodyTypeEvaStrList.
            case ScaleConfig.BODY_TYPE:
                evaStr = getBodyTypeEvaStrList().get(result);
                shareCompareUnitStr = mContext.getResources().getString(R.string.scale_body_type);
                text = mContext.getResources().getString(R.string.scale_body_type);
                unitType = 6;
                break;
            // Unknown types keep an empty label, so shareSingleWhere stays at -1 because no colour
            // group replaces it.
            default:
                unitType = 2;
                shareSingleWhere = -1;
                break;
        }
        bean.setUnitType(unitType);
        bean.setEvaStr(evaStr);
        bean.setShareCompareUnitStr(shareCompareUnitStr);
        bean.setText(text);
        bean.setUnitStr(unit);
        // Every colour and drawable is loaded on each call, whether or not it ends up used.
        int evaColor = 0;
        int colorEvaLow = ContextCompat.getColor(mContext, R.color.colorScaleEvaLow);
        int colorEvaNormal = ContextCompat.getColor(mContext, R.color.colorScaleEvaNormal);
        int colorEvaExcellent = ContextCompat.getColor(mContext, R.color.colorScaleEvaExcellent);
        int colorEvaHigh = ContextCompat.getColor(mContext, R.color.colorScaleEvaHigh);
        int colorEvaVeryHigh = ContextCompat.getColor(mContext, R.color.colorScaleEvaVeryHigh);
        Drawable evaDrawable = null;
        Drawable evaDrawableLow = ContextCompat.getDrawable(mContext, R.drawable.scale_eva_low);
        Drawable evaDrawableNormal = ContextCompat.getDrawable(mContext, R.drawable.scale_eva_normal);
        Drawable evaDrawableExcellent = ContextCompat.getDrawable(mContext, R.drawable.scale_eva_excellent);
        Drawable evaDrawableHigh = ContextCompat.getDrawable(mContext, R.drawable.scale_eva_high);
        Drawable evaDrawableVeryHigh = ContextCompat.getDrawable(mContext, R.drawable.scale_eva_very_high);
        Drawable shareDrawableCompareLow = ContextCompat.getDrawable(mContext, R.drawable.share_eva_low);
        Drawable shareDrawableCompareNormal = ContextCompat.getDrawable(mContext, R.drawable.share_eva_normal);
        Drawable shareDrawableCompareExcellent = ContextCompat.getDrawable(mContext, R.drawable.share_eva_excellent);
        Drawable shareDrawableCompareHigh = ContextCompat.getDrawable(mContext, R.drawable.share_eva_high);
        Drawable shareDrawableCompareVeryHigh = ContextCompat.getDrawable(mContext, R.drawable.share_eva_very_high);
        Drawable shareDrawableSingleLow = ContextCompat.getDrawable(mContext, R.drawable.share_eva_low_2);
        Drawable shareDrawableSingleNormal = ContextCompat.getDrawable(mContext, R.drawable.share_eva_normal_2);
        Drawable shareDrawableSingleExcellent = ContextCompat.getDrawable(mContext, R.drawable.share_eva_excellent_2);
        Drawable shareDrawableSingleHigh = ContextCompat.getDrawable(mContext, R.drawable.share_eva_high_2);
        Drawable shareDrawableSingleVeryHigh = ContextCompat.getDrawable(mContext, R.drawable.share_eva_very_high_2);
        Drawable shareDrawableCompare = null, shareDrawableSingle = null;
        // Groups labels by content: the excellent group first, then standard, very high, high and
        // low. A text shared by two groups takes the colour of the earlier one, and an empty label
        // matches none.
        if (evaStr.equals(mStrExcellent)
                || evaStr.equals(mStrJmjrx)) {
            evaColor = colorEvaExcellent;
            evaDrawable = evaDrawableExcellent;
            shareDrawableCompare = shareDrawableCompareExcellent;
            shareDrawableSingle = shareDrawableSingleExcellent;
            // The favourable groups resolve -1 to 1; the three unfavourable groups below resolve
            // it to 0.
            if (shareSingleWhere == -1) shareSingleWhere = 1;
        } else if (evaStr.equals(mStrStandard)
                || evaStr.equals(mStrBzx)
                || evaStr.equals(mStrBzjrx)) {
            evaColor = colorEvaNormal;
            evaDrawable = evaDrawableNormal;
            shareDrawableCompare = shareDrawableCompareNormal;
            shareDrawableSingle = shareDrawableSingleNormal;
            if (shareSingleWhere == -1) shareSingleWhere = 1;
        } else if (evaStr.equals(mStrVeryFat) ||
                evaStr.equals(mStrVeryHigh) ||
                evaStr.equals(mStrDanger) ||
                evaStr.equals(mStrVeryWeight)||
                evaStr.equals(mStrYxfp)||
                evaStr.equals(mStrJsxpp)
        ) {
            evaColor = colorEvaVeryHigh;
            evaDrawable = evaDrawableVeryHigh;
            shareDrawableCompare = shareDrawableCompareVeryHigh;
            shareDrawableSingle = shareDrawableSingleVeryHigh;
            // From here on, a pending -1 becomes 0.
            if (shareSingleWhere == -1) shareSingleWhere = 0;
        } else if (evaStr.equals(mStrHigh) ||
                evaStr.equals(mStrFat) ||
                evaStr.equals(mStrAlert) ||
                evaStr.equals(mStrBig) ||
                evaStr.equals(mStrWeight) ||
                evaStr.equals(mStrPp) ||
                evaStr.equals(mStrQfjrx)
        ) {
            evaColor = colorEvaHigh;
            evaDrawable = evaDrawableHigh;
            shareDrawableCompare = shareDrawableCompareHigh;
            shareDrawableSingle = shareDrawableSingleHigh;
            if (shareSingleWhere == -1) shareSingleWhere = 0;
        } else if (evaStr.equals(mStrLow) ||
                evaStr.equals(mStrThin) ||
                evaStr.equals(mStrInsufficient) ||
                evaStr.equals(mStrPs)||
                evaStr.equals(mStrPsjrx)
        ) {
            evaColor = colorEvaLow;
            evaDrawable = evaDrawableLow;
            shareDrawableCompare = shareDrawableCompareLow;
            shareDrawableSingle = shareDrawableSingleLow;
            if (shareSingleWhere == -1) shareSingleWhere = 0;
        }
        bean.setEvaDrawable(evaDrawable);
        bean.setEvaColor(evaColor);
        bean.setShareCompareDrawable(shareDrawableCompare);
        bean.setShareSingleDrawable(shareDrawableSingle);
        bean.setShareSingleWhere(shareSingleWhere);
        bean.setShareSingleImg(shareSingleImg);
        return bean;
    }

    /**
     * 通过相关参数生成ScaleDataBean
     */
    public static ScaleDataBean getScaleDataBean(long accountId, float weight, int height, int age,
                                                 int sex, int dataSource, ScaleBodyFatData scaleValue) {
        // Takes the percentages from an already computed ScaleBodyFatData and derives everything
        // else: states, masses as weight times each percentage, the gap to getStandardWeight, and
        // the score. Example: weight 70 with bfr 20 gives fat 14, stored as 14000, and a fat-free
        // mass stored as 56000.
        float bmi = getBmi(weight, height, age);
        int bmiState = getBmiState(sex, age, bmi);
        float bfr = scaleValue.getBfr();
        int bfrState = getBfrState(age, sex, bfr);
        float sfr = scaleValue.getSfr();
        int sfrState = getSfrState(sex, sfr);
        float uviValue = scaleValue.getUvi();
        int uviState = getUviState(uviValue);
        float muscleRate = scaleValue.getRom();
        int muscleRateState = getRomState(sex, muscleRate);
        float bmr = scaleValue.getBmr();
        int bmrState = getBmrState(age, sex, weight, bmr);
        float bone = scaleValue.getBm();
        int boneState = getBmState(sex, weight, bone);
        float vwc = scaleValue.getVwc();
        int vwcState = getVwcState(sex, vwc);
        int bodyAge = scaleValue.getBodyAge();
        int bodyAgeState = getBodyAgeState(age, bodyAge);
        float pp = scaleValue.getPp();
        int ppState = getPpState(sex, pp);
        // Masses are computed in the weight's unit and multiplied by 1000 only when stored, so
        // getScaleDataValueByType divides them back.
        float fat = weight * (bfr / 100f);
        int fatState = getFatState(weight, age, sex, fat);
        int bodyType = getBodyType(age, sex, bfr, muscleRate);
        int fatLevel = getFatLevel(weight, getStandardWeight(sex, height));
        float weightControl = weight - getStandardWeight(sex, height);
        float muscle = weight * (muscleRate / 100f);
        int muscleState = getMuscleMassState(sex, weight, muscle);
        float protein = weight * (pp / 100f);
        int proteinState = getProState(sex, weight, protein);
        int weightState = getWeightState(height, weight);
        float weightScore = getScore(bmi, bfr, muscleRate, pp, vwc, uviValue, sex, age);
        // Here adc and algorithm are stored as 0 and the heart-rate state as -1, id -1 goes to
        // setScaleDataId, and the upload and create times are both read from the clock.
        ScaleDataBean bean = getScaleData(-1, accountId, bmi, bmiState, bfr, bfrState,
                sfr, sfrState, uviValue, uviState, muscleRate, muscleRateState, bmr, bmrState,
                NumUtil.getPreFloat(bone * 1000f), boneState, vwc, vwcState,
                bodyAge, bodyAgeState, pp, ppState, 0, scaleValue.getHr(),
                -1, bodyType, fatLevel, NumUtil.getPreFloat(weightControl * 1000f),
                NumUtil.getPreFloat(fat * 1000f), fatState,
                NumUtil.getPreFloat((weight - fat) * 1000f),
                NumUtil.getPreFloat(muscle * 1000f), muscleState,
                NumUtil.getPreFloat(protein * 1000f), proteinState, 0,
                NumUtil.getPreFloat(weight * 1000f), weightState, weightScore,
                dataSource, System.currentTimeMillis(), System.currentTimeMillis(),
                height, sex, age);
        return bean;
    }

    /**
     * 通过相关参数生成ScaleDataBean【八电极】
     */
    public static ScaleDataBean getEightScaleDataBean(long accountId, int sex, int height, float bhWeightKg,
                                                      int bhAge, int algorithm, int heartRate, int dataSource,
                                                      int htTwoLegsImpedance,
                                                      int htTwoArmsImpedance,
                                                      int htZLeftArmImpedance,
                                                      int htZRightArmImpedance,
                                                      int htZLeftLegImpedance,
                                                      int htZRightLegImpedance,
                                                      int zqsAdc,
                                                      int htZAllBodyImpedance,
                                                      int reserved1,
                                                      int reserved2,
                                                      int reserved3
    ) {
        // Logs the algorithm, the user values and the impedance inputs under the tag Tag1 before
        // any computation.
        Log.i("Tag1", "\u516b\u7535\u6781\uff1a\u7b97\u6cd5\uff1a" + algorithm + "\uff0cage\uff1a" + bhAge
                + "\uff0csex\uff1a" + sex + "\uff0cheight\uff1a" + height + "\uff0cweight\uff1a" + bhWeightKg
                + "\uff0czqsAdc\uff1a" + zqsAdc + "\uff0cyqsAdc\uff1a" + htZAllBodyImpedance
                + "\uff0czsAdc\uff1a" + htZLeftArmImpedance + "\uff0czjAdc\uff1a" + htZLeftLegImpedance
                + "\uff0cysAdc\uff1a" + htZRightArmImpedance + "\uff0cyjAdc\uff1a" + htZRightLegImpedance);
        // 各部位阻抗均有效时记为有阻抗
        int evaResult = (htZAllBodyImpedance > 0 && htZLeftLegImpedance > 0 && htZRightLegImpedance > 0
                && htZLeftArmImpedance > 0 && htZRightArmImpedance > 0 && htTwoArmsImpedance > 0
                && htTwoLegsImpedance > 0) ? 1 : 0;
        // Exactly one of the two algorithm branches below fills these, and each branch must assign
        // every variable before the shared state calls that follow.
        float bmi, bfr, sfr, uviValue, muscleRate, bmr, bone, vwc, pp, muscle, muscleMassLimb;
        int bodyAge;
        float fatRightHandMass, fatRightLegMass, fatLeftHandMass, fatLeftLegMass, fatTrunkMass,
                muscleRightHandMass, muscleRightLegMass, muscleLeftHandMass, muscleLeftLegMass, muscleTrunkMass;

        // Algorithm 32 goes through BhBodyComposition; any other value goes through
        // HTBodyBasicInfo and HTBodyResultAllBody. Both branches produce the same set of values,
        // so the code after them is shared.
        if (algorithm != 32) {
            // All seven impedance readings feed this path.
            HTBodyBasicInfo basicInfo = new HTBodyBasicInfo(sex, height, bhWeightKg, bhAge);
            basicInfo.htZAllBodyImpedance = htZAllBodyImpedance;
            basicInfo.htZLeftLegImpedance = htZLeftLegImpedance;
            basicInfo.htZRightLegImpedance = htZRightLegImpedance;
            basicInfo.htZLeftArmImpedance = htZLeftArmImpedance;
            basicInfo.htZRightArmImpedance = htZRightArmImpedance;
            basicInfo.htTwoArmsImpedance = htTwoArmsImpedance;
            basicInfo.htTwoLegsImpedance = htTwoLegsImpedance;
            HTBodyResultAllBody bodyResult = new HTBodyResultAllBody();
            // Fills bodyResult from basicInfo; every read of bodyResult below comes after this
            // call, so it must stay ahead of them.
            bodyResult.getBodyfatWithBasicInfo(basicInfo);
            bmi = getBmi(bhWeightKg, height, bhAge);
            sfr = (float) bodyResult.htBodyfatSubcut;
            // The percentage is the sum of the five segment muscle masses divided by weight.
            // Example: segments summing to 28 with weight 70 give 40.0. A weight of 0 gives
            // infinity or NaN here.
            muscleRate = (float) (bodyResult.htMuscleKgTrunk + bodyResult.htMuscleKgLeftArm + bodyResult.htMuscleKgLeftLeg
                    + bodyResult.htMuscleKgRightArm + bodyResult.htMuscleKgRightLeg) / bhWeightKg * 100f;
            bmr = bodyResult.htBMR;
            bone = (float) bodyResult.htBoneKg;
            vwc = (float) bodyResult.htWaterPercentage;
            bodyAge = bodyResult.htBodyAge;
            pp = (float) bodyResult.htProteinPercentage;
            uviValue = bodyResult.htVFAL;
            // bfr is built the same way from the five segment fat masses, not taken from a
            // whole-body field.
            bfr = (float) (bodyResult.htBodyfatKgTrunk + bodyResult.htBodyfatKgLeftArm + bodyResult.htBodyfatKgLeftLeg
                    + bodyResult.htBodyfatKgRightArm + bodyResult.htBodyfatKgRightLeg) / bhWeightKg * 100f;
            // Converting the percentage back yields the segment sum again, which matches what the
            // other branch stores directly.
            muscle = bhWeightKg * (muscleRate / 100f);

            fatTrunkMass = (float) bodyResult.htBodyfatKgTrunk;
            fatLeftHandMass = (float) bodyResult.htBodyfatKgLeftArm;
            fatLeftLegMass = (float) bodyResult.htBodyfatKgLeftLeg;
            fatRightHandMass = (float) bodyResult.htBodyfatKgRightArm;
            fatRightLegMass = (float) bodyResult.htBodyfatKgRightLeg;
            muscleTrunkMass = (float) bodyResult.htMuscleKgTrunk;
            muscleLeftHandMass = (float) bodyResult.htMuscleKgLeftArm;
            muscleLeftLegMass = (float) bodyResult.htMuscleKgLeftLeg;
            muscleRightHandMass = (float) bodyResult.htMuscleKgRightArm;
            muscleRightLegMass = (float) bodyResult.htMuscleKgRightLeg;

            // Limb muscle (the four limbs, trunk excluded) divided by the squared height in cm,
            // times 10000, which is per square metre. Example: 20 over 170² gives 20 / 28900 *
            // 10000 ≈ 6.92, which a male's {6.5, 7.5} grades as 1.
            muscleMassLimb = (float) ((bodyResult.htMuscleKgLeftArm + bodyResult.htMuscleKgLeftLeg
                    + bodyResult.htMuscleKgRightArm + bodyResult.htMuscleKgRightLeg) / (height * height) * 10000d);
        } else {
            // Only the whole-body reading and the four limb readings reach this path; the two-arm
            // and two-leg readings count only toward evaResult.
            BhBodyComposition categoryDeviceInfo = new BhBodyComposition();
            // Any sex other than the male constant, including 2, is sent as the ordinal of
            // BhSex.FEMALE.
            categoryDeviceInfo.bhSex = (sex == UserConfig.GENDER_MALE ? BhSex.MALE : BhSex.FEMALE).ordinal();
            categoryDeviceInfo.bhWeightKg = bhWeightKg;
            categoryDeviceInfo.bhAge = bhAge;
            categoryDeviceInfo.bhHeightCm = height;
            categoryDeviceInfo.bhZLeftBodyEnCode = htZAllBodyImpedance;
            categoryDeviceInfo.bhZLeftArmEnCode = htZLeftArmImpedance;
            categoryDeviceInfo.bhZRightArmEnCode = htZRightArmImpedance;
            categoryDeviceInfo.bhZLeftLegEnCode = htZLeftLegImpedance;
            categoryDeviceInfo.bhZRightLegEnCode = htZRightLegImpedance;
            // getBodyComposition runs the calculation, and its int result indexes
            // BhErrorType.values(), so an index outside that enum throws. Every read of
            // categoryDeviceInfo's results comes after this call.
            BhErrorType bhErrorType = BhErrorType.values()[categoryDeviceInfo.getBodyComposition()];
            bmi = getBmi(bhWeightKg, height, bhAge);
            sfr = categoryDeviceInfo.bhBodyFatSubCutRate;
            muscleRate = (categoryDeviceInfo.bhMuscleKgTrunk + categoryDeviceInfo.bhMuscleKgLeftArm
                    + categoryDeviceInfo.bhMuscleKgLeftLeg + categoryDeviceInfo.bhMuscleKgRightArm
                    + categoryDeviceInfo.bhMuscleKgRightLeg) / bhWeightKg * 100f;
            bmr = categoryDeviceInfo.bhBMR;
            bone = categoryDeviceInfo.bhBoneKg;
            vwc = categoryDeviceInfo.bhWaterRate;
            bodyAge = categoryDeviceInfo.bhBodyAge;
            pp = categoryDeviceInfo.bhProteinRate;
            uviValue = categoryDeviceInfo.bhVFAL;
            bfr = (categoryDeviceInfo.bhBodyFatKgTrunk + categoryDeviceInfo.bhBodyFatKgLeftArm
                    + categoryDeviceInfo.bhBodyFatKgLeftLeg + categoryDeviceInfo.bhBodyFatKgRightArm
                    + categoryDeviceInfo.bhBodyFatKgRightLeg) / bhWeightKg * 100f;
            // In this branch muscle is the segment sum itself rather than weight times a
            // percentage.
            muscle = categoryDeviceInfo.bhMuscleKgTrunk + categoryDeviceInfo.bhMuscleKgLeftArm
                    + categoryDeviceInfo.bhMuscleKgLeftLeg + categoryDeviceInfo.bhMuscleKgRightArm
                    + categoryDeviceInfo.bhMuscleKgRightLeg;

            fatTrunkMass = categoryDeviceInfo.bhBodyFatKgTrunk;
            fatLeftHandMass = categoryDeviceInfo.bhBodyFatKgLeftArm;
            fatLeftLegMass = categoryDeviceInfo.bhBodyFatKgLeftLeg;
            fatRightHandMass = categoryDeviceInfo.bhBodyFatKgRightArm;
            fatRightLegMass = categoryDeviceInfo.bhBodyFatKgRightLeg;
            muscleTrunkMass = categoryDeviceInfo.bhMuscleKgTrunk;
            muscleLeftHandMass = categoryDeviceInfo.bhMuscleKgLeftArm;
            muscleLeftLegMass = categoryDeviceInfo.bhMuscleKgLeftLeg;
            muscleRightHandMass = categoryDeviceInfo.bhMuscleKgRightArm;
            muscleRightLegMass = categoryDeviceInfo.bhMuscleKgRightLeg;

            // The same limb index as in the other branch, computed in float arithmetic.
            muscleMassLimb = (categoryDeviceInfo.bhMuscleKgLeftArm + categoryDeviceInfo.bhMuscleKgLeftLeg
                    + categoryDeviceInfo.bhMuscleKgRightArm + categoryDeviceInfo.bhMuscleKgRightLeg) / (height * height) * 10000f;
        }
        // Shared post-processing: the states, derived masses and score come out the same way
        // whichever branch ran.
        int bmiState = getBmiState(sex, bhAge, bmi);
        int bfrState = getBfrState(bhAge, sex, bfr);
        int sfrState = getSfrState(sex, sfr);
        int uviState = getUviState(uviValue);
        int muscleRateState = getRomState(sex, muscleRate);
        int bmrState = getBmrState(bhAge, sex, bhWeightKg, bmr);
        int boneState = getBmState(sex, bhWeightKg, bone);
        int vwcState = getVwcState(sex, vwc);
        int bodyAgeState = getBodyAgeState(bhAge, bodyAge);
        int ppState = getPpState(sex, pp);
        // fat, the fat-free mass and the gap to getStandardWeight use the scale weight, not the
        // segment sums.
        float fat = bhWeightKg * (bfr / 100f);
        int fatState = getFatState(bhWeightKg, bhAge, sex, fat);
        int bodyType = getBodyType(bhAge, sex, bfr, muscleRate);
        int fatLevel = getFatLevel(bhWeightKg, getStandardWeight(sex, height));
        float removeFatWeight = bhWeightKg - fat;
        float weightControl = bhWeightKg - getStandardWeight(sex, height);
        int muscleState = getMuscleMassState(sex, bhWeightKg, muscle);

        float protein = pp / 100f * bhWeightKg;
        int proteinState = getProState(sex, bhWeightKg, protein);
        int weightState = getWeightState(height, bhWeightKg);
        float weightScore = getScore(bmi, bfr, muscleRate, pp, vwc, uviValue, sex, bhAge);

        // Uses the overload that also stores the per-segment masses (times 1000) and the limb
        // index with its state; the limb index itself is stored unscaled. evaResult fills the adc
        // slot, so it is 1 only when all seven readings were positive.
        ScaleDataBean bean = getScaleData(-1, accountId, bmi, bmiState, bfr, bfrState,
                sfr, sfrState, uviValue, uviState, muscleRate, muscleRateState, bmr, bmrState,
                NumUtil.getPreFloat(bone * 1000f), boneState, vwc, vwcState,
                bodyAge, bodyAgeState, pp, ppState, evaResult, heartRate,
                -1, bodyType, fatLevel,
                NumUtil.getPreFloat(weightControl * 1000f),
                NumUtil.getPreFloat(fat * 1000f), fatState,
                NumUtil.getPreFloat(removeFatWeight * 1000f),
                NumUtil.getPreFloat(muscle * 1000f), muscleState,
                NumUtil.getPreFloat(protein * 1000f), proteinState, algorithm,
                NumUtil.getPreFloat(bhWeightKg * 1000f), weightState, weightScore,
                dataSource, System.currentTimeMillis(), System.currentTimeMillis(),
                height, sex, bhAge, NumUtil.getPreFloat(fatRightHandMass * 1000f),
                NumUtil.getPreFloat(fatRightLegMass * 1000f), NumUtil.getPreFloat(fatLeftHandMass * 1000f),
                NumUtil.getPreFloat(fatLeftLegMass * 1000f), NumUtil.getPreFloat(fatTrunkMass * 1000f),
                NumUtil.getPreFloat(muscleRightHandMass * 1000f),
                NumUtil.getPreFloat(muscleRightLegMass * 1000f), NumUtil.getPreFloat(muscleLeftHandMass * 1000f),
                NumUtil.getPreFloat(muscleLeftLegMass * 1000f), NumUtil.getPreFloat(muscleTrunkMass * 1000f),
                muscleMassLimb, getMuscleMassLimbsState(muscleMassLimb, sex, height));
        return bean;
    }

    /**
     * 通过相关参数生成ScaleDataBean
     */
    public static ScaleDataBean getScaleDataBean(long accountId, float weight, int height, int age,
                                                 int sex, int adc, int algorithm, int heartRate, int dataSource) {
        // AlgorithmUtil is called before the adc check, so it runs even for adc 0, where its
        // result is not read. The female constant maps to 2, every other sex to 1, and the first
        // argument is fixed at 0.
        BodyFatData bodyFatData = AlgorithmUtil.getBodyFatData(0,
                (sex == UserConfig.GENDER_FEMALE ? 2 : 1),
                age, weight, height, adc);
        // With adc 0, these zero defaults are what gets stored for every metric except bmi, the
        // weight state and the score.
        float bmi = 0, bfr = 0, sfr = 0, uviValue = 0, muscleRate = 0, bmr = 0, bone = 0, vwc = 0,
                pp = 0, fat = 0, protein = 0;
        int bodyAge = 0;
        int bmiState = 0, bfrState = 0, sfrState = 0, uviState = 0, muscleRateState = 0, bmrState = 0,
                boneState = 0, vwcState = 0, bodyAgeState = 0, ppState = 0, fatState = 0, bodyType = 0,
                fatLevel = 0, muscleState = 0, proteinState = 0, weightState = 0;
        float removeFatWeight = 0, weightControl = 0, muscle = 0, weightScore = 0;

        // With adc 0, only bmi from getBmi, its state, the weight state and the score are filled;
        // bfr is still 0, so the score is the bmi-only one.
        if (adc == 0) {
            bmi = getBmi(weight, height, age);
            bmiState = getBmiState(sex, age, bmi);
            weightState = getWeightState(height, weight);
            weightScore = getScore(bmi, bfr, muscleRate, pp, vwc, uviValue, sex, age);
        } else {
            // Here bmi comes from the algorithm result rather than getBmi, so the LIMIT_BMI_AGE
            // rule does not apply.
            bmi = (float) bodyFatData.getBmi();
            bmiState = getBmiState(sex, age, bmi);

            sfr = (float) bodyFatData.getSfr();
            sfrState = getSfrState(sex, sfr);
            muscleRate = (float) bodyFatData.getRom();
            muscleRateState = getRomState(sex, muscleRate);
            bmr = bodyFatData.getBmr();
            bmrState = getBmrState(age, sex, weight, bmr);
            bone = (float) bodyFatData.getBm();
            boneState = getBmState(sex, weight, bone);
            vwc = (float) bodyFatData.getVwc();
            vwcState = getVwcState(sex, vwc);
            bodyAge = bodyFatData.getBodyAge();
            bodyAgeState = getBodyAgeState(age, bodyAge);
            pp = (float) bodyFatData.getPp();
            ppState = getPpState(sex, pp);
            // bfr and the uvi value do not come from bodyFatData: calcBfr uses the algorithm's
            // bmi, and calcUvi uses weight, height and age.
            bfr = calcBfr(sex, bmi, adc, age);
            bfrState = getBfrState(age, sex, bfr);
            fat = weight * (bfr / 100f);
            fatState = getFatState(weight, age, sex, fat);
            bodyType = getBodyType(age, sex, bfr, muscleRate);
            fatLevel = getFatLevel(weight, getStandardWeight(sex, height));
            removeFatWeight = weight - fat;
            weightControl = weight - getStandardWeight(sex, height);
            muscle = weight * (muscleRate / 100f);
            muscleState = getMuscleMassState(sex, weight, muscle);
            protein = weight * (pp / 100f);
            proteinState = getProState(sex, weight, protein);

            weightState = getWeightState(height, weight);

            // Computed last because getScore on the next line needs it.
            uviValue = calcUvi(sex, weight, height, age, adc);
            uviState = getUviState(uviValue);
            weightScore = getScore(bmi, bfr, muscleRate, pp, vwc, uviValue, sex, age);
        }
        // Stores the raw adc and, unlike the ScaleBodyFatData overload, keeps the caller's
        // algorithm and heart rate.
        ScaleDataBean bean = getScaleData(-1, accountId, bmi, bmiState, bfr, bfrState, sfr,
                sfrState, uviValue, uviState, muscleRate, muscleRateState, bmr, bmrState,
                NumUtil.getPreFloat(bone * 1000f), boneState, vwc,
                vwcState, bodyAge, bodyAgeState, pp, ppState, adc, heartRate, -1, bodyType,
                fatLevel, NumUtil.getPreFloat(weightControl * 1000f),
                NumUtil.getPreFloat(fat * 1000f), fatState, NumUtil.getPreFloat(removeFatWeight * 1000f),
                NumUtil.getPreFloat(muscle * 1000f), muscleState, NumUtil.getPreFloat(protein * 1000f),
                proteinState, algorithm, NumUtil.getPreFloat(weight * 1000f), weightState, weightScore,
                dataSource,
                System.currentTimeMillis(), System.currentTimeMillis(), height, sex, age);
        return bean;
    }

    /**
     * 根据性别、体重、身高、年龄与阻抗估算内脏脂肪指数，范围[1,20]
     */
    private static int calcUvi(int sex, float weight, float height, int age, int adc) {
        // Example: a male weighing 70, 170 tall, aged 30, with adc 500 gives 29 + (17.78 - 43.49 +
        // 4.53 + 2.5) ≈ 10.32, which rounds to 10.
        float heightM = height / 100f;
        int uvi = 1;
        // Below age 5 the formula is skipped entirely.
        if (age < 5) {
            return 1;
        }
        float value;
        if (sex == UserConfig.GENDER_FEMALE) {
            value = 14.2f + (weight * 0.213f - heightM * 15.34f + age * 0.063f + adc * 0.005f);
        } else if (sex == UserConfig.GENDER_MALE) {
            value = 29.0f + (weight * 0.254f - heightM * 25.58f + age * 0.151f + adc * 0.005f);
        } else {
            // A sex that matches neither constant yields 1 through the rounding below.
            value = 1.0f;
        }
        int round = Math.round(value);
        // A rounded value below 1 keeps the initial 1, so a negative formula result still gives 1.
        if (round >= 1) {
            uvi = round;
        }
        return uvi > 20 ? 20 : uvi;
    }

    /**
     * 根据性别、bmi、阻抗与年龄估算体脂率，范围[5,50]
     */
    private static float calcBfr(int sex, float bmi, int adc, int age) {
        // Under 10 the formula is skipped and the floor value 5 is returned.
        if (age < 10) {
            return 5f;
        }
        float bfr;
        // Ages 10 to 14 use child coefficients. From 15 up the adult ones apply, where the age
        // term adds to the result instead of subtracting.
        if (age < 15) {
            if (sex == UserConfig.GENDER_FEMALE) {
                bfr = -1E06f / (bmi * (1.803f * adc - 45.22f)) + 18911.0f / adc - age * 0.485f + 49.1f;
            } else if (sex == UserConfig.GENDER_MALE) {
                bfr = -1E06f / (bmi * (1.966f * adc - 58.46f)) + 13176.0f / adc - age * 1.8f + 67.04f;
            } else {
                bfr = 5f;
            }
        } else if (sex == UserConfig.GENDER_FEMALE) {
            bfr = -1E06f / (bmi * (1.803f * adc - 45.22f)) + 18911.0f / adc + age * 0.046f + 41.5f;
        } else if (sex == UserConfig.GENDER_MALE) {
            // Example: a male aged 30 with bmi 22.49 and adc 500 gives -1000000 / (22.49 * 968.04)
            // + 26.35 + 2.01 + 36.79 ≈ 19.2.
            bfr = -1E06f / (bmi * (2.053f * adc - 58.46f)) + 13176.0f / adc + age * 0.067f + 36.79f;
        } else {
            bfr = 5f;
        }
        // Clamps after NumUtil.getPreFloat, so, for example, 52.3 comes back as 50 and 3.1 as 5.
        float preFloat = NumUtil.getPreFloat(bfr);
        if (preFloat < 5) return 5f;
        if (preFloat > 50) return 50f;
        return preFloat;
    }

    /**
     * 生成ScaleDataBean
     */
    public static ScaleDataBean getScaleData(long id, long accountId, float bmi, int bmiState, float bfr,
                                             int bfrState, float sfr, int sfrState,
                                             float uvi, int uviState, float muscleRate, int muscleRateState,
                                             float bmr, int bmrState, float bone, int boneState, float vwc, int vwcState,
                                             int bodyAge, int bodyAgeState, float pp, int ppState, int adc,
                                             int heartRate, int heartRateState, int bodyType, int fatLevel,
                                             float weightControl, float fat, int fatState,
                                             float removeFatWeight, float muscle, int muscleState,
                                             float protein, int proteinState, int algorithm, float weight,
                                             int weightState, float weightScore, int dataSource,
                                             long uploadTime, long createTime, int height, int sex, int age) {
        // Copies each argument into a new ScaleDataBean without computing anything. Several names
        // differ from their setters: bodyType goes to setBodyLevel, muscle to setRomWeight,
        // protein to setPpWeight and weightScore to setWeighScore. Masses are expected already
        // multiplied by 1000.
        ScaleDataBean bean = new ScaleDataBean();
        bean.setScaleDataId(id);
        bean.setAccountId(accountId);
        bean.setBmi(bmi);
        bean.setBmiResult(bmiState);
        bean.setBfr(bfr);
        bean.setBfrResult(bfrState);
        bean.setSfr(sfr);
        bean.setSfrResult(sfrState);
        bean.setUvi(uvi);
        bean.setUviResult(uviState);
        bean.setRom(muscleRate);
        bean.setRomResult(muscleRateState);
        bean.setBmr(bmr);
        bean.setBmrResult(bmrState);
        bean.setBm(bone);
        bean.setBmResult(boneState);
        bean.setVwc(vwc);
        bean.setVwcResult(vwcState);
        bean.setBodyAge(bodyAge);
        bean.setBodyAgeResult(bodyAgeState);
        bean.setPp(pp);
        bean.setPpResult(ppState);
        bean.setAdc(adc);
        bean.setHeartRate(heartRate);
        bean.setHeartRateResult(heartRateState);
        bean.setBodyLevel(bodyType);
        bean.setFatLevel(fatLevel);
        bean.setWeightControl(weightControl);
        bean.setFatWeight(fat);
        bean.setFatWeightResult(fatState);
        bean.setRemoveFatWeight(removeFatWeight);
        bean.setRomWeight(muscle);
        bean.setRomWeightResult(muscleState);
        bean.setPpWeight(protein);
        bean.setPpWeightResult(proteinState);
        bean.setDeviceAlgorithm(algorithm);
        bean.setWeight(weight);
        bean.setWeightResult(weightState);
        bean.setWeighScore(weightScore);
        bean.setDataSource(dataSource);
        bean.setUploadTime(uploadTime);
        bean.setCreateTime(createTime);
        bean.setUserHeight(height);
        bean.setUserAge(age);
        bean.setUserSex(sex);
        return bean;
    }

    /**
     * 生成ScaleDataBean
     */
    public static ScaleDataBean getScaleData(long id, long accountId, float bmi, int bmiState, float bfr,
                                             int bfrState, float sfr, int sfrState,
                                             float uvi, int uviState, float muscleRate, int muscleRateState,
                                             float bmr, int bmrState, float bone, int boneState, float vwc, int vwcState,
                                             int bodyAge, int bodyAgeState, float pp, int ppState, int adc,
                                             int heartRate, int heartRateState, int bodyType, int fatLevel,
                                             float weightControl, float fat, int fatState,
                                             float removeFatWeight, float muscle, int muscleState,
                                             float protein, int proteinState, int algorithm, float weight,
                                             int weightState, float weightScore, int dataSource,
                                             long uploadTime, long createTime, int height, int sex, int age,
                                             float fatRightHandMass, float fatRightLegMass, float fatLeftHandMass,
                                             float fatLeftLegMass, float fatTrunkMass, float muscleRightHandMass,
                                             float muscleRightLegMass, float muscleLeftHandMass,
                                             float muscleLeftLegMass, float muscleTrunkMass,
                                             float muscleMassLimb, int muscleMassLimbState) {
        // The same field mapping as the shorter overload, plus the per-segment masses: hands go to
        // the Top setters, legs to the Bottom setters and the trunk to Body.
        ScaleDataBean bean = new ScaleDataBean();
        bean.setScaleDataId(id);
        bean.setAccountId(accountId);
        bean.setBmi(bmi);
        bean.setBmiResult(bmiState);
        bean.setBfr(bfr);
        bean.setBfrResult(bfrState);
        bean.setSfr(sfr);
        bean.setSfrResult(sfrState);
        bean.setUvi(uvi);
        bean.setUviResult(uviState);
        bean.setRom(muscleRate);
        bean.setRomResult(muscleRateState);
        bean.setBmr(bmr);
        bean.setBmrResult(bmrState);
        bean.setBm(bone);
        bean.setBmResult(boneState);
        bean.setVwc(vwc);
        bean.setVwcResult(vwcState);
        bean.setBodyAge(bodyAge);
        bean.setBodyAgeResult(bodyAgeState);
        bean.setPp(pp);
        bean.setPpResult(ppState);
        bean.setAdc(adc);
        bean.setHeartRate(heartRate);
        bean.setHeartRateResult(heartRateState);
        bean.setBodyLevel(bodyType);
        bean.setFatLevel(fatLevel);
        bean.setWeightControl(weightControl);
        bean.setFatWeight(fat);
        bean.setFatWeightResult(fatState);
        bean.setRemoveFatWeight(removeFatWeight);
        bean.setRomWeight(muscle);
        bean.setRomWeightResult(muscleState);
        bean.setPpWeight(protein);
        bean.setPpWeightResult(proteinState);
        bean.setDeviceAlgorithm(algorithm);
        bean.setWeight(weight);
        bean.setWeightResult(weightState);
        bean.setWeighScore(weightScore);
        bean.setDataSource(dataSource);
        bean.setUploadTime(uploadTime);
        bean.setCreateTime(createTime);
        bean.setUserHeight(height);
        bean.setUserAge(age);
        bean.setUserSex(sex);

        bean.setFatMassRightTop(fatRightHandMass);
        bean.setFatMassRightBottom(fatRightLegMass);
        bean.setFatMassLeftTop(fatLeftHandMass);
        bean.setFatMassLeftBottom(fatLeftLegMass);
        bean.setFatMassBody(fatTrunkMass);
        bean.setMuscleMassRightTop(muscleRightHandMass);
        bean.setMuscleMassRightBottom(muscleRightLegMass);
        bean.setMuscleMassLeftTop(muscleLeftHandMass);
        bean.setMuscleMassLeftBottom(muscleLeftLegMass);
        bean.setMuscleMassBody(muscleTrunkMass);
        bean.setMuscleMassLimbs(muscleMassLimb);
        bean.setMuscleMassLimbsResult(muscleMassLimbState);

        return bean;
    }

    /**
     * 根据类型获取数值
     */
    public static float getScaleDataValueByType(ScaleDataBean bean, int type) {
        // Returns display values in the stored weight unit. Fields that the builders store
        // multiplied by 1000 are divided back, while percentages and indexes come back as stored.
        // EIGHT_LIMBS returns the limb index unscaled, and an unknown type gives 0.
        switch (type) {
            case ScaleConfig.WEIGHT:
                return bean.getWeight() / 1000f;
            case ScaleConfig.BMI:
                return bean.getBmi();
            case ScaleConfig.BFR:
                return bean.getBfr();
            case ScaleConfig.ROM:
                return bean.getRom();
            case ScaleConfig.VWC:
                return bean.getVwc();
            case ScaleConfig.BM:
                return bean.getBm() / 1000f;
            case ScaleConfig.BMR:
                return bean.getBmr();
            case ScaleConfig.PP:
                return bean.getPp();
            case ScaleConfig.BODY_AGE:
                return bean.getBodyAge();
            case ScaleConfig.UVI:
                return bean.getUvi();
            case ScaleConfig.SFR:
                return bean.getSfr();
            case ScaleConfig.WEIGHT_CONTROL:
                return bean.getWeightControl() / 1000f;
            case ScaleConfig.FAT:
                return bean.getFatWeight() / 1000f;
            case ScaleConfig.FAT_WITHOUT:
                return bean.getRemoveFatWeight() / 1000f;
            case ScaleConfig.MUSCLE_MASS:
                return bean.getRomWeight() / 1000f;
            case ScaleConfig.PRO:
                return bean.getPpWeight() / 1000f;
            case ScaleConfig.FAT_LEVEL:
                return bean.getFatLevel();
            case ScaleConfig.BODY_TYPE:
                return bean.getBodyLevel();
            case ScaleConfig.EIGHT_LIMBS:
                return bean.getMuscleMassLimbs();
        }
        return 0f;
    }

    /**
     * 根据类型获取评估
     */
    public static int getScaleDataResultByType(ScaleDataBean bean, int type) {
        // Returns the stored state for a type, in the form getEvaByResult and getSuggest expect as
        // result. FAT_LEVEL and BODY_TYPE return the stored values themselves, which double as
        // list indexes; WEIGHT_CONTROL, FAT_WITHOUT, EIGHT_LIMBS and unknown types give 0.
        switch (type) {
            case ScaleConfig.WEIGHT:
                return bean.getWeightResult();
            case ScaleConfig.BMI:
                return bean.getBmiResult();
            case ScaleConfig.BFR:
                return bean.getBfrResult();
            case ScaleConfig.ROM:
                return bean.getRomResult();
            case ScaleConfig.VWC:
                return bean.getVwcResult();
            case ScaleConfig.BM:
                return bean.getBmResult();
            case ScaleConfig.BMR:
                return bean.getBmrResult();
            case ScaleConfig.PP:
                return bean.getPpResult();
            case ScaleConfig.BODY_AGE:
                return bean.getBodyAgeResult();
            case ScaleConfig.UVI:
                return bean.getUviResult();
            case ScaleConfig.SFR:
                return bean.getSfrResult();
            case ScaleConfig.FAT:
                return bean.getFatWeightResult();
            case ScaleConfig.MUSCLE_MASS:
                return bean.getRomWeightResult();
            case ScaleConfig.PRO:
                return bean.getPpWeightResult();
            case ScaleConfig.FAT_LEVEL:
                return bean.getFatLevel();
            case ScaleConfig.BODY_TYPE:
                return bean.getBodyLevel();
            default:
                return 0;
        }
    }

    /**
     * Indexes the nine-label list directly, so bodyType must be 0 to 8 or the list throws.
     */
    public static String getBodyTypeEvaStr(int bodyType) {
        return getBodyTypeEvaStrList().get(bodyType);
    }

    /**
     * This order fixes which label each index means, and it must stay in step with the EnumConfig
     * values that getBodyType returns and getBodyTypeSugStr switches on.
     */
    public static List<String> getBodyTypeEvaStrList() {
        return new ArrayList<String>() {{
            add(mStrYxfp);
            add(mStrPp);
            add(mStrJsxpp);
            add(mStrQfjrx);
            add(mStrBzx);
            add(mStrBzjrx);
            add(mStrPs);
            add(mStrPsjrx);
            add(mStrJmjrx);
        }};
    }

    /**
     * Returns null for a value that matches none of the nine EnumConfig body types.
     */
    public static String getBodyTypeSugStr(int type) {
        switch (type) {
            case EnumConfig.BODY_TYPE_YXFP:
                return mContext.getResources().getString(R.string.scale_body_type_sug_1);
            case EnumConfig.BODY_TYPE_PP:
                return mContext.getResources().getString(R.string.scale_body_type_sug_2);
            case EnumConfig.BODY_TYPE_JSXPP:
                return mContext.getResources().getString(R.string.scale_body_type_sug_3);
            case EnumConfig.BODY_TYPE_QFJRX:
                return mContext.getResources().getString(R.string.scale_body_type_sug_4);
            case EnumConfig.BODY_TYPE_BZX:
                return mContext.getResources().getString(R.string.scale_body_type_sug_5);
            case EnumConfig.BODY_TYPE_BZJRX:
                return mContext.getResources().getString(R.string.scale_body_type_sug_6);
            case EnumConfig.BODY_TYPE_PS:
                return mContext.getResources().getString(R.string.scale_body_type_sug_7);
            case EnumConfig.BODY_TYPE_PSJRX:
                return mContext.getResources().getString(R.string.scale_body_type_sug_8);
            case EnumConfig.BODY_TYPE_JMJRX:
                return mContext.getResources().getString(R.string.scale_body_type_sug_9);
        }
        return null;
    }

    /**
     * 提示语句
     */
    public static String getSuggest(ScaleDataBean scaleDataBean, int sex, int age, int height, int type, int result) {
        // Builds advice text for a type and a state index, with numbers in the user's weight unit.
        // result indexes the type's text array, so it must lie within that array. Several types
        // ignore result, and an unmatched type returns null.
        String suggest = "";
        String weightUnitStr = TextUtil.getWeightUnitStr(SP.getWeightUnit());
        float weight = scaleDataBean.getWeight() / 1000f;
        // Float.parseFloat accepts only '.' as the decimal separator, so UnitUtil.getWeightStr
        // must produce that form here.
        float romWeight = Float.parseFloat(UnitUtil.getWeightStr(scaleDataBean.getRomWeight() / 1000f, 1));
        float fatWeight = Float.parseFloat(UnitUtil.getWeightStr(scaleDataBean.getFatWeight() / 1000f, 1));

        float standardWeight = 0, weightMin = 0, weightMax = 0;
        // weight is recomputed for the chosen unit. The ideal range comes from the first two
        // bounds of getWeightDivider, converted with UnitUtil.getJinByKg for any unit other than
        // UNIT_KG.
        if (SP.getWeightUnit() == UserConfig.UNIT_KG) {
            weight = scaleDataBean.getWeight() / 1000f;
            standardWeight = ScaleUtil.getStandardWeight(sex, height);
            weightMin = ScaleUtil.getWeightDivider(height)[0];
            weightMax = ScaleUtil.getWeightDivider(height)[1];
        } else {
            weight = UnitUtil.getJinByKg(scaleDataBean.getWeight() / 1000f);
            standardWeight = UnitUtil.getJinByKg(ScaleUtil.getStandardWeight(sex, height));
            weightMin = UnitUtil.getJinByKg(ScaleUtil.getWeightDivider(height)[0]);
            weightMax = UnitUtil.getJinByKg(ScaleUtil.getWeightDivider(height)[1]);
        }
        switch (type) {
            case ScaleConfig.BODY_AGE:
                return mContext.getResources().getString(R.string.scale_body_age_exp);
            case ScaleConfig.FAT_WITHOUT:
                return mContext.getResources().getString(R.string.scale_fat_without_exp);
            case ScaleConfig.EIGHT_LIMBS:
                return mContext.getString(R.string.scale_eight_limbs_sug);
            case ScaleConfig.WEIGHT:
                // Index 0 shows the ideal range, and the others show the current weight.
                String[] texts = {
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_weight_sug_1), weightMin, weightMax, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_weight_sug_2), weight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_weight_sug_3), weight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_weight_sug_4), weight, weightUnitStr)
                };
                return texts[result];
            case ScaleConfig.SFR:
                return new String[]{
                        mContext.getResources().getString(R.string.scale_sfr_sug_1),
                        mContext.getResources().getString(R.string.scale_sfr_sug_2),
                        mContext.getResources().getString(R.string.scale_sfr_sug_3)
                }[result];
            case ScaleConfig.BMI:
                return new String[]{
                        mContext.getResources().getString(R.string.scale_bmi_sug_1),
                        mContext.getResources().getString(R.string.scale_bmi_sug_2),
                        mContext.getResources().getString(R.string.scale_bmi_sug_3),
                        mContext.getResources().getString(R.string.scale_bmi_sug_4)
                }[result];
            case ScaleConfig.BFR:
                return new String[]{
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_bfr_sug_1), scaleDataBean.getBfr()),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_bfr_sug_2), scaleDataBean.getBfr()),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_bfr_sug_3), scaleDataBean.getBfr()),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_bfr_sug_4), scaleDataBean.getBfr())
                }[result];
            case ScaleConfig.BM:
                return new String[]{
                        mContext.getResources().getString(R.string.scale_bm_sug_1),
                        mContext.getResources().getString(R.string.scale_bm_sug_2),
                        mContext.getResources().getString(R.string.scale_bm_sug_3)
                }[result];
            case ScaleConfig.ROM:
                float rom = NumUtil.getPreFloat(scaleDataBean.getRom());
                String[] texts2 = {
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_rom_sug_1), rom, romWeight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_rom_sug_2), rom, romWeight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_rom_sug_3), rom, romWeight, weightUnitStr)
                };
                return texts2[result];
            case ScaleConfig.VWC:
                float vwc = NumUtil.getPreFloat(scaleDataBean.getVwc());
                String[] texts3 = {
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_vwc_sug_1), vwc),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_vwc_sug_2), vwc),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_vwc_sug_3), vwc)
                };
                return texts3[result];
            case ScaleConfig.BMR:
                // The threshold from getBmrDivider is rounded for display, with the weight divided
                // back from its stored form, which is 1000 times larger.
                int criticalHighBmr = Math.round(ScaleUtil.getBmrDivider(age, sex, scaleDataBean.getWeight() / 1000f)[0]);
                int bmr = Math.round(scaleDataBean.getBmr());
                String[] texts4 = {
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_bmr_sug_1), criticalHighBmr, bmr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_bmr_sug_2), bmr)
                };
                return texts4[result];
            case ScaleConfig.PRO:
                return new String[]{
                        mContext.getResources().getString(R.string.scale_protein_sug_1),
                        mContext.getResources().getString(R.string.scale_protein_sug_2),
                        mContext.getResources().getString(R.string.scale_protein_sug_3)
                }[result];
            case ScaleConfig.FAT:
                String[] texts5 = {
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_sug_1), fatWeight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_sug_2), fatWeight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_sug_3), fatWeight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_sug_4), fatWeight, weightUnitStr)
                };
                return texts5[result];
            case ScaleConfig.WEIGHT_CONTROL:
                // Ignores result and works out the band again from weight against the rounded
                // standard weight, with 90% and 110% as the limits. These strings are formatted
                // with the default locale.
                float standard = NumUtil.getPreFloat(standardWeight);
                if (weight < standard * 0.9f) {
                    suggest = String.format(mContext.getResources().getString(R.string.scale_weight_control_sug_1), standard + weightUnitStr);
                } else if (weight < standard * 1.1f) {
                    suggest = String.format(mContext.getResources().getString(R.string.scale_weight_control_sug_2), standard + weightUnitStr);
                } else {
                    suggest = String.format(mContext.getResources().getString(R.string.scale_weight_control_sug_3), standard + weightUnitStr);
                }
                return suggest;
            case ScaleConfig.MUSCLE_MASS:
                float rom2 = NumUtil.getPreFloat(scaleDataBean.getRom());
                String[] texts6 = {
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_muscle_mass_sug_1), rom2, romWeight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_muscle_mass_sug_2), rom2, romWeight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_muscle_mass_sug_3), rom2, romWeight, weightUnitStr)
                };
                return texts6[result];
            case ScaleConfig.FAT_LEVEL:
                // Five entries to match fat levels 0 to 4: the two lowest levels share the range
                // text and the two highest share the weight text.
                String[] texts7 = {
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_level_sug_1), weightMin, weightMax, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_level_sug_1), weightMin, weightMax, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_level_sug_2)),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_level_sug_3), weight, weightUnitStr),
                        String.format(Locale.US, mContext.getResources().getString(R.string.scale_fat_level_sug_3), weight, weightUnitStr)
                };
                return texts7[result];
            case ScaleConfig.UVI:
                return new String[]{
                        mContext.getResources().getString(R.string.scale_uvi_sug_1),
                        mContext.getResources().getString(R.string.scale_uvi_sug_2),
                        mContext.getResources().getString(R.string.scale_uvi_sug_3)
                }[result];
            // Passes result straight to getBodyTypeSugStr, which matches it against the EnumConfig
            // body-type values.
            case ScaleConfig.BODY_TYPE:
                return getBodyTypeSugStr(result);
            case ScaleConfig.PP:
                return new String[]{
                        mContext.getResources().getString(R.string.scale_pp_sug_1),
                        mContext.getResources().getString(R.string.scale_pp_sug_2),
                        mContext.getResources().getString(R.string.scale_pp_sug_3)
                }[result];
        }
        return null;
    }

    /**
     * 图表展示数据
     */
    public static ScaleTypeBean getScaleBeanByType(ScaleDataBean scaleDataBean, int type, float height, int age,
                                                   int sex, float data) {
        // Assembles a chart description for one metric: captions and icons, numList of band edges,
        // the parallel textList and colorList, the label and colour for data, and advice text.
        // data is the value being graded, while the weight behind weight-dependent bounds comes
        // from the bean, rounded.
        ScaleTypeBean bean = new ScaleTypeBean();
        String text = null;
        String evaStr = null;
        String suggest = null;
        Drawable img = null;
        Drawable transImg = null;
        float weight = NumUtil.getPreFloat(scaleDataBean.getWeight() / 1000f);
        float[] dividers = null;
        List<Float> numList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        int unitType = 4;
        // EIGHT_LIMBS reuses the muscle-mass label list, which holds the same three texts as the
        // limb list, so colour matching still works.
        if (type == ScaleConfig.EIGHT_LIMBS) {
            text = mContext.getResources().getString(R.string.scale_eight_limbs);
            img = ContextCompat.getDrawable(mContext, R.drawable.aifit_limb_muscles_ic);
            dividers = getMuscleMassLimbsDivider(sex, height);
            textList = getMuscleMassStateStrList();
            evaStr = getMuscleMassLimbsStateStr(scaleDataBean.getMuscleMassLimbs(), sex, height);
            unitType = 2;
        } else {
            switch (type) {
                case ScaleConfig.WEIGHT:
                    text = mContext.getResources().getString(R.string.scale_weight);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_weight_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_weight_ic);
                    dividers = getWeightDivider(height);
                    textList = getWeightStateStrList();
                    evaStr = getWeightStateStr(height, data);
                    unitType = 0;
                    break;
                case ScaleConfig.BMI:
                    text = mContext.getResources().getString(R.string.scale_bmi);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_bmi_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_bmi_ic);
                    dividers = getBmiDivider(sex, age);
                    textList = getBmiStateStrList();
                    evaStr = getBmiStateStr(sex, age, data);
                    unitType = 2;
                    break;
                case ScaleConfig.BFR:
                    text = mContext.getResources().getString(R.string.scale_bfr);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_bfr_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_bfr_ic);
                    dividers = getBfrDivider(age, sex);
                    textList = getBfrStateStrList();
                    evaStr = getBfrStateStr(age, sex, data);
                    unitType = 1;
                    break;
                case ScaleConfig.ROM:
                    text = mContext.getResources().getString(R.string.scale_rom);
                    img = ContextCompat.getDrawable(mContext, R.drawable.home_coach_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_muscle_index_ic);
                    dividers = getRomDivider(sex);
                    textList = getRomStateStrList();
                    evaStr = getRomStateStr(sex, data);
                    unitType = 1;
                    break;
                case ScaleConfig.VWC:
                    text = mContext.getResources().getString(R.string.scale_vwc);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_body_water_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_body_water_ic);
                    dividers = getVwcDivider(sex);
                    textList = getVwcStateStrList();
                    evaStr = getVwcStateStr(sex, data);
                    unitType = 1;
                    break;
                case ScaleConfig.BM:
                    text = mContext.getResources().getString(R.string.scale_bm);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_bone_mass_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_bone_weight_ic);
                    dividers = getBmDivider(sex, weight);
                    textList = getBmStrList();
                    evaStr = getBmStateStr(sex, weight, data);
                    unitType = 0;
                    break;
                case ScaleConfig.BMR:
                    text = mContext.getResources().getString(R.string.scale_bmr);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_bmr_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_bmr_ic);
                    dividers = getBmrDivider(age, sex, weight);
                    textList = getBmrStateStrList();
                    evaStr = getBmrStateStr(age, sex, weight, data);
                    unitType = 5;
                    break;
                case ScaleConfig.PP:
                    text = mContext.getResources().getString(R.string.scale_pp);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_protein_rate_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_protein_ratio_ic);
                    dividers = getPPDivider(sex);
                    textList = getPpStateStrList();
                    evaStr = getPpStateStr(sex, data);
                    unitType = 1;
                    break;
                // No dividers, so numList stays empty for this type.
                case ScaleConfig.BODY_AGE:
                    text = mContext.getResources().getString(R.string.scale_body_age);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_metabolic_age_ic);
                    textList = getBodyAgeStrList();
                    evaStr = getBodyAgeStr(age, data);
                    break;
                case ScaleConfig.UVI:
                    text = mContext.getResources().getString(R.string.scale_uvi);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_visceral_fat_index_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_visceral_fat_index_ic);
                    dividers = getUviDivider();
                    textList = getUviStateStrList();
                    evaStr = getUviStateStr(data);
                    break;
                case ScaleConfig.SFR:
                    text = mContext.getResources().getString(R.string.scale_sfr);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_subcutaneous_fat_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_subcutaneous_fat_ic);
                    dividers = getSfrDivider(sex);
                    textList = getSfrStateStrList();
                    evaStr = getSfrStateStr(sex, data);
                    unitType = 1;
                    break;
                // Graded from the bean's weight rather than data, against getStandardWeight with
                // the height truncated to an int.
                case ScaleConfig.WEIGHT_CONTROL:
                    text = mContext.getResources().getString(R.string.scale_weight_control);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_weight_control_ic);
                    textList = getWeightControlStateStrList();
                    evaStr = getWeightControlStateStr(ScaleUtil.getStandardWeight(sex, (int) height), weight);
                    unitType = 0;
                    break;
                case ScaleConfig.FAT:
                    text = mContext.getResources().getString(R.string.scale_fat);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_fat_mass_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_fat_mass_ic);
                    dividers = getFatDivider(weight, age, sex);
                    textList = getFatStateStrList();
                    evaStr = getFatStateStr(weight, age, sex, data);
                    unitType = 0;
                    break;
                // Neither dividers nor labels: numList, textList and colorList stay empty, evaStr
                // stays null, and the fallback below picks the text for index 0.
                case ScaleConfig.FAT_WITHOUT:
                    text = mContext.getResources().getString(R.string.scale_fat_without);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_without_fat_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_without_fat_ic);
                    unitType = 0;
                    break;
                case ScaleConfig.MUSCLE_MASS:
                    text = mContext.getResources().getString(R.string.scale_muscle_mass);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_muscle_mass_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_muscale_weight_ic);
                    dividers = getMuscleMassDivider(sex, weight);
                    textList = getMuscleMassStateStrList();
                    evaStr = getMuscleMassStateStr(sex, weight, data);
                    unitType = 0;
                    break;
                case ScaleConfig.PRO:
                    text = mContext.getResources().getString(R.string.scale_pro);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_protein_mass_ic);
                    transImg = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_curve_protein_weight_ic);
                    dividers = getProDivider(sex, weight);
                    textList = getProStateStrList();
                    evaStr = getProStateStr(sex, weight, data);
                    unitType = 0;
                    break;
                case ScaleConfig.FAT_LEVEL:
                    text = mContext.getResources().getString(R.string.scale_fat_level);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_obesity_level_ic);
                    textList = getFatLevelStrList();
                    evaStr = getFatLevelStr(weight, getStandardWeight(sex, (int) height));
                    unitType = 6;
                    break;
                // Sets suggest from the body type first. The label loop below replaces it with
                // getSuggest(..., i), whose BODY_TYPE case looks up the list position i.
                case ScaleConfig.BODY_TYPE:
                    text = mContext.getResources().getString(R.string.scale_body_type);
                    img = ContextCompat.getDrawable(mContext, R.drawable.weight_data_body_type_ic);
                    int body = getBodyType(age, sex, scaleDataBean.getBfr(),
                            scaleDataBean.getRom());
                    evaStr = getBodyTypeEvaStr(body);
                    suggest = getSuggest(scaleDataBean, sex, age, (int) height, type, body);
                    textList = getBodyTypeEvaStrList();
                    unitType = 6;
                    break;
                default:
                    unitType = 2;
                    break;
            }
        }
        // numList holds the band edges: 0, each divider, then a top that depends on the type.
        // Example for weight at 170 cm: {0, 53.5, 69.4, 80.9, 121.35}, where the top is 1.5 times
        // the last divider.
        if (dividers != null) {
            numList.add(0f);
            for (int i = 0; i < dividers.length; i++) {
                numList.add(dividers[i]);
            }
            if (type == ScaleConfig.BFR) { // bfr
                numList.add(50f);
            } else if (type == ScaleConfig.FAT) { // bfw
                // Half the body weight serves as the top of the fat-mass chart.
                numList.add(weight * 0.5f);
            } else if (type == ScaleConfig.SFR) { // bfs
                if (sex == UserConfig.GENDER_MALE) numList.add(44.9f);
                else numList.add(45.4f);
            } else if (type == ScaleConfig.UVI) { // uvi
                numList.add(20f);
            } else {
                numList.add(dividers[dividers.length - 1] * 1.5f);
            }
        }
        int evaColor = 0;
        int colorEvaLow = ContextCompat.getColor(mContext, R.color.colorScaleEvaLow);
        int colorEvaNormal = ContextCompat.getColor(mContext, R.color.colorScaleEvaNormal);
        int colorEvaExcellent = ContextCompat.getColor(mContext, R.color.colorScaleEvaExcellent);
        int colorEvaHigh = ContextCompat.getColor(mContext, R.color.colorScaleEvaHigh);
        int colorEvaVeryHigh = ContextCompat.getColor(mContext, R.color.colorScaleEvaVeryHigh);
        Drawable shareDrawableCompareLow = ContextCompat.getDrawable(mContext, R.drawable.share_eva_low_2);
        Drawable shareDrawableCompareNormal = ContextCompat.getDrawable(mContext, R.drawable.share_eva_normal_2);
        Drawable shareDrawableCompareExcellent = ContextCompat.getDrawable(mContext, R.drawable.share_eva_excellent_2);
        Drawable shareDrawableCompareHigh = ContextCompat.getDrawable(mContext, R.drawable.share_eva_high_2);
        Drawable shareDrawableCompareVeryHigh = ContextCompat.getDrawable(mContext, R.drawable.share_eva_very_high_2);
        Drawable shareDrawableCompare = null;
        // Walks textList once and adds one colour per recognised label, so colorList lines up with
        // textList. The label equal to evaStr also sets evaColor, the compare drawable and the
        // suggestion for its index.
        for (int i = 0; i < textList.size(); i++) {
            String s = textList.get(i);
            if (s.equals(mStrExcellent)
                    || s.equals(mStrJmjrx)) {
                colorList.add(colorEvaExcellent);
                if (s.equals(evaStr)) {
                    evaColor = colorEvaExcellent;
                    shareDrawableCompare = shareDrawableCompareExcellent;
                }
            } else if (s.equals(mStrStandard)
                    || s.equals(mStrBzx)
                    ||s.equals(mStrBzjrx)) {
                colorList.add(colorEvaNormal);
                if (s.equals(evaStr)) {
                    evaColor = colorEvaNormal;
                    shareDrawableCompare = shareDrawableCompareNormal;
                }
            } else if (s.equals(mStrVeryFat) || s.equals(mStrVeryHigh)
                    || s.equals(mStrDanger) || s.equals(mStrVeryWeight)
                    ||s.equals(mStrYxfp)
                    ||s.equals(mStrJsxpp)
            ) {
                colorList.add(colorEvaVeryHigh);
                if (s.equals(evaStr)) {
                    evaColor = colorEvaVeryHigh;
                    shareDrawableCompare = shareDrawableCompareVeryHigh;
                }
            } else if (s.equals(mStrHigh) || s.equals(mStrFat) || s.equals(mStrAlert)
                    || s.equals(mStrBig) || s.equals(mStrWeight) || s.equals(mStrPp)
                    ||s.equals(mStrQfjrx)
                    ||s.equals(mStrLoseWeight)
            ) {
                // Unlike getEvaByResult, this method also groups mStrLoseWeight as high here and
                // mStrAddWeight as low below.
                colorList.add(colorEvaHigh);
                if (s.equals(evaStr)) {
                    evaColor = colorEvaHigh;
                    shareDrawableCompare = shareDrawableCompareHigh;
                }
            } else if (s.equals(mStrLow) || s.equals(mStrThin) || s.equals(mStrInsufficient)||
                    s.equals(mStrPs)
                    ||s.equals(mStrPsjrx)
                    ||s.equals(mStrAddWeight)
            ) {
                colorList.add(colorEvaLow);
                if (s.equals(evaStr)) {
                    evaColor = colorEvaLow;
                    shareDrawableCompare = shareDrawableCompareLow;
                }
            }
            // A null getBm() on the bean marks an empty record and yields an empty suggestion
            // instead of calling getSuggest.
            if (s.equals(evaStr)) {
                if (scaleDataBean.getBm() == null) suggest = "";
                else suggest = ScaleUtil.getSuggest(scaleDataBean, sex, age, (int) height, type, i);
            }
        }
        // When no label matched evaStr, the method falls back to the text for index 0.
        if (suggest == null) {
            if (scaleDataBean.getBm() == null) suggest = "";//空数据
            else suggest = ScaleUtil.getSuggest(scaleDataBean, sex, age, (int) height, type, 0);
        }
        bean.setType(type);
        bean.setText(text);
        bean.setImg(img);
        bean.setNumList(numList);
        bean.setColorList(colorList);
        bean.setTextList(textList);
        bean.setEvaStr(evaStr);
        bean.setEvaColor(evaColor);
        bean.setEvaDrawable(shareDrawableCompare);
        bean.setTransImg(transImg);
        bean.setUnitType(unitType);
        bean.setSuggest(suggest);
        return bean;
    }

    public static boolean isWarningStudy(Integer weight, Integer bmi, Integer bfr, Integer rom, Integer pp,
                                         Integer uvi, Integer bmr) {
        // Checks only the metrics listed in SP.getStudyEarlyWarning() and returns true at the
        // first listed metric whose state is flagged; a null or empty list gives false. weight,
        // bmi, bfr and bmr are flagged for any state other than 1, rom and pp only for 0, and uvi
        // for any non-zero state. Example: a list holding BMI with a bmi state of 2 returns true.
        List<Integer> integers = SP.getStudyEarlyWarning();
        if (integers == null || integers.isEmpty()) return false;
        for (Integer index : integers) {
            // Null entries are skipped, as are indices that match no case.
            if (index == null) continue;
            switch (index) {
                case StudyEarlyWarningConfig.WEIGHT:
                    if (weight != null && weight != 1) return true;
                    break;
                case StudyEarlyWarningConfig.BMI:
                    if (bmi != null && bmi != 1) return true;
                    break;
                case StudyEarlyWarningConfig.BFR:
                    if (bfr != null && bfr != 1) return true;
                    break;
                case StudyEarlyWarningConfig.ROM:
                    if (rom != null && rom == 0) return true;
                    break;
                case StudyEarlyWarningConfig.PRO:
                    if (pp != null && pp == 0) return true;
                    break;
                case StudyEarlyWarningConfig.UVI:
                    if (uvi != null && uvi != 0) return true;
                    break;
                case StudyEarlyWarningConfig.BMR:
                    if (bmr != null && bmr != 1) return true;
                    break;
            }
        }
        return false;
    }


    /**
     * Ages for the child bmi tables: row i of bmi_boy and bmi_girl applies to ages[i], and
     * getBmiDivider matches only exact values. These arrays are public and mutable, so changing
     * them affects every later lookup.
     */
    public static int[] ages = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

    /**
     * Three ascending bounds per age, used with getState2: below the first is state 0, below the
     * second 1, below the third 2, and from the third up 3.
     */
    public static float[][] bmi_boy = {
            {13.8f, 16.8f, 18.5f},
            {13.9f, 17.4f, 19.2f},
            {14.0f, 18.1f, 20.3f},
            {14.1f, 18.9f, 21.4f},
            {14.4f, 19.6f, 22.5f},
            {14.9f, 20.3f, 23.6f},
            {15.4f, 21.0f, 24.7f},
            {15.9f, 21.9f, 25.7f},
            {16.4f, 22.6f, 26.4f},
            {16.9f, 23.1f, 26.9f},
            {17.3f, 23.5f, 27.4f},
            {17.7f, 23.8f, 27.8f},
            {17.9f, 24.0f, 28.0f},
    };

    /**
     * Used for the female constant and sex 2, with the same row layout as bmi_boy.
     */
    public static float[][] bmi_girl = {
            {13.3f, 17.0f, 19.2f},
            {13.1f, 17.2f, 18.9f},
            {13.5f, 18.1f, 19.9f},
            {13.8f, 19.0f, 21.0f},
            {14.0f, 20.0f, 22.1f},
            {14.3f, 21.1f, 23.3f},
            {14.7f, 21.9f, 24.5f},
            {15.3f, 22.6f, 25.6f},
            {16.0f, 23.0f, 26.3f},
            {16.6f, 23.4f, 26.9f},
            {17.0f, 23.8f, 27.4f},
            {17.2f, 23.8f, 27.7f},
            {17.3f, 24.0f, 28.0f},
    };

    /**
     * Returns a fresh array of three percentage bounds, chosen by sex and by whether age is under
     * 30. Example: a woman aged 30 gets {20, 30, 38}. A sex that matches neither branch keeps all
     * zeros, so any positive value reaches the top state.
     */
    public static float[] getBfrDivider(float age, float sex) {
        float[] dividers = new float[3];
        if (sex == UserConfig.GENDER_FEMALE || sex == 2) {
            if (age < 30) {
                dividers[0] = 20f;
                dividers[1] = 28f;
                dividers[2] = 36f;
            } else {
                dividers[0] = 20f;
                dividers[1] = 30f;
                dividers[2] = 38f;
            }
        } else if (sex == UserConfig.GENDER_MALE) {
            if (age < 30) {
                dividers[0] = 10f;
                dividers[1] = 21f;
                dividers[2] = 26f;
            } else {
                dividers[0] = 11f;
                dividers[1] = 22f;
                dividers[2] = 27f;
            }
        }
        return dividers;
    }

    /**
     * Two bounds chosen by sex and weight band. The bands are closed at the top, so for the female
     * constant or sex 2, exactly 45 uses {1.7, 1.9} and exactly 60 uses {2.1, 2.3}; for others, 60
     * uses {2.4, 2.6}. A NaN weight matches no band and leaves zeros.
     */
    public static float[] getBmDivider(int sex, float weight) {
        float[] dividers = new float[2];
        if (sex == UserConfig.GENDER_FEMALE || sex == 2) {
            if (weight <= 45) {
                dividers[0] = 1.7f;
                dividers[1] = 1.9f;
            } else if (weight > 45 && weight <= 60) {
                dividers[0] = 2.1f;
                dividers[1] = 2.3f;
            } else if (weight > 60) {
                dividers[0] = 2.4f;
                dividers[1] = 2.6f;
            }
        } else {
            if (weight <= 60) {
                dividers[0] = 2.4f;
                dividers[1] = 2.6f;
            } else if (weight > 60 && weight <= 75) {
                dividers[0] = 2.8f;
                dividers[1] = 3.0f;
            } else if (weight > 75) {
                dividers[0] = 3.1f;
                dividers[1] = 3.3f;
            }
        }
        return dividers;
    }

    /**
     * Compared with the limb index from getEightScaleDataBean. Any sex other than the male
     * constant, including 2, uses the second pair.
     */
    public static float[] getMuscleMassLimbsDivider(int sex, float height) {
        float[] dividers = new float[2];
        if (sex == UserConfig.GENDER_MALE) {
            dividers[0] = 6.5f;
            dividers[1] = 7.5f;
        } else {
            dividers[0] = 5.5f;
            dividers[1] = 6.5f;
        }
        return dividers;
    }

    /**
     * A linear formula in weight, picked by sex and age bracket, truncated to an int and returned
     * as the single threshold. Example: a male aged 25 weighing 65 gives 15.3 * 65 + 679 = 1673.5,
     * stored as 1673.
     */
    public static float[] getBmrDivider(float age, int sex, float weight) {
        float[] dividers = new float[1];
        float bmr = 0;
        if (sex != UserConfig.GENDER_FEMALE && sex != 2) { // 0代表女，1代表男
            if (age < 3) {
                bmr = 60.9f * weight - 54f;
            } else if (age >= 3 && age < 10) {
                bmr = 22.7f * weight + 495f;
            } else if (age >= 10 && age < 18) {
                bmr = 17.5f * weight + 651f;
            } else if (age >= 18 && age < 30) {
                bmr = 15.3f * weight + 679f;
            } else {
                bmr = 11.6f * weight + 879f;
            }
        } else {
            if (age < 3) {
                bmr = 61.0f * weight - 51f;
            } else if (age >= 3 && age < 10) {
                bmr = 22.5f * weight + 499f;
            } else if (age >= 10 && age < 18) {
                bmr = 12.2f * weight + 746f;
            } else if (age >= 18 && age < 30) {
                bmr = 14.7f * weight + 496f;
            } else {
                bmr = 8.7f * weight + 820f;
            }
        }
        dividers[0] = (int) bmr;
        return dividers;
    }

    /**
     * Example: age 30 with body age 28 gives 0, with 30 gives 1 and with 33 gives 2; only exact
     * equality gives 1.
     */
    public static int getBodyAgeState(float age, float body) {
        if (age <= 0 || body <= 0) return 0; // 数据异常直接当成小于
        if (body < age) return 0;
        else if (body == age) return 1;
        else return 2;
    }

    /**
     * Both branches return {16, 20}. Because each call returns a fresh array, getProDivider can
     * scale it in place.
     */
    public static float[] getPPDivider(int sex) {
        float[] dividers = new float[2];
        if (sex != UserConfig.GENDER_FEMALE && sex != 2) {
            dividers[0] = 16.0f;
            dividers[1] = 20.0f;
        } else {
            dividers[0] = 16.0f;
            dividers[1] = 20.0f;
        }
        return dividers;
    }

    /**
     * Percentage bounds. Any value other than the two constants and 2 leaves {0, 0}, so any
     * positive rom becomes state 2.
     */
    public static float[] getRomDivider(float sex) {
        float[] dividers = new float[2];
        if (sex == UserConfig.GENDER_FEMALE || sex == 2) {
            dividers[0] = 30f;
            dividers[1] = 50f;
        } else if (sex == UserConfig.GENDER_MALE) {
            dividers[0] = 40f;
            dividers[1] = 60f;
        }
        return dividers;
    }

    /**
     * Any sex other than the female constant or 2 uses the second pair. getScaleBeanByType adds
     * 44.9 (male) or 45.4 as the chart's top.
     */
    public static float[] getSfrDivider(int sex) {
        float[] dividers = new float[2];
        if (sex == UserConfig.GENDER_FEMALE || sex == 2) {
            dividers[0] = 18f;
            dividers[1] = 27f;
        } else {
            dividers[0] = 10f;
            dividers[1] = 20f;
        }
        return dividers;
    }

    /**
     * Linear in height in cm. Example: a male at 170 gives (170 - 80) * 0.7 = 63, and a female at
     * 160 gives (160 - 70) * 0.6 = 54. Every non-male value, including 2, uses the second formula.
     */
    public static float getStandardWeight(int sex, int height) {
        if (sex == UserConfig.GENDER_MALE) {
            return (height - 80f) * 0.7f;
        } else {
            return (height - 70f) * 0.6f;
        }
    }

    /**
     * Percentage bounds that getVwcState uses inclusively. A sex that matches neither branch
     * leaves {0, 0}, which makes any positive value state 2.
     */
    public static float[] getVwcDivider(float sex) {
        float[] dividers = new float[2];
        if (sex == UserConfig.GENDER_FEMALE || sex == 2) {
            dividers[0] = 45f;
            dividers[1] = 60f;
        } else if (sex == UserConfig.GENDER_MALE) {
            dividers[0] = 55f;
            dividers[1] = 65f;
        }
        return dividers;
    }

}
