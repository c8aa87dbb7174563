/*
 * Shows a horizontal strip of recommended people and a paged vertical feed of posts from followed
 * users, with follow, like, image and profile actions. On first lazy load it wires both adapters,
 * the scroll, pull-to-refresh and app-bar listeners, then calls refresh, which may first follow
 * the current user and the official account before it loads both lists. Paging state (mCurPage,
 * mMaxPage) and the shared refresh timestamp are changed by loadPage, the scroll listener, the
 * refresh handler and broadcasts alike. Each feed row is filled in later by separate avatar and
 * image callbacks, which write back only while mLoadGen still matches the load that created the
 * row.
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseLazyFragment
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.config.EnumConfig
import com.callatro.aifit.pro.config.FriendConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetRecommendPersonListBean
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.activity.community.FriendCommunityDynamicActivity
import com.callatro.aifit.pro.ui.activity.community.FriendCommunityPersonActivity
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity
import com.callatro.aifit.pro.ui.adapter.friend.FriendCommunityAttentionDynamicAdapter
import com.callatro.aifit.pro.ui.adapter.friend.FriendCommunityAttentionRecommendPersonAdapter
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityAttentionRecommendPersonBean
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicBean
import com.callatro.aifit.pro.util.CommunityUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.view.MySwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class FriendCommunityAttentionFragment : BaseLazyFragment() {

    private var mRecommendAdapter: FriendCommunityAttentionRecommendPersonAdapter? = null
    private var mDynamicAdapter: FriendCommunityAttentionDynamicAdapter? = null
    /**
     * Holds the same list instance the recommend adapter was built with, so changing it and then
     * notifying the adapter updates the strip; onLazyLoad assigns a new list before it creates the
     * adapter.
     */
    private var mRecommendList = ArrayList<FriendCommunityAttentionRecommendPersonBean>()
    /**
     * Only ever cleared and refilled in place, never reassigned, so the dynamic adapter keeps
     * seeing the live list.
     */
    private var mDynamicList = ArrayList<FriendCommunityDynamicBean>()
    /**
     * Number of the next page loadPage will request; it starts at 1 and grows by one after each
     * successful page.
     */
    private var mCurPage = 1
    /**
     * Set from the server total after each page; the scroll listener stops paging once mCurPage is
     * greater than this.
     */
    private var mMaxPage = 1
    private val mPageSize = 15

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend_community_attention
    }

    override fun initView(view: View) {

    }

    override fun onLazyLoad() {
        mRecommendList = ArrayList()
        mRecommendAdapter =
            FriendCommunityAttentionRecommendPersonAdapter(mContext, mRecommendList)
        requireView().findViewById<RecyclerView>(R.id.rv_recommend)
            .layoutManager = LinearLayoutManager(
            mContext, RecyclerView.HORIZONTAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.rv_recommend)
            .adapter = mRecommendAdapter


        mDynamicAdapter = FriendCommunityAttentionDynamicAdapter(mContext, mDynamicList)
        // Kept as a local because the scroll listener below reads it to find the last visible row.
        val layoutManager = LinearLayoutManager(
            mContext, RecyclerView.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic)
            .layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic)
            .adapter = mDynamicAdapter


        mRecommendAdapter?.setOnSelectListener(object :
            FriendCommunityAttentionRecommendPersonAdapter.OnSelectListener {
            override fun onSelectAttention(pos: Int) {
                // A person who is not yet followed gives op 1, which is a follow; one already
                // followed gives op 0, which unfollows.
                val op = if (!mRecommendList[pos].isAttention) 1 else 0
                // Unfollowing is refused for the logged-in user's own account and for the official
                // account, so both stay in the followed set that refresh sets up.
                if (op == 0) {
                    if (DBHelper.getUserHelper().curUser != null) {
                        val accountId = DBHelper.getUserHelper().curUser.accountId
                        val userId = mRecommendList[pos].userId
                        if (accountId != null && accountId == userId) {
                            MyToast.s(getString(R.string.cant_unsubscribe_yourself))
                            return
                        }
                    }
                    if (mRecommendList[pos].userId == FriendConfig.OFFICIAL_ID) {
                        MyToast.s(getString(R.string.cant_unsubscribe_official))
                        return
                    }
                }
                // The loading dialog is closed again in both onSuccess and onFail.
                DialogUtil.showLoadingDialog(mActivity)
                HttpCommunityUtil().postAttention(
                    mRecommendList[pos].userId,
                    op,
                    object : HttpOnResponseListener() {
                        override fun <T> onSuccess(bean: T) {
                            super.onSuccess(bean)
                            DialogUtil.dismissAllDialog()
                            // The local flag and the SP copy are only changed after the server
                            // accepts, so a failed request leaves the button state as it was.
                            if (op == 1) {
                                // 添加关注
                                mRecommendList[pos].isAttention = true
                                SP.addMyAttention(mRecommendList[pos].userId)
                            } else {
                                // 取消关注
                                mRecommendList[pos].isAttention = false
                                SP.removeMyAttention(mRecommendList[pos].userId)
                            }
                            mRecommendAdapter?.notifyItemChanged(pos, 1)
                            // The set of followed users has changed, so the feed is reloaded from
                            // page 1.
                            requestDynamic()
                        }

                        override fun <T> onFail(bean: T) {
                            super.onFail(bean)
                            DialogUtil.dismissAllDialog()
                        }
                    })
            }

            // Opens the profile screen with the recommended person's id in the "userId" extra.
            override fun onSelectHead(pos: Int) {
                val intent = Intent(mContext, FriendCommunityPersonActivity::class.java)
                intent.putExtra("userId", mRecommendList[pos].userId)
                startActivity(intent)
            }
        })


        mDynamicAdapter?.setOnSelectListener(object :
            FriendCommunityAttentionDynamicAdapter.OnSelectListener {
            override fun onSelectDetail(pos: Int) {
                // Ignores taps on positions past the end of the list, which can happen while the
                // list is being cleared and reloaded.
                if (pos >= mDynamicList.size) {
                    return
                }
                val intent = Intent(mContext, FriendCommunityDynamicActivity::class.java)
                // The post is handed over through CommunityUtil rather than in an intent extra;
                // the broadcast handler below reads the edited copy back from the same place.
                CommunityUtil.setDynamicBean(mDynamicList[pos])
                startActivity(intent)
            }

            override fun onSelectHead(pos: Int) {
                if (pos >= mDynamicList.size) {
                    return
                }
                val intent = Intent(mContext, FriendCommunityPersonActivity::class.java)
                // Uses the post author's id, not the viewer's, for the profile screen.
                intent.putExtra("userId", mDynamicList[pos].createUserId)
                startActivity(intent)
            }

            override fun onSelectImg(pos: Int, imgPos: Int) {
                if (mDynamicList.size > pos) {
                    val intent = Intent(mContext, ImgListActivity::class.java)
                    // The image URL list is serialised to a JSON string so it fits in one string
                    // extra; "pos" tells the viewer which image was tapped.
                    val type = object : TypeToken<List<String?>?>() {}.type
                    intent.putExtra(
                        "imgList",
                        Gson().toJson(mDynamicList[pos].imgList, type)
                    )
                    intent.putExtra("pos", imgPos)
                    startActivity(intent)
                    // Fades between screens instead of using the default activity animation.
                    mActivity.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
            }

            override fun onLike(pos: Int) {
                if (pos >= mDynamicList.size) {
                    return
                }
                val bean: FriendCommunityDynamicBean = mDynamicList[pos]
                // like is 1 when SP already records this post as liked; the request then sends 1
                // xor like, for example 1 xor 1 = 0 to unlike and 1 xor 0 = 1 to like.
                val like = if (SP.isLike(bean.dynamicId)) 1 else 0
                HttpCommunityUtil().postLike(
                    bean.dynamicId,
                    1 xor like, object : HttpOnResponseListener() {
                        override fun <T> onSuccess(result: T) {
                            super.onSuccess(result)
                            DialogUtil.dismissAllDialog()
                            // like == 0 means the post was not liked before this tap, so this
                            // branch applies a new like locally.
                            if (like == 0) {
                                // 点赞
                                SP.addMyLike(bean.dynamicId)
                                // likeUsers may be null when the server sent no like list for this
                                // post, so it is created before the current account id is added.
                                bean.likeNum++
                                if (bean.likeUsers == null) {
                                    bean.likeUsers = ArrayList()
                                }
                                bean.likeUsers?.add(
                                    DBHelper.getUserHelper().curUser.accountId
                                )
                                mDynamicList[pos] = bean

                                // 发送messages消息
                                val bean1 = HttpSendCommunityBean()
                                // Builds a notice for the post author from the current user's id,
                                // avatar and nick plus the post id, text, author name and first
                                // image; missing values become empty strings.
                                bean1.userId = DBHelper.getUserHelper().curUser.accountId
                                bean1.userPhoto =
                                    DBHelper.getUserDetailHelper().userDetailBean.headPicUrl
                                bean1.userName = DBHelper.getUserDetailHelper().userDetailBean.nick
                                bean1.createTime = System.currentTimeMillis()
                                bean1.myLogId = bean.dynamicId
                                bean1.userComment = ""
                                bean1.logContent = if (bean.title == null) "" else bean.title!!
                                bean1.logUserName = if (bean.nick == null) "" else bean.nick!!
                                bean1.logFirstImage = if (bean.imgList.isNullOrEmpty()) "" else
                                    bean.imgList?.get(0).toString()
                                // The notice is sent with an empty listener, so its result changes
                                // nothing on screen.
                                HttpCommunityUtil().postSendLike(
                                    bean1,
                                    bean.createUserId,
                                    object : HttpOnResponseListener() {})
                            } else {
                                // 取消点赞
                                SP.removeMyLike(bean.dynamicId)
                                // Reverses the like: the count goes down and the current account
                                // id is removed from likeUsers if the list exists.
                                bean.likeNum--
                                bean.likeUsers?.remove(
                                    DBHelper.getUserHelper().curUser.accountId
                                )
                                mDynamicList[pos] = bean
                            }
                            // Rebinds only this row and passes payload 2 instead of doing a full
                            // rebind.
                            mDynamicAdapter?.notifyItemChanged(pos, 2)
                        }

                        override fun <T> onFail(bean: T) {
                            super.onFail(bean)
                        }
                    })
            }
        })


        // 动态列表滚动监听
        requireView().findViewById<RecyclerView>(R.id.rv_dynamic)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Runs on every scroll state change, and only acts when the last visible row is
                // the last item in the adapter.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val lastPos = layoutManager.findLastVisibleItemPosition()
                    // lastPos is -1 when no row is visible, so an empty list never triggers
                    // paging.
                    if (lastPos >= 0 && lastPos == layoutManager.itemCount - 1) {
                        // 滑到底
                        // 是否是最后一页了
                        if (mCurPage > mMaxPage) {
                            return
                        }

                        // Shares mLastRefreshStamp with pull-to-refresh: a bottom load within 1500
                        // ms of the last refresh or load is dropped and the spinner is stopped.
                        if (System.currentTimeMillis() - mLastRefreshStamp < 1500) {
                            // 防止过于频繁调用接口
                            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                                .isRefreshing = false
                            return
                        }

                        mLastRefreshStamp = System.currentTimeMillis()

                        // 继续请求
                        loadPage()
                    }
                }
            })

        // Pull-to-refresh needs 3000 ms since the last stamp; because the stamp is set when the
        // fragment is created, a pull in the first 3 s is ignored.
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
            .setOnRefreshListener {
                if (System.currentTimeMillis() - mLastRefreshStamp < 3000) {
                    requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                        .isRefreshing = false
                    return@setOnRefreshListener
                }

                mLastRefreshStamp = System.currentTimeMillis()
                refresh()
            }

        // Swipe-to-refresh is enabled only while the app bar is fully expanded, that is when its
        // offset is 0, so pulling down inside a collapsed header scrolls instead of refreshing.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset -> // 是否滑到顶
                requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                    .isEnabled = 0 == verticalOffset
            })

        // The first load goes through refresh so the follow setup runs before any list request.
        refresh()
    }

    /**
     * Reacts to three broadcast codes: a full reload, an edited post coming back from the detail
     * or profile screen, and a follow change made on another screen.
     */
    override fun myBroadcastReceiver(context: Context?, intent: Intent?, code: Int) {
        var pos = -1
        when (code) {
            // Sets the timestamp so the scroll and pull throttles count from this reload.
            BroadcastConfig.REQUEST_COMMUNITY -> {
                // 刷新页面
                mLastRefreshStamp = System.currentTimeMillis()
                refresh()
            }

            BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC, BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON -> {
                // 更改用户动态
                val dynamicBean = CommunityUtil.getDynamicBean()
                // Finds the post with the same dynamicId and replaces that row with the edited
                // copy; if the post is not in the current page set, nothing changes.
                if (dynamicBean != null) {
                    for (i in mDynamicList.indices) {
                        if (dynamicBean.dynamicId == mDynamicList[i].dynamicId) {
                            pos = i
                            break
                        }
                    }
                    if (pos >= 0) {
                        mDynamicList[pos] = dynamicBean
                        mDynamicAdapter?.notifyItemChanged(pos)
                    }
                }
            }

            BroadcastConfig.REFRESH_COMMUNITY_ATTENTION -> {
                // 更改推荐列表
                val userId = intent?.getLongExtra("userId", -1)
                // Missing extras fall back to userId -1 and op 0; a missing or -1 id ends the
                // handler.
                val op = intent?.getIntExtra("op", 0)
                if (userId == null || userId == -1L) {
                    return
                }
                for (i in mRecommendList.indices) {
                    val userId1 = mRecommendList[i].userId
                    if (userId == userId1) {
                        pos = i
                        break
                    }
                }
                if (pos >= 0) {
                    // Only op 1 marks the person as followed; any other value, including a missing
                    // one, marks them as not followed.
                    mRecommendList[pos].isAttention = op != null && op == 1
                    mRecommendAdapter?.notifyItemChanged(pos, 1)

                    // 请求动态列表
                    requestDynamic()
                }
            }
        }
    }

    /**
     * Before loading anything, the current user is made to follow themselves and the official
     * account 3993. Each successful follow records it in SP and calls refresh again, so at most
     * two extra round trips precede the real load. On failure the chain stops, and the
     * recommend and dynamic lists are loaded without that follow.
     */
    private fun refresh() {
        // With no logged-in user the self-follow step is skipped and only the official follow is
        // checked.
        if (DBHelper.getUserHelper().curUser != null) {
            val accountId: Long = DBHelper.getUserHelper().curUser.accountId
            // A self-follow is posted only when SP does not yet record it; success stores it and
            // calls refresh again, which then moves on to the official-account check.
            if (!SP.isAttention(accountId)) {
                // 关注自己本人
                HttpCommunityUtil().postAttention(
                    DBHelper.getUserHelper().curUser.accountId,
                    1,
                    object : HttpOnResponseListener() {
                        override fun <T> onSuccess(bean: T) {
                            super.onSuccess(bean)
                            SP.addMyAttention(DBHelper.getUserHelper().curUser.accountId)
                            refresh()
                        }

                        override fun <T> onFail(bean: T) {
                            requestRecommend()
                            requestDynamic()
                        }
                    })
                // Stops here so the lists load only from inside the callback, after the follow
                // request finishes.
                return
            }
        }

        if (!SP.isAttention(FriendConfig.OFFICIAL_ID)) {
            // 关注官方
            HttpCommunityUtil().postAttention(FriendConfig.OFFICIAL_ID, 1, object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)
                    SP.addMyAttention(FriendConfig.OFFICIAL_ID)
                    refresh()
                }

                override fun <T> onFail(bean: T) {
                    requestRecommend()
                    requestDynamic()
                }
            })
            // Same early exit as for the self-follow: the lists load only once this request
            // succeeds and refresh runs again, or it fails.
            return
        }

        // Reached only when both follows are already recorded in SP.
        requestRecommend()
        requestDynamic()

    }

    /**
     * Rebuilds the recommend list from the server reply and hides its section when the reply is
     * empty; there is no onFail handler, so a failed request leaves the strip unchanged.
     */
    private fun requestRecommend() {
        HttpCommunityUtil().postGetRecommendPersonList(object : HttpOnResponseListener() {
            override fun <T> onSuccess(bean: T) {
                super.onSuccess(bean)
                // The listener is generic, so the reply is cast to the expected bean type.
                val bean1 = bean as HttpCommunityGetRecommendPersonListBean
                mRecommendList.clear()
                for (data in bean1.data) {
                    val bean2 = FriendCommunityAttentionRecommendPersonBean()
                    var isCoach = false
                    // Only the general and coach account types set a title; any other type leaves
                    // title unset and isCoach false.
                    when (data.accountType) {
                        EnumConfig.USER_TYPE_GENERAL -> {
                            bean2.title = mContext.getString(R.string.shaper_man)
                        }

                        EnumConfig.USER_TYPE_COACH -> {
                            // 认证教练
                            bean2.title = mContext.getString(R.string.cert_coach)
                            isCoach = true
                        }
                    }
                    bean2.userId = data.id
                    bean2.nick = data.nickName
                    bean2.isCoach = isCoach
                    bean2.headPic = data.avatarUrl
                    // The follow state shown on each card comes from local SP, not from the reply.
                    bean2.isAttention = SP.isAttention(data.id)
                    mRecommendList.add(bean2)
                }
                // Uses view?. because the reply can arrive after the fragment's view is gone.
                if (!mRecommendList.isEmpty()) {
                    view?.findViewById<ConstraintLayout>(R.id.cons_recommend)
                        ?.visibility = View.VISIBLE
                    mRecommendAdapter?.notifyDataSetChanged()
                } else {
                    view?.findViewById<ConstraintLayout>(R.id.cons_recommend)
                        ?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Time of the last accepted refresh or page load, read by both the scroll throttle and the
     * pull-to-refresh throttle.
     */
    private var mLastRefreshStamp: Long = System.currentTimeMillis()

    /**
     * Load generation counter: requestDynamic increases it and loadPage captures it, so late
     * callbacks from an older load can see that they are out of date.
     */
    private var mLoadGen = 0

    /**
     * Resets paging and empties the list before reloading page 1. Image callbacks from the
     * previous load are ignored once the list has been reset.
     */
    fun requestDynamic() {
        mCurPage = 1
        mMaxPage = 1
        mLoadGen++
        mDynamicList.clear()
        // The adapter is told about the empty list before page 1 is requested, so stale rows are
        // not bound while the request is in flight.
        mDynamicAdapter?.notifyDataSetChanged()
        loadPage()
    }

    /**
     * Requests page mCurPage with mPageSize items, adds each post to the feed right away, and then
     * starts one avatar request and one image load per post URL that fill the row in later.
     */
    fun loadPage() {
        // Captures the generation when the request starts, so replies that belong to an older
        // requestDynamic are ignored when they write to the list.
        val gen = mLoadGen
        HttpCommunityUtil().postGetAttentionDynamicList(
            mCurPage,
            mPageSize, object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)

                    val bean1 = bean as HttpCommunityGetDynamicListBean
                    // The spinner stops on any reply, whether it came from a pull or from a bottom
                    // load.
                    view?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                        ?.isRefreshing = false
                    // coach is always false here, and the title comes from the server's
                    // logContent.
                    for (i in 0 until bean1.data.list.size) {
                        val bean2 = bean1.data.list[i]
                        val finalBean = FriendCommunityDynamicBean()
                        finalBean.coach = false
                        finalBean.dynamicId = bean2.id
                        finalBean.createUserId = bean2.createUserId
                        finalBean.createTime = bean2.createTime
                        finalBean.hotValue = bean2.hotValue
                        finalBean.title = bean2.logContent
                        finalBean.commentNum = bean2.commentNum
                        finalBean.likeNum = bean2.likeNum
                        finalBean.readNum = bean2.readNum
                        finalBean.topicId = bean2.topicId
                        // 类型
                        finalBean.typeStr = EnumUtil.getSignInTypeDynamicName(
                            bean2.typeNo, bean2.typeClassification
                        )

                        // 点赞用户：去掉"."后按","分隔，从第二项起每项为"用户id:状态"
                        val likeUserTop10 = bean2.likeUserTop10
                        // The like list is parsed only when the string contains a dot. For example
                        // ".,12:1,34:0" loses its dots, splits on commas into "", "12:1" and
                        // "34:0"; item 0 is skipped and only 12 is kept, because its status is 1.
                        if (!TextUtils.isEmpty(likeUserTop10)) {
                            if (likeUserTop10.contains(".")) {
                                val likeUserList = java.util.ArrayList<Long>()
                                val bean3 = likeUserTop10.replace(".", "")
                                val list = bean3.split(",")
                                // A non-empty item without ":" would make split(":")[1] throw, and
                                // a non-numeric id or status would throw in toInt or toLong.
                                for (j in 1 until list.size) {
                                    if (!TextUtils.isEmpty(list[j])) {
                                        val id = list[j].split(":")[0]
                                        val status = list[j].split(":")[1]
                                        if (status.toInt() == 1) {
                                            // 点赞成功
                                            likeUserList.add(id.toLong())
                                        }
                                    }
                                }
                                finalBean.likeUsers = likeUserList
                            }

                        }
                        // The comma-separated top images become imgList; when logTopImg is null,
                        // imgList keeps its default.
                        if (bean2.logTopImg != null) finalBean.imgList =
                            bean2.logTopImg.split(",")
                        if (finalBean.imgList != null) {
                            // Adds one null slot per image, so the image callbacks can write by
                            // index k without going out of bounds.
                            val mArrayList = java.util.ArrayList<Drawable?>()
                            for (item in finalBean.imgList!!) {
                                mArrayList.add(null)
                            }
                            finalBean.imgDrawableList = mArrayList
                        }
                        // The row appears at once with text and counts; the avatar and images
                        // arrive later through the callbacks below.
                        mDynamicList.add(finalBean)
                        mDynamicAdapter?.notifyItemInserted(mDynamicList.size - 1)
                        // Works out the row's index in the whole feed, before mCurPage is
                        // increased below. For example, on page 2 with i = 3 this gives 15 + 3 =
                        // 18.
                        val pos = (mCurPage - 1) * mPageSize + i

                        // 获取头像
                        HttpUserUtil().postGetHeadPic(
                            bean2.createUserId,
                            object : HttpBaseUtil.OnResponseListenerBase {
                                override fun <T> onSuccess(bean: T) {
                                    // The callback can arrive after the host activity is gone, so
                                    // it returns before touching Glide or resources.
                                    if (activity == null || requireActivity().isDestroyed || requireActivity().isFinishing) return
                                    val bean4 = bean as HttpGetHeadPicBean
                                    finalBean.headPicUrl = bean4.headPicUrl
                                    // Loads the avatar with the same quality query suffix used for
                                    // post images, center-cropped to a 50 dp square target.
                                    Glide.with(mContext).load(
                                        bean4.headPicUrl + "?x-oss-process=image/quality,q_50"
                                    ).transform(
                                        CenterCrop()
                                    ).into(object : SimpleTarget<Drawable?>(
                                        dp2px(50f),
                                        dp2px(50f)
                                    ) {
                                        override fun onResourceReady(
                                            resource: Drawable,
                                            transition: Transition<in Drawable?>?
                                        ) {
                                            if (activity == null || requireActivity().isDestroyed || requireActivity().isFinishing) return
                                            finalBean.headPicImg = resource
                                            finalBean.nick = bean4.nick
                                            // finalBean is updated either way, but it goes back
                                            // into the list only if no newer load has reset the
                                            // feed and the row still exists.
                                            if (gen == mLoadGen && mDynamicList.size > pos) {
                                                mDynamicList[pos] = finalBean
                                                mDynamicAdapter?.notifyItemChanged(pos, 1)
                                            }
                                        }

                                        // If the avatar fails to load, the default avatar and the
                                        // unknown-user nick are used, so the row still gets a
                                        // picture and a name.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            finalBean.headPicImg =
                                                ContextCompat.getDrawable(
                                                    mContext,
                                                    R.drawable.default_avatar
                                                )
                                            finalBean.nick = getString(R.string.unknown_user)
                                            if (gen == mLoadGen && mDynamicList.size > pos) {
                                                mDynamicList[pos] = finalBean
                                                mDynamicAdapter?.notifyItemChanged(pos, 1)
                                            }
                                        }
                                    })
                                }

                                // If the avatar request itself fails, the row keeps no head
                                // picture and no nick.
                                override fun <T> onFail(bean: T) {}
                            }
                        )


                        // 获取图片
                        if (finalBean.imgList != null) {
                            for (k in finalBean.imgList!!.indices) {
                                // Each post image is decoded as RGB_565 into a square target half
                                // the screen width wide, which uses less memory than full-size
                                // ARGB images.
                                Glide.with(mContext)
                                    .load(
                                        finalBean.imgList!![k] + "?x-oss-process=image/quality,q_50"
                                    )
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .into(object : SimpleTarget<Drawable?>(
                                        ScreenUtil.getScreenWidth(
                                            mContext
                                        ) / 2, ScreenUtil.getScreenWidth(
                                            mContext
                                        ) / 2
                                    ) {
                                        override fun onResourceReady(
                                            resource: Drawable,
                                            transition: Transition<in Drawable?>?
                                        ) {
                                            // Writes into the slot that matches image k, so images
                                            // can arrive in any order.
                                            if (finalBean.imgDrawableList != null) {
                                                finalBean.imgDrawableList!![k] =
                                                    resource
                                            }
                                            // Every loaded image triggers a full rebind of the
                                            // row, with no payload.
                                            if (gen == mLoadGen && mDynamicList.size > pos) {
                                                mDynamicList[pos] = finalBean
                                                mDynamicAdapter?.notifyItemChanged(pos)
                                            }
                                        }
                                    })
                            }
                        } else {
                            // Posts without images still get one rebind of their row.
                            finalBean.imgDrawableList = null
                            if (gen == mLoadGen && mDynamicList.size > pos) {
                                mDynamicList[pos] = finalBean
                                mDynamicAdapter?.notifyItemChanged(pos)
                            }
                        }
                    }
                    // For example, total 30 gives mMaxPage 30 / 15 + 1 = 3, and total 14 gives 1;
                    // after page 1, mCurPage becomes 2, which is greater than 1, so the scroll
                    // listener stops paging.
                    val total = bean1.data.total
                    mCurPage++
                    mMaxPage = total / mPageSize + 1
                }

                // On failure only the spinner stops; mCurPage is not increased, so the next bottom
                // scroll asks for the same page again.
                override fun <T> onFail(bean: T) {
                    super.onFail(bean)
                    view?.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                        ?.isRefreshing = false
                }
            })
    }

}
