/*
 * Models a paged topic response on HttpBaseBean, where data holds ListBean entries plus pageSize,
 * total and pages counts.
 */
package com.callatro.aifit.pro.http.bean.community

import com.callatro.aifit.pro.http.bean.HttpBaseBean

/**
 * Because data defaults to an empty Data, the bean can be built with no arguments.
 */
data class HttpCommunityGetTopicListBean(
    val data: Data = Data()
) : HttpBaseBean() {
    data class Data(
        val list: List<ListBean> = emptyList(),
        val pageSize: Int = 0,
        val total: Int = 0,
        val pages: Int = 0
    ) {
        /**
         * Text fields are nullable and default to null, while the numeric fields default to zero.
         */
        data class ListBean(
            val delStatus: Int = 0,
            val id: Int = 0,
            val createUserId: Long = 0,
            val createTime: Long = 0,
            val appId: Int = 0,
            val companyNo: Int = 0,
            val hotName: String? = null,
            val hotUsedNum: Int = 0,
            val hotSortNum: Int = 0,
            val hotNameSort: String? = null,
            val hotInfo: String? = null,
            val updateUserId: Long = 0,
            val updateTime: Long = 0
        )
    }
}
