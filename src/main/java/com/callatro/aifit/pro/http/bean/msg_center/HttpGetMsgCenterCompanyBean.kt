/*
 * Read-only record of ids, update time, status and group number; every field defaults to zero.
 */
package com.callatro.aifit.pro.http.bean.msg_center

data class HttpGetMsgCenterCompanyBean(
    val id: Int = 0,
    val createUserId: Int = 0,
    val updateUserId: Int = 0,
    val updateTime: Long = 0,
    val status: Int = 0,
    val groupNo: Long = 0,
)
