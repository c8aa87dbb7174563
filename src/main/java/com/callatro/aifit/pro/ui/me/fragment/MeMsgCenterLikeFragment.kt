/*
 * Shows a list of message-center entries in a swipe-to-delete recycler view and reacts to taps and
 * deletions on them. Rows come only from refreshList, which replaces the shared list in place and
 * switches between the empty and filled layouts. Tapping a row marks it read if needed, then loads
 * the linked dynamic by id and opens its detail screen. Deleting a row asks the server to remove
 * the message and then calls refresh on the hosting MeMsgCenterActivity rather than editing the
 * list locally.
 */
package com.callatro.aifit.pro.ui.me.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseFragment
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterDynamicBean
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpMsgUtil
import com.callatro.aifit.pro.ui.friend.activity.community.FriendCommunityDynamicActivity
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicBean
import com.callatro.aifit.pro.ui.me.activity.MeMsgCenterActivity
import com.callatro.aifit.pro.ui.me.adapter.msg_center.MeMsgCenterLikeAdapter
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.view.DeleteRecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.ArrayList

class MeMsgCenterLikeFragment : BaseFragment() {

    /**
     * Handed to the adapter and indexed by row position in both callbacks; refreshList clears and
     * refills this same instance instead of assigning a new one.
     */
    private var mList: MutableList<HttpGetMsgCenterBean.DataBean.ListBean> = mutableListOf()

    private var mAdapter: MeMsgCenterLikeAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_me_msg_center
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before refreshList is called, since refreshList only notifies it
        // through the nullable reference.
        mAdapter = MeMsgCenterLikeAdapter(mContext, mList)
        requireView().findViewById<DeleteRecyclerView>(R.id.recycler_view)
            .setLayoutManager(LinearLayoutManager(mContext, RecyclerView.VERTICAL, false))
        requireView().findViewById<DeleteRecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter?.setOnSelectListener(object : MeMsgCenterLikeAdapter.OnSelectListener {
            override fun onSelect(pos: Int) {
                // Only unread rows (count zero or below) trigger the update, which sends the count
                // plus one, so a row at 0 is posted as 1; already-read rows skip straight to
                // opening the detail.
                if (mList[pos].msgReadNum <= 0) {
                    HttpMsgUtil().postUpdateMsgReadNum(
                        mList[pos].id,
                        mList[pos].msgReadNum + 1,
                        object : HttpOnResponseListener() {
                            override fun <T : Any?> onSuccess(bean: T) {
                                super.onSuccess(bean)
                                (activity as? MeMsgCenterActivity)?.refresh()
                                mContext.sendBroadcast(
                                    BroadcastIntent(
                                        BroadcastConfig.REQUEST_UNREAD_MSG,
                                        ArrayList()
                                    )
                                )
                            }
                        })
                }

                val msgContent = mList[pos].msgContent
                // The message body is itself JSON; its myLogId is the id used below to fetch the
                // dynamic. This runs without waiting for the read update, so the two requests
                // proceed independently.
                val bean = Gson().fromJson(
                    msgContent, HttpGetMsgCenterDynamicBean::class.java
                )
                //跳转详情
                DialogUtil.showLoadingDialog(mActivity)
                HttpCommunityUtil().postGetDynamicListById(
                    bean.myLogId, object : HttpOnResponseListener() {
                        override fun <T : Any?> onSuccess(bean: T) {
                            super.onSuccess(bean)
                            val httpCommunityGetDynamicListBean =
                                bean as HttpCommunityGetDynamicListBean
                            DialogUtil.dismissAllDialog()
                            // No match means the dynamic is gone: the loading dialog is already
                            // dismissed, so returning after the toast leaves nothing open.
                            if (httpCommunityGetDynamicListBean.data.list.size == 0) {
                                MyToast.s(getString(R.string.dynamic_is_delete))
                                return
                            }
                            val list =
                                httpCommunityGetDynamicListBean.data.list[0]

                            val friendCommunityDynamicBean =
                                FriendCommunityDynamicBean()
                            // Copies fields from the first server result into the bean the detail
                            // screen expects; the title is taken from the dynamic's log content.
                            friendCommunityDynamicBean.coach = false
                            friendCommunityDynamicBean.dynamicId = list.id
                            friendCommunityDynamicBean.createUserId =
                                list.createUserId
                            friendCommunityDynamicBean.createTime =
                                list.createTime
                            friendCommunityDynamicBean.hotValue =
                                list.hotValue
                            friendCommunityDynamicBean.title =
                                list.logContent
                            friendCommunityDynamicBean.commentNum =
                                list.commentNum
                            friendCommunityDynamicBean.likeNum =
                                list.likeNum
                            friendCommunityDynamicBean.readNum =
                                list.readNum
                            friendCommunityDynamicBean.topicId =
                                list.topicId

                            friendCommunityDynamicBean.typeStr =
                                EnumUtil.getSignInTypeDynamicName(list.typeNo, list.typeClassification)

                            // entries are "id:flag"; keep the ids whose flag is 1
                            if (!TextUtils.isEmpty(list.likeUserTop10) && list.likeUserTop10.contains(
                                    "."
                                )
                            ) {
                                // For ".,12:1,34:0" the dots are removed, leaving ",12:1,34:0",
                                // which splits into "", "12:1" and "34:0"; the loop starts at
                                // index 1, so it reads "12:1" and "34:0" and keeps only 12. Empty
                                // pieces are skipped before splitting on the colon.
                                val likeUserIds = ArrayList<Long>()
                                val temp =
                                    list.likeUserTop10.replace(".", "")
                                        .split(",").toTypedArray()
                                for (i in 1 until temp.size) {
                                    if (!TextUtils.isEmpty(temp[i])) {
                                        val id = temp[i].split(":").toTypedArray()[0]
                                        val isLike = temp[i].split(":").toTypedArray()[1].toInt()
                                        if (isLike == 1) {
                                            likeUserIds.add(id.toLong())
                                        }
                                    }
                                }
                                // likeUsers is set only when the string is non-empty and contains
                                // a dot; otherwise the bean keeps its default.
                                friendCommunityDynamicBean.likeUsers = likeUserIds
                            }
                            list.logTopImg?.let {
                                // The top image field is a comma-separated list; each piece
                                // becomes one entry of imgList.
                                friendCommunityDynamicBean.imgList = it.split(",")
                            }

                            val intent =
                                Intent(mContext, FriendCommunityDynamicActivity::class.java)
                            // Gson's Expose filter means only fields of FriendCommunityDynamicBean
                            // marked with Expose reach the detail screen under the "dynamic" key.
                            intent.putExtra(
                                "dynamic",
                                GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                                    .create().toJson(friendCommunityDynamicBean)
                            )
                            startActivity(intent)
                        }

                        override fun <T : Any?> onFail(bean: T) {
                            super.onFail(bean)
                            // Failure only closes the loading dialog; no message is shown and no
                            // screen is opened.
                            DialogUtil.dismissAllDialog()
                        }
                    })
            }

            override fun onDelete(pos: Int) {
                // The loading dialog stays up until the delete request returns, and both outcomes
                // dismiss it.
                DialogUtil.showLoadingDialog(mActivity)
                HttpMsgUtil().getDeleteMsg(mList[pos].id, object : HttpOnResponseListener() {
                    override fun <T : Any?> onSuccess(bean: T) {
                        super.onSuccess(bean)

                        // The row is not removed here; it disappears only once the activity's
                        // refresh delivers new data through refreshList.
                        DialogUtil.dismissAllDialog()
                        (activity as MeMsgCenterActivity).refresh()
                    }

                    override fun <T : Any?> onFail(bean: T) {
                        super.onFail(bean)
                        DialogUtil.dismissAllDialog()
                    }
                })
            }

        })
    }

    /**
     * Uses requireView, so it may only be called while the fragment's view exists, after
     * onViewCreated and before the view is destroyed.
     */
    fun refreshList(list: List<HttpGetMsgCenterBean.DataBean.ListBean>) {
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
        // Closes any open swipe menu, so a menu opened for an old row does not stay open over the
        // new data in that position.
        requireView().findViewById<DeleteRecyclerView>(R.id.recycler_view)?.closeMenu()
        // A non-empty list shows the has-data layout and hides the empty-state layout; an empty
        // list does the opposite.
        if (mList.size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_no_data)
                ?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cons_has_data)
                ?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_no_data)
                ?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cons_has_data)
                ?.visibility = View.GONE
        }
    }

    /**
     * Lets the hosting screen close an open swipe menu; like refreshList, it requires the view to
     * exist.
     */
    fun closeMenu() {
        requireView().findViewById<DeleteRecyclerView>(R.id.recycler_view)?.closeMenu()
    }
}
