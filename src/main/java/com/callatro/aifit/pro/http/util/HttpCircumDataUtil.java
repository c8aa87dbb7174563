/*
 * Sends body circumference records and reads them back. postCircum saves one and postDeleteCircum
 * marks one deleted, and both use the postCircumDataBean endpoint. Their bodies differ by whether
 * an id is present, whether measurements are included, and delStatus 1. The two read methods share
 * the list endpoint and send delStatus 0. The ById variant narrows the read to a single record by
 * asking for a page of size 1.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.circum_data.HttpCircumDataBean;
import com.callatro.aifit.pro.http.bean.circum_data.HttpGetCircumDataBean;

import java.util.HashMap;
import java.util.Map;

public class HttpCircumDataUtil extends HttpBaseUtil {
    //上传数据
    public void postCircum(final long id, final float bust, final float waistline, final float hips,
                           final float upperArmCircumference, final float thighCircumference,
                           final float calfCircumference, final OnResponseListenerBase listener) {
        Map<String, Object> body = new HashMap<String, Object>() {
            {
                // With -1 the id is left out; any other id is sent. dataSource is always 0, and
                // uploadTime is the current time in epoch milliseconds at each call. The float
                // measurements are boxed as Float values in the map.
                if (id != -1) {
                    put("id", id);
                }
                put("dataSource", 0);
                put("uploadTime", System.currentTimeMillis());

                put("bust", bust);
                put("waistline", waistline);
                put("hips", hips);
                put("upperArmCircumference", upperArmCircumference);
                put("thighCircumference", thighCircumference);
                put("calfCircumference", calfCircumference);
            }
        };
        http(listener, HttpCircumDataBean.class, HttpUtil.request().postCircumDataBean(body));
    }

    //删除数据
    public void postDeleteCircum(final long id, final OnResponseListenerBase listener) {
        Class<? extends HttpBaseBean> classz = HttpCircumDataBean.class;
        // Sends only id and delStatus 1, with no measurements, to the same endpoint postCircum
        // uses.
        Map<String, Object> body = new HashMap<String, Object>() {
            {
                put("id", id);
                put("delStatus", 1);
            }
        };
        http(listener, classz, HttpUtil.request().postCircumDataBean(body));
    }

    public void postGetCircumDataList(final int start, final long createUserId, final int pageSize,
                                      final long id, final OnResponseListenerBase listener) {
        Map<String, Object> body = new HashMap<String, Object>() {
            {
                put("start", start);
                put("pageSize", pageSize);
                put("createUserId", createUserId);
                put("delStatus", 0);
                put("sortColumns", "id desc");
                // maxId is added only when id is not -1. The list is otherwise bounded by start
                // and pageSize, filtered by creator and delStatus 0, and sorted by "id desc".
                if (id != -1){
                    put("maxId", id);
                }
            }
        };
        http(listener, HttpGetCircumDataBean.class, HttpUtil.request().postGetCircumDataListBean(body));
    }

    //查询详情
    public void postGetCircumDataListById(long id, long createUserId, final OnResponseListenerBase listener) {
        // Fetches one record by asking for page 1 of size 1, filtered by id, creator and delStatus
        // 0. It reuses the list endpoint and its HttpGetCircumDataBean reply.
        Map<String, Object> body = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", 1);
                put("id", id);
                put("createUserId", createUserId);
                put("delStatus", 0);
            }
        };
        http(listener, HttpGetCircumDataBean.class, HttpUtil.request().postGetCircumDataListBean(body));
    }

}
