/*
 * Shows a two-column staggered feed of community posts, fetched page by page from the server, with
 * an optional horizontal row of topic filters built from saved preferences. onLazyLoad sets up the
 * adapters, a scroll listener that loads more at the bottom, and a pull-to-refresh listener, then
 * calls refresh. refresh clears the list, bumps mLoadGeneration and calls loadPage. loadPage turns
 * each server item into a FriendCommunityDynamicBean, appends it, and starts avatar and
 * cover-image loads whose callbacks write back into that bean and notify its slot. mCurPage,
 * mMaxPage and mLoadGeneration are the shared paging state, and setIsShowType must be called
 * before onLazyLoad reads it.
 */
package com.callatro.aifit.pro.ui.discovery.fragment.community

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
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.friend.activity.community.FriendCommunityDynamicActivity
import com.callatro.aifit.pro.ui.friend.activity.community.FriendCommunityPersonActivity
import com.callatro.aifit.pro.ui.friend.adapter.FriendCommunityRecommendAdapter
import com.callatro.aifit.pro.ui.friend.adapter.FriendCommunityTypeAdapter
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicBean
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityTypeBean
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.util.SP
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * 社区推荐
 */
class FriendCommunityRecommendFragment : BaseLazyFragment() {

    private var mTypeAdapter: FriendCommunityTypeAdapter? = null
    /**
     * Public together with mDynamicList, so both can be reached from outside the fragment; the
     * adapter is given mDynamicList itself, so every change to that list must be followed by a
     * notify call.
     */
    var mDynamicAdapter: FriendCommunityRecommendAdapter? = null

    private var mDynamicLayoutManager: StaggeredGridLayoutManager? = null

    /**
     * Chooses the mode: true shows the topic row and requests the hot list, false hides the row
     * and requests the recommend list.
     */
    private var mIsShowType = false
    /**
     * Set by pull-to-refresh in topic mode; the next REQUEST_ACTIVE broadcast consumes it and runs
     * refresh exactly once.
     */
    private var mNeedRefresh = false
    private var mTypeList: MutableList<FriendCommunityTypeBean> = mutableListOf()
    var mDynamicList: MutableList<FriendCommunityDynamicBean> = mutableListOf()

    /**
     * -1 matches the id of the "所有" entry that refresh puts first in the topic list, and it is
     * sent to both list requests as the topic filter.
     */
    private var mCurTopicId = -1
    private var mTopicBean: HttpCommunityGetTopicListBean? = null

    /**
     * Next page to request, starting at 1; loadPage advances it only on success, so a failed
     * request is retried at the same page on the next scroll.
     */
    private var mCurPage = 1
    /**
     * Upper bound for scroll loading; it is recomputed from the server total after each successful
     * page.
     */
    private var mMaxPage = 1
    /**
     * Used both as the request page size and to work out a row's absolute index from the page
     * number.
     */
    private val mPageSize = 15

    /**
     * Starts at construction time, so a scroll load within 1.5 s or a pull-to-refresh within 3 s
     * of the fragment being created is also rejected.
     */
    private var mLastRefreshStamp = System.currentTimeMillis()

    /**
     * Incremented by each refresh; loadPage captures it, and a response whose captured value no
     * longer matches is ignored, so a slow reply from before a refresh cannot append to the new
     * list.
     */
    private var mLoadGeneration = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend_community_recommend
    }

    override fun onLazyLoad() {
        if (mIsShowType) {
            mTypeList = mutableListOf()
            // The adapter gets mTypeList itself, so refresh can clear and refill that list and
            // then notify.
            mTypeAdapter = FriendCommunityTypeAdapter(mContext, mTypeList)
            mTypeAdapter?.let {
                it.setOnSelectListener(object : FriendCommunityTypeAdapter.OnSelectListener {
                    override fun onSelect(position: Int) {
                        val bean = mTypeList[position]
                        // The -1L "所有" entry becomes topic id -1, which removes the topic filter.
                        val topicId = bean.typeId.toInt()
                        // Tapping the topic that is already selected does nothing; a new topic
                        // resets paging to page 1 and reloads.
                        if (topicId != mCurTopicId) {
                            mCurTopicId = topicId
                            mCurPage = 1
                            mMaxPage = 1
                            refresh()
                        }
                    }
                })
            }
            requireView().findViewById<RecyclerView>(R.id.rv_type).layoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_type).adapter = mTypeAdapter
            requireView().findViewById<ConstraintLayout>(R.id.cons_type).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_type).visibility =
                View.GONE
        }

        // Created on every lazy load, and it shares mDynamicList, which refresh clears and
        // loadPage appends to.
        mDynamicAdapter = FriendCommunityRecommendAdapter(mContext, mDynamicList)
        mDynamicLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic).layoutManager =
            mDynamicLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic).adapter = mDynamicAdapter

        mDynamicAdapter?.let {
            it.setOnSelectListener(object :
                FriendCommunityRecommendAdapter.OnSelectListener {
                override fun onSelectHead(pos: Int) {
                    val intent = Intent(mContext, FriendCommunityPersonActivity::class.java)
                    val bean = mDynamicList[pos]
                    // The person screen receives only the author's user id.
                    intent.putExtra("userId", bean.createUserId)
                    startActivity(intent)
                }

                override fun onSelectDetail(pos: Int) {
                    val intent =
                        Intent(mContext, FriendCommunityDynamicActivity::class.java)
                    val bean = mDynamicList[pos]
                    intent.putExtra(
                        "dynamic",
                        GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                            .toJson(bean)
                    )
                    startActivity(intent)
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.rv_dynamic)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // A staggered grid reports one last-visible position per span, so the array is
                    // sized to spanCount, which is 2 here.
                    val lastVisibleItemPositions =
                        mDynamicLayoutManager!!.run { IntArray(spanCount) }
                    mDynamicLayoutManager!!.findLastVisibleItemPositions(
                        lastVisibleItemPositions
                    )
                    val lastVisibleItem = findLast(lastVisibleItemPositions)
                    // 滚动到底部
                    if (lastVisibleItem == mDynamicLayoutManager!!.itemCount - 1 && mCurPage <= mMaxPage) {
                        // Throttle: a second load less than 1.5 s after the last refresh or load
                        // is dropped, and the spinner is cleared in case it was showing.
                        if (System.currentTimeMillis() - mLastRefreshStamp < 1500) {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                                .isRefreshing = false
                            return
                        }
                        mLastRefreshStamp = System.currentTimeMillis()
                        loadPage()
                    }
                }
            })
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh has a longer 3 s throttle; a rejected pull only hides the
                    // spinner.
                    if (System.currentTimeMillis() - mLastRefreshStamp < 3000) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                            .isRefreshing = false
                        return
                    }
                    mLastRefreshStamp = System.currentTimeMillis()
                    mCurPage = 1
                    mMaxPage = 1
                    if (mIsShowType) {
                        // In topic mode the reload is postponed: an attention-refresh broadcast
                        // goes out, and refresh runs when REQUEST_ACTIVE arrives and sees this
                        // flag.
                        mNeedRefresh = true
                        mContext.sendBroadcast(
                            BroadcastIntent(
                                BroadcastConfig.REFRESH_COMMUNITY_ATTENTION,
                                arrayListOf()
                            )
                        )
                    } else {
                        refresh()
                    }
                }
            })
        // The first load happens as soon as the lazy load runs.
        refresh()
    }

    override fun myBroadcastReceiver(context: Context, intent: Intent?, type: Int) {
        when (type) {
            BroadcastConfig.REQUEST_ACTIVE -> {
                // Only reloads when a pull-to-refresh in topic mode asked for it; otherwise
                // REQUEST_ACTIVE is ignored here.
                if (mNeedRefresh) {
                    mNeedRefresh = false
                    refresh()
                }
            }
            BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC -> {
                // The extra is a JSON-serialised FriendCommunityDynamicBean sent from the detail
                // screen; a null or empty string leaves the list untouched.
                val json = intent?.getStringExtra("dynamic")
                if (!json.isNullOrEmpty()) {
                    val bean = Gson().fromJson<FriendCommunityDynamicBean>(
                        json,
                        object : TypeToken<FriendCommunityDynamicBean>() {}.type
                    )
                    // Replaces only the first entry with the same dynamicId; if that post is not
                    // in the loaded pages, nothing changes.
                    var pos = -1
                    for (index in mDynamicList.indices) {
                        if (bean.dynamicId == mDynamicList[index].dynamicId) {
                            pos = index
                            break
                        }
                    }
                    if (pos >= 0) {
                        mDynamicList[pos] = bean
                        // Payload 1 is the same one the avatar callbacks pass, letting the adapter
                        // do a partial rebind instead of a full one.
                        mDynamicAdapter?.notifyItemChanged(pos, 1)
                    }
                }
            }
        }
    }

    /**
     * Must be called before onLazyLoad, because the topic row and the listeners are wired
     * according to the value at that moment.
     */
    fun setIsShowType(isShowType: Boolean) {
        mIsShowType = isShowType
    }

    private fun refresh() {
        if (mIsShowType) {
            mTypeList.clear()
            // Rebuilds the topic row from scratch, always starting with the "所有" (all) entry that
            // has id -1.
            mTypeList.add(FriendCommunityTypeBean(-1L, "所有"))
            val list = SP.getTopicTypeList()
            if (list != null) {
                // If the preference returns null, mTopicBean keeps whatever it held before, so the
                // earlier topics are listed again.
                mTopicBean = Gson().fromJson(list, HttpCommunityGetTopicListBean::class.java)
            }
            mTopicBean?.let {
                for (bean in it.data.list) {
                    mTypeList.add(FriendCommunityTypeBean(bean.id, bean.hotNameSort))
                }
            }
            mTypeAdapter?.notifyDataSetChanged()
        }
        // Clearing and notifying before the request keeps the adapter in step with the empty list
        // while the first page loads.
        mDynamicList.clear()
        mDynamicAdapter?.notifyDataSetChanged()
        // Invalidates any page request still in flight; see mLoadGeneration.
        mLoadGeneration++
        loadPage()
    }

    private fun loadPage() {
        val generation = mLoadGeneration
        val listener = object : HttpOnResponseListener() {
            override fun <T : Any> onSuccess(bean: T) {
                super.onSuccess(bean)
                // Stale response from before the latest refresh: dropped without touching the
                // list, paging or spinner.
                if (generation != mLoadGeneration) return
                val b = bean as HttpCommunityGetDynamicListBean
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.let {
                    it.isRefreshing = false
                }
                var size: Int = b.data.list.size
                for (i in 0 until size) {
                    val item = b.data.list[i]
                    val dynamicBean = FriendCommunityDynamicBean()
                    // Feed items are always built as non-coach posts.
                    dynamicBean.coach = false
                    dynamicBean.dynamicId = item.id
                    dynamicBean.createUserId = item.createUserId
                    dynamicBean.createTime = item.createTime
                    dynamicBean.hotValue = item.hotValue
                    dynamicBean.title = item.logContent
                    dynamicBean.commentNum = item.commentNum
                    dynamicBean.likeNum = item.likeNum
                    dynamicBean.readNum = item.readNum
                    dynamicBean.topicId = item.topicId
                    dynamicBean.typeStr = EnumUtil.getSignInTypeDynamicName(
                        item.typeNo,
                        item.typeClassification
                    )
                    val likeUserTop10 = item.likeUserTop10
                    // The like string is parsed only when it contains a dot; otherwise likeUsers
                    // is not set.
                    if (!TextUtils.isEmpty(likeUserTop10)) {
                        if (likeUserTop10!!.contains(".")) {
                            val list: MutableList<Long> = mutableListOf()
                            // All dots are removed before splitting on commas, and the first piece
                            // is skipped. For example "a.,12:1,34:0" becomes "a,12:1,34:0", pieces
                            // after the first are "12:1" and "34:0", and only 12 is kept because
                            // its flag is 1.
                            val split = likeUserTop10.replace(".", "").split(",")
                            for (k in 1 until split.size) {
                                if (TextUtils.isEmpty(split[k])) {
                                    continue
                                }
                                val id = split[k].split(":")[0]
                                val isLike = split[k].split(":")[1].toInt()
                                if (isLike == 1) {
                                    list.add(id.toLong())
                                }
                            }
                            dynamicBean.likeUsers = list
                        }
                    }
                    val logTopImg = item.logTopImg
                    logTopImg?.let {
                        // Cover image URLs are comma-separated; only the first is downloaded
                        // below.
                        dynamicBean.imgList = it.split(",")
                    }
                    mDynamicList.add(dynamicBean)
                    // Absolute list index of this row. For example page 2, i = 3 gives (2 - 1) *
                    // 15 + 3 = 18. It equals the real index only when every earlier page added
                    // exactly 15 items, which is why the callbacks check identity before
                    // notifying.
                    val pos = (mCurPage - 1) * mPageSize + i
                    HttpUserUtil().postGetHeadPic(
                        item.createUserId,
                        object : HttpBaseUtil.OnResponseListenerBase {
                            override fun <T : Any> onSuccess(bean: T) {
                                val b = bean as HttpGetHeadPicBean
                                dynamicBean.headPicUrl = b.headPicUrl
                                // Each avatar is fetched by a separate request per item, then
                                // decoded by Glide at 50 dp square with a centre crop.
                                Glide.with(mContext)
                                    .load(b.headPicUrl)
                                    .transform(CenterCrop())
                                    .into(object :
                                        SimpleTarget<Drawable>(dp2px(50f), dp2px(50f)) {
                                        override fun onResourceReady(
                                            resource: Drawable,
                                            transition: Transition<in Drawable>?
                                        ) {
                                            dynamicBean.headPicImg = resource
                                            dynamicBean.nick = b.nick
                                            // The list may have been cleared by refresh() before
                                            // the avatar arrived. The size check keeps a late
                                            // callback from indexing past the end, and the entry at
                                            // pos must still be this dynamic.
                                            if (mDynamicList.size > pos && mDynamicList[pos] === dynamicBean) {
                                                mDynamicList[pos] = dynamicBean
                                                mDynamicAdapter?.notifyItemChanged(pos, 1)
                                            }
                                        }

                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            // On avatar decode failure the row shows the default
                                            // avatar and the "unknown user" string; if the
                                            // head-picture request itself fails, onFail does
                                            // nothing and the row keeps its empty avatar.
                                            dynamicBean.headPicImg =
                                                ContextCompat.getDrawable(
                                                    mContext,
                                                    R.drawable.default_avatar
                                                )
                                            dynamicBean.nick = mContext.getString(R.string.unknown_user)
                                            if (mDynamicList.size > pos && mDynamicList[pos] === dynamicBean) {
                                                mDynamicList[pos] = dynamicBean
                                                mDynamicAdapter?.notifyItemChanged(pos, 1)
                                            }
                                        }
                                    })
                            }

                            override fun <T : Any> onFail(bean: T) {}
                        })
                    if (dynamicBean.imgList != null && dynamicBean.imgList!!.isNotEmpty()) {
                        // The cover is decoded at half the screen width, one column of the grid,
                        // in RGB_565 to halve memory per pixel.
                        Glide.with(mContext)
                            .load(dynamicBean.imgList!![0])
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(object :
                                SimpleTarget<Drawable>(
                                    ScreenUtil.getScreenWidth(mContext) / 2,
                                    ScreenUtil.getScreenWidth(mContext) / 2
                                ) {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: Transition<in Drawable>?
                                ) {
                                    dynamicBean.topImg = resource
                                    if (mDynamicList.size > pos && mDynamicList[pos] === dynamicBean) {
                                        mDynamicList[pos] = dynamicBean
                                        // No payload here, so the adapter does a full rebind of
                                        // the row to show the cover.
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
                        // A post with no images is notified at once; unlike the async branches
                        // there is no identity check, only the size bound.
                        dynamicBean.topImg = null
                        if (mDynamicList.size > pos) {
                            mDynamicList[pos] = dynamicBean
                            mDynamicAdapter?.notifyItemChanged(pos)
                        }
                    }
                }
                // The page advances only after a successful, non-stale response.
                mCurPage++
                mMaxPage = b.data.total / mPageSize + 1
                // Toggles between the list and the empty-state layout after every successful page,
                // so a first page with no items shows the no-data view.
                if (mDynamicList.size > 0) {
                    view?.findViewById<ConstraintLayout>(R.id.cons_has_data)?.visibility =
                        View.VISIBLE
                    view?.findViewById<ConstraintLayout>(R.id.cons_no_data)?.visibility =
                        View.GONE
                } else {
                    view?.findViewById<ConstraintLayout>(R.id.cons_has_data)?.visibility =
                        View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.cons_no_data)?.visibility =
                        View.VISIBLE
                }
            }

            override fun <T : Any> onFail(bean: T) {
                super.onFail(bean)
                // Failure only stops the spinner; mCurPage is not advanced and the list is left as
                // it was.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing =
                    false
            }
        }
        // Topic mode asks for the hot list, otherwise the recommend list; both take the same page,
        // size and topic arguments and report to the same listener.
        if (mIsShowType) {
            HttpCommunityUtil().postGetHotDynamicList(mCurPage, mPageSize, mCurTopicId, listener)
        } else {
            HttpCommunityUtil().postGetRecommendDynamicList(
                mCurPage,
                mPageSize,
                mCurTopicId,
                listener
            )
        }
    }

    /**
     * Returns the largest of the per-span last positions, for example [10, 11] gives 11; the array
     * must not be empty, since element 0 is read first.
     */
    private fun findLast(lastPositions: IntArray): Int {
        var last = lastPositions[0]
        for (value in lastPositions) {
            if (value > last) {
                last = value
            }
        }
        return last
    }

    /**
     * Returns the smallest value, the counterpart of findLast; for example [4, 3] gives 3.
     */
    private fun findFirst(lastPositions: IntArray): Int {
        var last = lastPositions[0]
        for (value in lastPositions) {
            if (value < last) {
                last = value
            }
        }
        return last
    }
}
