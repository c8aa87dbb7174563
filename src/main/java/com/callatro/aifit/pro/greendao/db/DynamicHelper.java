/*
 * Stores DynamicBean rows through one DynamicBeanDao. Inserts and delete-all lock on the DAO,
 * while reads and single deletes do not. getDynamicList returns one creator's rows with the
 * largest DynamicId first.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.greendao.bean.DynamicBean;
import com.callatro.aifit.pro.greendao.dao.DynamicBeanDao;

import java.util.List;

public class DynamicHelper {
    private DynamicBeanDao mDynamicBeanDao;

    public DynamicHelper(DynamicBeanDao dynamicBeanDao) {
        mDynamicBeanDao = dynamicBeanDao;
    }

    public void addDynamic(DynamicBean circumBean) {
        synchronized (mDynamicBeanDao) {
            mDynamicBeanDao.insertOrReplace(circumBean);
        }
    }

    public void addDynamicList(List<DynamicBean> list) {
        synchronized (mDynamicBeanDao) {
            mDynamicBeanDao.insertOrReplaceInTx(list);
        }
    }

    /**
     * Filters on CreateUserId, so a user with no rows gets an empty list rather than null.
     */
    public List<DynamicBean> getDynamicList(long userId) {
        return mDynamicBeanDao.queryBuilder()
                .where(DynamicBeanDao.Properties.CreateUserId.eq(userId))
                .orderDesc(DynamicBeanDao.Properties.DynamicId).list();
    }

    public void deleteAll() {
        synchronized (mDynamicBeanDao) {
            mDynamicBeanDao.deleteAll();
        }
    }

    /**
     * Bulk delete by row Id that leaves entities already loaded in the session attached. An absent
     * Id changes nothing.
     */
    public void deleteDynamicById(long id) {
        mDynamicBeanDao.queryBuilder().where(DynamicBeanDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
