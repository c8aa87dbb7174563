/*
 * Maps ScaleDataBean objects to rows of the SQLite table SCALE_DATA_BEAN through greenDAO's
 * AbstractDao, with the nullable Long ID column as the key. createTable and dropTable manage the
 * schema. The two bindValues overloads copy entity fields into the parameters of a prepared insert
 * or update statement. readKey and both readEntity methods turn a cursor row back into a key or an
 * entity, and updateKeyAfterInsert writes the new row id back. Every method depends on one fixed
 * column order, ordinals 0 to 60, shared by Properties, the CREATE TABLE text, the bind indices
 * (ordinal plus one), the cursor offsets and the argument order of the ScaleDataBean constructor,
 * so a column must be added or moved in all of them at once.
 */
package com.callatro.aifit.pro.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, not long, because the ID column is read and written as nullable. An entity
 * that has not been inserted yet carries a null id, and hasKey and getKey report exactly that
 * value.
 */
public class ScaleDataBeanDao extends AbstractDao<ScaleDataBean, Long> {

    /**
     * Holds the same literal that createTable and dropTable spell out inline, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "SCALE_DATA_BEAN";

    /**
     * Properties of entity ScaleDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only Property whose primary-key flag is true. Its ordinal 0 is why readKey
         * reads cursor column offset + 0 and why both bindValues overloads bind it at parameter
         * index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * The first argument of each Property is its ordinal, which is also its column position.
         * ScaleDataId has ordinal 1, so it is bound at parameter 2 (SQLite parameters count from
         * one) and read from cursor column offset + 1.
         */
        public final static Property ScaleDataId = new Property(1, Long.class, "scaleDataId", false, "SCALE_DATA_ID");
        public final static Property AccountId = new Property(2, Long.class, "accountId", false, "ACCOUNT_ID");
        /**
         * Float properties such as Bmi are declared REAL in createTable and read with getFloat.
         * Integer and Long properties are declared INTEGER and read with getInt or getLong.
         */
        public final static Property Bmi = new Property(3, Float.class, "bmi", false, "BMI");
        public final static Property BmiResult = new Property(4, Integer.class, "bmiResult", false, "BMI_RESULT");
        public final static Property Bfr = new Property(5, Float.class, "bfr", false, "BFR");
        public final static Property BfrResult = new Property(6, Integer.class, "bfrResult", false, "BFR_RESULT");
        public final static Property Sfr = new Property(7, Float.class, "sfr", false, "SFR");
        public final static Property SfrResult = new Property(8, Integer.class, "sfrResult", false, "SFR_RESULT");
        public final static Property Uvi = new Property(9, Float.class, "uvi", false, "UVI");
        public final static Property UviResult = new Property(10, Integer.class, "uviResult", false, "UVI_RESULT");
        public final static Property Rom = new Property(11, Float.class, "rom", false, "ROM");
        public final static Property RomResult = new Property(12, Integer.class, "romResult", false, "ROM_RESULT");
        public final static Property Bmr = new Property(13, Float.class, "bmr", false, "BMR");
        public final static Property BmrResult = new Property(14, Integer.class, "bmrResult", false, "BMR_RESULT");
        public final static Property Bm = new Property(15, Float.class, "bm", false, "BM");
        public final static Property BmResult = new Property(16, Integer.class, "bmResult", false, "BM_RESULT");
        public final static Property Vwc = new Property(17, Float.class, "vwc", false, "VWC");
        public final static Property VwcResult = new Property(18, Integer.class, "vwcResult", false, "VWC_RESULT");
        /**
         * BodyAge is an Integer, unlike most value/result pairs, where the value is a Float and
         * only the result is an Integer. It is therefore bound with bindLong and read with getInt.
         */
        public final static Property BodyAge = new Property(19, Integer.class, "bodyAge", false, "BODY_AGE");
        public final static Property BodyAgeResult = new Property(20, Integer.class, "bodyAgeResult", false, "BODY_AGE_RESULT");
        public final static Property Pp = new Property(21, Float.class, "pp", false, "PP");
        public final static Property PpResult = new Property(22, Integer.class, "ppResult", false, "PP_RESULT");
        /**
         * Adc is a single Integer column with no matching result property, which shifts every
         * later ordinal by one compared with a strict value/result pattern.
         */
        public final static Property Adc = new Property(23, Integer.class, "adc", false, "ADC");
        public final static Property HeartRate = new Property(24, Integer.class, "heartRate", false, "HEART_RATE");
        public final static Property HeartRateResult = new Property(25, Integer.class, "heartRateResult", false, "HEART_RATE_RESULT");
        public final static Property BodyLevel = new Property(26, Integer.class, "bodyLevel", false, "BODY_LEVEL");
        public final static Property FatLevel = new Property(27, Integer.class, "fatLevel", false, "FAT_LEVEL");
        public final static Property WeightControl = new Property(28, Float.class, "weightControl", false, "WEIGHT_CONTROL");
        public final static Property FatWeight = new Property(29, Float.class, "fatWeight", false, "FAT_WEIGHT");
        public final static Property FatWeightResult = new Property(30, Integer.class, "fatWeightResult", false, "FAT_WEIGHT_RESULT");
        public final static Property RemoveFatWeight = new Property(31, Float.class, "removeFatWeight", false, "REMOVE_FAT_WEIGHT");
        public final static Property RomWeight = new Property(32, Float.class, "romWeight", false, "ROM_WEIGHT");
        public final static Property RomWeightResult = new Property(33, Integer.class, "romWeightResult", false, "ROM_WEIGHT_RESULT");
        public final static Property PpWeight = new Property(34, Float.class, "ppWeight", false, "PP_WEIGHT");
        public final static Property PpWeightResult = new Property(35, Integer.class, "ppWeightResult", false, "PP_WEIGHT_RESULT");
        public final static Property DeviceAlgorithm = new Property(36, Integer.class, "deviceAlgorithm", false, "DEVICE_ALGORITHM");
        public final static Property Weight = new Property(37, Float.class, "weight", false, "WEIGHT");
        public final static Property WeightResult = new Property(38, Integer.class, "weightResult", false, "WEIGHT_RESULT");
        public final static Property WeighScore = new Property(39, Float.class, "weighScore", false, "WEIGH_SCORE");
        public final static Property DataSource = new Property(40, Integer.class, "dataSource", false, "DATA_SOURCE");
        /**
         * UploadTime and CreateTime are Long properties stored in INTEGER columns. Nothing in this
         * DAO converts or checks their units; it stores whatever long the bean holds.
         */
        public final static Property UploadTime = new Property(41, Long.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property CreateTime = new Property(42, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UserHeight = new Property(43, Integer.class, "userHeight", false, "USER_HEIGHT");
        public final static Property UserSex = new Property(44, Integer.class, "userSex", false, "USER_SEX");
        public final static Property UserAge = new Property(45, Integer.class, "userAge", false, "USER_AGE");
        /**
         * WifiJson is the only String property and the only TEXT column. It is bound with
         * bindString and read with getString, and its contents are not parsed here.
         */
        public final static Property WifiJson = new Property(46, String.class, "wifiJson", false, "WIFI_JSON");
        public final static Property MatchStatus = new Property(47, Integer.class, "matchStatus", false, "MATCH_STATUS");
        public final static Property ConfirmStatus = new Property(48, Integer.class, "confirmStatus", false, "CONFIRM_STATUS");
        public final static Property FatMassRightTop = new Property(49, Float.class, "fatMassRightTop", false, "FAT_MASS_RIGHT_TOP");
        public final static Property FatMassRightBottom = new Property(50, Float.class, "fatMassRightBottom", false, "FAT_MASS_RIGHT_BOTTOM");
        public final static Property FatMassLeftTop = new Property(51, Float.class, "fatMassLeftTop", false, "FAT_MASS_LEFT_TOP");
        public final static Property FatMassLeftBottom = new Property(52, Float.class, "fatMassLeftBottom", false, "FAT_MASS_LEFT_BOTTOM");
        public final static Property FatMassBody = new Property(53, Float.class, "fatMassBody", false, "FAT_MASS_BODY");
        public final static Property MuscleMassRightTop = new Property(54, Float.class, "muscleMassRightTop", false, "MUSCLE_MASS_RIGHT_TOP");
        public final static Property MuscleMassRightBottom = new Property(55, Float.class, "muscleMassRightBottom", false, "MUSCLE_MASS_RIGHT_BOTTOM");
        public final static Property MuscleMassLeftTop = new Property(56, Float.class, "muscleMassLeftTop", false, "MUSCLE_MASS_LEFT_TOP");
        public final static Property MuscleMassLeftBottom = new Property(57, Float.class, "muscleMassLeftBottom", false, "MUSCLE_MASS_LEFT_BOTTOM");
        public final static Property MuscleMassBody = new Property(58, Float.class, "muscleMassBody", false, "MUSCLE_MASS_BODY");
        public final static Property MuscleMassLimbs = new Property(59, Float.class, "muscleMassLimbs", false, "MUSCLE_MASS_LIMBS");
        /**
         * The highest ordinal is 60, so the table has 61 columns. A new property would take
         * ordinal 61 and also needs a column in createTable, parameter index 62 in both bindValues
         * overloads, and offset + 61 in both readEntity methods and in the constructor call.
         */
        public final static Property MuscleMassLimbsResult = new Property(60, Integer.class, "muscleMassLimbsResult", false, "MUSCLE_MASS_LIMBS_RESULT");
    }


    /**
     * Builds the DAO from a DaoConfig alone and leaves session handling to the base class.
     */
    public ScaleDataBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the single-argument constructor, but also hands the given DaoSession to the base
     * class.
     */
    public ScaleDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Chooses the optional clause. With ifNotExists true the statement begins CREATE TABLE IF
        // NOT EXISTS "SCALE_DATA_BEAN", and running it against an existing table does nothing.
        // With false, SQLite rejects the statement when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only ID carries a constraint. As an INTEGER PRIMARY KEY it becomes SQLite's rowid alias,
        // so inserting a NULL id makes SQLite pick the value. Every other column has no NOT NULL,
        // default or index, which is why any field may be null on both write and read.
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_DATA_BEAN\" (" +
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SCALE_DATA_ID\" INTEGER," + // 1: scaleDataId
                "\"ACCOUNT_ID\" INTEGER," + // 2: accountId
                "\"BMI\" REAL," + // 3: bmi
                "\"BMI_RESULT\" INTEGER," + // 4: bmiResult
                "\"BFR\" REAL," + // 5: bfr
                "\"BFR_RESULT\" INTEGER," + // 6: bfrResult
                "\"SFR\" REAL," + // 7: sfr
                "\"SFR_RESULT\" INTEGER," + // 8: sfrResult
                "\"UVI\" REAL," + // 9: uvi
                "\"UVI_RESULT\" INTEGER," + // 10: uviResult
                "\"ROM\" REAL," + // 11: rom
                "\"ROM_RESULT\" INTEGER," + // 12: romResult
                "\"BMR\" REAL," + // 13: bmr
                "\"BMR_RESULT\" INTEGER," + // 14: bmrResult
                "\"BM\" REAL," + // 15: bm
                "\"BM_RESULT\" INTEGER," + // 16: bmResult
                "\"VWC\" REAL," + // 17: vwc
                "\"VWC_RESULT\" INTEGER," + // 18: vwcResult
                "\"BODY_AGE\" INTEGER," + // 19: bodyAge
                "\"BODY_AGE_RESULT\" INTEGER," + // 20: bodyAgeResult
                "\"PP\" REAL," + // 21: pp
                "\"PP_RESULT\" INTEGER," + // 22: ppResult
                "\"ADC\" INTEGER," + // 23: adc
                "\"HEART_RATE\" INTEGER," + // 24: heartRate
                "\"HEART_RATE_RESULT\" INTEGER," + // 25: heartRateResult
                "\"BODY_LEVEL\" INTEGER," + // 26: bodyLevel
                "\"FAT_LEVEL\" INTEGER," + // 27: fatLevel
                "\"WEIGHT_CONTROL\" REAL," + // 28: weightControl
                "\"FAT_WEIGHT\" REAL," + // 29: fatWeight
                "\"FAT_WEIGHT_RESULT\" INTEGER," + // 30: fatWeightResult
                "\"REMOVE_FAT_WEIGHT\" REAL," + // 31: removeFatWeight
                "\"ROM_WEIGHT\" REAL," + // 32: romWeight
                "\"ROM_WEIGHT_RESULT\" INTEGER," + // 33: romWeightResult
                "\"PP_WEIGHT\" REAL," + // 34: ppWeight
                "\"PP_WEIGHT_RESULT\" INTEGER," + // 35: ppWeightResult
                "\"DEVICE_ALGORITHM\" INTEGER," + // 36: deviceAlgorithm
                "\"WEIGHT\" REAL," + // 37: weight
                "\"WEIGHT_RESULT\" INTEGER," + // 38: weightResult
                "\"WEIGH_SCORE\" REAL," + // 39: weighScore
                "\"DATA_SOURCE\" INTEGER," + // 40: dataSource
                "\"UPLOAD_TIME\" INTEGER," + // 41: uploadTime
                "\"CREATE_TIME\" INTEGER," + // 42: createTime
                "\"USER_HEIGHT\" INTEGER," + // 43: userHeight
                "\"USER_SEX\" INTEGER," + // 44: userSex
                "\"USER_AGE\" INTEGER," + // 45: userAge
                "\"WIFI_JSON\" TEXT," + // 46: wifiJson
                "\"MATCH_STATUS\" INTEGER," + // 47: matchStatus
                "\"CONFIRM_STATUS\" INTEGER," + // 48: confirmStatus
                "\"FAT_MASS_RIGHT_TOP\" REAL," + // 49: fatMassRightTop
                "\"FAT_MASS_RIGHT_BOTTOM\" REAL," + // 50: fatMassRightBottom
                "\"FAT_MASS_LEFT_TOP\" REAL," + // 51: fatMassLeftTop
                "\"FAT_MASS_LEFT_BOTTOM\" REAL," + // 52: fatMassLeftBottom
                "\"FAT_MASS_BODY\" REAL," + // 53: fatMassBody
                "\"MUSCLE_MASS_RIGHT_TOP\" REAL," + // 54: muscleMassRightTop
                "\"MUSCLE_MASS_RIGHT_BOTTOM\" REAL," + // 55: muscleMassRightBottom
                "\"MUSCLE_MASS_LEFT_TOP\" REAL," + // 56: muscleMassLeftTop
                "\"MUSCLE_MASS_LEFT_BOTTOM\" REAL," + // 57: muscleMassLeftBottom
                "\"MUSCLE_MASS_BODY\" REAL," + // 58: muscleMassBody
                "\"MUSCLE_MASS_LIMBS\" REAL," + // 59: muscleMassLimbs
                "\"MUSCLE_MASS_LIMBS_RESULT\" INTEGER);"); // 60: muscleMassLimbsResult
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds, for example, DROP TABLE IF EXISTS "SCALE_DATA_BEAN" when ifExists is true.
        // Without that clause SQLite rejects the drop on a missing table. A successful drop
        // removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_DATA_BEAN\"";
        // Runs the statement directly, with no parameters to bind.
        db.execSQL(sql);
    }

    /**
     * Fills a prepared greenDAO DatabaseStatement from one entity. Parameter positions are ordinal
     * + 1, so they must match the column order of the statement the base class prepared.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ScaleDataBean entity) {
        // Statements are reused across entities. Null fields below are skipped, not bound, so
        // without clearing the old bindings a null field would silently reuse the previous
        // entity's value instead of writing NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, which SQLite treats as NULL. On insert that makes
        // SQLite assign a new rowid, which updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long scaleDataId = entity.getScaleDataId();
        if (scaleDataId != null) {
            stmt.bindLong(2, scaleDataId);
        }

        // Long fields are bound with bindLong as they are. A null accountId becomes a stored NULL,
        // not 0, and readEntity turns it back into null.
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(3, accountId);
        }

        // Float values are widened to double for bindDouble. For example, 0.1f is stored as
        // 0.10000000149011612, and getFloat in readEntity narrows it back to exactly 0.1f, so
        // floats make the round trip without change.
        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(4, bmi);
        }

        // Integer values are widened to long for bindLong. The INTEGER column keeps the full int
        // range, and getInt reads it back unchanged.
        Integer bmiResult = entity.getBmiResult();
        if (bmiResult != null) {
            stmt.bindLong(5, bmiResult);
        }

        Float bfr = entity.getBfr();
        if (bfr != null) {
            stmt.bindDouble(6, bfr);
        }

        Integer bfrResult = entity.getBfrResult();
        if (bfrResult != null) {
            stmt.bindLong(7, bfrResult);
        }

        Float sfr = entity.getSfr();
        if (sfr != null) {
            stmt.bindDouble(8, sfr);
        }

        Integer sfrResult = entity.getSfrResult();
        if (sfrResult != null) {
            stmt.bindLong(9, sfrResult);
        }

        Float uvi = entity.getUvi();
        if (uvi != null) {
            stmt.bindDouble(10, uvi);
        }

        Integer uviResult = entity.getUviResult();
        if (uviResult != null) {
            stmt.bindLong(11, uviResult);
        }

        Float rom = entity.getRom();
        if (rom != null) {
            stmt.bindDouble(12, rom);
        }

        Integer romResult = entity.getRomResult();
        if (romResult != null) {
            stmt.bindLong(13, romResult);
        }

        Float bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindDouble(14, bmr);
        }

        Integer bmrResult = entity.getBmrResult();
        if (bmrResult != null) {
            stmt.bindLong(15, bmrResult);
        }

        Float bm = entity.getBm();
        if (bm != null) {
            stmt.bindDouble(16, bm);
        }

        Integer bmResult = entity.getBmResult();
        if (bmResult != null) {
            stmt.bindLong(17, bmResult);
        }

        Float vwc = entity.getVwc();
        if (vwc != null) {
            stmt.bindDouble(18, vwc);
        }

        Integer vwcResult = entity.getVwcResult();
        if (vwcResult != null) {
            stmt.bindLong(19, vwcResult);
        }

        // bodyAge sits between Float neighbours but is an Integer, so it uses bindLong at
        // parameter 20. Matching the method to the type keeps the value an integer in SQLite and
        // in the bean.
        Integer bodyAge = entity.getBodyAge();
        if (bodyAge != null) {
            stmt.bindLong(20, bodyAge);
        }

        Integer bodyAgeResult = entity.getBodyAgeResult();
        if (bodyAgeResult != null) {
            stmt.bindLong(21, bodyAgeResult);
        }

        Float pp = entity.getPp();
        if (pp != null) {
            stmt.bindDouble(22, pp);
        }

        Integer ppResult = entity.getPpResult();
        if (ppResult != null) {
            stmt.bindLong(23, ppResult);
        }

        // adc occupies parameter 24, with no result field after it. heartRate therefore takes 25,
        // one later than a strict value/result pattern would place it.
        Integer adc = entity.getAdc();
        if (adc != null) {
            stmt.bindLong(24, adc);
        }

        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(25, heartRate);
        }

        Integer heartRateResult = entity.getHeartRateResult();
        if (heartRateResult != null) {
            stmt.bindLong(26, heartRateResult);
        }

        Integer bodyLevel = entity.getBodyLevel();
        if (bodyLevel != null) {
            stmt.bindLong(27, bodyLevel);
        }

        Integer fatLevel = entity.getFatLevel();
        if (fatLevel != null) {
            stmt.bindLong(28, fatLevel);
        }

        Float weightControl = entity.getWeightControl();
        if (weightControl != null) {
            stmt.bindDouble(29, weightControl);
        }

        Float fatWeight = entity.getFatWeight();
        if (fatWeight != null) {
            stmt.bindDouble(30, fatWeight);
        }

        Integer fatWeightResult = entity.getFatWeightResult();
        if (fatWeightResult != null) {
            stmt.bindLong(31, fatWeightResult);
        }

        Float removeFatWeight = entity.getRemoveFatWeight();
        if (removeFatWeight != null) {
            stmt.bindDouble(32, removeFatWeight);
        }

        Float romWeight = entity.getRomWeight();
        if (romWeight != null) {
            stmt.bindDouble(33, romWeight);
        }

        Integer romWeightResult = entity.getRomWeightResult();
        if (romWeightResult != null) {
            stmt.bindLong(34, romWeightResult);
        }

        Float ppWeight = entity.getPpWeight();
        if (ppWeight != null) {
            stmt.bindDouble(35, ppWeight);
        }

        Integer ppWeightResult = entity.getPpWeightResult();
        if (ppWeightResult != null) {
            stmt.bindLong(36, ppWeightResult);
        }

        Integer deviceAlgorithm = entity.getDeviceAlgorithm();
        if (deviceAlgorithm != null) {
            stmt.bindLong(37, deviceAlgorithm);
        }

        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(38, weight);
        }

        Integer weightResult = entity.getWeightResult();
        if (weightResult != null) {
            stmt.bindLong(39, weightResult);
        }

        Float weighScore = entity.getWeighScore();
        if (weighScore != null) {
            stmt.bindDouble(40, weighScore);
        }

        Integer dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindLong(41, dataSource);
        }

        // uploadTime and createTime are Long values bound at parameters 42 and 43 in the same
        // null-skipping way as the other Long fields.
        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(42, uploadTime);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(43, createTime);
        }

        Integer userHeight = entity.getUserHeight();
        if (userHeight != null) {
            stmt.bindLong(44, userHeight);
        }

        Integer userSex = entity.getUserSex();
        if (userSex != null) {
            stmt.bindLong(45, userSex);
        }

        Integer userAge = entity.getUserAge();
        if (userAge != null) {
            stmt.bindLong(46, userAge);
        }

        // The only text binding, at parameter 47. A null string is skipped like the numeric
        // fields, so the column receives NULL because of the clearBindings call above.
        String wifiJson = entity.getWifiJson();
        if (wifiJson != null) {
            stmt.bindString(47, wifiJson);
        }

        Integer matchStatus = entity.getMatchStatus();
        if (matchStatus != null) {
            stmt.bindLong(48, matchStatus);
        }

        Integer confirmStatus = entity.getConfirmStatus();
        if (confirmStatus != null) {
            stmt.bindLong(49, confirmStatus);
        }

        // The body-region mass fields, at parameters 50 through 59, are all Float and bound with
        // bindDouble, in the same order as their ordinals 49 through 58.
        Float fatMassRightTop = entity.getFatMassRightTop();
        if (fatMassRightTop != null) {
            stmt.bindDouble(50, fatMassRightTop);
        }

        Float fatMassRightBottom = entity.getFatMassRightBottom();
        if (fatMassRightBottom != null) {
            stmt.bindDouble(51, fatMassRightBottom);
        }

        Float fatMassLeftTop = entity.getFatMassLeftTop();
        if (fatMassLeftTop != null) {
            stmt.bindDouble(52, fatMassLeftTop);
        }

        Float fatMassLeftBottom = entity.getFatMassLeftBottom();
        if (fatMassLeftBottom != null) {
            stmt.bindDouble(53, fatMassLeftBottom);
        }

        Float fatMassBody = entity.getFatMassBody();
        if (fatMassBody != null) {
            stmt.bindDouble(54, fatMassBody);
        }

        Float muscleMassRightTop = entity.getMuscleMassRightTop();
        if (muscleMassRightTop != null) {
            stmt.bindDouble(55, muscleMassRightTop);
        }

        Float muscleMassRightBottom = entity.getMuscleMassRightBottom();
        if (muscleMassRightBottom != null) {
            stmt.bindDouble(56, muscleMassRightBottom);
        }

        Float muscleMassLeftTop = entity.getMuscleMassLeftTop();
        if (muscleMassLeftTop != null) {
            stmt.bindDouble(57, muscleMassLeftTop);
        }

        Float muscleMassLeftBottom = entity.getMuscleMassLeftBottom();
        if (muscleMassLeftBottom != null) {
            stmt.bindDouble(58, muscleMassLeftBottom);
        }

        Float muscleMassBody = entity.getMuscleMassBody();
        if (muscleMassBody != null) {
            stmt.bindDouble(59, muscleMassBody);
        }

        Float muscleMassLimbs = entity.getMuscleMassLimbs();
        if (muscleMassLimbs != null) {
            stmt.bindDouble(60, muscleMassLimbs);
        }

        // The last parameter index, 61, equals the highest ordinal plus one. A statement with
        // fewer placeholders would reject this binding, and one with more would leave the extra
        // columns NULL.
        Integer muscleMassLimbsResult = entity.getMuscleMassLimbsResult();
        if (muscleMassLimbsResult != null) {
            stmt.bindLong(61, muscleMassLimbsResult);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against Android's SQLiteStatement
     * directly. The two bodies bind identical fields at identical indices, so a change to one must
     * be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScaleDataBean entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must end up as
        // NULL, not as leftovers from the previous entity bound on this statement.
        stmt.clearBindings();

        // As in the other overload, an unbound id lets SQLite assign the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long scaleDataId = entity.getScaleDataId();
        if (scaleDataId != null) {
            stmt.bindLong(2, scaleDataId);
        }

        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(3, accountId);
        }

        // Float fields are widened to double here as well, and readEntity narrows them back with
        // getFloat.
        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(4, bmi);
        }

        Integer bmiResult = entity.getBmiResult();
        if (bmiResult != null) {
            stmt.bindLong(5, bmiResult);
        }

        Float bfr = entity.getBfr();
        if (bfr != null) {
            stmt.bindDouble(6, bfr);
        }

        Integer bfrResult = entity.getBfrResult();
        if (bfrResult != null) {
            stmt.bindLong(7, bfrResult);
        }

        Float sfr = entity.getSfr();
        if (sfr != null) {
            stmt.bindDouble(8, sfr);
        }

        Integer sfrResult = entity.getSfrResult();
        if (sfrResult != null) {
            stmt.bindLong(9, sfrResult);
        }

        Float uvi = entity.getUvi();
        if (uvi != null) {
            stmt.bindDouble(10, uvi);
        }

        Integer uviResult = entity.getUviResult();
        if (uviResult != null) {
            stmt.bindLong(11, uviResult);
        }

        Float rom = entity.getRom();
        if (rom != null) {
            stmt.bindDouble(12, rom);
        }

        Integer romResult = entity.getRomResult();
        if (romResult != null) {
            stmt.bindLong(13, romResult);
        }

        Float bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindDouble(14, bmr);
        }

        Integer bmrResult = entity.getBmrResult();
        if (bmrResult != null) {
            stmt.bindLong(15, bmrResult);
        }

        Float bm = entity.getBm();
        if (bm != null) {
            stmt.bindDouble(16, bm);
        }

        Integer bmResult = entity.getBmResult();
        if (bmResult != null) {
            stmt.bindLong(17, bmResult);
        }

        Float vwc = entity.getVwc();
        if (vwc != null) {
            stmt.bindDouble(18, vwc);
        }

        Integer vwcResult = entity.getVwcResult();
        if (vwcResult != null) {
            stmt.bindLong(19, vwcResult);
        }

        // bodyAge again goes through bindLong at parameter 20, matching the DatabaseStatement
        // overload.
        Integer bodyAge = entity.getBodyAge();
        if (bodyAge != null) {
            stmt.bindLong(20, bodyAge);
        }

        Integer bodyAgeResult = entity.getBodyAgeResult();
        if (bodyAgeResult != null) {
            stmt.bindLong(21, bodyAgeResult);
        }

        Float pp = entity.getPp();
        if (pp != null) {
            stmt.bindDouble(22, pp);
        }

        Integer ppResult = entity.getPpResult();
        if (ppResult != null) {
            stmt.bindLong(23, ppResult);
        }

        Integer adc = entity.getAdc();
        if (adc != null) {
            stmt.bindLong(24, adc);
        }

        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(25, heartRate);
        }

        Integer heartRateResult = entity.getHeartRateResult();
        if (heartRateResult != null) {
            stmt.bindLong(26, heartRateResult);
        }

        Integer bodyLevel = entity.getBodyLevel();
        if (bodyLevel != null) {
            stmt.bindLong(27, bodyLevel);
        }

        Integer fatLevel = entity.getFatLevel();
        if (fatLevel != null) {
            stmt.bindLong(28, fatLevel);
        }

        Float weightControl = entity.getWeightControl();
        if (weightControl != null) {
            stmt.bindDouble(29, weightControl);
        }

        Float fatWeight = entity.getFatWeight();
        if (fatWeight != null) {
            stmt.bindDouble(30, fatWeight);
        }

        Integer fatWeightResult = entity.getFatWeightResult();
        if (fatWeightResult != null) {
            stmt.bindLong(31, fatWeightResult);
        }

        Float removeFatWeight = entity.getRemoveFatWeight();
        if (removeFatWeight != null) {
            stmt.bindDouble(32, removeFatWeight);
        }

        Float romWeight = entity.getRomWeight();
        if (romWeight != null) {
            stmt.bindDouble(33, romWeight);
        }

        Integer romWeightResult = entity.getRomWeightResult();
        if (romWeightResult != null) {
            stmt.bindLong(34, romWeightResult);
        }

        Float ppWeight = entity.getPpWeight();
        if (ppWeight != null) {
            stmt.bindDouble(35, ppWeight);
        }

        Integer ppWeightResult = entity.getPpWeightResult();
        if (ppWeightResult != null) {
            stmt.bindLong(36, ppWeightResult);
        }

        Integer deviceAlgorithm = entity.getDeviceAlgorithm();
        if (deviceAlgorithm != null) {
            stmt.bindLong(37, deviceAlgorithm);
        }

        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(38, weight);
        }

        Integer weightResult = entity.getWeightResult();
        if (weightResult != null) {
            stmt.bindLong(39, weightResult);
        }

        Float weighScore = entity.getWeighScore();
        if (weighScore != null) {
            stmt.bindDouble(40, weighScore);
        }

        Integer dataSource = entity.getDataSource();
        if (dataSource != null) {
            stmt.bindLong(41, dataSource);
        }

        Long uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(42, uploadTime);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(43, createTime);
        }

        Integer userHeight = entity.getUserHeight();
        if (userHeight != null) {
            stmt.bindLong(44, userHeight);
        }

        Integer userSex = entity.getUserSex();
        if (userSex != null) {
            stmt.bindLong(45, userSex);
        }

        Integer userAge = entity.getUserAge();
        if (userAge != null) {
            stmt.bindLong(46, userAge);
        }

        // The same text binding at parameter 47 as in the other overload.
        String wifiJson = entity.getWifiJson();
        if (wifiJson != null) {
            stmt.bindString(47, wifiJson);
        }

        Integer matchStatus = entity.getMatchStatus();
        if (matchStatus != null) {
            stmt.bindLong(48, matchStatus);
        }

        Integer confirmStatus = entity.getConfirmStatus();
        if (confirmStatus != null) {
            stmt.bindLong(49, confirmStatus);
        }

        Float fatMassRightTop = entity.getFatMassRightTop();
        if (fatMassRightTop != null) {
            stmt.bindDouble(50, fatMassRightTop);
        }

        Float fatMassRightBottom = entity.getFatMassRightBottom();
        if (fatMassRightBottom != null) {
            stmt.bindDouble(51, fatMassRightBottom);
        }

        Float fatMassLeftTop = entity.getFatMassLeftTop();
        if (fatMassLeftTop != null) {
            stmt.bindDouble(52, fatMassLeftTop);
        }

        Float fatMassLeftBottom = entity.getFatMassLeftBottom();
        if (fatMassLeftBottom != null) {
            stmt.bindDouble(53, fatMassLeftBottom);
        }

        Float fatMassBody = entity.getFatMassBody();
        if (fatMassBody != null) {
            stmt.bindDouble(54, fatMassBody);
        }

        Float muscleMassRightTop = entity.getMuscleMassRightTop();
        if (muscleMassRightTop != null) {
            stmt.bindDouble(55, muscleMassRightTop);
        }

        Float muscleMassRightBottom = entity.getMuscleMassRightBottom();
        if (muscleMassRightBottom != null) {
            stmt.bindDouble(56, muscleMassRightBottom);
        }

        Float muscleMassLeftTop = entity.getMuscleMassLeftTop();
        if (muscleMassLeftTop != null) {
            stmt.bindDouble(57, muscleMassLeftTop);
        }

        Float muscleMassLeftBottom = entity.getMuscleMassLeftBottom();
        if (muscleMassLeftBottom != null) {
            stmt.bindDouble(58, muscleMassLeftBottom);
        }

        Float muscleMassBody = entity.getMuscleMassBody();
        if (muscleMassBody != null) {
            stmt.bindDouble(59, muscleMassBody);
        }

        Float muscleMassLimbs = entity.getMuscleMassLimbs();
        if (muscleMassLimbs != null) {
            stmt.bindDouble(60, muscleMassLimbs);
        }

        // The final index, 61, must stay equal to the one in the DatabaseStatement overload.
        Integer muscleMassLimbsResult = entity.getMuscleMassLimbsResult();
        if (muscleMassLimbsResult != null) {
            stmt.bindLong(61, muscleMassLimbsResult);
        }
    }

    /**
     * The offset is the cursor column where this entity's columns start. It is 0 for a plain query
     * and larger when the row holds other columns first. With offset 0 the key is read from column
     * 0, and a NULL ID yields null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ScaleDataBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh bean through the all-fields constructor, reading column offset + n for
        // the nth argument. Each column is tested with isNull first because the primitive getters
        // have no way to return null. The argument order must match the constructor's parameter
        // order exactly; a swap between two fields of the same type would compile and silently mix
        // up values.
        ScaleDataBean entity = new ScaleDataBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // scaleDataId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // accountId
                cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // bmi
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // bmiResult
                cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // bfr
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // bfrResult
                cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // sfr
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sfrResult
                cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // uvi
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // uviResult
                cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // rom
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // romResult
                cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // bmr
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // bmrResult
                cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // bm
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // bmResult
                cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // vwc
                cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // vwcResult
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // bodyAge
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // bodyAgeResult
                cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21), // pp
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // ppResult
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // adc
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // heartRate
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // heartRateResult
                cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // bodyLevel
                cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // fatLevel
                cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28), // weightControl
                cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29), // fatWeight
                cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // fatWeightResult
                cursor.isNull(offset + 31) ? null : cursor.getFloat(offset + 31), // removeFatWeight
                cursor.isNull(offset + 32) ? null : cursor.getFloat(offset + 32), // romWeight
                cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // romWeightResult
                cursor.isNull(offset + 34) ? null : cursor.getFloat(offset + 34), // ppWeight
                cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // ppWeightResult
                cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // deviceAlgorithm
                cursor.isNull(offset + 37) ? null : cursor.getFloat(offset + 37), // weight
                cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38), // weightResult
                cursor.isNull(offset + 39) ? null : cursor.getFloat(offset + 39), // weighScore
                cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40), // dataSource
                cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41), // uploadTime
                cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42), // createTime
                cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43), // userHeight
                cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44), // userSex
                cursor.isNull(offset + 45) ? null : cursor.getInt(offset + 45), // userAge
                cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // wifiJson
                cursor.isNull(offset + 47) ? null : cursor.getInt(offset + 47), // matchStatus
                cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48), // confirmStatus
                cursor.isNull(offset + 49) ? null : cursor.getFloat(offset + 49), // fatMassRightTop
                cursor.isNull(offset + 50) ? null : cursor.getFloat(offset + 50), // fatMassRightBottom
                cursor.isNull(offset + 51) ? null : cursor.getFloat(offset + 51), // fatMassLeftTop
                cursor.isNull(offset + 52) ? null : cursor.getFloat(offset + 52), // fatMassLeftBottom
                cursor.isNull(offset + 53) ? null : cursor.getFloat(offset + 53), // fatMassBody
                cursor.isNull(offset + 54) ? null : cursor.getFloat(offset + 54), // muscleMassRightTop
                cursor.isNull(offset + 55) ? null : cursor.getFloat(offset + 55), // muscleMassRightBottom
                cursor.isNull(offset + 56) ? null : cursor.getFloat(offset + 56), // muscleMassLeftTop
                cursor.isNull(offset + 57) ? null : cursor.getFloat(offset + 57), // muscleMassLeftBottom
                cursor.isNull(offset + 58) ? null : cursor.getFloat(offset + 58), // muscleMassBody
                cursor.isNull(offset + 59) ? null : cursor.getFloat(offset + 59), // muscleMassLimbs
                cursor.isNull(offset + 60) ? null : cursor.getInt(offset + 60) // muscleMassLimbsResult
        );
        // The returned bean holds only what the row contained. Fields whose column was NULL stay
        // null.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ScaleDataBean entity, int offset) {
        // Refills an existing entity in place through its setters, using the same offsets as the
        // constructor-based overload. Every field is overwritten, including id, and a NULL column
        // clears the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScaleDataId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Float columns come back through getFloat, which narrows the stored double to the float
        // that bindValues widened.
        entity.setBmi(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setBmiResult(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBfr(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setBfrResult(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSfr(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setSfrResult(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUvi(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setUviResult(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setRom(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setRomResult(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setBmr(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setBmrResult(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setBm(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setBmResult(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setVwc(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setVwcResult(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // bodyAge is read with getInt at offset + 19, matching its Integer type and its bindLong
        // write.
        entity.setBodyAge(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setBodyAgeResult(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setPp(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        entity.setPpResult(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setAdc(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setHeartRate(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setHeartRateResult(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setBodyLevel(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setFatLevel(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setWeightControl(cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28));
        entity.setFatWeight(cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29));
        entity.setFatWeightResult(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setRemoveFatWeight(cursor.isNull(offset + 31) ? null : cursor.getFloat(offset + 31));
        entity.setRomWeight(cursor.isNull(offset + 32) ? null : cursor.getFloat(offset + 32));
        entity.setRomWeightResult(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setPpWeight(cursor.isNull(offset + 34) ? null : cursor.getFloat(offset + 34));
        entity.setPpWeightResult(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setDeviceAlgorithm(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setWeight(cursor.isNull(offset + 37) ? null : cursor.getFloat(offset + 37));
        entity.setWeightResult(cursor.isNull(offset + 38) ? null : cursor.getInt(offset + 38));
        entity.setWeighScore(cursor.isNull(offset + 39) ? null : cursor.getFloat(offset + 39));
        entity.setDataSource(cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40));
        entity.setUploadTime(cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41));
        entity.setCreateTime(cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42));
        entity.setUserHeight(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        entity.setUserSex(cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44));
        entity.setUserAge(cursor.isNull(offset + 45) ? null : cursor.getInt(offset + 45));
        // wifiJson is the one column read with getString.
        entity.setWifiJson(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setMatchStatus(cursor.isNull(offset + 47) ? null : cursor.getInt(offset + 47));
        entity.setConfirmStatus(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
        entity.setFatMassRightTop(cursor.isNull(offset + 49) ? null : cursor.getFloat(offset + 49));
        entity.setFatMassRightBottom(cursor.isNull(offset + 50) ? null : cursor.getFloat(offset + 50));
        entity.setFatMassLeftTop(cursor.isNull(offset + 51) ? null : cursor.getFloat(offset + 51));
        entity.setFatMassLeftBottom(cursor.isNull(offset + 52) ? null : cursor.getFloat(offset + 52));
        entity.setFatMassBody(cursor.isNull(offset + 53) ? null : cursor.getFloat(offset + 53));
        entity.setMuscleMassRightTop(cursor.isNull(offset + 54) ? null : cursor.getFloat(offset + 54));
        entity.setMuscleMassRightBottom(cursor.isNull(offset + 55) ? null : cursor.getFloat(offset + 55));
        entity.setMuscleMassLeftTop(cursor.isNull(offset + 56) ? null : cursor.getFloat(offset + 56));
        entity.setMuscleMassLeftBottom(cursor.isNull(offset + 57) ? null : cursor.getFloat(offset + 57));
        entity.setMuscleMassBody(cursor.isNull(offset + 58) ? null : cursor.getFloat(offset + 58));
        entity.setMuscleMassLimbs(cursor.isNull(offset + 59) ? null : cursor.getFloat(offset + 59));
        // The last read, at offset + 60, matches ordinal 60 and bind index 61.
        entity.setMuscleMassLimbsResult(cursor.isNull(offset + 60) ? null : cursor.getInt(offset + 60));
    }

    /**
     * After an insert, rowId is the id SQLite chose or kept. Because ID is the rowid alias, that
     * is exactly the ID value. For example, an entity inserted with a null id that gets rowid 42
     * leaves here with id 42, and 42 is returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ScaleDataBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Accepts a null entity and returns null for it. For a saved entity it returns the id, so the
     * key always matches the ID column.
     */
    @Override
    public Long getKey(ScaleDataBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity at once, so callers must pass a non-null entity.
     * It returns false exactly when id is null, for example before the first insert has assigned
     * one.
     */
    @Override
    public boolean hasKey(ScaleDataBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true, telling AbstractDao that ScaleDataBean objects accept writes. The setter-based
     * readEntity overload and updateKeyAfterInsert both write into existing entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
