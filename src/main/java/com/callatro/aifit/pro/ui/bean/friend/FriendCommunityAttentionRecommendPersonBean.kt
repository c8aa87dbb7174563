package com.callatro.aifit.pro.ui.bean.friend

/**
 * One person card in the "recommended to follow" row.
 */
data class FriendCommunityAttentionRecommendPersonBean(
    var userId: Long = 0L,
    // 用户昵称
    var nick: String? = null,
    // 头像地址
    var headPic: String? = null,
    // 身份说明
    var title: String? = null,
    var isCoach: Boolean = false,
    var isAttention: Boolean = false
)
