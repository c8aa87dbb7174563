/*
 * Maps CircumBean objects to rows of the CIRCUM_BEAN SQLite table for greenDAO, with a nullable
 * Long primary key, seven more Long columns and six Float columns. createTable and dropTable
 * manage the table itself, and the two bindValues overloads copy an entity's fields into an insert
 * or update statement. readEntity and readKey copy a cursor row back into an entity. They all rely
 * on one column order: the property ordinal in Properties, the position in the CREATE TABLE text,
 * the 1-based bind index and the 0-based cursor offset must line up. After an insert, the new row
 * id is written back into the entity as its key.
 */
package com.callatro.aifit.pro.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.callatro.aifit.pro.greendao.bean.CircumBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CircumBeanDao extends AbstractDao<CircumBean, Long> {

    public static final String TABLENAME = "CIRCUM_BEAN";

    /**
     * Column metadata for queries. Each Property takes an ordinal, Java type, field name,
     * primary-key flag and column name, and the ordinal equals the column's position, so Xw at
     * ordinal 8 is bound at index 9 and read at offset + 8.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property CircumId = new Property(1, Long.class, "circumId", false, "CIRCUM_ID");
        public final static Property CreateUserId = new Property(2, Long.class, "createUserId", false, "CREATE_USER_ID");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property UploadTime = new Property(5, Long.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property DeviceId = new Property(6, Long.class, "deviceId", false, "DEVICE_ID");
        public final static Property DataSource = new Property(7, Long.class, "dataSource", false, "DATA_SOURCE");
        public final static Property Xw = new Property(8, Float.class, "xw", false, "XW");
        public final static Property Yw = new Property(9, Float.class, "yw", false, "YW");
        public final static Property Tw = new Property(10, Float.class, "tw", false, "TW");
        public final static Property Sbw = new Property(11, Float.class, "sbw", false, "SBW");
        public final static Property Dtw = new Property(12, Float.class, "dtw", false, "DTW");
        public final static Property Xtw = new Property(13, Float.class, "xtw", false, "XTW");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form below.
     */
    public CircumBeanDao(DaoConfig config) {
        super(config);
    }

    public CircumBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false, SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so a row inserted
        // without an id is assigned one automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCUM_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CIRCUM_ID\" INTEGER," + // 1: circumId
                "\"CREATE_USER_ID\" INTEGER," + // 2: createUserId
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"UPDATE_TIME\" INTEGER," + // 4: updateTime
                "\"UPLOAD_TIME\" INTEGER," + // 5: uploadTime
                "\"DEVICE_ID\" INTEGER," + // 6: deviceId
                "\"DATA_SOURCE\" INTEGER," + // 7: dataSource
                "\"XW\" REAL," + // 8: xw
                "\"YW\" REAL," + // 9: yw
                "\"TW\" REAL," + // 10: tw
                "\"SBW\" REAL," + // 11: sbw
                "\"DTW\" REAL," + // 12: dtw
                "\"XTW\" REAL);"); // 13: xtw
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails in SQLite instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCUM_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity to a greenDAO DatabaseStatement; the body must stay identical to the
     * SQLiteStatement overload, since both write the same columns at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CircumBean entity) {
        // Clears any values left from an earlier use of the statement, so a null field below ends
        // up as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so SQLite assigns the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long circumId = entity.getCircumId();
        if (circumId != null) {
            stmt.bindLong(2, circumId);
        }

        Long createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindLong(3, createUserId);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }

        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(6, uploadTime);
        }

        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(7, deviceId);
        }

        Long dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindLong(8, dataSource);
        }

        // Float values are widened to double for binding because the statement only offers
        // bindDouble; the XW column is REAL.
        Float xw = entity.getXw();
        if (xw != null) {
            stmt.bindDouble(9, xw);
        }

        Float yw = entity.getYw();
        if (yw != null) {
            stmt.bindDouble(10, yw);
        }

        Float tw = entity.getTw();
        if (tw != null) {
            stmt.bindDouble(11, tw);
        }

        Float sbw = entity.getSbw();
        if (sbw != null) {
            stmt.bindDouble(12, sbw);
        }

        Float dtw = entity.getDtw();
        if (dtw != null) {
            stmt.bindDouble(13, dtw);
        }

        Float xtw = entity.getXtw();
        if (xtw != null) {
            stmt.bindDouble(14, xtw);
        }
    }

    /**
     * Same binding as above for a plain Android SQLiteStatement; indexes 1 to 14 follow the column
     * order of createTable.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CircumBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long circumId = entity.getCircumId();
        if (circumId != null) {
            stmt.bindLong(2, circumId);
        }

        Long createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindLong(3, createUserId);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }

        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(6, uploadTime);
        }

        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(7, deviceId);
        }

        Long dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindLong(8, dataSource);
        }

        Float xw = entity.getXw();
        if (xw != null) {
            stmt.bindDouble(9, xw);
        }

        Float yw = entity.getYw();
        if (yw != null) {
            stmt.bindDouble(10, yw);
        }

        Float tw = entity.getTw();
        if (tw != null) {
            stmt.bindDouble(11, tw);
        }

        Float sbw = entity.getSbw();
        if (sbw != null) {
            stmt.bindDouble(12, sbw);
        }

        Float dtw = entity.getDtw();
        if (dtw != null) {
            stmt.bindDouble(13, dtw);
        }

        // xtw is the last column, at bind index 14, one past its ordinal 13.
        Float xtw = entity.getXtw();
        if (xtw != null) {
            stmt.bindDouble(14, xtw);
        }
    }

    /**
     * Reads only the key column at offset, which is where ID sits; isNull is checked first so a
     * NULL ID comes back as null rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CircumBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-fields constructor, whose argument order must match
        // the column order; offset lets the same layout be read when this table's columns do not
        // start at cursor column 0.
        CircumBean entity = new CircumBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // circumId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // updateTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // uploadTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // deviceId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // dataSource
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // xw
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // yw
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // tw
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // sbw
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // dtw
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13) // xtw
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CircumBean entity, int offset) {
        // Overwrites every field of an existing entity in place, setting a field to null when its
        // column is NULL, so nothing from the old state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCircumId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCreateUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUploadTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDeviceId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDataSource(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setXw(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setYw(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setTw(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setSbw(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setDtw(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setXtw(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CircumBean entity, long rowId) {
        // rowId is the SQLite row id of the inserted row, which equals ID here because ID is the
        // INTEGER PRIMARY KEY; e.g. inserting an entity with a null id that lands in row 42 sets
        // its id to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CircumBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CircumBean entity) {
        // Expects a non-null entity; returns true once id is set, whether by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true allows existing rows to be updated through this DAO.
        return true;
    }
    
}
