/*
 * Holds an id, nick and head picture URL, each defaulting to zero or null.
 */
package com.callatro.aifit.pro.ui.bean.me

data class MeMyAttentionBean(
    var id: Long = 0L,
    var nick: String? = null,
    var headPicUrl: String? = null
)
