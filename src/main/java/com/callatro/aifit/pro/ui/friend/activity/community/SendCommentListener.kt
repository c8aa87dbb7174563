/*
 * Handles the server's answer to a comment posted on a community dynamic. On success it closes
 * dialogs, raises the local comment count, clears the input box and reloads the comment list. It
 * then sends a second request built from the current user and the dynamic, and broadcasts the
 * updated dynamic as JSON. On failure it only closes dialogs.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import android.util.Pair
import android.widget.EditText
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.google.gson.Gson

class SendCommentListener(private val activity: FriendCommunityDynamicActivity, private val commentText: String) : HttpOnResponseListener() {
    override fun <T : Any?> onSuccess(t: T) {
        super.onSuccess(t)
        DialogUtil.dismissAllDialog()

        // The count is raised locally rather than fetched again, so the broadcast below already
        // carries the new number.
        activity.mDynamicBean.commentNum++
        activity.findViewById<EditText>(R.id.et_write_comment).setText("")

        activity.requestComment()

        // This bean pairs the commenter's account id, photo and nick with the dynamic's id, title,
        // author nick and first image; a missing title or nick becomes an empty string.
        val sendCommunityBean = HttpSendCommunityBean()
        val helper = DBHelper.getUserHelper()
        sendCommunityBean.userId = helper.curUser.accountId
        sendCommunityBean.userPhoto = DBHelper.getUserDetailHelper().userDetailBean.headPicUrl
        sendCommunityBean.userName = DBHelper.getUserDetailHelper().userDetailBean.nick
        sendCommunityBean.createTime = System.currentTimeMillis()
        sendCommunityBean.myLogId = activity.mDynamicBean.dynamicId
        sendCommunityBean.userComment = commentText
        sendCommunityBean.logContent = if (activity.mDynamicBean.title == null) "" else activity.mDynamicBean.title!!
        sendCommunityBean.logUserName = if (activity.mDynamicBean.nick == null) "" else activity.mDynamicBean.nick!!
        sendCommunityBean.logFirstImage =
            if (activity.mDynamicImgList.size == 0) "" else activity.mDynamicBean.imgList?.get(0).toString()

        // This request is addressed with the dynamic creator's id; its callbacks only defer to the
        // base class, so its outcome changes nothing on this screen.
        HttpCommunityUtil().postSendComment(sendCommunityBean, activity.mDynamicBean.createUserId,
            object : HttpOnResponseListener() {
                override fun <T : Any?> onSuccess(t: T) {
                    super.onSuccess(t)
                }

                override fun <T : Any?> onFail(t: T) {
                    super.onFail(t)
                }
            })

        //发送广播
        activity.sendBroadcast(
            BroadcastIntent(
                BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC, arrayListOf<Pair<String, Any>>(
                    Pair(
                        "dynamic", Gson().toJson(activity.mDynamicBean)
                    )
                )
            )
        )
    }

    /**
     * Only the dialogs are closed here, so the typed comment stays in the input box for another
     * try.
     */
    override fun <T : Any?> onFail(t: T) {
        super.onFail(t)
        DialogUtil.dismissAllDialog()
    }
}
