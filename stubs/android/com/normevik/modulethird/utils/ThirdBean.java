// Stand-in for the WeChat login/share wrapper com.normevik.modulethird (not served): utils.ThirdBean,
// what a WeChat login hands to PlatformActionListener.onComplete.
package com.normevik.modulethird.utils;

public class ThirdBean {
    private final String openId;
    private final WxInfoBean wxInfoBean;

    public ThirdBean(String openId, WxInfoBean wxInfoBean) {
        this.openId = openId;
        this.wxInfoBean = wxInfoBean;
    }

    public String getOpenId() {
        return openId;
    }

    public WxInfoBean getWxInfoBean() {
        return wxInfoBean;
    }
}
