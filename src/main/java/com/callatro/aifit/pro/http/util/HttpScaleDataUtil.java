/*
 * Builds the body-composition record requests: listing records under various filters, adding a
 * record, claiming one and deleting by id. Every list method except the per-day grouping calls the
 * same postGetScaleDataList request; they differ only in the filter keys they put in the map.
 * Adding and claiming both post to postScaleData, with the measurements copied field by field from
 * a ScaleDataBean. A claim additionally carries the record id and confirmStatus 1. No state is
 * held between calls.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpScaleDataBean;

import java.util.HashMap;

public class HttpScaleDataUtil extends HttpBaseUtil {

    public HttpScaleDataUtil() {
    }

    /**
     * Pages an account's records in descending id order. pageSize comes from the caller, unlike
     * the lists here that fix it at HttpConfig.PAGE_SIZE.
     */
    public void postGetScaleDataList(final int start, final long targetAccountId,
                                     final int pageSize, final long maxId,
                                     OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", start);
                put("pageSize", pageSize);
                put("createUserId", targetAccountId);
                put("delStatus", 0);
                put("sortColumns", "id desc");

                // -1 is the sentinel for leaving the bound out: maxId -1 omits the key, while any
                // other value, such as 1200, is sent as maxId 1200. As a result, -1 itself can
                // never be sent.
                if (maxId != -1) {
                    put("maxId", maxId);
                }
            }
        };
        http(onResponseListenerBase, HttpGetScaleDataBean.class,
                HttpUtil.request().postGetScaleDataList(parm));
    }

    /**
     * Filters on confirmStatus 0 with the caller's paging, in descending id order.
     * postClaimScaleData sends confirmStatus 1 for the record it claims.
     */
    public void postGetScaleDataClaimList(final int start, final long targetAccountId,
                                          final int pageSize, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", start);
                put("pageSize", pageSize);
                put("delStatus", 0);
                put("sortColumns", "id desc");
                put("confirmStatus", 0);
            }
        };
        http(onResponseListenerBase, HttpGetScaleDataBean.class,
                HttpUtil.request().postGetScaleDataList(parm));
    }

    /**
     * Puts id, createUserId and delStatus 0 together as filters on a one-record page.
     */
    public void postGetScaleDataListById(final long id, final long targetAccountId,
                                         OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", 1);
                put("id", id);
                put("createUserId", targetAccountId);
                put("delStatus", 0);
            }
        };
        http(onResponseListenerBase, HttpGetScaleDataBean.class,
                HttpUtil.request().postGetScaleDataList(parm));
    }

    /**
     * Asks for one record of the account. Unlike postGetScaleDataList it sends no sortColumns, so
     * which record comes back follows the server's default order.
     */
    public void postGetFirstScaleDataList(final long targetAccountId,
                                          OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", 1);
                put("createUserId", targetAccountId);
                put("delStatus", 0);
            }
        };
        http(onResponseListenerBase, HttpGetScaleDataBean.class,
                HttpUtil.request().postGetScaleDataList(parm));
    }

    /**
     * Uses the day-grouped list request, where start moves through pages of HttpConfig.PAGE_SIZE.
     */
    public void postGetScaleDataGroupDay(final int start, final long targetAccountId,
                                         OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", start);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", targetAccountId);
                // The search window is a fixed pair of strings in "yyyy-MM-dd HH:mm:ss" form, not
                // a caller-chosen range. Records outside it are not requested.
                put("searchStartTime", "1970-01-01 00:00:00");
                put("searchEndTime", "2035-01-01 00:00:00");
            }
        };
        http(onResponseListenerBase, HttpGetScaleDataBean.class,
                HttpUtil.request().postGetScaleDataListGroupDay(parm));
    }

    /**
     * scaleDataBean must be non-null, because every put inside the initializer calls one of its
     * getters. The reply is read as HttpScaleDataBean.
     */
    public void postAddScaleData(final ScaleDataBean scaleDataBean,
                                 OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                // Each measurement travels with its matching Result field. When adding a metric,
                // add the pair here and in postClaimScaleData so the two bodies stay aligned.
                put("bmi", scaleDataBean.getBmi());
                put("bmiResult", scaleDataBean.getBmiResult());
                put("bfr", scaleDataBean.getBfr());
                put("bfrResult", scaleDataBean.getBfrResult());
                put("sfr", scaleDataBean.getSfr());
                put("sfrResult", scaleDataBean.getSfrResult());
                put("uvi", scaleDataBean.getUvi());
                put("uviResult", scaleDataBean.getUviResult());
                put("rom", scaleDataBean.getRom());
                put("romResult", scaleDataBean.getRomResult());
                put("bmr", scaleDataBean.getBmr());
                put("bmrResult", scaleDataBean.getBmrResult());
                put("bm", scaleDataBean.getBm());
                put("bmResult", scaleDataBean.getBmResult());
                put("vwc", scaleDataBean.getVwc());
                put("vwcResult", scaleDataBean.getVwcResult());
                put("bodyAge", scaleDataBean.getBodyAge());
                put("bodyAgeResult", scaleDataBean.getBodyAgeResult());
                put("pp", scaleDataBean.getPp());
                put("ppResult", scaleDataBean.getPpResult());
                put("adc", scaleDataBean.getAdc());
                put("heartRate", scaleDataBean.getHeartRate());
                put("heartRateResult", scaleDataBean.getHeartRateResult());
                put("bodyLevel", scaleDataBean.getBodyLevel());
                put("fatLevel", scaleDataBean.getFatLevel());
                put("weightControl", scaleDataBean.getWeightControl());
                put("fatWeight", scaleDataBean.getFatWeight());
                put("fatWeightResult", scaleDataBean.getFatWeightResult());
                put("removeFatWeight", scaleDataBean.getRemoveFatWeight());
                put("romWeight", scaleDataBean.getRomWeight());
                put("romWeightResult", scaleDataBean.getRomWeightResult());
                put("ppWeight", scaleDataBean.getPpWeight());
                put("ppWeightResult", scaleDataBean.getPpWeightResult());
                put("deviceAlgorithm", scaleDataBean.getDeviceAlgorithm());
                put("weight", scaleDataBean.getWeight());
                put("weightResult", scaleDataBean.getWeightResult());
                put("weighScore", scaleDataBean.getWeighScore());
                put("accountId", scaleDataBean.getAccountId());
                put("dataSource", scaleDataBean.getDataSource());
                put("uploadTime", scaleDataBean.getUploadTime());
                // The profile values userHeight, userSex and userAge are sent with every record,
                // alongside the measurements.
                put("userHeight", scaleDataBean.getUserHeight());
                put("userSex", scaleDataBean.getUserSex());
                put("userAge", scaleDataBean.getUserAge());

                // The segment fat and muscle fields are put only when dataSource equals
                // EnumConfig.DATA_SOURCE_EIGHT. For any other source those keys are absent from
                // the body, not sent as zero.
                if (scaleDataBean.getDataSource() == EnumConfig.DATA_SOURCE_EIGHT) {
                    put("fatMassRightTop", scaleDataBean.getFatMassRightTop());
                    put("fatMassRightBottom", scaleDataBean.getFatMassRightBottom());
                    put("fatMassLeftTop", scaleDataBean.getFatMassLeftTop());
                    put("fatMassLeftBottom", scaleDataBean.getFatMassLeftBottom());
                    put("fatMassBody", scaleDataBean.getFatMassBody());
                    // The map keys are spelled musleMass while the getters say Muscle. The key
                    // string is what the request carries, so changing it changes the field name
                    // sent.
                    put("musleMassRightTop", scaleDataBean.getMuscleMassRightTop());
                    put("musleMassRightBottom", scaleDataBean.getMuscleMassRightBottom());
                    put("musleMassLeftTop", scaleDataBean.getMuscleMassLeftTop());
                    put("musleMassLeftBottom", scaleDataBean.getMuscleMassLeftBottom());
                    put("musleMassBody", scaleDataBean.getMuscleMassBody());
                    put("musleMassLimbs", scaleDataBean.getMuscleMassLimbs());
                    put("musleMassLimbsResult", scaleDataBean.getMuscleMassLimbsResult());
                }
            }
        };

        http(onResponseListenerBase, HttpScaleDataBean.class,
                HttpUtil.request().postScaleData(parm));
    }

    /**
     * Claims an existing record by posting to the same postScaleData request as postAddScaleData.
     * It adds id from getScaleDataId and confirmStatus 1, and copies the other fields as in the
     * add body.
     */
    public void postClaimScaleData(final ScaleDataBean scaleDataBean,
                                   OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                // id is what separates a claim body from an add body; without it the request would
                // carry the same fields as a new record.
                put("id", scaleDataBean.getScaleDataId());
                put("confirmStatus", 1);
                put("bmi", scaleDataBean.getBmi());
                put("bmiResult", scaleDataBean.getBmiResult());
                put("bfr", scaleDataBean.getBfr());
                put("bfrResult", scaleDataBean.getBfrResult());
                put("sfr", scaleDataBean.getSfr());
                put("sfrResult", scaleDataBean.getSfrResult());
                put("uvi", scaleDataBean.getUvi());
                put("uviResult", scaleDataBean.getUviResult());
                put("rom", scaleDataBean.getRom());
                put("romResult", scaleDataBean.getRomResult());
                put("bmr", scaleDataBean.getBmr());
                put("bmrResult", scaleDataBean.getBmrResult());
                put("bm", scaleDataBean.getBm());
                put("bmResult", scaleDataBean.getBmResult());
                put("vwc", scaleDataBean.getVwc());
                put("vwcResult", scaleDataBean.getVwcResult());
                put("bodyAge", scaleDataBean.getBodyAge());
                put("bodyAgeResult", scaleDataBean.getBodyAgeResult());
                put("pp", scaleDataBean.getPp());
                put("ppResult", scaleDataBean.getPpResult());
                put("adc", scaleDataBean.getAdc());
                put("heartRate", scaleDataBean.getHeartRate());
                put("heartRateResult", scaleDataBean.getHeartRateResult());
                put("bodyLevel", scaleDataBean.getBodyLevel());
                put("fatLevel", scaleDataBean.getFatLevel());
                put("weightControl", scaleDataBean.getWeightControl());
                put("fatWeight", scaleDataBean.getFatWeight());
                put("fatWeightResult", scaleDataBean.getFatWeightResult());
                put("removeFatWeight", scaleDataBean.getRemoveFatWeight());
                put("romWeight", scaleDataBean.getRomWeight());
                put("romWeightResult", scaleDataBean.getRomWeightResult());
                put("ppWeight", scaleDataBean.getPpWeight());
                put("ppWeightResult", scaleDataBean.getPpWeightResult());
                put("deviceAlgorithm", scaleDataBean.getDeviceAlgorithm());
                put("weight", scaleDataBean.getWeight());
                put("weightResult", scaleDataBean.getWeightResult());
                put("weighScore", scaleDataBean.getWeighScore());
                put("accountId", scaleDataBean.getAccountId());
                // None of the segment fields that postAddScaleData adds for DATA_SOURCE_EIGHT are
                // put here, whatever dataSource is.
                put("dataSource", scaleDataBean.getDataSource());
                put("uploadTime", scaleDataBean.getUploadTime());
                put("userHeight", scaleDataBean.getUserHeight());
                put("userSex", scaleDataBean.getUserSex());
                put("userAge", scaleDataBean.getUserAge());
            }
        };

        http(onResponseListenerBase, HttpScaleDataBean.class,
                HttpUtil.request().postScaleData(parm));
    }

    /**
     * The record id is passed as an argument, with no map body.
     */
    public void getDeleteScaleData(long id, OnResponseListenerBase onResponseListenerBase) {
        http(onResponseListenerBase, HttpBaseBean.class,
                HttpUtil.request().getDeleteScaleData(id));
    }
}
