/*
 * Creates, deletes and reads the user's own dynamics on the default host. Creating and deleting
 * share the postDynamic endpoint, and both list reads share postGetDynamicList; each differs only
 * in the fields put into the body.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.dynamic.HttpDynamicBean;
import com.callatro.aifit.pro.http.bean.dynamic.HttpGetDynamicBean;

import java.util.HashMap;
import java.util.Map;

public class HttpDynamicUtil extends HttpBaseUtil {
    //添加动态
    public void postAddDynamic(
        String title,
        String imgUrl,
        int punchCardType,
        int scope,
        int topicId,
        OnResponseListenerBase listener
    ) {
        // topicId is sent only when it is positive, so both 0 and -1 leave the topic out.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("logContent", title);
            put("logTopImg", imgUrl);
            put("punchCardType", punchCardType);
            put("logScope", scope);
            if(topicId > 0) {
                put("topicId", topicId);
            }
        }};
        http(listener, HttpDynamicBean.class, HttpUtil.request().postDynamic(param));
    }

    //删除动态
    public void postDeleteDynamic(
        long id,
        OnResponseListenerBase listener
    ) {
        // Deletion reuses the add endpoint and sends just id plus delStatus 1.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
            put("delStatus", 1);
        }};
        http(listener, HttpDynamicBean.class, HttpUtil.request().postDynamic(param));
    }

    //获取我的动态列表
    public void postGetDynamicList(
        int index,
        long createUserId,
        OnResponseListenerBase listener
    ) {
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("createUserId", createUserId);
            put("sortColumns", "id desc");
        }};
        http(listener, HttpGetDynamicBean.class, HttpUtil.request().postGetDynamicList(param));
    }

    //获取我的一条动态
    public void postGetDynamicListById(
        long id,
        long createUserId,
        OnResponseListenerBase listener
    ) {
        // Reads a single record as page 1 of size 1, filtered by both id and createUserId. This
        // request sends no sortColumns.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", 1);
            put("id", id);
            put("createUserId", createUserId);
        }};
        http(listener, HttpGetDynamicBean.class, HttpUtil.request().postGetDynamicList(param));
    }
}
