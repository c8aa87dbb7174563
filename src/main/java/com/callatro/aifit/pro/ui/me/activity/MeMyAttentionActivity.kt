/*
 * Shows the signed-in user's followed accounts in a paged, swipe-to-refresh list and lets the user
 * unfollow one. request() resets paging and clears mList, then loadPage() fetches the page
 * numbered mCurPage. It expands each entry's comma-separated id string into rows and fires one
 * head-picture request per row, which fills in the nickname and avatar later. mCurPage, mMaxPage
 * and mLoading are shared by the scroll listener, the refresh listener and the response callbacks,
 * all working on the same mList the adapter displays. Unfollowing goes through attention(), which
 * removes the row once the server confirms, and leaving sends a REFRESH_PERSON_INFO broadcast
 * before finishing.
 */
package com.callatro.aifit.pro.ui.me.activity

import android.os.Bundle
import android.util.Pair
import android.text.TextUtils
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
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetMyAttentionListBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.me.adapter.MeMyAttentionAdapter
import com.callatro.aifit.pro.ui.me.bean.MeMyAttentionBean
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.view.MySwipeRefreshLayout

class MeMyAttentionActivity : BaseActivity(), View.OnClickListener {
    /**
     * The adapter is given this list by reference, so every change to it has to be followed by a
     * notify call on mAdapter.
     */
    private val mList = ArrayList<MeMyAttentionBean>()
    private var mAdapter: MeMyAttentionAdapter? = null

    //页码相关.
    private var mCurPage: Int = 1    //当前页码.
    /**
     * mCurPage is the next page to request: it starts at 1 and rises by one after each successful
     * page. mMaxPage is recomputed from the server's total, and the scroll listener keeps loading
     * while mCurPage is not above it.
     */
    private var mMaxPage: Int = 1    //最大页码.
    /**
     * Used only to work out mMaxPage; it is not sent with the request.
     */
    private var mPageSize: Int = 100   //页的容量.
    /**
     * Set before each request and cleared in both callbacks, so the scroll listener does not start
     * a second page while one is in flight; the swipe-refresh path does not check it.
     */
    private var mLoading: Boolean = false   //是否正在加载.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_me_my_attention)


        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val paramsBack = ivBack.layoutParams as ConstraintLayout.LayoutParams
        // Offsets the back button by the status bar height so it sits below the status bar.
        paramsBack.topMargin = ScreenUtil.getStatusHeight(mContext)
        ivBack.layoutParams = paramsBack
        ivBack.setOnClickListener(this)


        //设置RecyclerAdapter;
        mAdapter = MeMyAttentionAdapter(mContext, mList)


        val manager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rv_attention).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_attention).adapter = mAdapter
        mAdapter?.setOnSelectListener(object : MeMyAttentionAdapter.OnSelectListener {
            // Refuses to unfollow when the row's id is the signed-in account itself; when
            // accountId is null the comparison is skipped and the unfollow (op 0) goes ahead.
            override fun onDeAttention(pos: Int) {
                val userId = mList[pos].id

                val userBean = DBHelper.getUserHelper().curUser
                val accountId = userBean.accountId
                if (accountId != null) {
                    if (userId == accountId) {
                        MyToast.s(getString(R.string.can_unsubscribe_yourself))
                    } else {
                        attention(pos, 0)
                    }
                } else {
                    attention(pos, 0)
                }
            }
        })


        //设置滚动监听器;
        findViewById<RecyclerView>(R.id.rv_attention).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When the list is empty, findLastVisibleItemPosition returns -1 and itemCount is
                // 0, so the check below still matches and a page load can start.
                val lastItemPosition = manager.findLastVisibleItemPosition()
                val totalCount = manager.itemCount
                //如果滑动到了最后一条.
                if (lastItemPosition == totalCount - 1) {
                    // Example: after a first page with total 150, mCurPage is 2 and mMaxPage is
                    // 150/100+1 = 2, so one more page is requested; after it mCurPage is 3 and
                    // loading stops.
                    if (mCurPage <= mMaxPage && !mLoading) {
                        //设置刷新图标为旋转.
                        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
                        loadPage()
                    }
                }
            }
        })


        //SwipeRefreshLayout-刷新监听器;
        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh restarts from page 1 and drops the current rows.
                request()
            }
        })

        //进行网络请求;
        request()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> onFinish()
        }
    }

    override fun onBackPressed() {
        // System back takes the same path as the back button, so the broadcast is sent either way.
        onFinish()
    }

    private fun onFinish() {
        // The extras list is empty, so receivers get only the action.
        sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, ArrayList()))

        finish()
    }

    /**
     * 网络请求;
     * */
    private fun request() {
        // Paging and the list are reset before loadPage() so the new first page replaces the old
        // rows instead of being appended to them.
        mCurPage = 1
        mMaxPage = 1
        mList.clear()
        loadPage()
    }

    private fun loadPage() {
        mLoading = true
        // Requests page mCurPage for the current account; the rows it returns are appended to
        // mList.
        HttpCommunityUtil().postGetMyAttentionList(mCurPage,
                DBHelper.getUserHelper().curUser.accountId,
                object : HttpOnResponseListener() {
                    override fun <T> onSuccess(bean: T) {
                        super.onSuccess(bean)
                        mLoading = false
                        val responseBean = bean as HttpCommunityGetMyAttentionListBean
                        val list = responseBean.data.list

                        for (i in 0 until list.size) {
                            var userIds = list[i].userIds
                            if (!TextUtils.isEmpty(userIds)) {
                                // An entry whose id string has no dot is skipped entirely.
                                // Otherwise all dots are stripped before splitting on commas, e.g.
                                // "12,.34," becomes "12", "34" and an empty token, which the check
                                // below drops.
                                if (userIds.contains(".")) {
                                    userIds = userIds.replace(".", "")

                                    val split = userIds.split(",")

                                    for (it in split) {
                                        if (!TextUtils.isEmpty(it)) {
                                            //创建Bean用于保存用户信息.
                                            val attentionBean = MeMyAttentionBean()
                                            // toLong() throws NumberFormatException on a token
                                            // that is not a plain integer.
                                            attentionBean.setId(it.toLong())

                                            mList.add(attentionBean)
                                            val size = mList.size
                                            // The head-pic reply looks up the row's current slot
                                            // when it arrives.
                                            val pos: Int = size - 1

                                            //请求头像数据;
                                            HttpUserUtil().postGetHeadPic(it.toLong(), object : HttpBaseUtil.OnResponseListenerBase {
                                                override fun <T> onSuccess(bean: T) {
                                                    val beanRsp = bean as HttpGetHeadPicBean
                                                    val nick = beanRsp.nick
                                                    val headPicUrl = beanRsp.headPicUrl

                                                    attentionBean.setNick(nick)
                                                    attentionBean.setHeadPicUrl(headPicUrl)
                                                    // The search is by identity, so if a refresh cleared
                                                    // mList before the reply arrived, no row is touched.
                                                    // Passing payload 1 to notifyItemChanged lets the
                                                    // adapter rebind only part of the row.
                                                    val curPos = mList.indexOfFirst { b -> b === attentionBean }
                                                    if (curPos >= 0) {
                                                        mList[curPos] = attentionBean

                                                        mAdapter?.notifyItemChanged(curPos, 1)
                                                    }
                                                }

                                                // A failed lookup leaves the row with only its id.
                                                override fun <T> onFail(bean: T) {}
                                            })
                                        }
                                    }
                                }
                            }
                        }



                        // Rows appear at once with ids only; names and pictures fill in as the
                        // head-picture replies come back.
                        mAdapter?.notifyDataSetChanged()


                        //将刷新图标停止旋转.
                        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                        // Switches between the list container and the empty-state container by row
                        // count.
                        if (mList.size > 0) {
                            findViewById<ConstraintLayout>(R.id.cons_has_data).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.cons_no_data).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.cons_has_data).visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.cons_no_data).visibility = View.VISIBLE
                        }

                        //更新页码信息.
                        val total = responseBean.data.total
                        mCurPage += 1
                        // This is integer division: total 250 gives 2+1 = 3, and total 200 also
                        // gives 3, so an exact multiple allows one extra page request.
                        mMaxPage = (total / mPageSize) + 1
                    }

                    override fun <T> onFail(bean: T) {
                        super.onFail(bean)
                        // Paging is left unchanged on failure, so the next scroll to the bottom
                        // requests the same page again.
                        mLoading = false
                        //将刷新图标停止旋转.
                        findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                    }
                })
    }


    /**
     * op 1 follows and any other value unfollows, both in the request and in the local SP cache.
     * pos is the row index at tap time and is used again after the reply to remove that row.
     */
    private fun attention(pos: Int, op: Int) {
        val userId = mList[pos].id

        //显示loading对话框.
        DialogUtil.showLoadingDialog(mActivity)

        HttpCommunityUtil().postAttention(userId, op, object : HttpOnResponseListener() {
            override fun <T> onSuccess(bean: T) {
                super.onSuccess(bean)
                DialogUtil.dismissAllDialog()

                if (op == 1) {
                    SP.addMyAttention(userId)
                } else {
                    SP.removeMyAttention(userId)
                }
                // Tells other screens which user changed and how, as userId and op pairs.
                sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON,
                        object : ArrayList<Pair<String, Any>>() {
                            init {
                                add(Pair("userId", userId))
                                add(Pair("op", op))
                            }
                        }))

                // The row is removed whatever op is; this screen only calls attention with op 0.
                mList.removeAt(pos)


                mAdapter?.notifyDataSetChanged()
            }

            override fun <T> onFail(bean: T) {
                super.onFail(bean)
                // On failure only the dialog closes; the list and SP stay as they were.
                DialogUtil.dismissAllDialog()
            }
        })
    }
}
