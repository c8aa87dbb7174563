/*
 * Builds paging requests for general lookup data: city lists, the start image and articles. Each
 * method puts start 1 and a page size into a HashMap, adds its one filter, and hands the call from
 * HttpUtil.request() and the expected bean class to the inherited http helper.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetCityBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetStartImgBean;

import java.util.HashMap;

public class HttpGeneralUtil extends HttpBaseUtil {

    /**
     * Lists the entries whose parentId is the given id, first page only, at HttpConfig.PAGE_SIZE.
     */
    public void postGetCity(final long id, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("parentId", id);
            }
        };
        http(onResponseListenerBase, HttpGetCityBean.class,
                HttpUtil.request().postGetCityListBean(parm));
    }

    /**
     * Uses the same city-list request as postGetCity, narrowed by cityName under parentId. The
     * caller gets the id by reading it from the returned HttpGetCityBean.
     */
    public void postGetIdByCityName(String cityName, final long parentId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("cityName", cityName);
                put("parentId", parentId);
            }
        };
        http(onResponseListenerBase, HttpGetCityBean.class,
                HttpUtil.request().postGetCityListBean(parm));
    }

    /**
     * start 1 with pageSize 1 asks for exactly one record.
     */
    public void postGetStartImg(OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", 1);
            }
        };
        http(onResponseListenerBase, HttpGetStartImgBean.class,
                HttpUtil.request().postGetStartImg(parm));
    }

    /**
     * Also asks for a single record, selected by articleType sent as baseType.
     */
    public void postGetArticle(final int articleType, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", 1);
                put("baseType", articleType);
            }
        };
        http(onResponseListenerBase, HttpGetArticleBean.class,
                HttpUtil.request().postGetArticleList(parm));
    }
}
