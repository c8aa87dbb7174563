/*
 * Holds the constant file name for the local SQLite database.
 */
package com.callatro.aifit.pro.greendao.config;

public class DBConfig {
    public static final String DB_NAME = "AIFitPro.db";
}
