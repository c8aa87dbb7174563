/*
 * Confirming the first report dialog opens a second dialog that lists report choices. The chosen
 * position is posted together with the dynamic's id, and a success toast is shown when the server
 * accepts it.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.MyToast

class FriendCommunityReportListener(private val activity: FriendCommunityDynamicActivity) : DialogUtil.DialogListener {
    override fun onConfirm() {
        DialogUtil.showReport2Dialog(activity.mActivity, object : DialogUtil.DialogListener {
            override fun onInteger(pos: Int) {
                // The position is passed on unchanged to postReport.
                HttpCommunityUtil().postReport(activity.mDynamicBean.dynamicId,pos,object :HttpOnResponseListener(){
                    override fun <T : Any?> onSuccess(bean: T) {
                        super.onSuccess(bean)
                        MyToast.s(activity.mContext!!.resources.getString(R.string.dynamic_report_success))
                    }
                })
            }
        })
    }
}
