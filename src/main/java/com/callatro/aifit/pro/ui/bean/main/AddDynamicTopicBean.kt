/*
 * Mutable holder for a topic id, with nullable title and text.
 */
package com.callatro.aifit.pro.ui.bean.main

data class AddDynamicTopicBean(
    var id: Int = 0,
    var title: String? = null,
    var text: String? = null
)
