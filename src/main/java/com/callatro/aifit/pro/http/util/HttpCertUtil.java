/*
 * Builds request bodies for identity certification and for coach and nutritionist credential
 * submissions, lists and details. Each body goes to the inherited http method together with the
 * bean class its reply is read as. An id of -1 marks a new record throughout. It decides whether
 * the id field is sent and, for identity certification, which endpoint is called. Credential lists
 * are serialized with Gson into one JSON string field. Optional space-separated location strings
 * are split into province, city and county names and ids. Every list request asks for page 1 with
 * HttpConfig.PAGE_SIZE items.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.cert.HttpCertAddBean;
import com.callatro.aifit.pro.http.bean.cert.HttpCertGetBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachAddCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertInfoBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistAddCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpCertUtil extends HttpBaseUtil{

    /**
     * 提交或更新实名认证
     */
    public void postIdCert(final long id, final String realName, final int cardType,
                           final String cardNo, final String frontImgUrl, final String behindImgUrl,
                           final String handImgUrl, final OnResponseListenerBase listener){
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                // With a real id, the body carries that id and editStatus 0. With -1, both keys
                // are left out and the request goes to the add endpoint below.
                if (id != -1) {
                    put("id", id);
                    put("editStatus", 0);
                }
                put("realName", realName);
                put("cardType", cardType);
                put("cardNo", cardNo);
                put("cardPositive", frontImgUrl);
                put("cardNegative", behindImgUrl);
                put("cardHand", handImgUrl);
            }
        };
        // This test must agree with the one inside the initializer. With -1, the body goes to
        // postAddCertBean and the reply is read as an HttpCertAddBean. Any other id sends it to
        // postUpdateCertBean, and the reply is read as a plain HttpBaseBean.
        if (id == -1) {
            http(listener, HttpCertAddBean.class, HttpUtil.request().postAddCertBean(body));
        } else {
            http(listener, HttpBaseBean.class, HttpUtil.request().postUpdateCertBean(body));
        }
    }

    /**
     * 获取我的实名认证列表
     */
    public void postGetCertList(final OnResponseListenerBase listener){
        // Only the first page is fetched, ordered by the "id desc" sort column, so higher ids come
        // first.
        Class< ? extends HttpBaseBean > classz = HttpCertGetBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("sortColumns", "id desc");
            }
        };
        http(listener, classz, HttpUtil.request().postGetCertListBean(body));
    }

    /**
     * 获取教练多证认证列表
     */
    public void postOtherGetCoachCertList(final OnResponseListenerBase listener){
        // Unlike postGetCoachCertList, this calls the other-list endpoint and sends no
        // sortColumns.
        Class< ? extends HttpBaseBean > classz = HttpCoachGetCertBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
            }
        };
        http(listener, classz, HttpUtil.request().postOtherGetCoachCertListBean(body));
    }

    /**
     * Same request as postOtherGetCoachCertList, plus a createUserId filter set to userId.
     */
    public void postOtherGetCoachCertListById(long userId, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean > classz = HttpCoachGetCertBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", userId);
            }
        };
        http(listener, classz, HttpUtil.request().postOtherGetCoachCertListBean(body));
    }

    /**
     * 获取我教练多证认证列表
     */
    public void postGetCoachCertList(final OnResponseListenerBase listener){
        // Uses the postGetCoachCertListBean endpoint, which is separate from the other-list
        // endpoint above, with the "id desc" sort.
        Class< ? extends HttpBaseBean > classz = HttpCoachGetCertBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("sortColumns", "id desc");
            }
        };
        http(listener, classz, HttpUtil.request().postGetCoachCertListBean(body));
    }

    /**
     * 个人教练证添加
     */
    public void postCoachPersonCert(final long id, final String name, final List<HttpCoachCertBean> certList,
                                    final String avatarJob, final String selfIntroduction, final String location,
                                    final String locationId, final OnResponseListenerBase listener){

        // Builds the personal coach submission. editStatus is 1 whether or not an id is sent, and
        // id is included only when it is not -1.
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                if (id != -1) {
                    put("id", id);
                }
                put("editStatus", 1);
                put("nickName", name);
                put("authenticationType", EnumConfig.CERT_TYPE_PERSON);
                // The TypeToken keeps the generic element type so that Gson serializes the list as
                // HttpCoachCertBean items. The whole list becomes one JSON string under
                // authenticationContent, not a nested array in the body.
                Type type = new TypeToken<List<HttpCoachCertBean>>(){}.getType();
                String json = new Gson().toJson(certList, type);
                put("authenticationContent", json);
                put("avatarJob", avatarJob);
                put("selfIntroduction", selfIntroduction);

                // location and locationId are parallel space-separated lists. Both must be
                // non-null and split into the same number of tokens, or no location field is sent.
                // Token 0 is never sent: token 1 is the province, 2 the city and 3 the county, and
                // later tokens are ignored. For example, "a b c" with "10 20 30" gives
                // provinceName b, provinceId 20, cityName c, cityId 30 and no county. String.split
                // drops trailing empty tokens, but a double space inside adds an empty token and
                // shifts the positions.
                if (location != null && locationId != null){
                    String[] names = location.split(" ");
                    String[] ids = locationId.split(" ");
                    if (names.length == ids.length){
                        int count = names.length;
                        if (names.length > 1){
                            //省
                            put("provinceName",  names[1]);
                            put("provinceId",  ids[1]);
                        }
                        if (names.length > 2){
                            //市
                            put("cityName",  names[2]);
                            put("cityId",  ids[2]);
                        }
                        if (names.length > 3){
                            //县
                            put("countyName",  names[3]);
                            put("countyId",  ids[3]);
                        }

                    }
                }

            }
        };
        http(listener, HttpCoachAddCertBean.class, HttpUtil.request().postCoachCertBean(body));
    }

    /**
     * 企业教练证添加
     */
    public void postCoachCompanyCert(final long id, final String nickName, final List<HttpCoachCertBean> certList,
                                    final String avatarJob, final String selfIntroduction, final String location,
                                    final String locationId, final String companyName, final String companyCardImg, final OnResponseListenerBase listener){

        // Same as postCoachPersonCert, but with the company certificate type plus companyName and
        // companyCardImg. avatarJob and selfIntroduction are put after the location fields here,
        // which changes nothing in a map.
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                if (id != -1) {
                    put("id", id);
                }
                put("editStatus", 1);
                put("nickName", nickName);
                put("authenticationType", EnumConfig.CERT_TYPE_COMPANY);
                Type type = new TypeToken<List<HttpCoachCertBean>>(){}.getType();
                String json = new Gson().toJson(certList, type);
                put("authenticationContent", json);

                // Location parsing follows the same rules as in postCoachPersonCert: matching
                // token counts, token 0 skipped, then province, city and county.
                if (location != null && locationId != null){
                    String[] names = location.split(" ");
                    String[] ids = locationId.split(" ");
                    if (names.length == ids.length){
                        int count = names.length;
                        if (names.length > 1){
                            //省
                            put("provinceName",  names[1]);
                            put("provinceId",  ids[1]);
                        }
                        if (names.length > 2){
                            //市
                            put("cityName",  names[2]);
                            put("cityId",  ids[2]);
                        }
                        if (names.length > 3){
                            //县
                            put("countyName",  names[3]);
                            put("countyId",  ids[3]);
                        }
                    }
                }

                put("avatarJob", avatarJob);
                put("selfIntroduction", selfIntroduction);

                put("companyName", companyName);
                put("companyCardImg", companyCardImg);
            }
        };
        http(listener, HttpCoachAddCertBean.class, HttpUtil.request().postCoachCertBean(body));
    }

    /**
     * 获取教练认证详情
     */
    public void postGetCoachCertInfo(long schoolId, final HttpOnResponseListener listener){
        // A get-style call that passes schoolId as its argument instead of a body map. It takes an
        // HttpOnResponseListener rather than an OnResponseListenerBase.
        http(listener, HttpCoachGetCertInfoBean.class, HttpUtil.request().getGetCoachCertInfo(schoolId));
    }

    /**
     * 获取营养师多证认证列表
     */
    public void postOtherGetNutritionistCertList(final OnResponseListenerBase listener){
        // The nutritionist lists mirror the coach lists: no sort column on the other-list
        // endpoint, a createUserId filter in the ById variant, and "id desc" on the own-list
        // endpoint.
        Class< ? extends HttpBaseBean > classz = HttpNutritionistGetCertBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
            }
        };
        http(listener, classz, HttpUtil.request().postOtherGetNutritionistCertListBean(body));
    }

    public void postOtherGetNutritionistCertListById(long userId, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean > classz = HttpNutritionistGetCertBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", userId);
            }
        };
        http(listener, classz, HttpUtil.request().postOtherGetNutritionistCertListBean(body));
    }

    /**
     * 获取我营养师多证认证列表
     */
    public void postGetNutritionistCertList(final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean > classz = HttpNutritionistGetCertBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("sortColumns", "id desc");
            }
        };
        http(listener, classz, HttpUtil.request().postGetNutritionistCertListBean(body));
    }

    /**
     * 个人营养师证添加
     */
    public void postNutritionistPersonCert(final long id, final String name,
                                           final List<HttpNutritionistCertBean> certList,
                                           final String avatarJob, final String selfIntroduction,
                                           final String location, final String locationId,
                                           final OnResponseListenerBase listener){

        // Mirrors postCoachPersonCert with HttpNutritionistCertBean items and the nutritionist
        // endpoint. The id rule and editStatus 1 are the same.
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                if (id != -1) {
                    put("id", id);
                }
                put("editStatus", 1);
                put("nickName", name);
                put("authenticationType", EnumConfig.CERT_TYPE_PERSON);
                // The TypeToken names HttpNutritionistCertBean, so the list is serialized with
                // that element type.
                Type type = new TypeToken<List<HttpNutritionistCertBean>>(){}.getType();
                String json = new Gson().toJson(certList, type);
                put("authenticationContent", json);
                put("avatarJob", avatarJob);
                put("selfIntroduction", selfIntroduction);

                // Location parsing follows the coach rules: equal token counts are required, and
                // tokens 1 to 3 map to province, city and county.
                if (location != null && locationId != null){
                    String[] names = location.split(" ");
                    String[] ids = locationId.split(" ");
                    if (names.length == ids.length){
                        int count = names.length;
                        if (names.length > 1){
                            //省
                            put("provinceName",  names[1]);
                            put("provinceId",  ids[1]);
                        }
                        if (names.length > 2){
                            //市
                            put("cityName",  names[2]);
                            put("cityId",  ids[2]);
                        }
                        if (names.length > 3){
                            //县
                            put("countyName",  names[3]);
                            put("countyId",  ids[3]);
                        }

                    }
                }
            }
        };
        http(listener, HttpNutritionistAddCertBean.class, HttpUtil.request().postNutritionistCertBean(body));
    }

    /**
     * 企业营养师证添加
     */
    public void postNutritionistCompanyCert(final long id, final String nickName,
                                            final List<HttpNutritionistCertBean> certList,
                                            final String avatarJob, final String selfIntroduction,
                                            final String location, final String locationId,
                                            final String companyName, final String companyCardImg,
                                            final OnResponseListenerBase listener){

        // Company variant of the nutritionist submission, with the company certificate type,
        // companyName and companyCardImg added.
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                if (id != -1) {
                    put("id", id);
                }
                put("editStatus", 1);
                put("nickName", nickName);
                put("authenticationType", EnumConfig.CERT_TYPE_COMPANY);
                Type type = new TypeToken<List<HttpNutritionistCertBean>>(){}.getType();
                String json = new Gson().toJson(certList, type);
                put("authenticationContent", json);

                if (location != null && locationId != null){
                    String[] names = location.split(" ");
                    String[] ids = locationId.split(" ");
                    if (names.length == ids.length){
                        int count = names.length;
                        if (names.length > 1){
                            //省
                            put("provinceName",  names[1]);
                            put("provinceId",  ids[1]);
                        }
                        if (names.length > 2){
                            //市
                            put("cityName",  names[2]);
                            put("cityId",  ids[2]);
                        }
                        if (names.length > 3){
                            //县
                            put("countyName",  names[3]);
                            put("countyId",  ids[3]);
                        }
                    }
                }

                put("avatarJob", avatarJob);
                put("selfIntroduction", selfIntroduction);

                put("companyName", companyName);
                put("companyCardImg", companyCardImg);
            }
        };
        http(listener, HttpNutritionistAddCertBean.class, HttpUtil.request().postNutritionistCertBean(body));
    }

    /**
     * 获取营养师认证详情
     */
    public void postGetNutritionistCertInfo(long schoolId, final HttpOnResponseListener listener){
        // Same shape as postGetCoachCertInfo, using the nutritionist detail bean and endpoint.
        http(listener, HttpNutritionistGetCertInfoBean.class, HttpUtil.request().getGetNutritionistCertInfo(schoolId));
    }
}
