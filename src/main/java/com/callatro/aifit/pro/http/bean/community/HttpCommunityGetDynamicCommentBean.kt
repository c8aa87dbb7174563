/*
 * Holds one page of comment records, with paging counts, alongside whatever fields HttpBaseBean
 * supplies.
 */
package com.callatro.aifit.pro.http.bean.community

import com.callatro.aifit.pro.http.bean.HttpBaseBean

data class HttpCommunityGetDynamicCommentBean(
    val data: Data
) : HttpBaseBean() {

    /**
     * The paging counts default to 0, but list has no default and is not nullable.
     */
    data class Data(
        val list: List<Data2>,
        val pageSize: Int = 0,
        val total: Int = 0,
        val pages: Int = 0
    ) {
        /**
         * Here id, createTime and createUserId (a Long) default to 0 instead of null.
         */
        data class Data2(
            val delStatus: Int = 0,
            val id: Int = 0,
            val createUserId: Long = 0L,
            val creatorName: String? = null,
            val createTime: Long = 0L,
            val appId: Int? = null,
            val companyNo: Int? = null,
            val myLogId: Int? = null,
            val commentTxt: String? = null,
            val parentId: Int? = null
        )
    }
}
