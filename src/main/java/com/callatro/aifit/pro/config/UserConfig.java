/*
 * Holds unit and gender codes, plus default values and allowed ranges for weight, height and two
 * circumferences. Each default lies inside its range, for example 50 within 10 to 180 and 170
 * within 50 to 250.
 */
package com.callatro.aifit.pro.config;

/**
 * @ClassName UserConfig
 * @Description 用户信息的配置
 */
public class UserConfig {
    /**
     * Weight and length units both use 0 and 1, so a unit code only has meaning once you know
     * whether it is a weight or a length.
     */
    public static final int UNIT_KG = 0;
    public static final int UNIT_JIN = 1;
    public static final int UNIT_CM = 0;
    public static final int UNIT_INCH = 1;

    //性别
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    //体重默认值
    public static final float WEIGHT_MALE = 50;
    public static final float WEIGHT_FEMALE = 50;

    //身高默认值
    public static final float HEIGHT_MALE = 170;
    public static final float HEIGHT_FEMALE = 170;

    //体重范围
    public static final float WEIGHT_START = 10;
    public static final float WEIGHT_END = 180;

    //身高范围
    public static final float HEIGHT_START = 50;
    public static final float HEIGHT_END = 250;

    //胸围默认值
    public static final float CIRCUM_XW_DEFAULT = 70;
    //胸围范围
    public static final float CIRCUM_XW_START = 40;
    public static final float CIRCUM_XW_END = 200;

    //上臂围默认值
    public static final float CIRCUM_SBW_DEFAULT = 40;
    //上臂围范围
    public static final float CIRCUM_SBW_START = 18;
    public static final float CIRCUM_SBW_END = 100;

}
