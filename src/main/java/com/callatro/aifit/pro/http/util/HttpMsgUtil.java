/*
 * Builds the message-centre requests: listing all or only unread messages, setting a read count,
 * deleting a message and sending a notice. Both list methods ask for the first page at
 * HttpConfig.PAGE_SIZE with maxId 0 and descending id order. They differ in the serviceTypes
 * string and in whether msgReadNum is filtered.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;

import java.util.HashMap;

public class HttpMsgUtil extends HttpBaseUtil{

    public void postGetMsgList(OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                // serviceTypes is a single comma-separated string, so adding or removing a type
                // means editing the text. It is not the same set as the one the unread query uses.
                put("serviceTypes", "0,1,2,3,5,6,7,8");
                put("maxId", 0);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpGetMsgCenterBean.class,
                HttpUtil.request().postGetMsgCenterList(parm));
    }

    public void postGetUnreadMsgList(OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                // This list differs from postGetMsgList's, so a given type can appear in one
                // result and not the other.
                put("serviceTypes", "0,1,2,3,4");
                put("maxId", 0);
                // msgReadNum 0 is sent as a filter, which is the only key this body has that the
                // full list lacks.
                put("msgReadNum", 0);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpGetMsgCenterBean.class,
                HttpUtil.request().postGetMsgCenterList(parm));
    }

    /**
     * Writes the caller's msgReadNum onto the message whose id is msgId; this method does not pick
     * the new value itself.
     */
    public void postUpdateMsgReadNum(long msgId, int msgReadNum, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("id", msgId);
                put("msgReadNum", msgReadNum);

            }
        };
        http(onResponseListenerBase, HttpBaseBean.class,
                HttpUtil.request().postUpdateMsg(parm));
    }

    public void getDeleteMsg(long msgId, OnResponseListenerBase onResponseListenerBase) {
        http(onResponseListenerBase, HttpBaseBean.class,
                HttpUtil.request().getDeleteMsg(msgId));
    }

    /**
     * whetherPush and pushType are fixed at 1, and msgParameter is the text of an empty JSON
     * object. Only the title, the content and the target account vary between calls.
     */
    public void postSendNotice(long accountId, String title, String content, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("whetherPush", 1);
                put("pushType", 1);
                put("msgParameter", "{}");
                put("msgContent", content);
                put("accountId", accountId);
                put("msgTitle", title);
            }
        };
        http(onResponseListenerBase, HttpBaseBean.class,
                HttpUtil.request().postSendMsg(parm));
    }
}
