/*
 * Mutable holder for a draft post's title, images, topic, sign-in type, scope and creation time.
 */
package com.callatro.aifit.pro.ui.bean.main

import java.util.ArrayList

/**
 * Every field has a default, so it builds with no arguments; imgUrlList stays null until it is
 * set.
 */
data class DynamicDraftBean(
    var title: String? = null,
    var imgUrlList: ArrayList<String>? = null,
    var topicId: Int = 0,
    var signInType: Int = 0,
    var signInTypeName: String? = null,
    var scope: Int = 0,
    var createTime: Long = 0L
)
