/*
 * Submits user feedback, marks a feedback reply as read and lists the current user's feedback, all
 * on the default host. The submit and mark-read requests share the postFeedback endpoint and
 * differ only in the fields sent. The current user is read from DBHelper when the request is built
 * rather than passed in, so a user must be loaded before these methods run.
 */
package com.callatro.aifit.pro.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.feedback.HttpGetFeedbackListBean;

import java.util.HashMap;
import java.util.Map;

public class HttpFeedbackUtil extends HttpBaseUtil {
    //意见反馈
    public void postFeedback(
        Context context,
        int feedType,
        String feedContent,
        String logPath,
        String annexUrl,
        OnResponseListenerBase listener
    ) {
        // The version lookup runs inside the map initialiser. Any exception is swallowed, so
        // versionName keeps its initial value and the feedback is still sent.
        Map<String, Object> param = new HashMap<String, Object>() {{
            String versionName = "";
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
            }
            // The current user's account is sent under the key telPhone.
            put("telPhone", DBHelper.getUserHelper().getCurUser().getUserAccount());
            put("feedType", feedType);
            put("feedContent", feedContent);
            put("logPath", logPath);
            put("annexUrl", annexUrl);
            put("appVersion", versionName);
            // The OS release is prefixed with "Android", and phoneType joins model and brand with
            // a space.
            put("systemVersion", "Android " + Build.VERSION.RELEASE);
            put("phoneType", Build.MODEL + " " + Build.BRAND);
            put("readStatus", 0); // 查看反馈是否阅读过
            // localTime is the device clock in epoch milliseconds at the moment the body is built.
            put("localTime", System.currentTimeMillis());
        }};
        http(listener, HttpBaseBean.class, HttpUtil.request().postFeedback(param));
    }

    //阅读反馈回复
    public void postReadFeedbackReply(
        long id,
        OnResponseListenerBase listener
    ) {
        // Marks a reply as read through the same postFeedback endpoint, sending only id and
        // backReadStatus 1.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
            put("backReadStatus", 1); // 查看反馈回复是否阅读过
        }};
        http(listener, HttpBaseBean.class, HttpUtil.request().postFeedback(param));
    }

    //获取反馈列表
    public void postGetFeedbackList(
        int size,
        OnResponseListenerBase listener
    ) {
        // Always fetches the first page, with size setting how many entries come back. The user id
        // is taken from DBHelper, not from the caller.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", size);
            put("createUserId", DBHelper.getUserHelper().getCurUser().getAccountId());
            put("sortColumns", "id desc");
        }};
        http(listener, HttpGetFeedbackListBean.class, HttpUtil.request().postGetFeedbackList(param));
    }
}
