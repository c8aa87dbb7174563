/*
 * Carries one entry's ids, title, image URLs string, type codes and read and like counts, all
 * defaulted.
 */
package com.callatro.aifit.pro.ui.me.bean

data class MeMyDynamicBean(
    var id: Long = 0,
    var title: String? = null,
    var dateMills: Long = 0,
    var imgUrls: String? = null,
    var cardType: Int = 0,
    var dataId: Long = 0,
    var cardClass : Int = 0,
    var topicId: Int = 0,
    var readNum: Long = 0,
    var likeNum: Long = 0
)
