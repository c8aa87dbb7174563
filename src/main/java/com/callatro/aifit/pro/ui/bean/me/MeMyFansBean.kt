/*
 * Fields match MeMyAttentionBean, but the two are distinct types and never compare equal.
 */
package com.callatro.aifit.pro.ui.bean.me

data class MeMyFansBean(
    var id: Long = 0L,
    var nick: String? = null,
    var headPicUrl: String? = null
)
