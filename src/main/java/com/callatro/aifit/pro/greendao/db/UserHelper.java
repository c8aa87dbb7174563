/*
 * Keeps the logged-in account as a single UserBean row. Both setCurUser overloads clear the table
 * and then insert the new row. The readers and the password helpers work on the first row of an
 * unfiltered query. Only setCurUser's insert and deleteAll synchronize on the shared DAO; the
 * reads and the password update take no lock.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.dao.UserBeanDao;

import java.util.List;

public class UserHelper {


    private UserBeanDao mUserBeanDao;

    public UserHelper(UserBeanDao userBeanDao) {
        this.mUserBeanDao = userBeanDao;

    }

    /**
     * Runs the query twice, once to test size and once to fetch, and returns null when the table
     * is empty.
     */
    public UserBean getCurUser() {
        if (mUserBeanDao.queryBuilder().list().size() > 0) {
            return mUserBeanDao.queryBuilder().list().get(0);
        }

        return null;
    }


    public void setCurUser(long accountId, long accountNo, String userAccount, String token, int status, int loginStatus, String loginIp) {
        // deleteAll takes the DAO lock and releases it before this block takes it again, so the
        // delete and the insert are two separately locked steps.
        deleteAll();

        synchronized (mUserBeanDao) {
            UserBean userBean = new UserBean();
            userBean.setAccountId(accountId);
            userBean.setAccountNo(accountNo);
            userBean.setUserAccount(userAccount);
            userBean.setToken(token);
            userBean.setStatus(status);
            userBean.setLoginStatus(loginStatus);
            userBean.setLoginIp(loginIp);
            mUserBeanDao.insertOrReplace(userBean);
        }

    }

    public void setCurUser(UserBean userBean) {
        deleteAll();

        synchronized (mUserBeanDao) {
            mUserBeanDao.insertOrReplace(userBean);
        }

    }

    /**
     * Does nothing when no user row exists. Otherwise the password is stored on the first row and
     * the whole entity is rewritten.
     */
    public void setCurUserPwd(String pwd) {
        List<UserBean> list = mUserBeanDao.queryBuilder().list();
        if (list.size() > 0) {
            //最多一条数据
            UserBean userBean = list.get(0);
            userBean.setPwd(pwd);
            mUserBeanDao.insertOrReplace(userBean);
        }

    }

    /**
     * Returns null both for an empty table and for a row whose pwd was never set.
     */
    public String getCurUserPwd() {
        List<UserBean> list = mUserBeanDao.queryBuilder().list();
        if (list.size() > 0) {
            return list.get(0).getPwd();
        }
        return null;
    }

    /**
     * Queries first so deleteAll runs only when at least one row exists; an empty table is left
     * untouched.
     */
    public void deleteAll() {
        synchronized (mUserBeanDao) {
            if (mUserBeanDao.queryBuilder().list().size() > 0) {
                mUserBeanDao.deleteAll();
            }
        }

    }
}
