/*
 * Opens a fixed web page in whatever app handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is added so
 * that a non-Activity Context can also start it.
 */
package com.callatro.aifit.pro.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 关于我们页面：点击备案号打开工信部备案查询网站
 */
object AppStart {

    private const val ICP_URL = "https://beian.miit.gov.cn/"

    fun startAppIcp(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ICP_URL))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
