package com.callatro.aifit.pro.ui.main.bean

/**
 * 动态草稿
 */
data class DynamicDraftBean(var title: String? = null, //标题
                            var imgUrlList: ArrayList<String>? = null, //图片
                            var topicId: Int = 0, //话题id
                            var signInType: Int = 0, //运动类型
                            var signInTypeName: String? = null, //运动类型名称
                            var scope: Int = 0, //状态
                            var createTime: Long = 0) //时间
