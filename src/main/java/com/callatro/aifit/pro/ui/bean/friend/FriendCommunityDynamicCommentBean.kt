package com.callatro.aifit.pro.ui.bean.friend

/**
 * @Description: 评论
 */
data class FriendCommunityDynamicCommentBean(

    // 头像地址
    var headPicUrl: String? = null,

    // 用户昵称
    var nick: String? = null,

    // 发表评论时间
    var createTime: Long? = 0L,

    // 评论内容
    var content: String? = null

)
