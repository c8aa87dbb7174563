/*
 * Wraps a greenDAO DAO for UserDetailBean rows, giving reads, inserts and single-field edits of
 * the locally stored user profile. Reads take the last row of an unfiltered query. Each update
 * method loads the first row whose detailId matches, changes one field on that entity and writes
 * the whole entity back with insertOrReplace. The bean-taking add clears the table first, so that
 * row is left alone. The field-by-field add does not clear, so repeated calls with different keys
 * can leave several rows, and the reader then returns only the last.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.dao.UserDetailBeanDao;

import java.util.List;

public class UserDetailHelper {

    /**
     * Set once by the constructor and shared by every method; this class takes no lock around its
     * queries or writes.
     */
    private UserDetailBeanDao mUserDetailBeanDao;

    public UserDetailHelper(UserDetailBeanDao userDetailBeanDao) {
        this.mUserDetailBeanDao = userDetailBeanDao;
    }

    /**
     * Builds an unfiltered query and returns the final element of the list in the query's default
     * order, or null when the table is empty; with rows A then B it returns B.
     */
    public UserDetailBean getUserDetailBean() {
        List<UserDetailBean> list = mUserDetailBeanDao.queryBuilder().list();
        if (list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    public void deleteAll() {
        mUserDetailBeanDao.deleteAll();
    }

    /**
     * Fills a new entity from the arguments and leaves targetType unset. insertOrReplace
     * overwrites a stored row only when the entity's key matches one already present, otherwise it
     * adds another row.
     */
    public void addUserDetailBean(long detailId, long accountId, String headPicUrl,
                                  String nick, String birthday, int sex, int height, int targetWeight,
                                  String email) {

        UserDetailBean userDetailBean = new UserDetailBean();
        userDetailBean.setDetailId(detailId);
        userDetailBean.setAccountId(accountId);
        userDetailBean.setHeadPicUrl(headPicUrl);//头像
        userDetailBean.setNick(nick);//名称
        userDetailBean.setBirthday(birthday);
        userDetailBean.setSex(sex);
        userDetailBean.setHeight(height);
        userDetailBean.setTargetWeight(targetWeight);
        userDetailBean.setEmail(email);

        // Nothing is deleted before this write, unlike the bean-taking overload below.
        mUserDetailBeanDao.insertOrReplace(userDetailBean);

    }

    /**
     * Deleting before inserting is what keeps the table to this one row; reversing the two calls
     * would delete the row just written.
     */
    public void addUserDetailBean(UserDetailBean userDetailBean) {
        mUserDetailBeanDao.deleteAll();
        mUserDetailBeanDao.insertOrReplace(userDetailBean);
    }

    /**
     * get(0) throws IndexOutOfBoundsException when no row has this detailId; if several match,
     * only the first is edited.
     */
    public void updateHeadPic(long detailId, String headPic) {
        UserDetailBean userDetailBean = mUserDetailBeanDao.queryBuilder()
                .where(UserDetailBeanDao.Properties.DetailId.eq(detailId))
                .list()
                .get(0);
        // Only the picture URL changes; every other field keeps the value loaded from the database
        // and is written back unchanged.
        userDetailBean.setHeadPicUrl(headPic);
        mUserDetailBeanDao.insertOrReplace(userDetailBean);
    }

    public void updateNick(long detailId, String nick) {
        UserDetailBean userDetailBean = mUserDetailBeanDao.queryBuilder()
                .where(UserDetailBeanDao.Properties.DetailId.eq(detailId))
                .list()
                .get(0);
        userDetailBean.setNick(nick);
        mUserDetailBeanDao.insertOrReplace(userDetailBean);
    }

    public void updateBirthday(long detailId, String birthday) {
        UserDetailBean userDetailBean = mUserDetailBeanDao.queryBuilder()
                .where(UserDetailBeanDao.Properties.DetailId.eq(detailId))
                .list()
                .get(0);
        userDetailBean.setBirthday(birthday);
        mUserDetailBeanDao.insertOrReplace(userDetailBean);
    }

    public void updateSex(long detailId, int sex) {
        UserDetailBean userDetailBean = mUserDetailBeanDao.queryBuilder()
                .where(UserDetailBeanDao.Properties.DetailId.eq(detailId))
                .list()
                .get(0);
        userDetailBean.setSex(sex);
        mUserDetailBeanDao.insertOrReplace(userDetailBean);
    }

    /**
     * targetType is never set by the field-by-field add, so after that add this method is the only
     * one here that gives it a value.
     */
    public void updateTargetType(long detailId, int targetType) {
        UserDetailBean userDetailBean = mUserDetailBeanDao.queryBuilder()
                .where(UserDetailBeanDao.Properties.DetailId.eq(detailId))
                .list()
                .get(0);
        userDetailBean.setTargetType(targetType);
        mUserDetailBeanDao.insertOrReplace(userDetailBean);
    }

    public void updateHeight(long detailId, int height) {
        UserDetailBean userDetailBean = mUserDetailBeanDao.queryBuilder()
                .where(UserDetailBeanDao.Properties.DetailId.eq(detailId))
                .list()
                .get(0);
        userDetailBean.setHeight(height);
        mUserDetailBeanDao.insertOrReplace(userDetailBean);
    }

    /**
     * Same lookup-edit-write steps as the methods above; an unknown detailId fails at get(0)
     * before anything is written.
     */
    public void updateTargetWeight(long detailId, int targetWeight) {
        UserDetailBean userDetailBean = mUserDetailBeanDao.queryBuilder()
                .where(UserDetailBeanDao.Properties.DetailId.eq(detailId))
                .list()
                .get(0);
        userDetailBean.setTargetWeight(targetWeight);
        mUserDetailBeanDao.insertOrReplace(userDetailBean);
    }


}
