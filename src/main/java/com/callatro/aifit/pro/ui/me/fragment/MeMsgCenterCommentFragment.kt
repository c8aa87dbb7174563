/*
 * Shows the comment entries of the message center in a list and handles deleting and opening them.
 * The hosting MeMsgCenterActivity passes data in through refreshList. After a delete or a
 * read-count update, the fragment calls the activity's refresh so a new list can come back the
 * same way. Tapping an entry does two things in turn: it first marks the entry read if it is
 * unread, then parses its msgContent JSON to find a dynamic id. It fetches that dynamic, copies
 * its fields into a FriendCommunityDynamicBean and opens FriendCommunityDynamicActivity with it.
 */
package com.callatro.aifit.pro.ui.me.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseFragment
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean.DataBean.ListBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterDynamicBean
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpMsgUtil
import com.callatro.aifit.pro.ui.friend.activity.community.FriendCommunityDynamicActivity
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicBean
import com.callatro.aifit.pro.ui.me.activity.MeMsgCenterActivity
import com.callatro.aifit.pro.ui.me.adapter.msg_center.MeMsgCenterCommentAdapter
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.MyToast
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.android.synthetic.main.fragment_me_msg_center.*
import kotlinx.android.synthetic.main.fragment_me_msg_center.view.*

class MeMsgCenterCommentFragment : BaseFragment() {
    // Filled only by refreshList, which clears it and adds to it in place, then notifies the
    // adapter that received it.
    var mList: MutableList<ListBean> = ArrayList()
    private var mAdapter: MeMsgCenterCommentAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_me_msg_center
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new list is made each time the view is created, so entries from an earlier view are
        // gone before the adapter is built over it.
        mList = ArrayList()
        mAdapter = MeMsgCenterCommentAdapter(mContext, mList)
        recycler_view.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        recycler_view.adapter = mAdapter
        // Both callbacks index mList with the position the adapter reports, so that position must
        // be valid in the current contents.
        mAdapter?.setOnSelectListener(object : MeMsgCenterCommentAdapter.OnSelectListener {
            override fun onDelete(pos: Int) {
                DialogUtil.showLoadingDialog(mActivity)
                // Deletes by message id on the server. On success the activity reloads. The cast
                // throws if the fragment is hosted by any other activity. The loading dialog is
                // dismissed on both success and failure.
                HttpMsgUtil().getDeleteMsg(mList[pos].id, object : HttpOnResponseListener() {
                    override fun <T : Any?> onSuccess(bean: T) {
                        super.onSuccess(bean)
                        DialogUtil.dismissAllDialog()
                        (activity as MeMsgCenterActivity).refresh()
                    }

                    override fun <T : Any?> onFail(bean: T) {
                        super.onFail(bean)
                        DialogUtil.dismissAllDialog()
                    }
                })
            }

            // A msgReadNum of zero or less counts as unread. For example, 0 becomes 1, which is
            // sent to the server.
            override fun onSelect(pos: Int) {
                //点击事件
                if (mList[pos].msgReadNum <= 0) {
                    val i = mList[pos].msgReadNum + 1
                    HttpMsgUtil().postUpdateMsgReadNum(
                        mList[pos].id,
                        i,
                        object : HttpOnResponseListener() {
                            override fun <T : Any?> onSuccess(bean: T) {
                                super.onSuccess(bean)
                                (activity as MeMsgCenterActivity).refresh()
                                // The empty payload with REQUEST_UNREAD_MSG lets receivers of that
                                // broadcast refetch the unread count once the server has the new
                                // value.
                                mContext.sendBroadcast(
                                    BroadcastIntent(
                                        BroadcastConfig.REQUEST_UNREAD_MSG,
                                        ArrayList<Any>()
                                    )
                                )
                            }
                        })
                }

                /** 跳转代码 **/
                val bean: HttpGetMsgCenterDynamicBean =
                    Gson().fromJson(mList[pos].msgContent, HttpGetMsgCenterDynamicBean::class.java)
                // The jump does not wait for the read update; both requests run side by side, and
                // it also runs for entries already read.
                DialogUtil.showLoadingDialog(mActivity)
                HttpCommunityUtil().postGetDynamicListById(
                    bean.myLogId,
                    object : HttpOnResponseListener() {
                        override fun <T : Any?> onSuccess(bean1: T) {
                            super.onSuccess(bean1)
                            val bean: HttpCommunityGetDynamicListBean =
                                bean1 as HttpCommunityGetDynamicListBean
                            DialogUtil.dismissAllDialog()
                            // An empty result means the dynamic no longer exists. The dialog is
                            // already dismissed above, so returning here leaves nothing open.
                            if (bean.getData().list.size == 0) {
                                MyToast.s(getString(R.string.dynamic_is_delete))
                                return
                            }
                            // Only the first returned entry is used.
                            val listBean: HttpCommunityGetDynamicListBean.DataBean.ListBean =
                                bean.getData().list[0]
                            val dynamic = FriendCommunityDynamicBean()
                            dynamic.coach = false
                            dynamic.dynamicId = listBean.id
                            dynamic.createUserId = listBean.createUserId
                            dynamic.createTime = listBean.createTime
                            dynamic.hotValue = listBean.hotValue
                            dynamic.title = listBean.logContent
                            dynamic.commentNum = listBean.commentNum
                            dynamic.likeNum = listBean.likeNum
                            dynamic.readNum = listBean.readNum
                            dynamic.topicId = listBean.topicId
                            dynamic.typeStr =
                                EnumUtil.getSignInTypeDynamicName(
                                    listBean.typeNo,
                                    listBean.typeClassification
                                )

                            //点赞用户
                            val top10 = listBean.likeUserTop10
                            // The like list is parsed only when the string is non-empty and
                            // contains a dot. Otherwise likeUsers stays unset. All dots are
                            // stripped, the string is split on commas and element 0 is skipped.
                            // For example, ".,12:1,34:0" becomes ",12:1,34:0", then ["", "12:1",
                            // "34:0"], giving likeUsers [12].
                            if (!TextUtils.isEmpty(top10)) {
                                if (top10.contains(".")) {
                                    val likeUsers = ArrayList<Long>()
                                    val replace = top10.replace(".", "")
                                    val split = replace.split(",")
                                    for (i in 1 until split.size) {
                                        if (!TextUtils.isEmpty(split[i])) {
                                            // entries are "userId:state"; only state 1 counts as a like
                                            val userId = split[i].split(":")[0]
                                            // An entry with no colon, or with non-numeric parts,
                                            // throws here or at toLong below.
                                            if (split[i].split(":")[1].toInt() == 1) {
                                                likeUsers.add(userId.toLong())
                                            }
                                        }
                                    }
                                    dynamic.likeUsers = likeUsers
                                }
                            }
                            //图片
                            listBean.logTopImg?.let {
                                // For example, "a.jpg,b.jpg" gives a two-item imgList. A null
                                // logTopImg leaves imgList unset.
                                it.split(",").apply {
                                    dynamic.imgList = this
                                }
                            }
                            val intent = Intent(
                                mContext,
                                FriendCommunityDynamicActivity::class.java
                            )
                            // Only fields marked with Gson's @Expose are written, so any other
                            // field set on dynamic is not passed to the next screen.
                            intent.putExtra(
                                "dynamic",
                                GsonBuilder()
                                    .excludeFieldsWithoutExposeAnnotation()
                                    .create()
                                    .toJson(dynamic)
                            )
                            startActivity(intent)
                        }

                        // On failure the dialog is closed and nothing opens.
                        override fun <T : Any?> onFail(bean: T) {
                            super.onFail(bean)
                            DialogUtil.dismissAllDialog()
                        }
                    })
            }
        })
    }

    // Calls requireView, so it throws if called before the view exists or after it is destroyed.
    // Any open swipe menu is closed because positions change after the reload.
    fun refreshList(list: List<ListBean>) {
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
        requireView().recycler_view?.closeMenu()

        // Switches between the empty-state view and the list. An empty list, for example, shows
        // cons_no_data and hides cons_has_data.
        if (mList.size > 0) {
            requireView().cons_no_data?.visibility = View.GONE
            requireView().cons_has_data?.visibility = View.VISIBLE
        } else {
            requireView().cons_no_data?.visibility = View.VISIBLE
            requireView().cons_has_data?.visibility = View.GONE
        }
    }

    /**
     * 关闭单项菜单
     */
    fun closeMenu() {
        // Like refreshList, this needs the fragment's view to exist.
        requireView().recycler_view?.closeMenu()
    }
}
