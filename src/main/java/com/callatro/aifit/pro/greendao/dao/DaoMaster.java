/*
 * Sets up the app's greenDAO schema at version 19. It creates or drops the tables of the ten
 * entity DAOs and registers those DAO classes so sessions can be built from their configs. It also
 * supplies the open helpers that Android calls when the database file is first created or its
 * stored version is older. A caller opens a database, wraps it in a DaoMaster, then calls
 * newSession to get the DAOs. Creation builds every table from scratch, while an upgrade hands the
 * tables to MigrationHelper instead.
 */
package com.callatro.aifit.pro.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.callatro.aifit.pro.greendao.db.MigrationHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper call onUpgrade on an existing database whose
     * stored version is older.
     */
    public static final int SCHEMA_VERSION = 19;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserBeanDao.createTable(db, ifNotExists);
        UserDetailBeanDao.createTable(db, ifNotExists);
        DeviceBeanDao.createTable(db, ifNotExists);
        ScaleDataBeanDao.createTable(db, ifNotExists);
        FriendBeanDao.createTable(db, ifNotExists);
        FriendScaleDataBeanDao.createTable(db, ifNotExists);
        CircumBeanDao.createTable(db, ifNotExists);
        DiscoveryBeanDao.createTable(db, ifNotExists);
        TotalScoreBeanDao.createTable(db, ifNotExists);
        DynamicBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        UserBeanDao.dropTable(db, ifExists);
        UserDetailBeanDao.dropTable(db, ifExists);
        DeviceBeanDao.dropTable(db, ifExists);
        ScaleDataBeanDao.dropTable(db, ifExists);
        FriendBeanDao.dropTable(db, ifExists);
        FriendScaleDataBeanDao.dropTable(db, ifExists);
        CircumBeanDao.dropTable(db, ifExists);
        DiscoveryBeanDao.dropTable(db, ifExists);
        TotalScoreBeanDao.dropTable(db, ifExists);
        DynamicBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database for writing through DevOpenHelper, so onCreate or
        // onUpgrade runs here if needed. It then returns a session with the default Session
        // identity scope.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that DAO class in daoConfigMap; a DAO left out
        // here has no config, and DaoSession's lookup of it would fail.
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(UserDetailBeanDao.class);
        registerDaoClass(DeviceBeanDao.class);
        registerDaoClass(ScaleDataBeanDao.class);
        registerDaoClass(FriendBeanDao.class);
        registerDaoClass(FriendScaleDataBeanDao.class);
        registerDaoClass(CircumBeanDao.class);
        registerDaoClass(DiscoveryBeanDao.class);
        registerDaoClass(TotalScoreBeanDao.class);
        registerDaoClass(DynamicBeanDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope means each session caches loaded entities by key, so repeated loads of the
        // same row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false here because onCreate only runs on a new, empty database.
            createAllTables(db, false);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The tables listed below are handed to MigrationHelper.migrate; a DAO added to
            // createAllTables must also be added to this list for its table to be passed along.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Migrates the tables of every listed DAO to the new schema
            MigrationHelper.migrate(db, CircumBeanDao.class,
                    DeviceBeanDao.class,FriendBeanDao.class,
                    FriendScaleDataBeanDao.class,ScaleDataBeanDao.class,
                    UserBeanDao.class,UserDetailBeanDao.class,
                    DiscoveryBeanDao.class,TotalScoreBeanDao.class,
                    DynamicBeanDao.class
            );
        }
    }
    
}
