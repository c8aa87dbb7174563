/*
 * Sends the requests that look up a company by account number, link a group to a customer, end
 * that link, and list existing links. Every call uses the default host from HttpUtil.request and
 * passes the response bean class and listener to the inherited http helper. Linking and unlinking
 * go through the same postUpdateCompany endpoint and differ only in the body.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.bean.company.HttpGetCompanyBean;
import com.callatro.aifit.pro.http.bean.company.HttpSearchCompanyBean;
import com.callatro.aifit.pro.http.bean.company.HttpUpdateCompanyBean;

import java.util.HashMap;
import java.util.Map;

public class HttpCompanyUtil extends HttpBaseUtil {
    //查询公司
    public void postSearchCompany(
        String accountNo,
        OnResponseListenerBase listener
    ) {
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("accountNo", accountNo);
        }};
        http(listener, HttpSearchCompanyBean.class, HttpUtil.request().postSearchCompany(param));
    }

    //关联公司
    public void postUpdateCompany(
        long id,
        long groupId,
        long customerId,
        OnResponseListenerBase listener
    ) {
        // An id of -1 leaves the id key out entirely, so the server receives only groupId and
        // customerId. Any other value is sent as the record id.
        Map<String, Object> param = new HashMap<String, Object>() {{
            if(id != -1) {
                put("id", id);
            }
            put("groupId", groupId);
            put("customerId", customerId);
        }};
        http(listener, HttpUpdateCompanyBean.class, HttpUtil.request().postUpdateCompany(param));
    }

    //停止关联关系
    public void postDeleteCompany(
        long id,
        long groupId,
        long customerId,
        OnResponseListenerBase listener
    ) {
        // Ends the link through the update endpoint by adding delStatus 1. Here id is always sent,
        // with no -1 check.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
            put("delStatus", 1);
            put("groupId", groupId);
            put("customerId", customerId);
        }};
        http(listener, HttpUpdateCompanyBean.class, HttpUtil.request().postUpdateCompany(param));
    }

    //查询已关联的用户
    public void postGetCompany(
        long createUserId,
        OnResponseListenerBase listener
    ) {
        // Passing -1 sends an empty body with no user filter; any other value filters by
        // createUserId.
        Map<String, Object> param = new HashMap<String, Object>() {{
            if(createUserId != -1) {
                put("createUserId", createUserId);
            }
        }};
        http(listener, HttpGetCompanyBean.class, HttpUtil.request().postGetCompany(param));
    }
}
