/*
 * Flat record pairing a user's identity, comment and time with a log's image, author and text;
 * every field defaults to zero or empty.
 */
package com.callatro.aifit.pro.http.bean.community

data class HttpSendCommunityBean(
    var userId: Long = 0,
    var userPhoto: String = "",
    var userName: String = "",
    var createTime: Long = 0,
    var userComment: String = "",
    var myLogId: Long = 0,
    var logFirstImage: String = "",
    var logUserName: String = "",
    var logContent: String = "",
)
