/*
 * Stores FriendBean rows through one FriendBeanDao and finds them by AddedAccountId or AccountNo.
 * Lists are sorted newest CreateTime first. getPassFriendList and getFriendByNo keep only rows
 * whose AddStatus equals EnumConfig.FRIEND_STATUS_ACCEPT, while getAllFriendByNo ignores status.
 * Single-row lookups return the first match or null, and only addFriend locks on the DAO.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.dao.FriendBeanDao;

import java.util.List;

public class FriendHelper {
    private FriendBeanDao mFriendBeanDao;

    public FriendHelper(FriendBeanDao mFriendBeanDao) {
        this.mFriendBeanDao = mFriendBeanDao;
    }

    public void addFriend(FriendBean friendBean) {
        synchronized (mFriendBeanDao) {
            mFriendBeanDao.insertOrReplace(friendBean);
        }
    }

    public void addFriendList(List<FriendBean> list) {
        mFriendBeanDao.insertOrReplaceInTx(list);
    }

    public void deleteAll() {
        mFriendBeanDao.deleteAll();
    }

    public List<FriendBean> getFriendList() {
        return mFriendBeanDao.queryBuilder().orderDesc(FriendBeanDao.Properties.CreateTime).list();
    }

    public List<FriendBean> getPassFriendList() {
        return mFriendBeanDao.queryBuilder().where(FriendBeanDao.Properties.AddStatus.eq(EnumConfig.FRIEND_STATUS_ACCEPT)).orderDesc(FriendBeanDao.Properties.CreateTime).list();
    }

    /**
     * Matches on AddedAccountId, not the row Id. The query sets no order, so if there are
     * duplicates, which row is returned is not fixed.
     */
    public FriendBean getFriendById(long addAccountId) {
        List<FriendBean> list = mFriendBeanDao.queryBuilder().where(FriendBeanDao.Properties.AddedAccountId.eq(addAccountId)).list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public FriendBean getFriendByNo(long accountNo) {
        // The two conditions are combined with AND, so a row with this AccountNo but any other
        // AddStatus gives null here, although getAllFriendByNo would return it.
        List<FriendBean> list = mFriendBeanDao.queryBuilder().where(FriendBeanDao.Properties.AccountNo.eq(accountNo), FriendBeanDao.Properties.AddStatus.eq(EnumConfig.FRIEND_STATUS_ACCEPT)).list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public FriendBean getAllFriendByNo(long accountNo) {
        List<FriendBean> list = mFriendBeanDao.queryBuilder().where(FriendBeanDao.Properties.AccountNo.eq(accountNo)).list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Removes every row with this AccountNo, whatever its status, in one delete statement.
     */
    public void deleteFriendByNo(long accountNo) {
        mFriendBeanDao.queryBuilder().where(FriendBeanDao.Properties.AccountNo.eq(accountNo)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Changes alias, relation and allowView on the first row with this AddedAccountId and writes
     * it back, with imp stored as the relation. When no row matches, nothing changes.
     */
    public void changeFriendById(long addAccountId, String alias, int imp, boolean allowView) {
        List<FriendBean> beans = mFriendBeanDao.queryBuilder().where(FriendBeanDao.Properties.AddedAccountId.eq(addAccountId)).list();
        if (beans.size() > 0) {
            FriendBean bean = beans.get(0);
            bean.setAlias(alias);
            bean.setRelation(imp);
            bean.setAllowView(allowView);
            mFriendBeanDao.insertOrReplace(bean);
        }
    }

    /**
     * Returns 0 when no friend matches, unlike the -1 used by other helpers, so a missing row
     * looks the same as a stored value of 0.
     */
    public long getRivalIdByAccountId(long accountId){
        List<FriendBean> beans = mFriendBeanDao.queryBuilder().where(FriendBeanDao.Properties.AddedAccountId.eq(accountId)).list();
        if (beans.size() > 0) {
            return beans.get(0).getRivalFriendId();
        }
        return 0;
    }
}
