package com.callatro.aifit.pro.http.bean.friend;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountFriend/getAddFriendUrlCode`; the app reads only status and msg.
 */
public class HttpGetShortFriendBean extends HttpBaseBean {
}
