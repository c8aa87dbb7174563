/*
 * Holds one comment record as an optional payload, alongside whatever fields HttpBaseBean
 * supplies.
 */
package com.callatro.aifit.pro.http.bean.community

import com.callatro.aifit.pro.http.bean.HttpBaseBean

data class HttpCommunityDynamicCommentBean(
    val data: Data? = null
) : HttpBaseBean() {

    /**
     * Every field is nullable and defaults to null, so readers must handle null for any value.
     */
    data class Data(
        val delStatus: Int? = null,
        val id: Int? = null,
        val createUserId: Int? = null,
        val creatorName: String? = null,
        val createTime: Long? = null,
        val appId: Int? = null,
        val companyNo: Int? = null,
        val myLogId: Int? = null,
        val commentTxt: String? = null,
        val parentId: Int? = null
    )
}
