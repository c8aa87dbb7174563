/*
 * Read-only record of tipoffMsg text with status and update details, plus the log's id, creator,
 * title, content and top image; ids and createUserIds are each held as a single string.
 */
package com.callatro.aifit.pro.http.bean.msg_center

data class HttpGetMsgCenterReportBean(
    val updateUserId: Int = 0,
    val updateTime: Long = 0,
    val myLogId: Int = 0,
    val status: Int = 0,
    val tipoffMsg: String = "",
    val ids: String = "",
    val createUserIds: String = "",
    val logCreateUserId: Int = 0,
    val logTitle: String = "",
    val logContent: String = "",
    val logTopImg: String = "",
)
