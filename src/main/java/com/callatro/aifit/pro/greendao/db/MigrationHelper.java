/*
 * Upgrades greenDAO tables without losing rows. migrate copies each existing table into a
 * temporary _TEMP table, then drops and recreates the tables through each DAO's static dropTable
 * and createTable. It then copies back the columns the new schema still has. The order matters:
 * the copies must exist before the drop, and the recreated tables must exist before the restore.
 * Temporary tables are listed in sqlite_temp_master, so getColumns looks there to see whether a
 * copy was made.
 */
package com.callatro.aifit.pro.greendao.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级：先把旧表数据复制到临时表，删表重建后再把两边共有的列复制回来，旧数据不丢失。
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    @SafeVarargs
    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        generateTempTables(db, daoClasses);
        // The flag is dropTable's ifExists argument here and createTable's ifNotExists argument
        // below. With true, tables that did not exist before the upgrade do not fail the drop.
        callStatic(db, "dropTable", true, daoClasses);
        callStatic(db, "createTable", false, daoClasses);
        restoreData(db, daoClasses);
    }

    private static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            // A table that is new in this version has nothing to save; with no temp copy,
            // restoreData skips it.
            if (!tableExists(db, tableName)) {
                continue;
            }
            String tempTable = tableName + TEMP_SUFFIX;
            // Clears any leftover copy with the same name. CREATE ... AS SELECT then copies rows
            // and column names but no keys or constraints.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
            db.execSQL("CREATE TEMPORARY TABLE \"" + tempTable + "\" AS SELECT * FROM \"" + tableName + "\"");
        }
    }

    private static void restoreData(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tempTable = daoConfig.tablename + TEMP_SUFFIX;
            List<String> oldColumns = getColumns(db, tempTable);
            // Empty when no temp copy exists, meaning the table was not there before the upgrade.
            if (oldColumns.isEmpty()) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (int i = 0; i < daoConfig.properties.length; i++) {
                String column = daoConfig.properties[i].columnName;
                // Example: old columns _id and NAME, with new properties _id, NAME, AGE (int) and
                // NOTE (String), give columns _id,NAME,AGE and values _id,NAME,0. NOTE is left out
                // and takes its column default.
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                    values.add("\"" + column + "\"");
                } else if (daoConfig.properties[i].type.isPrimitive()) {
                    columns.add("\"" + column + "\"");
                    values.add("0");
                }
            }
            if (!columns.isEmpty()) {
                String columnSql = TextUtils.join(",", columns);
                // REPLACE INTO overwrites any row with the same primary or unique key instead of
                // failing.
                db.execSQL("REPLACE INTO \"" + daoConfig.tablename + "\" (" + columnSql + ") SELECT "
                        + TextUtils.join(",", values) + " FROM \"" + tempTable + "\"");
            }
            // Dropped even when no column matched, so no copy outlives the migration.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
        }
    }

    private static void callStatic(Database db, String methodName, boolean flag, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // Looks up the method declared on the DAO class itself; invoking it with a null
                // receiver only works because the method is static.
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (Exception e) {
                // Any reflection or SQL failure stops the whole migration, with the method and the
                // DAO named in the message.
                throw new RuntimeException(methodName + " failed for " + daoClass.getSimpleName(), e);
            }
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            // COUNT(*) always yields one row, and the table exists when that count is above zero.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        // Searches only sqlite_temp_master, so only temporary tables count; a missing copy gives
        // an empty list.
        Cursor cursor = db.rawQuery("SELECT * FROM sqlite_temp_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            if (!cursor.moveToFirst()) {
                return columns;
            }
        } finally {
            cursor.close();
        }
        // LIMIT 0 returns no rows but still reports the column names.
        cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
        try {
            for (String name : cursor.getColumnNames()) {
                columns.add(name);
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
