package com.callatro.aifit.pro.ui.bean.friend

/**
 * One topic tab above the recommended feed; typeId -1 stands for all topics.
 */
data class FriendCommunityTypeBean(
    var typeId: Int = 0,
    var typeName: String? = null
)
