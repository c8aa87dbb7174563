/*
 * Holds the app's one greenDAO session and one helper per entity table in static fields, all built
 * by init. init opens the "AIFitPro.db" database through DaoMaster.newDevSession, takes each DAO
 * from that session and wraps it in its matching helper, so all helpers share the session. init
 * must run before any getter is used, because until then every getter returns null. A second init
 * call replaces the session and every helper, while helpers handed out earlier keep the session
 * they were built with.
 */
package com.callatro.aifit.pro.greendao.db;

import android.content.Context;

import com.callatro.aifit.pro.greendao.dao.CircumBeanDao;
import com.callatro.aifit.pro.greendao.dao.DaoMaster;
import com.callatro.aifit.pro.greendao.dao.DaoSession;
import com.callatro.aifit.pro.greendao.dao.DeviceBeanDao;
import com.callatro.aifit.pro.greendao.dao.DiscoveryBeanDao;
import com.callatro.aifit.pro.greendao.dao.DynamicBeanDao;
import com.callatro.aifit.pro.greendao.dao.FriendBeanDao;
import com.callatro.aifit.pro.greendao.dao.FriendScaleDataBeanDao;
import com.callatro.aifit.pro.greendao.dao.ScaleDataBeanDao;
import com.callatro.aifit.pro.greendao.dao.TotalScoreBeanDao;
import com.callatro.aifit.pro.greendao.dao.UserBeanDao;
import com.callatro.aifit.pro.greendao.dao.UserDetailBeanDao;

public class DBHelper {

    /**
     * Keeps the Context from the most recent init call.
     */
    private static Context mContext;

    /**
     * The session every DAO below is taken from. One session is created per init call.
     */
    private static DaoSession sDaoSession;
    private static UserBeanDao sUserBeanDao;
    private static UserHelper sUserHelper;
    private static UserDetailBeanDao sUserDetailBeanDao;
    private static UserDetailHelper sUserDetailHelper;
    private static DeviceBeanDao sDeviceBeanDao;
    private static DeviceHelper sDeviceHelper;
    private static ScaleDataBeanDao sScaleDataBeanDao;
    private static ScaleDataHelper sScaleDataHelper;
    private static FriendBeanDao sFriendBeanDao;
    private static FriendHelper sFriendHelper;
    private static FriendScaleDataBeanDao sFriendScaleDataBeanDao;
    private static FriendScaleDataHelper sFriendScaleDataHelper;
    private static CircumBeanDao sCircumBeanDao;
    private static CircumHelper sCircumHelper;
    private static DiscoveryBeanDao sDiscoveryBeanDao;
    private static DiscoveryHelper sDiscoveryHelper;
    private static TotalScoreBeanDao sTotalScoreBeanDao;
    private static TotalScoreHelper sTotalScoreHelper;
    private static DynamicBeanDao sDynamicBeanDao;
    private static DynamicHelper sDynamicHelper;

    /**
     * Fields are filled in DAO and helper pairs, and each helper receives only its own DAO. Adding
     * a table therefore means adding a DAO field, a helper field, a pair of lines here and a
     * getter below.
     */
    public static void init(Context mContext) {
        DBHelper.mContext = mContext;

        // Opens or creates the named database file and returns a session bound to it. Every DAO
        // fetched below comes from this session.
        sDaoSession = DaoMaster.newDevSession(mContext, "AIFitPro.db");
        sUserBeanDao = sDaoSession.getUserBeanDao();
        sUserHelper = new UserHelper(sUserBeanDao);
        sUserDetailBeanDao = sDaoSession.getUserDetailBeanDao();
        sUserDetailHelper = new UserDetailHelper(sUserDetailBeanDao);
        sDeviceBeanDao = sDaoSession.getDeviceBeanDao();
        sDeviceHelper = new DeviceHelper(sDeviceBeanDao);
        sScaleDataBeanDao = sDaoSession.getScaleDataBeanDao();
        sScaleDataHelper = new ScaleDataHelper(sScaleDataBeanDao);
        sFriendBeanDao = sDaoSession.getFriendBeanDao();
        sFriendHelper = new FriendHelper(sFriendBeanDao);
        sFriendScaleDataBeanDao = sDaoSession.getFriendScaleDataBeanDao();
        sFriendScaleDataHelper = new FriendScaleDataHelper(sFriendScaleDataBeanDao);
        sCircumBeanDao = sDaoSession.getCircumBeanDao();
        sCircumHelper = new CircumHelper(sCircumBeanDao);
        sDiscoveryBeanDao = sDaoSession.getDiscoveryBeanDao();
        sDiscoveryHelper = new DiscoveryHelper(sDiscoveryBeanDao);
        sTotalScoreBeanDao = sDaoSession.getTotalScoreBeanDao();
        sTotalScoreHelper = new TotalScoreHelper(sTotalScoreBeanDao);
        sDynamicBeanDao = sDaoSession.getDynamicBeanDao();
        sDynamicHelper = new DynamicHelper(sDynamicBeanDao);
    }

    /**
     * Each getter returns what init stored, which is null if init has not run yet.
     */
    public static UserHelper getUserHelper() {
        return sUserHelper;
    }

    public static UserDetailHelper getUserDetailHelper() {
        return sUserDetailHelper;
    }

    public static DeviceHelper getDeviceHelper() {
        return sDeviceHelper;
    }

    public static ScaleDataHelper getScaleDataHelper() {
        return sScaleDataHelper;
    }

    public static FriendHelper getFriendHelper() {
        return sFriendHelper;
    }

    public static FriendScaleDataHelper getFriendScaleDataHelper() {
        return sFriendScaleDataHelper;
    }

    public static CircumHelper getCircumHelper() {
        return sCircumHelper;
    }

    public static DiscoveryHelper getDiscoveryHelper() {
        return sDiscoveryHelper;
    }

    public static TotalScoreHelper getTotalScoreHelper() {
        return sTotalScoreHelper;
    }
    public static DynamicHelper getDynamicHelper() {
        return sDynamicHelper;
    }
}
