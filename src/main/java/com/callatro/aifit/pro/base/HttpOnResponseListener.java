/*
 * Handles failed HTTP responses app-wide by mapping the response's status code to a user-facing
 * toast. onFail reads the message and status from the HttpBaseBean, logs any non-success status,
 * and shows a localized string for known codes. For unknown codes it shows the raw server message,
 * or a fuller diagnostic in debuggable builds. A LOGIN_OTHER status also broadcasts a LOGOUT
 * intent. ErrorStatusHelper keeps the last status and the time it was shown, so repeated
 * LOGIN_OTHER responses are shown once per second.
 */
package com.callatro.aifit.pro.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Pair;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.util.ErrorStatusHelper;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;

import java.util.ArrayList;

public class HttpOnResponseListener implements HttpBaseUtil.OnResponseListenerBase {
    /**
     * Success responses need no shared handling, so this listener leaves them to subclasses or
     * callers.
     */
    @Override
    public <T> void onSuccess(T t) {

    }

    @Override
    public <T> void onFail(T t) {
        Context context = BaseApplication.getContext();
        HttpBaseBean httpBaseBean = (HttpBaseBean) t;
        // A null bean means no parsed response came back, so a generic network error is shown and
        // the status bookkeeping below is skipped.
        if (httpBaseBean == null) {
            MyToast.s(context.getResources().getString(R.string.network_abnormal));
            return;
        }
        String msg = httpBaseBean.getMsg();
        String status = httpBaseBean.getStatus();

        if (!status.equals(HttpConfig.SUCCESS)) {
            MyLog.i("网络请求失败：msg：" + msg + "，status：" + status);
        }

        // These first codes are treated as non-errors here and show nothing, but they still fall
        // through to the status recording at the end.
        switch (status) {
            case HttpConfig.SUCCESS:
            case HttpConfig.ALREADY_FRIEND:
            case HttpConfig.SCORE_ONLY_ONCE:
            case HttpConfig.USER_DETAIL_IS_EXIST:
            case HttpConfig.PARAMS_NULL:
            case HttpConfig.COMPANY_NOT_EXISTS: {
                break;
            }
            case HttpConfig.LOGIN_OTHER: {
                MyLog.i("错误时间：" + (System.currentTimeMillis() - ErrorStatusHelper.getInstance().getErrStatusTime()));
                // Ignore the same error repeated within one second
                if (status.equals(ErrorStatusHelper.getInstance().getErrStatus()) &&
                        (System.currentTimeMillis() - ErrorStatusHelper.getInstance().getErrStatusTime() < 1000)) {
                    return;
                }
                // The time is only refreshed when the toast is actually shown. For example, with
                // LOGIN_OTHER at 0 ms (shown), 500 ms (skipped) and 1200 ms, the third is shown
                // because 1200 ms have passed since 0 ms.
                ErrorStatusHelper.getInstance().setErrStatusTime(System.currentTimeMillis());
                MyToast.l(context.getResources().getString(R.string.login_other));
                ArrayList<Pair<String, Object>> pairs = new ArrayList<>();
                // The pair list is empty, so the LOGOUT intent carries only its type extra.
                context.sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGOUT, pairs));
                break;
            }
            case HttpConfig.VERIFY_CODE_ERROR:
            case HttpConfig.VERIFY_CODE_ERROR2: {
                MyToast.s(context.getResources().getString(R.string.verify_code_error));
                break;
            }

            case HttpConfig.PHONE_ALREADY_REGISTER: {
                MyToast.s(context.getResources().getString(R.string.phone_already_register));
                break;
            }
            case HttpConfig.PASSWORD_ERROR: {
                MyToast.s(context.getResources().getString(R.string.pwd_error));
                break;
            }
            case HttpConfig.PHONE_NOT_REGISTER: {
                MyToast.s(context.getResources().getString(R.string.phone_not_register));
                break;
            }
            case HttpConfig.DATABASE_ERROR: {
                MyToast.s(context.getResources().getString(R.string.cant_use_illegal_word));
                break;
            }
            case HttpConfig.ALREADY_STUDY: {
                MyToast.s(context.getResources().getString(R.string.already_study));
                break;
            }
            case HttpConfig.NOT_AGREE_STUDY: {
                MyToast.s(context.getResources().getString(R.string.not_agree_study));
                break;
            }
            case HttpConfig.VERIFY_CODE_ERROR_TOO_MUCH: {
                MyToast.s(context.getResources().getString(R.string.verify_code_error_too_much));
                break;
            }
            case HttpConfig.VERIFY_TIMEOUT: {
                MyToast.s(context.getResources().getString(R.string.verify_code_timeout));
                break;
            }
            case HttpConfig.VERIFY_TOO_MUCH: {
                MyToast.s(context.getResources().getString(R.string.verify_code_send_max));
                break;
            }
            case HttpConfig.VERIFY_SEND_TOO_MUCH: {
                MyToast.s(context.getResources().getString(R.string.verify_code_send_too_much));
                break;
            }
            case HttpConfig.VERIFY_CODE_NOT_EXIST: {
                // For this code the server's own message text is shown instead of a local string.
                MyToast.s(msg);
                break;
            }
            case HttpConfig.ACCOUNT_NOT_NULL: {
                MyToast.s(context.getString(R.string.pls_shutdown_app));
                break;
            }
            case HttpConfig.ALREADY_COMMENT: {
                MyToast.s(msg);
                break;
            }
            // Any status not listed above lands here; release builds show only the server message.
            default:
            {
                if (isApkInDebug(context)) { //是否Debug模型
                    MyToast.s("网络请求失败：msg：" + msg + "，status：" + status);
                } else {
                    MyToast.s(msg);
                }
                break;
            }
        }
        // The status is recorded after every handled response, including success. A different
        // status between two LOGIN_OTHER responses therefore breaks the status match that the
        // one-second check relies on, and the second is shown again.
        ErrorStatusHelper.getInstance().setErrStatus(status);
    }

    /**
     * 判断应用是否为可调试（Debug）版本.
     *
     * @param context
     * @return 是否Debug版本
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is set from the manifest's debuggable attribute. Any exception while
            // reading it is treated as a release build.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
