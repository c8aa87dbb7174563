/*
 * Requests pages of discovery articles of size HttpConfig.PAGE_SIZE from the default host. The two
 * overloads build different bodies for the same endpoint and both parse into HttpGetDiscoveryBean
 * through the inherited http helper.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.discovery.HttpGetDiscoveryBean;

import java.util.HashMap;
import java.util.Map;

public class HttpDiscoveryUtil extends HttpBaseUtil {
    //获取发现列表
    public void postGetDiscoveryList(
        int index,
        Integer type,
        Boolean isDown,
        Boolean isUp,
        OnResponseListenerBase listener
    ) {
        // Each nullable filter is sent only when it is non-null, and the Booleans become 1 or 0.
        // For example, type null, isDown true and isUp false gives recommendIndexStatus=1 and
        // recommendCarouselStatus=0 with no articleType. This overload sends no sortColumns.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", HttpConfig.PAGE_SIZE);
            if(type != null) {
                put("articleType", type);
            }
            if(isDown != null) {
                put("recommendIndexStatus", isDown ? 1 : 0);
            }
            if(isUp != null) {
                put("recommendCarouselStatus", isUp ? 1 : 0);
            }
        }};
        http(listener, HttpGetDiscoveryBean.class, HttpUtil.request().postGetDiscoveryListBean(param));
    }

    public void postGetDiscoveryList(
        int index,
        OnResponseListenerBase listener
    ) {
        // An unfiltered overload with no article type or recommend flags, sorted with the highest
        // id first.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("sortColumns", "id desc");
        }};
        http(listener, HttpGetDiscoveryBean.class, HttpUtil.request().postGetDiscoveryListBean(param));
    }
}
