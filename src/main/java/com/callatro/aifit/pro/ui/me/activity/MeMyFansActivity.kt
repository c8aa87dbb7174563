/*
 * Shows the people returned by postGetFansList and lets the user follow or unfollow each of them.
 * onCreate sets up the list, the adapter callbacks, paging when scrolled to the end, and
 * pull-to-refresh, then calls request(). request() resets paging and the list before loadPage()
 * fetches a page. Each page entry's userIds string becomes one row per id, and a separate
 * head-picture request per row fills in its nick and avatar later. The paging fields are shared by
 * the scroll listener and the response handlers, and attention() posts a follow change, records it
 * in SP and broadcasts it.
 */
package com.callatro.aifit.pro.ui.me.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseActivity
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetFansListBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.me.adapter.MeMyFansAdapter
import com.callatro.aifit.pro.ui.me.bean.MeMyFansBean
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.view.MySwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_me_my_fans.*

class MeMyFansActivity : BaseActivity(), View.OnClickListener {

    // Rows passed to the adapter at creation; every mutation below is followed by a notify call so
    // the rows match it.
    private val mList = ArrayList<MeMyFansBean>()

    private var mAdapter: MeMyFansAdapter? = null

    // Next page to request, starting at 1; it is incremented only after a successful load.
    private var mCurPage = 1
    private var mPageSize = 100
    // Recomputed from the server total after each page, for example total 250 with mPageSize 100
    // gives 250 / 100 + 1 = 3.
    private var mMaxPage = 1
    // Prevents the scroll listener from starting a second load while one is in flight.
    private var mLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_my_fans)

        val iv_back = findViewById<ImageView>(R.id.iv_back)
        // Pushes the back button down by the status bar height so it is not drawn under the status
        // bar.
        val lp = iv_back.layoutParams as ConstraintLayout.LayoutParams
        lp.topMargin = ScreenUtil.getStatusHeight(mContext)
        iv_back.layoutParams = lp
        iv_back.setOnClickListener(this)

        mAdapter = MeMyFansAdapter(mContext, mList)
        val manager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_fans.layoutManager = manager
        rv_fans.adapter = mAdapter
        // Adapter callbacks map to attention() with op 1 to follow and op 0 to unfollow.
        mAdapter!!.setOnSelectListener(object : MeMyFansAdapter.OnSelectListener {
            override fun onAttention(pos: Int) {
                attention(pos, 1)
            }

            override fun onDeAttention(pos: Int) {
                val userId = mList[pos].id
                val curUserId = DBHelper.getUserHelper().curUser.accountId
                // Unfollowing is refused when the row's id equals the logged-in account id; only a
                // toast is shown.
                if (userId == curUserId){
                    MyToast.s(getString(R.string.can_unsubscribe_yourself))
                }else{
                    attention(pos, 0)
                }
            }

        })
        rv_fans.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                val itemCount = manager.itemCount
                // This runs on every scroll state change, but it only loads when the last row is
                // visible, pages remain and no load is running.
                if (lastVisibleItemPosition == itemCount - 1) {
                    if (mCurPage <= mMaxPage && !mLoading){
                        swipe_refresh.isRefreshing = true
                        loadPage()
                    }
                }
            }
        })
        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                request()
            }

        })
        request()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onFinish()
            }
        }
    }

    override fun onBackPressed() {
        onFinish()
    }

    private fun onFinish() {
        // Both the back button and system back go through here, so the profile refresh broadcast
        // is sent before every exit; it carries no extras.
        sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, ArrayList<Pair<String, Any>>()))
        finish()
    }

    private fun request() {
        mCurPage = 1
        mMaxPage = 1
        // The list is cleared and the adapter notified before loading, so the old rows disappear
        // even if the request fails.
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        loadPage()
    }

    private fun loadPage() {
        // This flag is set before the request is sent, so scroll events during the call are
        // ignored.
        mLoading = true
        HttpCommunityUtil().postGetFansList(mCurPage, mPageSize, object : HttpOnResponseListener() {
            override fun <T : Any?> onSuccess(bean: T) {
                super.onSuccess(bean)
                mLoading = false
                bean as HttpCommunityGetFansListBean
                val list = bean.data.list
                for (item in list) {
                    val userIds = item.userIds
                    // userIds holds comma-separated ids; dots are stripped before splitting
                    if (!TextUtils.isEmpty(userIds) && userIds.contains(".")) {
                        // Entries whose userIds has no dot add no rows. For example, "5,7."
                        // becomes "5,7" and yields ids 5 and 7.
                        val replace = userIds.replace(".", "")
                        val split = replace.split(",".toRegex()).toTypedArray()
                        for (id in split) {
                            // Empty pieces from doubled or trailing commas are skipped. A
                            // non-numeric piece throws NumberFormatException at toLong.
                            if (!TextUtils.isEmpty(id)) {
                                val mine = MeMyFansBean()
                                mine.id = id.toLong()
                                mList.add(mine)
                                // The row's index is captured now because the head-picture reply
                                // arrives later.
                                val pos = mList.size - 1
                                HttpUserUtil().postGetHeadPic(id.toLong(), object : HttpBaseUtil.OnResponseListenerBase {
                                    override fun <T : Any?> onSuccess(bean: T) {
                                        bean as HttpGetHeadPicBean
                                        // The reply is dropped if a refresh has cleared or
                                        // replaced the list since then. The identity check catches
                                        // a different bean now sitting at the same index.
                                        if (pos >= mList.size || mList[pos] !== mine) return
                                        mine.nick = bean.nick
                                        mine.headPicUrl = bean.headPicUrl
                                        mList[pos] = mine
                                        // Payload 1 lets the adapter update only this row's nick
                                        // and avatar.
                                        mAdapter?.notifyItemChanged(pos, 1)
                                    }

                                    override fun <T : Any?> onFail(bean: T) {
                                    }
                                })
                            }
                        }
                    }
                }
                mAdapter?.notifyDataSetChanged()
                swipe_refresh.isRefreshing = false


                // Switches between the list and the empty-state layout based on all rows loaded so
                // far, not just this page.
                if (mList.size > 0) {
                    cons_has_data.visibility = View.VISIBLE
                    cons_no_data.visibility = View.GONE
                } else {
                    cons_has_data.visibility = View.GONE
                    cons_no_data.visibility = View.VISIBLE
                }

                val total = bean.data.total
                // The page counter advances only here, so a failed load leaves mCurPage unchanged
                // and the next scroll to the end requests the same page again.
                mCurPage++
                mMaxPage = total / mPageSize + 1
            }

            override fun <T : Any?> onFail(bean: T) {
                super.onFail(bean)
                // Clearing the flag on failure allows a retry when the user scrolls to the end or
                // pulls to refresh.
                mLoading = false
                swipe_refresh.isRefreshing = false
            }

        })
    }

    private fun attention(pos: Int, op: Int) {
        val userId = mList[pos].id
        DialogUtil.showLoadingDialog(mActivity)
        HttpCommunityUtil().postAttention(userId, op, object : HttpOnResponseListener() {
            override fun <T : Any?> onSuccess(bean: T) {
                super.onSuccess(bean)
                DialogUtil.dismissAllDialog()
                // The follow set in SP is updated only after the server accepts the change.
                if (op == 1) {
                    SP.addMyAttention(userId)
                } else {
                    SP.removeMyAttention(userId)
                }
                // Tells other screens which user changed and in which direction (op 1 or 0).
                this@MeMyFansActivity.sendBroadcast(
                    BroadcastIntent(
                        BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON,
                        object : ArrayList<Pair<String, Any>>() {
                            init {
                                this.add(Pair("userId", userId))
                                this.add(Pair("op", op))
                            }
                        }
                    ))
                // Payload 2 asks the adapter for a partial update of the follow state at this row.
                mAdapter?.notifyItemChanged(pos, 2)
            }

            override fun <T : Any?> onFail(bean: T) {
                super.onFail(bean)
                // On failure only the dialog is closed, and SP and the rows stay as they were.
                DialogUtil.dismissAllDialog()
            }
        })
    }
}
