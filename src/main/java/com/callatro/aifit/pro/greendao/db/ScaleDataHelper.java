/*
 * Reads and writes weighing records per account through a greenDAO ScaleDataBeanDao. Most reads
 * filter by account, require a non-null upload time and sort newest first, so callers can take
 * index 0 as the latest reading. Some queries build a raw WHERE/ORDER BY tail with String.format
 * and pass it to queryRaw. Others group rows by local calendar day using SQLite's date() on the
 * millisecond upload time divided by 1000. Most writes and deletes lock on the DAO instance, so
 * those calls made through this helper do not interleave.
 */
package com.callatro.aifit.pro.greendao.db;

import android.database.Cursor;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.dao.ScaleDataBeanDao;
import com.callatro.aifit.pro.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.database.Database;

public class ScaleDataHelper {

    /**
     * Holds only the result of the most recent getContinuousSignIn call; each call resets it to
     * zero first.
     */
    private int mContinuousSignIn;
    private ScaleDataBeanDao mScaleDataBeanDao;

    public ScaleDataHelper(ScaleDataBeanDao scaleDataBeanDao) {
        mScaleDataBeanDao = scaleDataBeanDao;
    }

    /**
     * Rows without an upload time are left out, and the newest upload comes first; an account with
     * no rows gives an empty list.
     */
    public List<ScaleDataBean> getScaleDataList(long accountId) {
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId), ScaleDataBeanDao.Properties.UploadTime.isNotNull())
                .orderDesc(ScaleDataBeanDao.Properties.UploadTime)
                .list();
    }

    /**
     * 主设备ADC数据筛选
     */
    public List<ScaleDataBean> getHasAdcScaleDataList(long accountId) {
        // Keeps only device-sourced readings with a positive ADC value, newest upload first.
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.Adc.gt(0),
                        ScaleDataBeanDao.Properties.DataSource.eq(EnumConfig.DATA_SOURCE_DEVICE),
                        ScaleDataBeanDao.Properties.UploadTime.isNotNull())
                .orderDesc(ScaleDataBeanDao.Properties.UploadTime)
                .list();
    }

    public ScaleDataBean getScaleDataById(long id) {
        // Returns the first row whose Id matches, or null when there is none.
        List<ScaleDataBean> scaleDataBeans = mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.Id.eq(id)).list();
        if (scaleDataBeans.size() > 0) {
            return scaleDataBeans.get(0);
        }
        return null;
    }

    /**
     * The limit of two returns the latest timed reading and the one before it; an account with
     * fewer timed rows gets a shorter list.
     */
    public List<ScaleDataBean> getLastScaleDataList(long accountId) {
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.UploadTime.isNotNull())
                .orderDesc(ScaleDataBeanDao.Properties.UploadTime)
                .limit(2)
                .list();
    }

    public ScaleDataBean getLastScaleData(long accountId) {
        // Same query as getLastScaleDataList but limited to one row; returns null when the account
        // has no timed rows.
        List<ScaleDataBean> ScaleDataList = mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId)
                        , ScaleDataBeanDao.Properties.UploadTime.isNotNull())
                .orderDesc(ScaleDataBeanDao.Properties.UploadTime)
                .limit(1)
                .list();

        if (ScaleDataList.size() > 0) {
            return ScaleDataList.get(0);
        }
        return null;
    }

    public List<ScaleDataBean> getLastScaleDataListByUploadTime(long accountId, long uploadTime) {
        // The bound is inclusive (le), so a row whose upload time equals uploadTime comes back
        // first, followed by its predecessor.
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.UploadTime.isNotNull(),
                        ScaleDataBeanDao.Properties.UploadTime.le(uploadTime))
                .orderDesc(ScaleDataBeanDao.Properties.UploadTime)
                .limit(2)
                .list();
    }

    public List<ScaleDataBean> getLastScaleDataListByCreateTime(long accountId, long createTime) {
        // Same shape as the upload-time variant but keyed on create time; rows whose create time
        // is null are excluded.
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.CreateTime.isNotNull(),
                        ScaleDataBeanDao.Properties.CreateTime.le(createTime))
                .orderDesc(ScaleDataBeanDao.Properties.CreateTime)
                .limit(2)
                .list();
    }

    /**
     * 最近一条有体脂率的主设备数据，没有则返回null
     */
    public ScaleDataBean getLastHasBfrScaleData(long accountId) {
        // Loads every matching row and then takes the first; Bfr > 0 drops readings without a
        // body-fat value, and the source filter drops manual and other non-device rows.
        List<ScaleDataBean> scaleDataBeen = mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.Bfr.gt(0),
                        ScaleDataBeanDao.Properties.DataSource.eq(EnumConfig.DATA_SOURCE_DEVICE),
                        ScaleDataBeanDao.Properties.UploadTime.isNotNull())
                .orderDesc(ScaleDataBeanDao.Properties.UploadTime)
                .list();
        if (scaleDataBeen.size() > 0) {
            return scaleDataBeen.get(0);
        }
        return null;
    }

    public ScaleDataBean getFirstScaleDataList(long accountId) {
        // Ascending order makes index 0 the earliest timed reading; every matching row is loaded
        // even though only that one is used.
        List<ScaleDataBean> scaleDataBeans = mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.UploadTime.isNotNull())
                .orderAsc(ScaleDataBeanDao.Properties.UploadTime)
                .list();
        if (scaleDataBeans.size() > 0) {
            return scaleDataBeans.get(0);
        }
        return null;
    }

    /**
     * 查询指定时间起一天内的所有数据
     */
    public List<ScaleDataBean> getScaleDataListByStamp(long accountId, long stamp) {
        // queryRaw prepends its own SELECT, so only the clause tail is built here. The window is
        // [stamp, stamp + 86400000) in milliseconds; for example, stamp 1000 covers up to
        // 86400999. Locale.US keeps the %d digits ASCII so the SQL parses whatever the device
        // locale.
        String sql = String.format(Locale.US,
                "where %s = %d and %s >= %d and %s < %d order by %s desc",
                ScaleDataBeanDao.Properties.AccountId.columnName, accountId,
                ScaleDataBeanDao.Properties.UploadTime.columnName, stamp, ScaleDataBeanDao.Properties.UploadTime.columnName,
                stamp + 86400000L,
                ScaleDataBeanDao.Properties.UploadTime.columnName);
        return mScaleDataBeanDao.queryRaw(sql);
    }

    /**
     * 查询指定时间之前7天每天的最新数据，没有数据的那天为null
     */
    public List<ScaleDataBean> getSignInScaleDataList(long accountId, long stamp) {
        // tableName actually holds the account-id column name and fills the first %s of the
        // clause.
        String tableName = ScaleDataBeanDao.Properties.AccountId.columnName;
        String uploadTime = ScaleDataBeanDao.Properties.UploadTime.columnName;
        String adcStr = ScaleDataBeanDao.Properties.Adc.columnName;
        String sourceStr = ScaleDataBeanDao.Properties.DataSource.columnName;

        List<ScaleDataBean> scaleDataBeans = new ArrayList<>();
        // Slot i covers the 24-hour window that starts at stamp - i*86400000, so index 0 starts at
        // stamp and index 6 starts six days earlier. For stamp S, i=2 covers [S-172800000,
        // S-86400000). An empty window adds null, so the list always has seven entries.
        for (int i = 0; i < 7; i++) {
            long searchStamp = stamp - 86400000L * i;
            // Descending order with limit(1) picks the latest reading in each window, so this runs
            // one query per day.
            String sql = String.format(Locale.US,
                    "where %s = %d and %s >= %d and %s < %d order by %s desc limit(1)",
                    tableName, accountId,
                    uploadTime, searchStamp, uploadTime,
                    searchStamp + 86400000L,
                    uploadTime);
            List<ScaleDataBean> list = mScaleDataBeanDao.queryRaw(sql);
            if (list.size() > 0) {
                scaleDataBeans.add(list.get(0));
            } else {
                scaleDataBeans.add(null);
            }
        }
        return scaleDataBeans;
    }

    /**
     * 查询指定时间内有效数据列表
     */
    public List<ScaleDataBean> getHasAdcScaleDataListIn(long accountId, long fromStamp, long toStamp) {

        String tableName = ScaleDataBeanDao.Properties.AccountId.columnName;
        String uploadTime = ScaleDataBeanDao.Properties.UploadTime.columnName;
        String sourceStr = ScaleDataBeanDao.Properties.DataSource.columnName;
        String adcStr = ScaleDataBeanDao.Properties.Adc.columnName;

        // The subquery takes, over all of the account's device rows with positive ADC, the maximum
        // upload time for each local calendar day. The outer query keeps rows in [fromStamp,
        // toStamp) whose time equals one of those maxima. It then groups by day again so each day
        // yields one row, sorted ascending. For example, readings at 08:00 and 20:00 on one day
        // leave only the 20:00 row. The table name is written literally as SCALE_DATA_BEAN.
        String sql = String.format(Locale.US,
                "where %s = %d and %s = %d and %s > 0 and %s >= %d and %s < %d"
                        + " and %s in (select max(%s) from %s where %s = %d and %s = %d and %s > 0 group by date(%s / 1000, 'unixepoch', 'localtime')) group by date(%s / 1000, 'unixepoch', 'localtime') order by %s asc",

                tableName, accountId,
                sourceStr, EnumConfig.DATA_SOURCE_DEVICE,
                adcStr,
                uploadTime, fromStamp, uploadTime, toStamp
                , uploadTime, uploadTime, "SCALE_DATA_BEAN", tableName, accountId, sourceStr, EnumConfig.DATA_SOURCE_DEVICE, adcStr, uploadTime, uploadTime, uploadTime);

        return mScaleDataBeanDao.queryRaw(sql);
    }

    public List<ScaleDataBean> getHasAdcScaleDataListIn(long accountId) {

        String tableName = ScaleDataBeanDao.Properties.AccountId.columnName;
        String uploadTime = ScaleDataBeanDao.Properties.UploadTime.columnName;

        // Uses the same per-day selection of the latest row as the ranged overload, but filters
        // only on account, with no source, ADC or time-range condition. As a result, every day
        // with any reading yields its latest row, oldest day first.
        String sql = String.format(Locale.US,
                "where %s = %d"
                        + " and %s in (select max(%s) from %s where %s = %d group by date(%s / 1000, 'unixepoch', 'localtime')) group by date(%s / 1000, 'unixepoch', 'localtime') order by %s asc",

                tableName, accountId
                , uploadTime, uploadTime, "SCALE_DATA_BEAN", tableName, accountId, uploadTime, uploadTime, uploadTime);

        return mScaleDataBeanDao.queryRaw(sql);
    }

    public List<ScaleDataBean> getNotUploadScaleDataList(long accountId) {
        // Returns the account's timed rows whose ScaleDataId equals -1, in no particular order.
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.ScaleDataId.eq(-1L),
                        ScaleDataBeanDao.Properties.UploadTime.isNotNull())
                .list();
    }

    public int getTotalSignInCount(long accountId) {
        String tableName = ScaleDataBeanDao.Properties.AccountId.columnName;
        String uploadTime = ScaleDataBeanDao.Properties.UploadTime.columnName;

        // The inner query reduces the account's rows to distinct local dates, and the outer count
        // gives how many days have at least one reading, whatever the source. For example, two
        // readings on one day and one on another give 2.
        String sql = String.format(Locale.US, "select count(*) as c from (select date(%s / 1000, 'unixepoch', 'localtime') " +
                        "as d from %s where %s = %d group by d) temp",
                uploadTime, "SCALE_DATA_BEAN",
                tableName, accountId);

        Database db = mScaleDataBeanDao.getDatabase();
        // count(*) without GROUP BY yields exactly one row, so the normal result is zero or more.
        // The cursor is closed on both paths.
        Cursor cursor = db.rawQuery(sql, null);
        int count;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("c"));
            cursor.close();
            return count;
        }
        cursor.close();
        return -1;
    }

    /**
     * Walks the account's rows newest first, skipping manual entries and rows without body fat.
     * Several readings on one day count once, and the walk stops at the first eligible row whose
     * day is not exactly one day before the last counted day. For example, eligible days 10, 10,
     * 9, 7 give 2. The streak may start on any day, not necessarily today.
     */
    public int getContinuousSignIn(long accountId) {
        mContinuousSignIn = 0;
        List<ScaleDataBean> scaleDataList = getScaleDataList(accountId);
        long zeroStamp = 0;
        for (int i = 0; i < scaleDataList.size(); i++) {
            ScaleDataBean scaleDataBean = scaleDataList.get(i);
            if (scaleDataBean.getDataSource() == EnumConfig.DATA_SOURCE_MANUAL) {
                continue;
            }
            if (scaleDataBean.getBfr() <= 0) {
                continue;
            }
            if (zeroStamp == DateUtil.getZeroStamp(scaleDataBean.getUploadTime())) {
                continue;
            }
            // zeroStamp stays 0 until the first row is counted, so that row skips the one-day-gap
            // check.
            if (zeroStamp != 0) {
                if (zeroStamp - 86400000L != DateUtil.getZeroStamp(scaleDataBean.getUploadTime())) {
                    break;
                }
            }
            mContinuousSignIn++;
            zeroStamp = DateUtil.getZeroStamp(scaleDataBean.getUploadTime());
        }
        return mContinuousSignIn;
    }

    public long getMaxId(long accountId) {
        // Orders by ScaleDataId rather than time and returns the largest id plus one; for example,
        // a maximum of 41 gives 42. Returns -1 when the account has no timed rows.
        List<ScaleDataBean> scaleDataBeans = mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.UploadTime.isNotNull())
                .orderDesc(ScaleDataBeanDao.Properties.ScaleDataId)
                .limit(1)
                .list();
        if (scaleDataBeans != null && scaleDataBeans.size() > 0) {
            return scaleDataBeans.get(0).getScaleDataId() + 1;
        } else {
            return -1;
        }

    }

    public void deleteAll() {
        // Clears the table for every account, not just one.
        synchronized (mScaleDataBeanDao) {
            mScaleDataBeanDao.deleteAll();
        }
    }

    public void delete(ScaleDataBean scaleDataBean) {
        synchronized (mScaleDataBeanDao) {
            mScaleDataBeanDao.delete(scaleDataBean);
        }
    }

    public void deleteById(long scaleDataId) {
        // Deletes by ScaleDataId regardless of account. Because entities are not detached, objects
        // already held in greenDAO's identity scope stay attached after their rows are gone.
        mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.ScaleDataId.eq(scaleDataId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteByAccountId(long accountId) {
        synchronized (mScaleDataBeanDao) {
            // Performs the same non-detaching delete, but limited to one account and done under
            // the DAO lock.
            mScaleDataBeanDao.queryBuilder()
                    .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public long addScaleData(ScaleDataBean scaleDataBean) {
        synchronized (mScaleDataBeanDao) {
            // insertOrReplace overwrites any row with the same primary key and returns the row id.
            return mScaleDataBeanDao.insertOrReplace(scaleDataBean);
        }
    }

    public void addScaleDataList(List<ScaleDataBean> scaleDataList) {
        synchronized (mScaleDataBeanDao) {
            // insertOrReplaceInTx writes the whole list in a single transaction.
            mScaleDataBeanDao.insertOrReplaceInTx(scaleDataList);
        }
    }

    public void updateScaleDataIdByStamp(long scaleDataId, long uploadTime, long oldUploadTime) {
        // Matches on oldUploadTime across all accounts, gives each matching row the new
        // scaleDataId, and writes it back with insertOrReplace.
        List<ScaleDataBean> scaleDataBeans = mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.UploadTime.eq(oldUploadTime))
                .list();
        for (ScaleDataBean scaleDataBean : scaleDataBeans) {
            scaleDataBean.setScaleDataId(scaleDataId);
            scaleDataBean.setUploadTime(oldUploadTime);
            mScaleDataBeanDao.insertOrReplace(scaleDataBean);
        }
    }

    public boolean hasData(long scaleDataId) {
        // Checks every account; the limit of one avoids loading more than the single row needed to
        // answer.
        List<ScaleDataBean> scaleDataBeans = mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.ScaleDataId.eq(scaleDataId))
                .limit(1)
                .list();
        return scaleDataBeans.size() > 0;
    }

    public List<ScaleDataBean> getAllClaimList(long accountId) {
        // Returns WiFi-sourced rows with ConfirmStatus 0 whatever their MatchStatus.
        // getAutoMatchList and getToBeClaimList split this same set by MatchStatus 1 and 0,
        // ordered by descending ScaleDataId.
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.DataSource.eq(EnumConfig.DATA_SOURCE_WIFI),
                        ScaleDataBeanDao.Properties.ConfirmStatus.eq(0))
                .list();
    }

    public List<ScaleDataBean> getAutoMatchList(long accountId) {
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.DataSource.eq(EnumConfig.DATA_SOURCE_WIFI),
                        ScaleDataBeanDao.Properties.ConfirmStatus.eq(0),
                        ScaleDataBeanDao.Properties.MatchStatus.eq(1))
                .orderDesc(ScaleDataBeanDao.Properties.ScaleDataId)
                .list();
    }

    public List<ScaleDataBean> getToBeClaimList(long accountId) {
        return mScaleDataBeanDao.queryBuilder()
                .where(ScaleDataBeanDao.Properties.AccountId.eq(accountId),
                        ScaleDataBeanDao.Properties.DataSource.eq(EnumConfig.DATA_SOURCE_WIFI),
                        ScaleDataBeanDao.Properties.ConfirmStatus.eq(0),
                        ScaleDataBeanDao.Properties.MatchStatus.eq(0))
                .orderDesc(ScaleDataBeanDao.Properties.ScaleDataId)
                .list();
    }
}
