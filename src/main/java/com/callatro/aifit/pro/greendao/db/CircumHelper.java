/*
 * Stores, finds and deletes CircumBean rows through the one CircumBeanDao it is built with, and
 * each method runs its own query or write against that DAO. The insert and delete-all methods lock
 * on the DAO object, so writers using the same instance run one at a time. The lookups and
 * deleteById take no lock.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.dao.CircumBeanDao;

import java.util.List;

public class CircumHelper {

    private CircumBeanDao mCircumBeanDao;

    public CircumHelper(CircumBeanDao circumBeanDao) {
        mCircumBeanDao = circumBeanDao;
    }

    /**
     * Returns the Id of the first row whose CircumId matches, or -1 when none does. The query sets
     * no order, so if several rows share a CircumId, which one comes first is not fixed.
     */
    public long getIdByCircumId(long circumId) {
        List<CircumBean> list = mCircumBeanDao.queryBuilder().where(CircumBeanDao.Properties.CircumId.eq(circumId)).list();
        if (list.size() > 0) {
            return list.get(0).getId();
        }
        return -1;
    }

    public void addCircum(CircumBean circumBean) {
        synchronized (mCircumBeanDao) {
            mCircumBeanDao.insertOrReplace(circumBean);
        }
    }

    public void addCircumList(List<CircumBean> list) {
        synchronized (mCircumBeanDao) {
            mCircumBeanDao.insertOrReplaceInTx(list);
        }
    }

    public void deleteAll() {
        synchronized (mCircumBeanDao) {
            mCircumBeanDao.deleteAll();
        }
    }

    public void deleteById(long id) {
        // Runs one bulk delete statement matched on the row Id, so an Id that is not present
        // changes nothing. Entity objects already loaded in the session are left attached.
        mCircumBeanDao.queryBuilder().where(CircumBeanDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<CircumBean> getCircumList() {
        return mCircumBeanDao.queryBuilder().orderDesc(CircumBeanDao.Properties.UploadTime).list();
    }

    /**
     * Returns the highest CircumId itself, not that value plus one as DeviceHelper's max methods
     * do, or -1 when the table is empty.
     */
    public long getMaxId(){
        List<CircumBean> circumBeans  = mCircumBeanDao.queryBuilder().orderDesc(CircumBeanDao.Properties.CircumId).limit(1).list();
        if (circumBeans != null && circumBeans.size() > 0){
            return circumBeans.get(0).getCircumId();
        }
        return -1;
    }

    /**
     * Loads every row sorted newest UploadTime first and returns the first one, or null when there
     * are none.
     */
    public CircumBean getLastCircum(){
        List<CircumBean> circumBeans  = mCircumBeanDao.queryBuilder().orderDesc(CircumBeanDao.Properties.UploadTime).list();
        if (circumBeans.size() > 0){
            return circumBeans.get(0);
        }
        return null;
    }
}
