// Stand-in for the WeChat login/share wrapper com.normevik.modulethird (not served):
// listener.PlatformActionListener, written from its 13 anonymous implementers.
package com.normevik.modulethird.listener;

public interface PlatformActionListener {
    /**
     * @param result a ThirdBean for wxLogin, the scene (Integer) for a share
     */
    void onComplete(Object result);

    void onError(int code);

    void onCancel(int code);
}
