package com.callatro.aifit.pro.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Pair;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.util.ErrorStatusHelper;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;

import java.util.ArrayList;

public class HttpOnResponseListener implements HttpBaseUtil.OnResponseListenerBase {
    @Override
    public <T> void onSuccess(T t) {

    }

    @Override
    public <T> void onFail(T t) {
        // A null bean is treated as no response at all and only shows the network-abnormal toast.
        Context context = BaseApplication.getContext();
        HttpBaseBean httpBaseBean = (HttpBaseBean) t;
        if (httpBaseBean == null) {
            MyToast.s(context.getResources().getString(R.string.network_abnormal));
            return;
        }
        String msg = httpBaseBean.getMsg();
        String status = httpBaseBean.getStatus();

        // Status is dereferenced directly, so a bean with a null status throws here.
        if (!status.equals("1")) {
            MyLog.i("网络请求失败：msg：" + msg + "，status：" + status);
        }

        switch (status) {
            // These statuses count as handled elsewhere or not worth a message, so no toast is
            // shown.
            case "1":
            case "9003":
            case "9703":
            case "9801":
            case "9901":
            case "10001": {
                break;
            }
            // Status 9931 toasts and sends broadcast type 1006 with no extras, but is skipped when
            // it repeats the last recorded status within 1000 ms.
            case "9931": {
                MyLog.i("错误时间：" + (System.currentTimeMillis() - ErrorStatusHelper.getInstance().getErrStatusTime()));
                // Ignore the same error repeated within one second
                if (status.equals(ErrorStatusHelper.getInstance().getErrStatus()) &&
                        (System.currentTimeMillis() - ErrorStatusHelper.getInstance().getErrStatusTime() < 1000)) {
                    // Returning here skips the final setErrStatus, so the stored status and time
                    // stay as they were.
                    return;
                }
                // The time is stored before the status; both are needed for the next duplicate
                // check.
                ErrorStatusHelper.getInstance().setErrStatusTime(System.currentTimeMillis());
                MyToast.l(context.getResources().getString(R.string.login_other));
                ArrayList<Pair<String, Object>> pairs = new ArrayList<>();
                context.sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGOUT, pairs));
                break;
            }
            case "7004":
            case "9907": {
                MyToast.s(context.getResources().getString(R.string.verify_code_error));
                break;
            }

            case "9905": {
                MyToast.s(context.getResources().getString(R.string.phone_already_register));
                break;
            }
            case "9904": {
                MyToast.s(context.getResources().getString(R.string.pwd_error));
                break;
            }
            case "9903": {
                MyToast.s(context.getResources().getString(R.string.phone_not_register));
                break;
            }
            case "9902": {
                MyToast.s(context.getResources().getString(R.string.cant_use_illegal_word));
                break;
            }
            case "9501": {
                MyToast.s(context.getResources().getString(R.string.already_study));
                break;
            }
            case "9505": {
                MyToast.s(context.getResources().getString(R.string.not_agree_study));
                break;
            }
            case "7007": {
                MyToast.s(context.getResources().getString(R.string.verify_code_error_too_much));
                break;
            }
            case "9933": {
                MyToast.s(context.getResources().getString(R.string.verify_code_timeout));
                break;
            }
            case "7009": {
                MyToast.s(context.getResources().getString(R.string.verify_code_send_max));
                break;
            }
            case "9911": {
                MyToast.s(context.getResources().getString(R.string.verify_code_send_too_much));
                break;
            }
            // For 9909 and 10000 the server's own message is shown as is.
            case "9909": {
                MyToast.s(msg);
                break;
            }
            case "9939": {
                MyToast.s(context.getString(R.string.pls_shutdown_app));
                break;
            }
            case "10000": {
                MyToast.s(msg);
                break;
            }
            // Unknown statuses show the raw message; debuggable builds also show the status code.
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
        // Records every status that reaches here, including "1", so a success between two 9931
        // errors lets the second one through.
        ErrorStatusHelper.getInstance().setErrStatus(status);
    }

    /**
     * 判断应用是否为可调试（Debug）版本.
     *
     * @param context
     * @return 是否Debug版本
     */
    public static boolean isApkInDebug(Context context) {
        // Any failure reading the flags is reported as a non-debuggable build.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
