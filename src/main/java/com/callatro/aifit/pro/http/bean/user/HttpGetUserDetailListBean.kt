/*
 * Models a paged user-detail response: the outer bean extends HttpBaseBean and holds an optional
 * DataBean, which pairs page counters with a list of ListBean records. Every property has a
 * default, so absent values read as null or zero.
 */
package com.callatro.aifit.pro.http.bean.user

import com.callatro.aifit.pro.http.bean.HttpBaseBean

data class HttpGetUserDetailListBean(
    val data: DataBean? = null,
) : HttpBaseBean() {
    /**
     * The list may be null rather than empty, so check it before iterating.
     */
    data class DataBean(
        val list: List<ListBean>? = null,
        val pageSize: Int = 0,
        val total: Int = 0,
        val pages: Int = 0,
    ) {
        /**
         * likedNum is the only var, so a record's like count can change in place.
         */
        data class ListBean(
            val delStatus: Int = 0,
            val id: Long = 0,
            val createUserId: Long = 0,
            val createTime: Long = 0,
            val updateUserId: Long = 0,
            val updateTime: Long = 0,
            val appId: Int = 0,
            val companyNo: Int = 0,
            val avatarUrl: String? = null,
            val nickName: String? = null,
            val birthday: String? = null,
            val sex: Int = 0,
            val height: Int = 0,
            val ponitWeight: Int = 0,
            val accountId: Long = 0,
            val cityId: Int = 0,
            val cityName: String? = null,
            val accountNo: Long = 0,
            val integralTotal: Long = 0,
            val integralUsed: Long = 0,
            val adoreUserNum: Long = 0,
            val fansUserNum: Long = 0,
            var likedNum: Long = 0,
            val emailAddress: String? = null,
            val pointType: Int = 0
        )
    }
}
