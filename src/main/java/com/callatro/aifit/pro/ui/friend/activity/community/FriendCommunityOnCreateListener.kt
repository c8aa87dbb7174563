/*
 * Response listener whose failure callback does nothing and leaves success handling to the base
 * listener.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import com.callatro.aifit.pro.base.HttpOnResponseListener

class FriendCommunityOnCreateListener:HttpOnResponseListener() {
    override fun <T : Any?> onFail(bean: T) {

    }
}
