/*
 * Holds one set of the ten entity DAOs that share a database and per-session caching settings. The
 * constructor copies each DAO's config out of the map that DaoMaster built and gives the copy the
 * requested identity scope. It then creates the DAO from that copy and registers the DAO under its
 * entity class. Because the configs are copies, each session gets its own identity scope, and
 * clear empties only this session's caches. Callers reach the DAOs through the getters, which
 * always return the instances made in the constructor.
 */
package com.callatro.aifit.pro.greendao.dao;

import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.bean.DiscoveryBean;
import com.callatro.aifit.pro.greendao.bean.DynamicBean;
import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.bean.FriendScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.TotalScoreBean;
import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master configs; they own this session's identity scopes and are
     * what clear acts on.
     */
    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig userDetailBeanDaoConfig;
    private final DaoConfig deviceBeanDaoConfig;
    private final DaoConfig scaleDataBeanDaoConfig;
    private final DaoConfig friendBeanDaoConfig;
    private final DaoConfig friendScaleDataBeanDaoConfig;
    private final DaoConfig circumBeanDaoConfig;
    private final DaoConfig discoveryBeanDaoConfig;
    private final DaoConfig totalScoreBeanDaoConfig;
    private final DaoConfig dynamicBeanDaoConfig;

    /**
     * One DAO per entity, built once in the constructor and shared by every caller of this
     * session.
     */
    private final UserBeanDao userBeanDao;
    private final UserDetailBeanDao userDetailBeanDao;
    private final DeviceBeanDao deviceBeanDao;
    private final ScaleDataBeanDao scaleDataBeanDao;
    private final FriendBeanDao friendBeanDao;
    private final FriendScaleDataBeanDao friendScaleDataBeanDao;
    private final CircumBeanDao circumBeanDao;
    private final DiscoveryBeanDao discoveryBeanDao;
    private final TotalScoreBeanDao totalScoreBeanDao;
    private final DynamicBeanDao dynamicBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for every DAO class, as DaoMaster's constructor registers
        // them; a missing one makes get return null and clone throw. clone keeps sessions from
        // sharing one identity scope.
        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        // Sets the cache type for this DAO, e.g. Session for per-session object reuse or None for
        // no caching.
        userBeanDaoConfig.initIdentityScope(type);

        userDetailBeanDaoConfig = daoConfigMap.get(UserDetailBeanDao.class).clone();
        userDetailBeanDaoConfig.initIdentityScope(type);

        deviceBeanDaoConfig = daoConfigMap.get(DeviceBeanDao.class).clone();
        deviceBeanDaoConfig.initIdentityScope(type);

        scaleDataBeanDaoConfig = daoConfigMap.get(ScaleDataBeanDao.class).clone();
        scaleDataBeanDaoConfig.initIdentityScope(type);

        friendBeanDaoConfig = daoConfigMap.get(FriendBeanDao.class).clone();
        friendBeanDaoConfig.initIdentityScope(type);

        friendScaleDataBeanDaoConfig = daoConfigMap.get(FriendScaleDataBeanDao.class).clone();
        friendScaleDataBeanDaoConfig.initIdentityScope(type);

        circumBeanDaoConfig = daoConfigMap.get(CircumBeanDao.class).clone();
        circumBeanDaoConfig.initIdentityScope(type);

        discoveryBeanDaoConfig = daoConfigMap.get(DiscoveryBeanDao.class).clone();
        discoveryBeanDaoConfig.initIdentityScope(type);

        totalScoreBeanDaoConfig = daoConfigMap.get(TotalScoreBeanDao.class).clone();
        totalScoreBeanDaoConfig.initIdentityScope(type);

        dynamicBeanDaoConfig = daoConfigMap.get(DynamicBeanDao.class).clone();
        dynamicBeanDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, since each DAO receives
        // its config when it is constructed.
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        userDetailBeanDao = new UserDetailBeanDao(userDetailBeanDaoConfig, this);
        deviceBeanDao = new DeviceBeanDao(deviceBeanDaoConfig, this);
        scaleDataBeanDao = new ScaleDataBeanDao(scaleDataBeanDaoConfig, this);
        friendBeanDao = new FriendBeanDao(friendBeanDaoConfig, this);
        friendScaleDataBeanDao = new FriendScaleDataBeanDao(friendScaleDataBeanDaoConfig, this);
        circumBeanDao = new CircumBeanDao(circumBeanDaoConfig, this);
        discoveryBeanDao = new DiscoveryBeanDao(discoveryBeanDaoConfig, this);
        totalScoreBeanDao = new TotalScoreBeanDao(totalScoreBeanDaoConfig, this);
        dynamicBeanDao = new DynamicBeanDao(dynamicBeanDaoConfig, this);

        // Registering by entity class lets the generic session methods, such as insert or delete
        // called with just an entity, find the right DAO.
        registerDao(UserBean.class, userBeanDao);
        registerDao(UserDetailBean.class, userDetailBeanDao);
        registerDao(DeviceBean.class, deviceBeanDao);
        registerDao(ScaleDataBean.class, scaleDataBeanDao);
        registerDao(FriendBean.class, friendBeanDao);
        registerDao(FriendScaleDataBean.class, friendScaleDataBeanDao);
        registerDao(CircumBean.class, circumBeanDao);
        registerDao(DiscoveryBean.class, discoveryBeanDao);
        registerDao(TotalScoreBean.class, totalScoreBeanDao);
        registerDao(DynamicBean.class, dynamicBeanDao);
    }
    
    public void clear() {
        // Empties the cached entities of every DAO in this session, so later loads read fresh rows
        // from the database; other sessions keep their caches.
        userBeanDaoConfig.clearIdentityScope();
        userDetailBeanDaoConfig.clearIdentityScope();
        deviceBeanDaoConfig.clearIdentityScope();
        scaleDataBeanDaoConfig.clearIdentityScope();
        friendBeanDaoConfig.clearIdentityScope();
        friendScaleDataBeanDaoConfig.clearIdentityScope();
        circumBeanDaoConfig.clearIdentityScope();
        discoveryBeanDaoConfig.clearIdentityScope();
        totalScoreBeanDaoConfig.clearIdentityScope();
        dynamicBeanDaoConfig.clearIdentityScope();
    }

    /**
     * The getters hand out the same DAO objects for the session's whole life, so all callers share
     * its caches.
     */
    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public UserDetailBeanDao getUserDetailBeanDao() {
        return userDetailBeanDao;
    }

    public DeviceBeanDao getDeviceBeanDao() {
        return deviceBeanDao;
    }

    public ScaleDataBeanDao getScaleDataBeanDao() {
        return scaleDataBeanDao;
    }

    public FriendBeanDao getFriendBeanDao() {
        return friendBeanDao;
    }

    public FriendScaleDataBeanDao getFriendScaleDataBeanDao() {
        return friendScaleDataBeanDao;
    }

    public CircumBeanDao getCircumBeanDao() {
        return circumBeanDao;
    }

    public DiscoveryBeanDao getDiscoveryBeanDao() {
        return discoveryBeanDao;
    }

    public TotalScoreBeanDao getTotalScoreBeanDao() {
        return totalScoreBeanDao;
    }

    public DynamicBeanDao getDynamicBeanDao() {
        return dynamicBeanDao;
    }

}
