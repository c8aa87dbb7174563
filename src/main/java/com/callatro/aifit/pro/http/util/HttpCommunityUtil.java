/*
 * Builds request bodies for the community feed, social actions and push messages, and hands each
 * one to the inherited http helper. Every method fills a fresh HashMap using double-brace
 * initialisation, with keys named as the server expects. It then picks a call from
 * HttpUtil.request, mostly on the HTTP_COMMUNITY_API base, and passes that call, the response bean
 * class and the caller's listener to http. No state is kept between calls, so the methods can be
 * used in any order. Nothing is returned directly; callers get results through the listener.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityDynamicCommentBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicCommentBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetFansListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetMyAttentionListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetMyLikeListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetRecommendPersonListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean;
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HttpCommunityUtil extends HttpBaseUtil {
    //社区 获取热门动态列表
    public void postGetHotDynamicList(
        int index,
        int count,
        int topicId,
        OnResponseListenerBase listener
    ) {
        // start and pageSize pass the caller's paging values through unchanged. A topicId of -1
        // leaves the key out of the body instead of sending -1: topicId 5 adds topicId=5, while -1
        // adds no topicId entry.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", count);
            put("logScopes", "0,3");
            put("status", 0);
            if(topicId != -1) {
                put("topicId", topicId);
            }
            // topicIdNullStatus is added whatever topicId is, and of all the requests here only
            // the hot list sends it.
            put("topicIdNullStatus", 1);
            put("sortColumns", "hotValue desc,id desc"); // 库用热度值和id降序排序
        }};
        http(listener, HttpCommunityGetDynamicListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetHotDynamicList(param));
    }

    //社区 获取推荐动态列表
    public void postGetRecommendDynamicList(
            int index,
            int count,
            int topicId,
        OnResponseListenerBase listener
    ) {
        // The body is the same as the hot list's except that topicIdNullStatus is never sent. The
        // -1 sentinel for topicId leaves the key out in the same way.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", count);
            put("logScopes", "0,3");
            put("status", 0);
            if(topicId != -1) {
                put("topicId", topicId);
            }
            put("sortColumns", "hotValue desc,id desc"); // 库用热度值和id降序排序
        }};
        http(listener, HttpCommunityGetDynamicListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetRecommendDynamicList(param));
    }

    //社区 根据id查询动态列表
    public void postGetDynamicListById(
            long id,
        OnResponseListenerBase listener
    ) {
        // Asks for a single dynamic as page 1 with a page size of 1, filtered by id. The result is
        // still parsed as the list bean, so callers read the entry out of a list.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
            put("start", 1);
            put("pageSize", 1);
            put("logScopes", "0,3");
            put("status", 0);
            put("sortColumns", "hotValue desc,id desc"); // 库用热度值和id降序排序
        }};
        http(listener, HttpCommunityGetDynamicListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetAttentionDynamicList(param));
    }

    //社区 获取关注动态列表
    public void postGetAttentionDynamicList(
        int index,
        int count,
        OnResponseListenerBase listener
    ) {
        // There is no topic filter here, and the sort uses id alone with the highest id first,
        // without the hot value used by the hot and recommended lists.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", count);
            put("logScopes", "0,3");
            put("status", 0);
            put("sortColumns", "id desc");
        }};
        http(listener, HttpCommunityGetDynamicListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetAttentionDynamicList(param));
    }

    //社区 获取个人动态列表
    public void postGetPersonDynamicList(
        int index,
        int count,
        long createUserId,
        OnResponseListenerBase listener
    ) {
        // Filters by author through createUserId. It sends a single logScope taken from
        // EnumConfig.SCOPE_PUBLIC instead of the logScopes string used by the other list requests.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", count);
            put("logScope", EnumConfig.SCOPE_PUBLIC);
            put("status", 0);
            put("createUserId", createUserId);
            put("sortColumns", "id desc");
        }};
        // request() is called with no base argument, so this list goes to the default host instead
        // of HTTP_COMMUNITY_API.
        http(listener, HttpCommunityGetDynamicListBean.class, HttpUtil.request().postCommunityGetPersonDynamicList(param));
    }

    //社区 推荐关注人
    public void postGetRecommendPersonList(
        OnResponseListenerBase listener
    ) {
        // The body is deliberately empty; the endpoint gets no filter or paging fields from the
        // client.
        Map<String, Object> param = new HashMap<String, Object>() {{
        }};
        http(listener, HttpCommunityGetRecommendPersonListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetRecommendPersonList(param));
    }

    //社区 添加评论
    public void postDynamicAddComment(
        long dynamicId,
        String commentText,
        OnResponseListenerBase listener
    ) {
        // The dynamic id goes under the server key myLogId. parentId is always 0, so every comment
        // created through this method carries that same parent value.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("myLogId", dynamicId);
            put("commentTxt", commentText);
            put("parentId", 0);
        }};
        http(listener, HttpCommunityDynamicCommentBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityDynamicEva(param));
    }

    //社区 获取动态的评论列表
    public void postGetDynamicCommentList(
        int index,
        int count,
        long dynamicId,
        OnResponseListenerBase listener
    ) {
        // Pages through the comments of one dynamic using the caller's index and count, sorted
        // with the highest id first.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", count);
            put("myLogId", dynamicId);
            put("sortColumns", "id desc");
        }};
        http(listener, HttpCommunityGetDynamicCommentBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetDynamicCommentList(param));
    }

    //社区 我的关注列表
    public void postGetMyAttentionList(
        int index,
        long createUserId,
        OnResponseListenerBase listener
    ) {
        // The page size is fixed at HttpConfig.PAGE_SIZE, so callers only advance index. The list
        // is scoped by the createUserId they pass.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("createUserId", createUserId);
            put("sortColumns", "id desc");
        }};
        http(listener, HttpCommunityGetMyAttentionListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetMyAttentionList(param));
    }

    //社区 我的喜欢列表
    public void postGetMyLikeList(
        int index,
        OnResponseListenerBase listener
    ) {
        // No user id is sent, unlike the attention list. The page size is fixed at
        // HttpConfig.PAGE_SIZE.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("sortColumns", "id desc");
        }};
        http(listener, HttpCommunityGetMyLikeListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetMyLikeList(param));
    }

    //社区 粉丝列表
    public void postGetFansList(
        int index,
        int count,
        OnResponseListenerBase listener
    ) {
        // Unlike the attention and like lists, the page size comes from the caller's count and no
        // user id is sent.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", index);
            put("pageSize", count);
            put("sortColumns", "id desc");
        }};
        http(listener, HttpCommunityGetFansListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetFansList(param));
    }

    //社区 关注/取消关注
    public void postAttention(
        long adoreUserId,
        int adoreOperate,
        OnResponseListenerBase listener
    ) {
        // A single adoreOperate value chooses the operation, so one endpoint serves both
        // directions. The reply is parsed only as HttpBaseBean, with no payload bean.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("adoreUserId", adoreUserId);
            put("adoreOperate", adoreOperate);
        }};
        http(listener, HttpBaseBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityAttention(param));
    }

    //社区 点赞/取消点赞
    public void postLike(
        long myLogId,
        int likeOperate,
        OnResponseListenerBase listener
    ) {
        // likeOperate is forwarded unchanged to pick the operation. The reply is parsed as
        // HttpBaseBean.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("myLogId", myLogId);
            put("likeOperate", likeOperate);
        }};
        http(listener, HttpBaseBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityLike(param));
    }

    //社区 阅读
    public void postRead(
        long id,
        OnResponseListenerBase listener
    ) {
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
        }};
        http(listener, HttpBaseBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityRead(param));
    }

    //社区 举报
    public void postReport(
        long myLogId, int tipoffTypeNo,
        OnResponseListenerBase listener
    ) {
        // The report type number is forwarded as given; the client does no range check.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("myLogId", myLogId);
            put("tipoffTypeNo", tipoffTypeNo);
        }};
        http(listener, HttpBaseBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityReport(param));
    }

    //社区 获取话题列表
    public void postGetTopicList(
            OnResponseListenerBase listener
    ) {
        // The body is empty, like the recommended-person request.
        Map<String, Object> param = new HashMap<String, Object>() {{
        }};
        http(listener, HttpCommunityGetTopicListBean.class, HttpUtil.request(HttpConfig.HTTP_COMMUNITY_API).postCommunityGetTopicList(param));
    }

    //推送 点赞
    public void postSendLike(
        HttpSendCommunityBean httpSendCommunityBean,
        long receiverId, // 被点赞的人
        OnResponseListenerBase onResponseListener
    ) {
        // Serialises the whole bean with a new Gson instance and sends that same JSON string as
        // both msgParameter and msgContent. The message is addressed to receiverId through
        // accountId. whetherPush and pushType are fixed values, serviceType selects
        // EnumConfig.MSG_CENTER_LIKE, and msgTitle is a fixed literal.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("whetherPush", 1);
            put("pushType", 0);
            String params = new Gson().toJson(httpSendCommunityBean);
            put("msgParameter", params);
            put("msgContent", params);
            put("accountId", receiverId);
            put("serviceType", EnumConfig.MSG_CENTER_LIKE);
            put("msgTitle", "\u70b9\u8d5e\u6d88\u606f");
        }};
        // This uses the default host from request(), not HTTP_COMMUNITY_API, unlike the community
        // endpoints above.
        http(onResponseListener, HttpBaseBean.class, HttpUtil.request().postSendMsg(param));
    }

    //推送 评论
    public void postSendComment(
        HttpSendCommunityBean httpSendCommunityBean,
        long receiverId, // 被评论的人
        OnResponseListenerBase onResponseListener
    ) {
        // This body is identical to postSendLike's except for serviceType MSG_CENTER_COMMENT and a
        // different fixed title. A change to any shared field has to be made in both methods.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("whetherPush", 1);
            put("pushType", 0);
            String params = new Gson().toJson(httpSendCommunityBean);
            put("msgParameter", params);
            put("msgContent", params);
            put("accountId", receiverId);
            put("serviceType", EnumConfig.MSG_CENTER_COMMENT);
            put("msgTitle", "\u8bc4\u8bba\u6d88\u606f");
        }};
        http(onResponseListener, HttpBaseBean.class, HttpUtil.request().postSendMsg(param));
    }
}
