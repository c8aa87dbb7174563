package com.callatro.aifit.pro.ui.main.bean

/**
 * 话题
 */
data class AddDynamicTopicBean(var id: Int = 0, var title: String? = null, var text: String? = null)
