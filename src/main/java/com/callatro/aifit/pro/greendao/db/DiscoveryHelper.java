/*
 * Stores DiscoveryBean rows through one DiscoveryBeanDao and reads them back as lists sorted by
 * Sort descending, so the highest Sort value comes first. The read methods differ only in their
 * filter: ShowInMain equal to 1, ShowInCarousel equal to 1, a given Type, or no filter.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.greendao.bean.DiscoveryBean;
import com.callatro.aifit.pro.greendao.dao.DiscoveryBeanDao;

import java.util.List;

public class DiscoveryHelper {

    private DiscoveryBeanDao mDiscoveryBeanDao;

    public DiscoveryHelper(DiscoveryBeanDao discoveryBeanDao) {
        mDiscoveryBeanDao = discoveryBeanDao;
    }

    public void addDiscovery(DiscoveryBean discoveryBean) {
        mDiscoveryBeanDao.insertOrReplace(discoveryBean);
    }

    /**
     * Writes the whole list in one transaction. A row whose key already exists is replaced.
     */
    public void addDiscoveryList(List<DiscoveryBean> list) {
        mDiscoveryBeanDao.insertOrReplaceInTx(list);
    }

    public void deleteAll() {
        mDiscoveryBeanDao.deleteAll();
    }

    /**
     * Only rows whose flag equals exactly 1 match, so any other value leaves a row out.
     * getDiscoveryCardList applies the same rule to the carousel flag.
     */
    public List<DiscoveryBean> getHomeList() {
        return mDiscoveryBeanDao.queryBuilder().where(DiscoveryBeanDao.Properties.ShowInMain.eq(1)).orderDesc(DiscoveryBeanDao.Properties.Sort).list();
    }

    public List<DiscoveryBean> getDiscoveryCardList() {
        return mDiscoveryBeanDao.queryBuilder().where(DiscoveryBeanDao.Properties.ShowInCarousel.eq(1)).orderDesc(DiscoveryBeanDao.Properties.Sort).list();
    }

    public List<DiscoveryBean> getDiscoveryList() {
        return mDiscoveryBeanDao.queryBuilder().orderDesc(DiscoveryBeanDao.Properties.Sort).list();
    }

    public List<DiscoveryBean> getDiscoveryListByType(int type) {
        return mDiscoveryBeanDao.queryBuilder().where(DiscoveryBeanDao.Properties.Type.eq(type)).orderDesc(DiscoveryBeanDao.Properties.Sort).list();
    }

}
