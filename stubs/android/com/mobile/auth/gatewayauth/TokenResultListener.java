// Stand-in for the one-key login SDK com.mobile.auth.gatewayauth (not served): TokenResultListener,
// written from its caller ui/activity/auth/AuthActivity. Both get a TokenRet as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
