/*
 * Handles the server reply to a follow or unfollow request made from the dynamic detail screen. On
 * success it updates the locally stored follow list and broadcasts the author's id with op so
 * other community screens can refresh. It then asks the activity to redraw its follow state. Open
 * dialogs are closed whether the request succeeds or fails.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import android.util.Pair
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.SP

class FriendCommunityAttentionListener(private val activity: FriendCommunityDynamicActivity, private val op: Int) :
    HttpOnResponseListener() {
    override fun <T : Any?> onSuccess(bean: T) {
        super.onSuccess(bean)
        DialogUtil.dismissAllDialog()
        // An op of 1 means follow; any other value is treated as unfollow.
        if (op == 1) {
            SP.addMyAttention(activity.mDynamicBean.createUserId)
        } else {
            SP.removeMyAttention(activity.mDynamicBean.createUserId)
        }
        activity.sendBroadcast(
            BroadcastIntent(
                BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON,
                object : java.util.ArrayList<Pair<String, Any>>() {
                    init {
                        add(Pair("userId", activity.mDynamicBean.createUserId))
                        add(Pair("op", op))
                    }
                }
            )
        )
        activity.refreshAttention()
    }

    override fun <T : Any?> onFail(bean: T) {
        super.onFail(bean)
        DialogUtil.dismissAllDialog()
    }
}
