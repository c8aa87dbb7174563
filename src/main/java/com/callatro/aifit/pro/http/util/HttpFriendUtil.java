/*
 * Builds the request bodies for the friend and friend-message calls and sends each one through the
 * inherited http helper. Each map-based method first puts its fields into a HashMap, often through
 * an anonymous subclass whose initializer reads the captured parameters. It then takes a call
 * object from HttpUtil.request() and passes it to http along with the bean class the reply is read
 * into and the caller's listener. No state is kept between calls, so the methods can run in any
 * order. Accepting, denying and editing a friend all go to the same postChangeFriend request and
 * differ only in the fields they send.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.friend.HttpAddFriendBean;
import com.callatro.aifit.pro.http.bean.friend.HttpChangeFriendBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetFriendListBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetFriendScaleDataBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetRivalFriend;
import com.callatro.aifit.pro.http.bean.friend.HttpGetShortFriendBean;
import com.callatro.aifit.pro.http.bean.friend.HttpSearchUserBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;

import java.util.HashMap;

public class HttpFriendUtil extends HttpBaseUtil {

    public HttpFriendUtil() {
    }

    /**
     * Sends the single search string under accountNoAndAccount, together with a fixed delStatus of
     * 0, and reads the reply as HttpSearchUserBean.
     */
    public void postSearchUser(final String idOrAccount, OnResponseListenerBase onResponseListenerBase) {
        // The double-brace form creates an anonymous HashMap subclass whose instance initializer
        // runs the puts. Any parameter it reads must be final or effectively final to be captured;
        // the same applies to every map built this way in these classes.
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("accountNoAndAccount", idOrAccount);
                put("delStatus", 0);
            }
        };
        http(onResponseListenerBase, HttpSearchUserBean.class,
                HttpUtil.request().postSearchUser(parm));
    }

    /**
     * Sends a friend request. The two avatar URLs travel under addAvatarUrl and addAdAvatarUrl,
     * and accountNo is a String while addedAccountNo is a long, so each must be passed in its own
     * form.
     */
    public void postAddFriend(final String accountNo, final int addType, final boolean allowView,
                              final int relation, final String alias, final String remark, final String addHeadPic,
                              final String addadHeadPic, final long addedAccountNo,
                              OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("accountNo", accountNo);
                put("addType", addType);
                // viewDataStatus is sent as an integer: the boolean maps to 1 for true and 0 for
                // false. Every method here that takes allowView uses this same mapping.
                put("viewDataStatus", allowView ? 1 : 0);
                put("friendRelation", relation);
                put("friendAlias", alias);
                put("addAvatarUrl", addHeadPic);
                put("addAdAvatarUrl", addadHeadPic);
                put("addedAccountNo", addedAccountNo);
                put("remark", remark);
            }
        };
        http(onResponseListenerBase, HttpAddFriendBean.class,
                HttpUtil.request().postAddFriend(parm));
    }

    /**
     * Answers a request by posting to the shared change-friend call with addStatus set to
     * EnumConfig.FRIEND_STATUS_ACCEPT. The view flag, relation, alias and both avatar URLs go in
     * the same body as the identifiers.
     */
    public void postAcceptFriend(final long contentId, final long msgId, final long addedAccountId,
                                 final long rivalAccountFriendId, final boolean allowView, final int relation,
                                 final String alias, String addHeadPicUrl, String addAdHeadPicUrl,
                                 OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("id", contentId);
                put("msgId", msgId);
                put("addedAccountId", addedAccountId);
                put("addStatus", EnumConfig.FRIEND_STATUS_ACCEPT);
                put("viewDataStatus", allowView ? 1 : 0);
                put("friendRelation", relation);
                put("friendAlias", alias);
                put("addAvatarUrl", addHeadPicUrl);
                put("addAdAvatarUrl", addAdHeadPicUrl);
                put("rivalAccountFriendId", rivalAccountFriendId);
            }
        };
        http(onResponseListenerBase, HttpChangeFriendBean.class,
                HttpUtil.request().postChangeFriend(parm));
    }

    /**
     * Goes through the same change-friend call as acceptance, but sends only the identifiers and
     * addStatus EnumConfig.FRIEND_STATUS_DENY. No view flag, relation, alias or avatars are sent.
     */
    public void postDenyFriend(final long contentId, final long msgId, final long addedAccountId,
                               final long rivalAccountFriendId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("id", contentId);
                put("msgId", msgId);
                put("addedAccountId", addedAccountId);
                put("addStatus", EnumConfig.FRIEND_STATUS_DENY);
                put("rivalAccountFriendId", rivalAccountFriendId);
            }
        };
        http(onResponseListenerBase, HttpChangeFriendBean.class,
                HttpUtil.request().postChangeFriend(parm));

    }

    /**
     * Edits a friend's alias, relation and view flag. Unlike accept and deny, it sends no msgId
     * and no addStatus, and id here carries friendId.
     */
    public void postChangeFriend(final long friendId, final long addedAccountId, String alias,
                                 final int relation, final boolean allowView, final long rivalAccountFriendId,
                                 OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("id", friendId);
                put("addedAccountId", addedAccountId);
                put("viewDataStatus", allowView ? 1 : 0);
                put("friendRelation", relation);
                put("friendAlias", alias);
                put("rivalAccountFriendId", rivalAccountFriendId);
            }
        };
        http(onResponseListenerBase, HttpChangeFriendBean.class,
                HttpUtil.request().postChangeFriend(parm));
    }

    /**
     * A narrower form of postChangeFriend that sends only the identifiers and viewDataStatus.
     * Alias and relation are left out of the body entirely rather than resent.
     */
    public void postChangeFriendViewState(final long friendId, final long addedAccountId,
                                          final boolean allowView, final long rivalAccountFriendId,
                                          OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("id", friendId);
                put("addedAccountId", addedAccountId);
                put("viewDataStatus", allowView ? 1 : 0);
                put("rivalAccountFriendId", rivalAccountFriendId);
            }
        };
        http(onResponseListenerBase, HttpChangeFriendBean.class,
                HttpUtil.request().postChangeFriend(parm));
    }

    /**
     * Fetches one page of friends. start is passed through unchanged and the page size is fixed at
     * HttpConfig.PAGE_SIZE, so reading further means calling again with the next start.
     */
    public void postGetFriendList(final int start, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", start);
                put("pageSize", HttpConfig.PAGE_SIZE);
            }
        };
        http(onResponseListenerBase, HttpGetFriendListBean.class,
                HttpUtil.request().postGetFriendList(parm));
    }

    /**
     * Always requests start 1 at HttpConfig.PAGE_SIZE with the addedAccountId filter; this method
     * never asks for a later page.
     */
    public void postGetFriendListById(final long targetAccountId,
                                      OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("addedAccountId", targetAccountId);
            }
        };
        http(onResponseListenerBase, HttpGetFriendListBean.class,
                HttpUtil.request().postGetFriendList(parm));
    }

    /**
     * Uses the same paging fields as postGetFriendList, but calls the friend scale-data list
     * request and reads the reply as HttpGetFriendScaleDataBean.
     */
    public void postGetFriendScaleDataList(final int start, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", start);
                put("pageSize", HttpConfig.PAGE_SIZE);
            }
        };
        http(onResponseListenerBase, HttpGetFriendScaleDataBean.class,
                HttpUtil.request().postGetFriendScaleDataList(parm));
    }

    /**
     * The id goes straight into the request method as an argument; no map body is built.
     */
    public void getGetRivalFriend(long id, OnResponseListenerBase onResponseListenerBase) {
        http(onResponseListenerBase, HttpGetRivalFriend.class,
                HttpUtil.request().getRivalFriend(id));
    }

    /**
     * Reads the first page of message-centre entries for one serviceType. maxId is 0 and
     * sortColumns is "id desc", so entries are asked for in descending id order.
     */
    public void postGetMsgList(int serviceType, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("serviceType", serviceType);
                put("maxId", 0);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpGetMsgCenterBean.class,
                HttpUtil.request().postGetMsgCenterList(parm));
    }

    /**
     * Deletes a message by id and reads only the base HttpBaseBean fields of the reply.
     * HttpMsgUtil.getDeleteMsg issues the same request.
     */
    public void getDeleteMsg(long msgId, OnResponseListenerBase onResponseListenerBase) {
        http(onResponseListenerBase, HttpBaseBean.class,
                HttpUtil.request().getDeleteMsg(msgId));
    }

    /**
     * Identifies the friend to remove only by addedAccountId; the map holds that single entry.
     */
    public void postDeleteFriend(final long addedAccountId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("addedAccountId", addedAccountId);
            }
        };
        http(onResponseListenerBase, HttpBaseBean.class,
                HttpUtil.request().postDeleteFriend(parm));
    }

    public void postGetShortFriend(OnResponseListenerBase onResponseListenerBase) {
        // The body is an empty map, so the request carries no filters and no paging fields.
        HashMap<String, Object> parm = new HashMap<>();
        http(onResponseListenerBase, HttpGetShortFriendBean.class,
                HttpUtil.request().postGetShortFriend(parm));
    }

    /**
     * Despite the post prefix, this calls the getAddShortFriend request method with both strings
     * as arguments and builds no map.
     */
    public void postAddShortFriend(String targetAccountNo, String targetAccount, OnResponseListenerBase onResponseListenerBase) {
        http(onResponseListenerBase, HttpBaseBean.class,
                HttpUtil.request().getAddShortFriend(targetAccountNo, targetAccount));
    }
}
