/*
 * Same fields as MeMyAttentionBean (id, nick and headPicUrl), all defaulted.
 */
package com.callatro.aifit.pro.ui.me.bean

data class MeMyFansBean(
    var id: Long = 0,
    var nick: String? = null,
    var headPicUrl: String? = null
)
