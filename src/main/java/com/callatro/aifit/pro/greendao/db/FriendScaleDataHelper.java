/*
 * Stores FriendScaleDataBean rows through one FriendScaleDataBeanDao and reads them either as a
 * sorted list or one at a time by AddedAccountId. Only single inserts lock on the DAO.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.greendao.bean.FriendScaleDataBean;
import com.callatro.aifit.pro.greendao.dao.FriendScaleDataBeanDao;

import java.util.List;

public class FriendScaleDataHelper {
    private FriendScaleDataBeanDao mFriendScaleDataBeanDao;

    public FriendScaleDataHelper(FriendScaleDataBeanDao mFriendScaleDataBeanDao) {
        this.mFriendScaleDataBeanDao = mFriendScaleDataBeanDao;
    }

    public List<FriendScaleDataBean> getFriendScaleDataList() {
        // Sorts by AllowView descending first, then by UploadTime descending. Rows with the larger
        // AllowView value come first, and among rows with equal values the latest upload leads.
        return mFriendScaleDataBeanDao.queryBuilder().orderDesc(FriendScaleDataBeanDao.Properties.AllowView, FriendScaleDataBeanDao.Properties.UploadTime).list();
    }

    /**
     * Returns the first row with this AddedAccountId, or null when there is none. The query sets
     * no order, so with duplicates the chosen row is not fixed.
     */
    public FriendScaleDataBean getFriendScaleDataBeanById(long addAccountId){
        List<FriendScaleDataBean> friendScaleDataBeans = mFriendScaleDataBeanDao.queryBuilder().where(FriendScaleDataBeanDao.Properties.AddedAccountId.eq(addAccountId)).list();
        if (friendScaleDataBeans.size() > 0){
            return friendScaleDataBeans.get(0);
        }
        return null;
    }

    public void addFriendScaleData(FriendScaleDataBean scaleDataBean) {
        synchronized (mFriendScaleDataBeanDao) {
            mFriendScaleDataBeanDao.insertOrReplace(scaleDataBean);
        }
    }

    /**
     * Writes the whole list in one transaction without the lock used by addFriendScaleData. Rows
     * whose key already exists are replaced.
     */
    public void addFriendScaleDataList(List<FriendScaleDataBean> list) {
        mFriendScaleDataBeanDao.insertOrReplaceInTx(list);
    }

    public void deleteAll() {
        mFriendScaleDataBeanDao.deleteAll();
    }
}
