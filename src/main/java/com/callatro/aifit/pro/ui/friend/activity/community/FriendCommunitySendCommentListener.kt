/*
 * Response listener that keeps all of the base listener's behaviour unchanged.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import com.callatro.aifit.pro.base.HttpOnResponseListener

class FriendCommunitySendCommentListener:HttpOnResponseListener()
