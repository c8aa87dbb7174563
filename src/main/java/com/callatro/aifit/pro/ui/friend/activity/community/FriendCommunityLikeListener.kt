/*
 * Handles the server reply to a like or unlike of the dynamic shown in the detail activity. The
 * activity's mIsLike flag chooses the direction. On success the local like list and the like count
 * are updated, and a like also posts a like notice for the dynamic's author. The updated dynamic
 * is then broadcast as JSON and the activity closes.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import android.util.Pair
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.SP
import com.google.gson.Gson

class FriendCommunityLikeListener(private val activity: FriendCommunityDynamicActivity) : HttpOnResponseListener() {
    override fun <T : Any?> onSuccess(bean: T) {
        super.onSuccess(bean)
        DialogUtil.dismissAllDialog()
        if (activity.mIsLike) {
            SP.addMyLike(activity.mDynamicBean.dynamicId)
            activity.mDynamicBean.likeNum++
            val bean = HttpSendCommunityBean()
            bean.userId = DBHelper.getUserHelper().curUser.accountId
            bean.userPhoto = DBHelper.getUserDetailHelper().userDetailBean.headPicUrl
            bean.userName = DBHelper.getUserDetailHelper().userDetailBean.nick
            bean.createTime = System.currentTimeMillis()
            bean.myLogId = activity.mDynamicBean.dynamicId
            bean.userComment = ""
            bean.logContent = activity.mDynamicBean.title ?: ""
            bean.logUserName = activity.mDynamicBean.nick ?: ""
            bean.logFirstImage = if (activity.mDynamicImgList.size == 0) "" else("" + (activity.mDynamicBean.imgList?.get(0)))
            // The notice request uses the base listener with no overrides.
            HttpCommunityUtil().postSendLike(bean, activity.mDynamicBean.createUserId, object : HttpOnResponseListener() {})
        } else {
            SP.removeMyLike(activity.mDynamicBean.dynamicId)
            activity.mDynamicBean.likeNum--
        }
        activity.sendBroadcast(
            BroadcastIntent(
                BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC,
                object : java.util.ArrayList<Pair<String, Any>>() {
                    init {
                        add(Pair("dynamic", Gson().toJson(activity.mDynamicBean)))
                    }
                }
            )
        )
        // Only a successful reply closes the screen; a failure just dismisses the dialogs.
        activity.finish()
    }

    override fun <T : Any?> onFail(bean: T) {
        super.onFail(bean)
        DialogUtil.dismissAllDialog()
    }
}
