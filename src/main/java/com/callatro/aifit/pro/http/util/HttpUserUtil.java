/*
 * Wraps the user-profile and self-evaluation requests. Most methods build a small HashMap body,
 * wrap it in a Retrofit Call from the shared HttpUtil service, and pass it to the inherited http
 * method with the bean class the reply is parsed into. postGetHeadPic works differently: on a new
 * thread it looks up a user's nickname and avatar in the list cached through SP. On a miss it
 * requests the avatar URL, reads the nickname from a response header, and appends the result to
 * that cached list. Every listener call in postGetHeadPic goes through runOnMainThread, which uses
 * the static main-looper Handler.
 */
package com.callatro.aifit.pro.http.util;

import android.os.Handler;
import android.os.Looper;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.user.HttpBodyStatusBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetUserDetailListBean;
import com.callatro.aifit.pro.http.bean.user.HttpUserDetailBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpUserUtil extends HttpBaseUtil {
    /**
     * Created when the class loads and bound to the main looper, so runnables posted here run on
     * the UI thread whichever thread posts them.
     */
    private static Handler threadHandler=new Handler(Looper.getMainLooper());

    /**
     * 获取头像和昵称
     * @param id
     * @param onResponseListenerBase
     */
    public void postGetHeadPic(final long id, final OnResponseListenerBase onResponseListenerBase){
        new Thread(() -> {
            // Becomes true on a cache miss: either no cached list exists or no entry in it has
            // this id.
            boolean goHttpWay=false;
            HttpGetHeadPicBean oneInfo=null;

            List<HttpGetHeadPicBean> list = SP.getUserIdInfo();
            //缓存有，就走缓存
            if(list!=null){
                // Linear scan that stops at the first match, so if the list holds several entries
                // for one id, the earliest one is returned.
                for (HttpGetHeadPicBean one : list) {
                    if(one.getId()==id){
                        oneInfo=one;
                        break;
                    }
                }

                if(oneInfo!=null){
                    // The listener gets a new bean with the cached values copied in, not the
                    // object taken from the cached list.
                    HttpGetHeadPicBean httpGetHeadPicBean=new HttpGetHeadPicBean();
                    httpGetHeadPicBean.setId(oneInfo.getId());
                    httpGetHeadPicBean.setNick(oneInfo.getNick());
                    httpGetHeadPicBean.setHeadPicUrl(oneInfo.getHeadPicUrl());

                    runOnMainThread(() -> onResponseListenerBase.onSuccess(httpGetHeadPicBean));
                }else
                    goHttpWay=true;
            }else {
                goHttpWay=true;
            }

            //走HTTP方式请求
            if(goHttpWay){
                // The avatar URL is derived from the user id alone, and the same string is stored
                // as headPicUrl in the result and the cache.
                String webPath= TextUtil.getHeadPicUrlByUserId(id);

                // enqueue returns at once and the callback runs later on a Retrofit-chosen thread,
                // after the worker thread has finished. runOnMainThread copes with either a main
                // or a background callback thread.
                HttpUtil.request().getImage(webPath).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx reply reports onFail(null) and caches nothing, so the next
                        // call for this id tries the network again.
                        if(!response.isSuccessful()){
                            runOnMainThread(() -> onResponseListenerBase.onFail(null));
                            return;
                        }
                        // The nickname is read from an object metadata header rather than the
                        // body. If the header is absent, get returns null and that null is passed
                        // to deUnicode as is.
                        String header=response.headers().get("x-oss-meta-nickname");
                        header= TextUtil.deUnicode(header);
                        MyLog.i("Tag2","解析：头像："+webPath+"，昵称："+header);

                        HttpGetHeadPicBean httpGetHeadPicBean=new HttpGetHeadPicBean();
                        httpGetHeadPicBean.setId(id);
                        httpGetHeadPicBean.setNick(header);
                        httpGetHeadPicBean.setHeadPicUrl(webPath);

                        // The list is read again here instead of reusing the one from the lookup,
                        // because other lookups may have written to the cache in the meantime. The
                        // new entry is appended without removing older entries for the same id.
                        List<HttpGetHeadPicBean> list = SP.getUserIdInfo();
                        if(list==null){
                            list=new ArrayList<>();
                        }
                        list.add(httpGetHeadPicBean);
                        SP.setUserIdInfo(list);

                        runOnMainThread(() -> onResponseListenerBase.onSuccess(httpGetHeadPicBean));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures also report onFail(null), so the listener cannot tell
                        // them apart from a non-2xx reply.
                        runOnMainThread(() -> onResponseListenerBase.onFail(null));
                    }
                });
            }
        }).start();
    }

    /**
     * 获取UserDetail列表
     * @param id
     * @param onResponseListenerBase
     */
    public void postGetUserDetailList(long id, OnResponseListenerBase onResponseListenerBase) {
        // Double-brace initialisation: an anonymous HashMap subclass whose initialiser captures
        // the id. The body asks for page 1 of up to 10 records created by this user with delStatus
        // 0.
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", 10);

            put("createUserId", id);
            put("delStatus", 0);
        }};

        http(onResponseListenerBase, HttpGetUserDetailListBean.class,
                HttpUtil.request().postGetUserDetailList(map));
    }

    /**
     * 提交身体数据
     * @param onResponseListenerBase
     */
    public void postUserDetail(long id, long accountId,long accountNo,String headPicUrl, String nick,
                               String birthday, int sex, int height, int targetWeight, int targetType, int isLogout,
                               OnResponseListenerBase onResponseListenerBase) {
        // Keys are added conditionally inside the initialiser, so optional fields are left out of
        // the body entirely rather than sent with a default value.
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            // Passing -1 sends a body with no id; any other value, including 0, is sent as the id.
            if(id!=-1){
                put("id", id);
            }
            put("accountId", accountId);
            put("accountNo", accountNo);

            put("avatarUrl",headPicUrl);
            put("nickName",nick);
            put("birthday",birthday);
            put("sex",sex);
            put("height",height);
            put("ponitWeight",targetWeight);
            put("pointType",targetType);

            // Only the value 1 adds delStatus 1; any other isLogout value sends no delStatus key
            // at all.
            if(isLogout==1){
                put("delStatus", 1);
            }
        }};
        http(onResponseListenerBase, HttpUserDetailBean.class,
                HttpUtil.request().postUserDetail(map));
    }

    /**
     * 更新头像
     * @param id
     * @param headPicUrl
     * @param onResponseListenerBase
     */
    public void postUpdateHeadPic(long id,String headPicUrl,OnResponseListenerBase onResponseListenerBase) {
        // Each postUpdate method sends the id plus exactly one field to the same postUserDetail
        // call and reads the reply as HttpUserDetailBean. Fields not in the map are simply absent
        // from this body.
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("id", id);

            put("avatarUrl",headPicUrl);
        }};
        http(onResponseListenerBase, HttpUserDetailBean.class,
                HttpUtil.request().postUserDetail(map));
    }

    /**修改昵称*/
    public void postUpdateNick(long id,String nick,OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("id",id);

            put("nickName",nick);
        }};
        http(onResponseListenerBase, HttpUserDetailBean.class,
                HttpUtil.request().postUserDetail(map));
    }

    /**个人资料中生日的更新*/
    public void postUpdateBirthday(long id,String birthday,OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("id",id);

            put("birthday",birthday);
        }};
        http(onResponseListenerBase, HttpUserDetailBean.class,
                HttpUtil.request().postUserDetail(map));
    }

    /**
     * 个人资料中性别的更新
     * @param id                    UserDetail的id
     * @param sex
     * @param onResponseListenerBase
     */
    public void postUpdateSex(long id,int sex, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("id",id);

            put("sex",sex);
        }};
        http(onResponseListenerBase, HttpUserDetailBean.class,
                HttpUtil.request().postUserDetail(map));
    }

    /**
     * 个人资料中，运动目标的更新
     * @param id                    UserDetail的id
     * @param pointType
     * @param onResponseListenerBase
     */
    public void postUpdateTargetType(long id,int pointType, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("id",id);

            put("pointType",pointType);
        }};
        http(onResponseListenerBase, HttpUserDetailBean.class,
                HttpUtil.request().postUserDetail(map));
    }

    /**
     * 个人资料中，身高调整后的更新
     * @param id                    UserDetail的id
     * @param heightCm
     * @param onResponseListenerBase
     */
    public void postUpdateHeight(long id,int heightCm, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("id",id);

            put("height",heightCm);
        }};
        http(onResponseListenerBase, HttpUserDetailBean.class,
                HttpUtil.request().postUserDetail(map));
    }

    /**
     * 个人资料中，体重目标调整的更新
     * @param id                    UserDetail的id
     * @param weightG
     * @param onResponseListenerBase
     */
    public void postUpdateTargetWeight(long id,int weightG, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("id",id);

            put("ponitWeight",weightG);
        }};
        http(onResponseListenerBase, HttpUserDetailBean.class,
                HttpUtil.request().postUserDetail(map));
    }

    /**
     * 提交自我评估
     */
    public void postAddBodyStatus(MeBodyStatusBean meBodyStatusBean,OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            // The whole bean is serialised to one JSON string, so the server receives a JSON
            // document embedded as a string value under selfEvaluationContent, not as a nested
            // object.
            String json= new Gson().toJson(meBodyStatusBean, MeBodyStatusBean.class);
            put("selfEvaluationContent",json);
        }};

        http(onResponseListenerBase, HttpBodyStatusBean.class,
                HttpUtil.request().postBodyStatus(map));
    }

    /**修改自我评估功能，因为有ID*/
    public void postUpdateBodyStatus(long id,MeBodyStatusBean meBodyStatusBean,OnResponseListenerBase onResponseListenerBase) {
        // Same body and endpoint as postAddBodyStatus; the only difference is the added id key.
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            String json= new Gson().toJson(meBodyStatusBean, MeBodyStatusBean.class);
            put("selfEvaluationContent",json);

            put("id",id);
        }};
        http(onResponseListenerBase, HttpBodyStatusBean.class,
                HttpUtil.request().postBodyStatus(map));
    }

    /**
     * Fetches this user's self-evaluation records ordered by id descending, so the record with the
     * highest id comes first.
     */
    public void postGetBodyStatus(long id,OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> map = new HashMap<String, Object>() {{
            put("createUserId",id);
            put("sortColumns","id desc");
        }};

        http(onResponseListenerBase, HttpGetBodyStatusBean.class,
                HttpUtil.request().postGetBodyStatus(map));
    }

    /**
     * @param onResponseListenerBase
     */
    public void postActive(OnResponseListenerBase onResponseListenerBase) {
        // Sends an empty map as the request body.
        HashMap<String, Object> map = new HashMap<>();

        http(onResponseListenerBase, HttpBaseBean.class,
                HttpUtil.request().postActive(map));
    }

    /**
     * On the main thread the runnable runs at once, inside the caller's stack. From any other
     * thread it is queued on threadHandler and runs later. For example, a cache hit in
     * postGetHeadPic happens on the worker thread, so its onSuccess is posted rather than run
     * directly.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }
}
