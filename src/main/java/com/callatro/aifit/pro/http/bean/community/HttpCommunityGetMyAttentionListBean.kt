/*
 * Models a paged attention-list response whose Data and ListBean have the same shape as the
 * fans-list bean.
 */
package com.callatro.aifit.pro.http.bean.community

import com.callatro.aifit.pro.http.bean.HttpBaseBean

/**
 * data has no default here, so each construction must pass a Data, though its nested fields still
 * default to zero or empty.
 */
data class HttpCommunityGetMyAttentionListBean(val data: Data) : HttpBaseBean() {
    data class Data(
        val list: List<ListBean> = listOf(),
        val pageSize: Int = 0,
        val total: Int = 0,
        val pages: Int = 0
    ) {
        data class ListBean(
            val delStatus: Int = 0,
            val id: Int = 0,
            val createUserId: Int = 0,
            val createTime: Long = 0,
            val updateUserId: Int = 0,
            val updateTime: Long = 0,
            val appId: Int = 0,
            val companyNo: Int = 0,
            val userIds: String = ""
        )
    }
}
