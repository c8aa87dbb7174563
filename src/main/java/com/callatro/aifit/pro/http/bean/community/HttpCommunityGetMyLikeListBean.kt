/*
 * Models a paged response in which data wraps a list of ListBean records with pageSize, total and
 * pages counts.
 */
package com.callatro.aifit.pro.http.bean.community

import com.callatro.aifit.pro.http.bean.HttpBaseBean

/**
 * Unlike the nested fields, data has no default value, so it must always be supplied.
 */
data class HttpCommunityGetMyLikeListBean(
    val data: Data
) : HttpBaseBean() {
    data class Data(
        val list: List<ListBean> = emptyList(),
        val pageSize: Int = 0,
        val total: Int = 0,
        val pages: Int = 0
    ) {
        data class ListBean(
            val delStatus: Int = 0,
            val id: Int = 0,
            val createUserId: Int = 0,
            val createTime: Long = 0,
            val appId: Int = 0,
            val companyNo: Int = 0,
            val myLogIds: String = ""
        )
    }
}
