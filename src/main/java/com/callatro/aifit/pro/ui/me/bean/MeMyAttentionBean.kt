/*
 * Holds id, nick and headPicUrl; defaults let it be built without arguments.
 */
package com.callatro.aifit.pro.ui.me.bean

data class MeMyAttentionBean(
    var id: Long = 0,
    var nick: String? = null,
    var headPicUrl: String? = null
)
