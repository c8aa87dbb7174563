/*
 * Mutable holder for one post entry with its card fields and counts.
 */
package com.callatro.aifit.pro.ui.bean.me

/**
 * imgUrls is a single nullable string, not a list; dateMills, readNum and likeNum default to zero.
 */
data class MeMyDynamicBean(
    var id: Long = 0L ,
    var title: String? = null,
    var dateMills: Long = 0L,
    var imgUrls: String? = null,
    var cardType: Int = 0,
    var dataId: Long = 0L,
    var cardClass: Int = 0,
    var topicId: Int = 0,
    var readNum: Long = 0L,
    var likeNum: Long = 0L
)
