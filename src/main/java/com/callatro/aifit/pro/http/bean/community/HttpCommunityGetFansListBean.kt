/*
 * Models a paged fans-list response: the base bean's fields plus a Data page that holds list items
 * and paging counts.
 */
package com.callatro.aifit.pro.http.bean.community

import com.callatro.aifit.pro.http.bean.HttpBaseBean

data class HttpCommunityGetFansListBean(
    val data: Data = Data()
) : HttpBaseBean() {
    /**
     * Every property has a default, so Data() builds an empty page with zero counts, and the outer
     * bean's default uses that.
     */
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
