package com.callatro.aifit.pro.http.bean.friend;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountFriend/getSysAccountFriendPage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpGetFriendListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
        }
    }
}
