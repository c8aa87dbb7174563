/*
 * Holds one community post as a mutable data class, with the author, image URLs, title, counters,
 * liking user IDs and identifiers meant for JSON, plus three Drawable fields kept only in memory.
 */
package com.callatro.aifit.pro.ui.bean.friend

import android.graphics.drawable.Drawable
import com.google.gson.annotations.Expose

/**
 * Every parameter has a default, so a no-argument constructor exists. The Drawable fields' Expose
 * flags tell Gson, when it honors Expose, to neither read nor write them.
 */
data class FriendCommunityDynamicBean(

    // 头像地址
    @Expose var headPicUrl: String? = null,
    // 用户昵称
    @Expose var nick: String? = null,
    // 图片列表
    @Expose var imgList: List<String>? = null,
    @Expose(deserialize = false, serialize = false)
    var imgDrawableList: ArrayList<Drawable?>? = null,
    @Expose(deserialize = false, serialize = false) var topImg: Drawable? = null,
    @Expose(deserialize = false, serialize = false) var headPicImg: Drawable? = null,
    // 标题
    @Expose var title: String? = null,
    // 阅读数
    @Expose var readNum: Int = 0,
    // 点赞数
    @Expose var likeNum: Int = 0,
    // 评论数
    @Expose var commentNum: Int = 0,
    // 点赞用户ID列表
    @Expose var likeUsers: ArrayList<Long>? = null,

    @Expose var coach: Boolean = false,

    @Expose var typeStr: String? = null,

    @Expose var createUserId: Long = 0L,

    @Expose var dynamicId: Long = 0L,

    @Expose var createTime: Long = 0L,

    @Expose var hotValue: Long = 0L,

    @Expose var topicId: Int = 0

)
