// Stand-in for the one-key login SDK com.mobile.auth.gatewayauth (not served): PhoneNumberAuthHelper,
// written from its caller ui/activity/auth/AuthActivity.oneKeyLogin. No carrier network here: the
// environment is unavailable (no SIM, code 600007) unless a test sets sTestToken.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.UUID;

/**
 * checkEnvAvailable answers 600024 (environment ok) or fails 600007; getLoginToken answers 600000
 * with sTestToken and a new request id, or fails 600007. Results are posted on the main thread.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_ENV_OK = "600024";
    public static final String CODE_NO_SIM = "600007";

    /** test hook: the token the carrier gives this phone's number; null: no SIM (default) */
    public static String sTestToken = null;

    private static PhoneNumberAuthHelper sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener mListener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void checkEnvAvailable(int serviceType) {
        answer(sTestToken != null, CODE_ENV_OK, null);
    }

    /**
     * timeoutMs is ignored and no login page opens; the SDK's call shows its login page first.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        answer(sTestToken != null, CODE_SUCCESS, sTestToken);
    }

    public void quitLoginPage() {
    }

    private void answer(boolean ok, String code, String token) {
        TokenRet ret = new TokenRet();
        ret.setCode(ok ? code : CODE_NO_SIM);
        ret.setMsg(ok ? "ok" : "no SIM card");
        if (ok && token != null) {
            ret.setToken(token);
            ret.setRequestId(UUID.randomUUID().toString());
        }
        String json = JSON.toJSONString(ret);
        TokenResultListener l = mListener;
        if (l == null) return;
        mHandler.post(() -> {
            if (ok) l.onTokenSuccess(json);
            else l.onTokenFailed(json);
        });
    }
}
