/*
 * Shows community posts in a two-column staggered feed that is filled one page at a time from the
 * server, with an optional row of topic filters above it. onLazyLoad builds the adapters and
 * listeners and then calls refresh(). refresh() empties the list, bumps mLoadGen and calls
 * loadPage(). loadPage() turns each returned item into a FriendCommunityDynamicBean, appends it,
 * and starts avatar and cover-image loads that patch that row when they finish. Scrolling to the
 * end loads the next page, pulling down restarts from page 1, and broadcasts either trigger a
 * refresh or swap in a post edited elsewhere.
 */
package com.callatro.aifit.pro.ui.fragment.community

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseLazyFragment
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.activity.community.FriendCommunityDynamicActivity
import com.callatro.aifit.pro.ui.activity.community.FriendCommunityPersonActivity
import com.callatro.aifit.pro.ui.adapter.friend.FriendCommunityRecommendAdapter
import com.callatro.aifit.pro.ui.adapter.friend.FriendCommunityTypeAdapter
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicBean
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityTypeBean
import com.callatro.aifit.pro.util.CommunityUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.google.gson.Gson

class FriendCommunityRecommendFragment : BaseLazyFragment() {

    /**
     * Decides in onLazyLoad whether the topic row is built, and in loadPage which list request is
     * sent; set it through setIsShowType before onLazyLoad runs.
     */
    private var mIsShowType = false
    private var mTopicBean: HttpCommunityGetTopicListBean? = null

    private var mTypeList = ArrayList<FriendCommunityTypeBean>()
    var mDynamicList = ArrayList<FriendCommunityDynamicBean>()

    /**
     * Topic filter sent with every page request; -1 is the starting value and also the typeId of
     * the fixed first entry that refresh() puts in the type list.
     */
    private var mCurTopicId = -1
    /**
     * One-based number of the next page to request; loadPage advances it only after a
     * current-generation success, so a failed page is requested again on the next attempt.
     */
    private var mCurPage = 1
    private var mMaxPage = 1
    private val mPageSize = 15
    /**
     * Time of the last accepted load; the scroll listener and the pull-to-refresh listener both
     * measure their throttle windows from it, and it starts at construction time.
     */
    private var mLastRefreshStamp: Long = System.currentTimeMillis()

    private var mTypeAdapter: FriendCommunityTypeAdapter? = null
    var mDynamicAdapter: FriendCommunityRecommendAdapter? = null
    private var mDynamicLayoutManager: StaggeredGridLayoutManager? = null
    /**
     * Set when a pull-to-refresh has asked for a new topic list; the REFRESH_TOPIC_LIST broadcast
     * then runs refresh() once and clears it.
     */
    private var mNeedRefresh = false
    /**
     * True while a page request is outstanding, so that scrolling cannot start a second
     * overlapping request.
     */
    private var mIsLoading = false
    /**
     * Generation counter bumped by each refresh(); loadPage captures it so that responses to
     * requests made before a refresh are ignored.
     */
    private var mLoadGen = 0

    override fun getLayoutId(): Int = R.layout.fragment_friend_community_recommend

    /**
     * Views are looked up and wired in onLazyLoad instead.
     */
    override fun initView(view: View?) {

    }

    override fun onLazyLoad() {
        if (mIsShowType) {
            mTypeList = ArrayList()
            mTypeAdapter = FriendCommunityTypeAdapter(mContext, mTypeList)
            // A tap only resets paging and reloads when a different topic is chosen; tapping the
            // current topic does nothing.
            mTypeAdapter!!.setOnSelectListener { position: Int ->
                val typeId = mTypeList[position].typeId
                if (typeId != mCurTopicId) {
                    mCurTopicId = typeId
                    mCurPage = 1
                    mMaxPage = 1
                    refresh()
                }
            }
            // requireView() throws if the fragment has no view, so this setup depends on
            // onLazyLoad being called after the view exists.
            requireView().findViewById<RecyclerView>(R.id.rv_type).layoutManager =
                LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_type).adapter = mTypeAdapter
            requireView().findViewById<ConstraintLayout>(R.id.cons_type).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_type).visibility = View.GONE
        }

        // The adapter is built with this same list instance, which is why refresh() clears
        // mDynamicList in place rather than assigning a new list.
        mDynamicAdapter = FriendCommunityRecommendAdapter(mContext, mDynamicList)
        mDynamicLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic).layoutManager = mDynamicLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic).adapter = mDynamicAdapter
        mDynamicAdapter?.setOnSelectListener(object : FriendCommunityRecommendAdapter.OnSelectListener {
            override fun onSelectHead(pos: Int) {
                val intent = Intent(mContext, FriendCommunityPersonActivity::class.java)
                intent.putExtra("userId", mDynamicList[pos].createUserId)
                startActivity(intent)
            }

            override fun onSelectDetail(pos: Int) {
                val intent = Intent(mContext, FriendCommunityDynamicActivity::class.java)
                // The selected post is handed over through CommunityUtil's holder rather than the
                // intent; the same holder is read back in myBroadcastReceiver when the post is
                // edited elsewhere.
                CommunityUtil.setDynamicBean(mDynamicList[pos])
                startActivity(intent)
            }

            override fun onLike(pos: Int) {
                val dynamicBean = mDynamicList[pos]
                // The like state is read from SP before the request and captured. The request
                // sends 0 to remove a like and 1 to add one, and the success branch uses this
                // captured value to decide which way to update.
                val isLike = SP.isLike(dynamicBean.dynamicId)
                HttpCommunityUtil().postLike(
                    dynamicBean.dynamicId,
                    if (isLike) 0 else 1,
                    object : HttpOnResponseListener() {
                        override fun <T : Any> onSuccess(bean: T) {
                            super.onSuccess(bean)
                            DialogUtil.dismissAllDialog()
                            // The row is found again by identity because a refresh during the
                            // request may have cleared or reordered the list; -1 skips the
                            // in-place write and the notify.
                            val curPos = mDynamicList.indexOfFirst { it === dynamicBean }

                            if (!isLike) {
                                SP.addMyLike(dynamicBean.dynamicId)
                                dynamicBean.likeNum = dynamicBean.likeNum + 1
                                if (dynamicBean.likeUsers == null) dynamicBean.likeUsers = ArrayList()
                                dynamicBean.likeUsers?.add(DBHelper.getUserHelper().curUser.accountId)
                                // dynamicBean has already been changed in place, so this writes
                                // the same object back into its slot.
                                if (curPos >= 0) mDynamicList[curPos] = dynamicBean

                                // After a new like, a second request is sent with the current
                                // user's id, photo and name plus the post's id, text and first
                                // image, addressed to the post's author; its response is ignored.
                                val bean = HttpSendCommunityBean()
                                bean.userId = DBHelper.getUserHelper().curUser.accountId
                                bean.userPhoto = DBHelper.getUserDetailHelper().userDetailBean.headPicUrl
                                bean.userName = DBHelper.getUserDetailHelper().userDetailBean.nick
                                bean.createTime = System.currentTimeMillis()
                                bean.myLogId = dynamicBean.dynamicId
                                bean.userComment = ""
                                bean.logContent = dynamicBean.title ?: ""
                                bean.logUserName = dynamicBean.nick ?: ""
                                bean.logFirstImage = if (dynamicBean.imgList.isNullOrEmpty()) ""
                                else dynamicBean.imgList?.get(0).toString()
                                HttpCommunityUtil().postSendLike(
                                    bean,
                                    dynamicBean.createUserId,
                                    object : HttpOnResponseListener() {})

                            } else {
                                SP.removeMyLike(dynamicBean.dynamicId)
                                dynamicBean.likeNum = dynamicBean.likeNum - 1
                                dynamicBean.likeUsers?.remove(DBHelper.getUserHelper().curUser.accountId)
                                if (curPos >= 0) mDynamicList[curPos] = dynamicBean
                            }
                            // Payload 2 marks this as a like update, separate from payload 1,
                            // which the avatar callbacks use.
                            if (curPos >= 0) mDynamicAdapter?.notifyItemChanged(curPos, 2)
                        }

                        // On failure the SP like set, the count and likeUsers are all left
                        // unchanged.
                        override fun <T : Any> onFail(bean: T) {
                            super.onFail(bean)
                        }
                    }
                )
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_dynamic).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // findLastVisibleItemPositions returns one position per span and findLast takes
                // the largest. For example, with 2 spans, [13, 14] and 15 items, 14 equals 15 - 1,
                // so the end of the list counts as reached. This check runs on every scroll state
                // change while the last item is visible.
                if (findLast(mDynamicLayoutManager!!.findLastVisibleItemPositions(IntArray(mDynamicLayoutManager!!.spanCount))) ==
                    mDynamicLayoutManager!!.itemCount - 1) {
                    // mCurPage stays within mMaxPage, and no request may be in flight.
                    if (mCurPage <= mMaxPage && !mIsLoading) {
                        val stamp = System.currentTimeMillis() - mLastRefreshStamp
                        // Loads less than 1.5 s after the last accepted load are skipped.
                        if (stamp < 1500) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                            return
                        }
                        mLastRefreshStamp = System.currentTimeMillis()
                        loadPage()
                    }
                }
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            val stamp = System.currentTimeMillis() - mLastRefreshStamp
            // Pulls within 3 s of any accepted load, including scroll loads and REQUEST_COMMUNITY
            // refreshes, are dropped and the spinner is stopped at once.
            if (stamp < 3000) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                return@setOnRefreshListener
            }
            mLastRefreshStamp = System.currentTimeMillis()
            mCurPage = 1
            mMaxPage = 1

            // With topics shown, the reload waits for a new topic list: the broadcast asks for it,
            // and refresh() runs when REFRESH_TOPIC_LIST arrives, so the type row is rebuilt from
            // the updated SP value.
            if (mIsShowType) {
                mNeedRefresh = true
                mContext.sendBroadcast(BroadcastIntent(BroadcastConfig.REQUEST_TOPIC_LIST, ArrayList()))
            } else {
                refresh()
            }
        }

        // Initial load of page 1 for the current topic.
        refresh()
    }

    fun setIsShowType(isShowType: Boolean) {
        this.mIsShowType = isShowType
    }

    override fun myBroadcastReceiver(context: Context?, intent: Intent?, type: Int) {
        when (type) {
            BroadcastConfig.REQUEST_COMMUNITY -> {
                // Stamping the time here also blocks a pull-to-refresh for the next 3 s.
                mLastRefreshStamp = System.currentTimeMillis()
                refresh()
            }
            BroadcastConfig.REFRESH_TOPIC_LIST -> {
                // Acts only on a topic-list reply that this fragment asked for through
                // pull-to-refresh.
                if(mNeedRefresh) {
                    mNeedRefresh = false
                    refresh()
                }
            }
            BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC, BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON -> {
                // A broadcast with nothing in CommunityUtil's holder is ignored.
                val dynamicBean = CommunityUtil.getDynamicBean() ?: return
                var index = -1
                // Linear search by dynamicId; the first matching row is replaced by the edited
                // bean and redrawn.
                for (i in 0 until mDynamicList.size) {
                    if (dynamicBean.dynamicId == mDynamicList[i].dynamicId) {
                        index = i
                        break
                    }
                }
                if (index >= 0) {
                    mDynamicList[index] = dynamicBean
                    mDynamicAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    private fun refresh() {
        if (mIsShowType) {
            mTypeList.clear()
            // The fixed first entry uses typeId -1, the same value as the initial mCurTopicId,
            // followed by one entry per topic stored in SP.
            mTypeList.add(FriendCommunityTypeBean(-1, "所有"))
            val topicTypeStr = SP.getTopicTypeList()
            // mTopicBean is replaced only when SP holds a string; otherwise the previously parsed
            // topics are reused.
            if (topicTypeStr != null) {
                mTopicBean = Gson().fromJson(topicTypeStr, HttpCommunityGetTopicListBean::class.java)
            }
            if (mTopicBean != null) {
                for (bean in mTopicBean!!.data.list) {
                    mTypeList.add(FriendCommunityTypeBean(bean.id, bean.hotNameSort))
                }
            }
            mTypeAdapter?.notifyDataSetChanged()
        }
        mDynamicList.clear()
        mDynamicAdapter?.notifyDataSetChanged()
        // Incrementing the generation before loadPage makes every older in-flight page response
        // return early.
        mLoadGen++
        loadPage()
    }

    private fun loadPage() {
        mIsLoading = true
        // Captures the generation this request belongs to, so the success callback can compare it
        // with mLoadGen.
        val gen = mLoadGen
        val listener = object : HttpOnResponseListener() {
            override fun <T : Any> onSuccess(bean: T) {
                super.onSuccess(bean)
                // A page requested before the last refresh belongs to the old list and is dropped.
                if (gen != mLoadGen) return
                // The listener expects a dynamic-list bean here; any other type would fail this
                // cast.
                bean as HttpCommunityGetDynamicListBean
                mIsLoading = false
                // Safe-calls skip the view updates when the view is gone by the time the
                // response arrives.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false

                // Each server item is mapped into a view bean and appended in order; its images
                // are fetched afterwards, one request per item.
                for (i in 0 until bean.data.list.size) {
                    val item = bean.data.list[i]
                    val dynamicBean = FriendCommunityDynamicBean().apply {
                        this.coach = false
                        this.dynamicId = item.id
                        this.createUserId = item.createUserId
                        this.createTime = item.createTime
                        this.hotValue = item.hotValue
                        this.title = item.logContent
                        this.commentNum = item.commentNum
                        this.likeNum = item.likeNum
                        this.readNum = item.readNum
                        this.topicId = item.topicId
                        this.typeStr = EnumUtil.getSignInTypeDynamicName(item.typeNo, item.typeClassification)
                    }

                    // Entries after the first are "userId:flag"; flag 1 marks a like
                    val likeUserTop10 = item.likeUserTop10
                    // Parsed only when the string contains a dot. Dots are stripped, the text is
                    // split on commas and entry 0 is skipped. For example, "a.b,12:1,34:0" becomes
                    // ["ab","12:1","34:0"], which gives likeUsers [12], because 34 has flag 0.
                    if (!TextUtils.isEmpty(likeUserTop10)) {
                        if (likeUserTop10.contains(".")) {
                            val likeUsers = ArrayList<Long>()
                            val likeUserArray = likeUserTop10.replace(".", "").split(",")
                            for (k in 1 until likeUserArray.size) {
                                if (!TextUtils.isEmpty(likeUserArray[k])) {
                                    val likeUser = likeUserArray[k].split(":")[0]
                                    val isLike = likeUserArray[k].split(":")[1].toInt() == 1
                                    if (isLike) likeUsers.add(likeUser.toLong())
                                }
                            }
                            dynamicBean.likeUsers = likeUsers
                        }
                    }

                    val logTopImg = item.logTopImg

                    if (logTopImg != null) {
                        // Comma-separated image URLs; only imgList[0] is loaded here, as the
                        // cover.
                        val imgList = logTopImg.split(",")
                        dynamicBean.imgList = imgList
                    }
                    mDynamicList.add(dynamicBean)
                    // mCurPage is still the page just received, because it is advanced only after
                    // this loop. Page 2, item 3 gives (2 - 1) * 15 + 3 = 18, which is the item's
                    // index when each earlier page held 15 items.
                    val pos = (mCurPage - 1) * mPageSize + i
                    // Each item's author is looked up for an avatar and nick; a failed lookup
                    // leaves both unset, since onFail does nothing.
                    HttpUserUtil().postGetHeadPic(item.createUserId, object : HttpBaseUtil.OnResponseListenerBase {
                        override fun <T : Any> onSuccess(bean: T) {
                            bean as HttpGetHeadPicBean
                            dynamicBean.headPicUrl = bean.headPicUrl
                            // The avatar is decoded at a 50 dp square with a centre crop. The nick
                            // is copied from the lookup result only when the image finishes or
                            // fails.
                            Glide.with(mContext)
                                .load("${bean.headPicUrl}?x-oss-process=image/quality,q_50")
                                .transform(CenterCrop())
                                .into(object : SimpleTarget<Drawable>(dp2px(50f), dp2px(50f)) {
                                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                        dynamicBean.headPicImg = resource
                                        dynamicBean.nick = bean.nick
                                        // The list may have been cleared by refresh() before this
                                        // callback arrives, so the index is checked against the
                                        // current size and the row must still hold this bean
                                        // before writing.
                                        if (mDynamicList.size > pos && mDynamicList[pos] === dynamicBean) {
                                            // The identity check above means a callback arriving
                                            // after a refresh, or one whose row now holds another
                                            // bean, changes nothing visible.
                                            mDynamicList[pos] = dynamicBean
                                            mDynamicAdapter?.notifyItemChanged(pos, 1)
                                        }
                                    }

                                    // On a failed avatar load, the default avatar and the
                                    // unknown-user string are stored on the bean instead.
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        dynamicBean.headPicImg = ContextCompat.getDrawable(mContext, R.drawable.default_avatar)
                                        dynamicBean.nick = mContext.getString(R.string.unknown_user)
                                        if (mDynamicList.size > pos && mDynamicList[pos] === dynamicBean) {
                                            mDynamicList[pos] = dynamicBean
                                            mDynamicAdapter?.notifyItemChanged(pos, 1)
                                        }
                                    }
                                })
                        }

                        override fun <T : Any> onFail(bean: T) {
                        }
                    })

                    // The cover is requested as a square of half the screen width, matching one
                    // column of the two-span grid. RGB_565 uses 2 bytes per pixel, half of
                    // ARGB_8888.
                    if (dynamicBean.imgList != null && dynamicBean.imgList!!.size > 0) {
                        Glide.with(mContext)
                            .load("${dynamicBean.imgList!![0]}?x-oss-process=image/quality,q_50")
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(object : SimpleTarget<Drawable>(ScreenUtil.getScreenWidth(mContext) / 2, ScreenUtil.getScreenWidth(mContext) / 2) {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    dynamicBean.topImg = resource
                                    if (mDynamicList.size > pos && mDynamicList[pos] === dynamicBean) {
                                        mDynamicList[pos] = dynamicBean
                                        mDynamicAdapter?.notifyItemChanged(pos)
                                    }
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    dynamicBean.topImg = null
                                    if (mDynamicList.size > pos && mDynamicList[pos] === dynamicBean) {
                                        mDynamicList[pos] = dynamicBean
                                        mDynamicAdapter?.notifyItemChanged(pos)
                                    }
                                }
                            })
                    } else {
                        // Posts without images get no cover, and their row is redrawn straight
                        // away.
                        dynamicBean.topImg = null
                        if (mDynamicList.size > pos) {
                            mDynamicList[pos] = dynamicBean
                            mDynamicAdapter?.notifyItemChanged(pos)
                        }
                    }
                }

                // mMaxPage is integer division plus one. For example, total 40 with 15 per page
                // gives 40 / 15 + 1 = 3, and scroll loads continue while mCurPage ≤ 3.
                val total = bean.data.total
                mCurPage++
                mMaxPage = total / mPageSize + 1
                // The empty-state view is chosen from the whole accumulated list, not just this
                // page.
                if (mDynamicList.size > 0) {
                    view?.findViewById<ConstraintLayout>(R.id.cons_has_data)?.visibility = View.VISIBLE
                    view?.findViewById<ConstraintLayout>(R.id.cons_no_data)?.visibility = View.GONE
                } else {
                    view?.findViewById<ConstraintLayout>(R.id.cons_has_data)?.visibility = View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.cons_no_data)?.visibility = View.VISIBLE
                }
            }

            // On failure the loading flag and spinner are cleared without advancing mCurPage, so
            // the next end-of-list scroll asks for the same page again.
            override fun <T : Any> onFail(bean: T) {
                super.onFail(bean)
                mIsLoading = false
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
            }
        }
        // Topic-filtered mode calls the hot list and the other mode calls the recommend list, with
        // the same page, size and topic arguments.
        if (mIsShowType) {
            HttpCommunityUtil().postGetHotDynamicList(mCurPage, mPageSize, mCurTopicId, listener)
        } else {
            HttpCommunityUtil().postGetRecommendDynamicList(mCurPage, mPageSize, mCurTopicId, listener)
        }
    }

    /**
     * Largest value in the per-span array. It reads index 0 first, so the array must be non-empty,
     * which holds here because its size is spanCount (2).
     */
    private fun findLast(lastPositions: IntArray): Int {
        var last = lastPositions[0]
        for (value in lastPositions) {
            if (value > last) last = value
        }
        return last
    }

    /**
     * Smallest value in the array; it has the same non-empty requirement as findLast.
     */
    private fun findFirst(lastPositions: IntArray): Int {
        var first = lastPositions[0]
        for (value in lastPositions) {
            if (value < first) first = value
        }
        return first
    }
}
