/*
 * Index codes 0 to 6 for readings in plan warnings; 0 to 3 and 6 match ScaleConfig, but PRO and
 * UVI differ.
 */
package com.callatro.aifit.pro.config;

public class StudyEarlyWarningConfig {


    /**********************计划******************************/
    //计划模块提醒制定计划的预警
    public static final int WEIGHT = 0;
    public static final int BMI = 1;
    public static final int BFR = 2;
    public static final int ROM = 3;
    public static final int PRO = 4;

    public static final int UVI = 5;
    public static final int BMR = 6;

}
