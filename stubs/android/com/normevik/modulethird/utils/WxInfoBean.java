// Stand-in for the WeChat login/share wrapper com.normevik.modulethird (not served): utils.WxInfoBean,
// the WeChat user info of a login (stored by the app with Gson via SP.setWxInfo).
package com.normevik.modulethird.utils;

public class WxInfoBean {
    private String nickname;
    /** 1 male, 2 female, 0 unknown */
    private int sex;
    private String headimgurl;

    public WxInfoBean() {
    }

    public WxInfoBean(String nickname, int sex, String headimgurl) {
        this.nickname = nickname;
        this.sex = sex;
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
