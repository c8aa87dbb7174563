/*
 * Maps FriendScaleDataBean objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long id. The Properties ordinals, the column order in createTable, the
 * 1-based bind indices in both bindValues methods and the cursor offsets in readKey and both
 * readEntity methods all follow one shared order of 23 columns. Adding, removing or reordering a
 * field therefore means changing every one of them in step. On writes the base class calls
 * bindValues to fill a statement, then updateKeyAfterInsert to store the new row id on the entity.
 * On reads, readEntity builds or refills entities from cursor rows, and every column is nullable,
 * so null fields travel as SQL NULL in both directions.
 */
package com.callatro.aifit.pro.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.callatro.aifit.pro.greendao.bean.FriendScaleDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_SCALE_DATA_BEAN".
*/
public class FriendScaleDataBeanDao extends AbstractDao<FriendScaleDataBean, Long> {

    /**
     * Table name handed to the base class; it must match the quoted name in createTable and
     * dropTable, which spell it out again instead of using this constant.
     */
    public static final String TABLENAME = "FRIEND_SCALE_DATA_BEAN";

    /**
     * Properties of entity FriendScaleDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position relative to the cursor offset and is one less
         * than its bind index. Id is the only property with the primary-key flag set.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property CreateTime = new Property(1, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(2, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property AddedAccountId = new Property(3, Long.class, "addedAccountId", false, "ADDED_ACCOUNT_ID");
        public final static Property FriendId = new Property(4, Long.class, "friendId", false, "FRIEND_ID");
        public final static Property Nick = new Property(5, String.class, "nick", false, "NICK");
        public final static Property Alias = new Property(6, String.class, "alias", false, "ALIAS");
        public final static Property HeadPicUrl = new Property(7, String.class, "headPicUrl", false, "HEAD_PIC_URL");
        /**
         * Stored in an INTEGER column as 1 or 0, because SQLite has no boolean type.
         */
        public final static Property AllowView = new Property(8, Boolean.class, "allowView", false, "ALLOW_VIEW");
        /**
         * Float fields live in REAL columns, which hold doubles, so values are widened when
         * written and narrowed when read back.
         */
        public final static Property Weight = new Property(9, Float.class, "weight", false, "WEIGHT");
        public final static Property FatWeight = new Property(10, Float.class, "fatWeight", false, "FAT_WEIGHT");
        public final static Property RomWeight = new Property(11, Float.class, "romWeight", false, "ROM_WEIGHT");
        public final static Property WeightChange = new Property(12, Float.class, "weightChange", false, "WEIGHT_CHANGE");
        public final static Property FatWeightChange = new Property(13, Float.class, "fatWeightChange", false, "FAT_WEIGHT_CHANGE");
        public final static Property RomWeightChange = new Property(14, Float.class, "romWeightChange", false, "ROM_WEIGHT_CHANGE");
        /**
         * Integer fields go into INTEGER columns through bindLong and come back through getInt.
         */
        public final static Property WeightResult = new Property(15, Integer.class, "weightResult", false, "WEIGHT_RESULT");
        public final static Property FatWeightResult = new Property(16, Integer.class, "fatWeightResult", false, "FAT_WEIGHT_RESULT");
        public final static Property RomWeightResult = new Property(17, Integer.class, "romWeightResult", false, "ROM_WEIGHT_RESULT");
        public final static Property AccountNo = new Property(18, Long.class, "accountNo", false, "ACCOUNT_NO");
        public final static Property TargetWeight = new Property(19, Float.class, "targetWeight", false, "TARGET_WEIGHT");
        public final static Property UploadTime = new Property(20, Long.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property AuthStatus = new Property(21, Integer.class, "authStatus", false, "AUTH_STATUS");
        
        /**
         * AuthTime has the last ordinal, 22, which matches bind index 23 and the final column of
         * the table.
         */
        public final static Property AuthTime = new Property(22, Long.class, "authTime", false, "AUTH_TIME");
    }


    /**
     * Builds the DAO from a config alone, with no session.
     */
    public FriendScaleDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a session; the session is passed to the base class unchanged.
     */
    public FriendScaleDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid. Inserting a row
        // with ID left NULL lets SQLite pick the id, which updateKeyAfterInsert then copies back.
        // No other column has a constraint, so each may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_SCALE_DATA_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CREATE_TIME\" INTEGER," + // 1: createTime
                "\"UPDATE_TIME\" INTEGER," + // 2: updateTime
                "\"ADDED_ACCOUNT_ID\" INTEGER," + // 3: addedAccountId
                "\"FRIEND_ID\" INTEGER," + // 4: friendId
                "\"NICK\" TEXT," + // 5: nick
                "\"ALIAS\" TEXT," + // 6: alias
                "\"HEAD_PIC_URL\" TEXT," + // 7: headPicUrl
                "\"ALLOW_VIEW\" INTEGER," + // 8: allowView
                "\"WEIGHT\" REAL," + // 9: weight
                "\"FAT_WEIGHT\" REAL," + // 10: fatWeight
                "\"ROM_WEIGHT\" REAL," + // 11: romWeight
                "\"WEIGHT_CHANGE\" REAL," + // 12: weightChange
                "\"FAT_WEIGHT_CHANGE\" REAL," + // 13: fatWeightChange
                "\"ROM_WEIGHT_CHANGE\" REAL," + // 14: romWeightChange
                "\"WEIGHT_RESULT\" INTEGER," + // 15: weightResult
                "\"FAT_WEIGHT_RESULT\" INTEGER," + // 16: fatWeightResult
                "\"ROM_WEIGHT_RESULT\" INTEGER," + // 17: romWeightResult
                "\"ACCOUNT_NO\" INTEGER," + // 18: accountNo
                "\"TARGET_WEIGHT\" REAL," + // 19: targetWeight
                "\"UPLOAD_TIME\" INTEGER," + // 20: uploadTime
                "\"AUTH_STATUS\" INTEGER," + // 21: authStatus
                "\"AUTH_TIME\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no such table, execSQL fails; with true the drop is skipped
        // quietly.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_SCALE_DATA_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity in column order. Each bind index
     * is the Property ordinal plus one, because SQLite parameters count from 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendScaleDataBean entity) {
        // Statements are reused between entities and keep their bindings until cleared. Without
        // this step, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so on insert SQLite assigns a fresh rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(3, updateTime);
        }
 
        Long addedAccountId = entity.getAddedAccountId();
        if (addedAccountId != null) {
            stmt.bindLong(4, addedAccountId);
        }
 
        Long friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindLong(5, friendId);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            // Strings bind as TEXT; an empty string is stored and read back as an empty string,
            // while null becomes NULL.
            stmt.bindString(6, nick);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(7, alias);
        }
 
        String headPicUrl = entity.getHeadPicUrl();
        if (headPicUrl != null) {
            stmt.bindString(8, headPicUrl);
        }
 
        Boolean allowView = entity.getAllowView();
        if (allowView != null) {
            // true binds 1 and false binds 0, which matches the getShort(...) != 0 test in both
            // readEntity methods.
            stmt.bindLong(9, allowView ? 1L: 0L);
        }
 
        Float weight = entity.getWeight();
        if (weight != null) {
            // The float widens to a double. For example, 62.5f is stored exactly, while 0.1f is
            // stored as 0.10000000149011612 and narrows back to 0.1f on read.
            stmt.bindDouble(10, weight);
        }
 
        Float fatWeight = entity.getFatWeight();
        if (fatWeight != null) {
            stmt.bindDouble(11, fatWeight);
        }
 
        Float romWeight = entity.getRomWeight();
        if (romWeight != null) {
            stmt.bindDouble(12, romWeight);
        }
 
        Float weightChange = entity.getWeightChange();
        if (weightChange != null) {
            stmt.bindDouble(13, weightChange);
        }
 
        Float fatWeightChange = entity.getFatWeightChange();
        if (fatWeightChange != null) {
            stmt.bindDouble(14, fatWeightChange);
        }
 
        Float romWeightChange = entity.getRomWeightChange();
        if (romWeightChange != null) {
            stmt.bindDouble(15, romWeightChange);
        }
 
        Integer weightResult = entity.getWeightResult();
        if (weightResult != null) {
            // The Integer unboxes and widens to a long for its INTEGER column.
            stmt.bindLong(16, weightResult);
        }
 
        Integer fatWeightResult = entity.getFatWeightResult();
        if (fatWeightResult != null) {
            stmt.bindLong(17, fatWeightResult);
        }
 
        Integer romWeightResult = entity.getRomWeightResult();
        if (romWeightResult != null) {
            stmt.bindLong(18, romWeightResult);
        }
 
        Long accountNo = entity.getAccountNo();
        if (accountNo != null) {
            stmt.bindLong(19, accountNo);
        }
 
        Float targetWeight = entity.getTargetWeight();
        if (targetWeight != null) {
            stmt.bindDouble(20, targetWeight);
        }
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(21, uploadTime);
        }
 
        // AuthStatus and AuthTime take the last two parameters, 22 and 23, after UPLOAD_TIME at
        // 21.
        Integer auth_status = entity.getAuthStatus();
        if (auth_status != null) {
            stmt.bindLong(22, auth_status);
        }

        Long auth_time = entity.getAuthTime();
        if (auth_time != null) {
            stmt.bindLong(23, auth_time);
        }
    }

    /**
     * Binds the same way as the DatabaseStatement overload, but for the platform SQLiteStatement.
     * The two must stay identical in parameter order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendScaleDataBean entity) {
        // Cleared for the same reason as in the other overload: otherwise old bindings would leak
        // into this row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(3, updateTime);
        }
 
        Long addedAccountId = entity.getAddedAccountId();
        if (addedAccountId != null) {
            stmt.bindLong(4, addedAccountId);
        }
 
        Long friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindLong(5, friendId);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(6, nick);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(7, alias);
        }
 
        String headPicUrl = entity.getHeadPicUrl();
        if (headPicUrl != null) {
            stmt.bindString(8, headPicUrl);
        }
 
        Boolean allowView = entity.getAllowView();
        if (allowView != null) {
            stmt.bindLong(9, allowView ? 1L: 0L);
        }
 
        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(10, weight);
        }
 
        Float fatWeight = entity.getFatWeight();
        if (fatWeight != null) {
            stmt.bindDouble(11, fatWeight);
        }
 
        Float romWeight = entity.getRomWeight();
        if (romWeight != null) {
            stmt.bindDouble(12, romWeight);
        }
 
        Float weightChange = entity.getWeightChange();
        if (weightChange != null) {
            stmt.bindDouble(13, weightChange);
        }
 
        Float fatWeightChange = entity.getFatWeightChange();
        if (fatWeightChange != null) {
            stmt.bindDouble(14, fatWeightChange);
        }
 
        Float romWeightChange = entity.getRomWeightChange();
        if (romWeightChange != null) {
            stmt.bindDouble(15, romWeightChange);
        }
 
        Integer weightResult = entity.getWeightResult();
        if (weightResult != null) {
            stmt.bindLong(16, weightResult);
        }
 
        Integer fatWeightResult = entity.getFatWeightResult();
        if (fatWeightResult != null) {
            stmt.bindLong(17, fatWeightResult);
        }
 
        Integer romWeightResult = entity.getRomWeightResult();
        if (romWeightResult != null) {
            stmt.bindLong(18, romWeightResult);
        }
 
        Long accountNo = entity.getAccountNo();
        if (accountNo != null) {
            stmt.bindLong(19, accountNo);
        }
 
        Float targetWeight = entity.getTargetWeight();
        if (targetWeight != null) {
            stmt.bindDouble(20, targetWeight);
        }
 
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(21, uploadTime);
        }
 
        Integer auth_status = entity.getAuthStatus();
        if (auth_status != null) {
            stmt.bindLong(22, auth_status);
        }

        Long auth_time = entity.getAuthTime();
        if (auth_time != null) {
            stmt.bindLong(23, auth_time);
        }
    }

    /**
     * Reads only the key column. Offset is the cursor index where this entity's columns begin, so
     * the id sits at offset itself.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first keeps a NULL id as null, distinct from any real id such as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the current cursor row and does not move the cursor.
     */
    @Override
    public FriendScaleDataBean readEntity(Cursor cursor, int offset) {
        // Values go to the constructor in ordinal order, each read at offset plus its ordinal. For
        // example, with offset 5 in a query that puts other columns first, weight (ordinal 9)
        // comes from cursor column 14. Each isNull check keeps NULL as null rather than a
        // primitive default.
        FriendScaleDataBean entity = new FriendScaleDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // updateTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // addedAccountId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // friendId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nick
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // alias
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // headPicUrl
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // allowView
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // weight
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // fatWeight
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // romWeight
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // weightChange
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // fatWeightChange
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // romWeightChange
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // weightResult
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // fatWeightResult
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // romWeightResult
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // accountNo
            cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19), // targetWeight
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // uploadTime
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // authStatus
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22) // authTime

        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place, using the same offsets and conversions as the
     * constructor path. Every field is overwritten, and a field becomes null wherever its column
     * is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, FriendScaleDataBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUpdateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAddedAccountId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setFriendId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setNick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlias(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeadPicUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true, so a stored 2 would also come back as true.
        entity.setAllowView(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setWeight(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setFatWeight(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setRomWeight(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setWeightChange(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setFatWeightChange(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setRomWeightChange(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setWeightResult(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setFatWeightResult(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setRomWeightResult(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setAccountNo(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        // getFloat narrows the REAL value back to float, undoing the widening done by bindDouble.
        entity.setTargetWeight(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setUploadTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setAuthStatus(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setAuthTime(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
     }
    
    /**
     * Called after an insert with the rowid that SQLite reported. The entity's id is set to it so
     * later updates and deletes can find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(FriendScaleDataBean entity, long rowId) {
        // Because ID is the rowid, an entity inserted with id 7 gets rowId 7 and keeps the same
        // id. An entity inserted with a null id gets whatever rowid SQLite chose.
        entity.setId(rowId);
        // The returned value becomes the key the base class records for this entity.
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that has no id yet.
     */
    @Override
    public Long getKey(FriendScaleDataBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already carries an id.
     */
    @Override
    public boolean hasKey(FriendScaleDataBean entity) {
        // Unlike getKey, this reads entity directly, so passing null throws NullPointerException.
        return entity.getId() != null;
    }

    /**
     * Always reports true to the base class, declaring entities of this type updateable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
