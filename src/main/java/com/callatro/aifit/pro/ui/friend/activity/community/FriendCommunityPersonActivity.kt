/*
 * Shows one community user's profile page: header counters, a follow button, an optional
 * certified-coach card and a paged, sortable list of that user's posts. onCreate reads the user id
 * from the intent, wires the list, scroll paging, pull-to-refresh and app bar listeners, then
 * calls refresh. refresh fires the profile request, resets the list and loads post page 1, and
 * paints the follow button from local preferences. requestPerson chains up to three requests (user
 * detail, coach list, coach certificate) to fill the header, while loadPage appends mapped posts
 * to mDynamicList and starts per-post avatar and thumbnail loads that write back into the same
 * post objects. mCurPage, mMaxPage and mLoading are shared by loadPage and the scroll listener to
 * decide when another page may be requested, and incoming broadcasts repaint the follow button or
 * replace one post and reload the header.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseActivity
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.cert.HttpGetCoachCertInfoBean
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachListBean
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.bean.user.HttpGetUserDetailListBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCertUtil
import com.callatro.aifit.pro.http.util.HttpCoachUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.friend.activity.FriendCoachDetailActivity
import com.callatro.aifit.pro.ui.friend.adapter.FriendCommunityAttentionDynamicAdapter
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicBean
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.MyLog
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.util.TextUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_friend_community_person.*
import java.util.Collections

/**
 * Registered as the click listener for the back arrow, follow button, both sort tabs and the coach
 * "more" view, and routes each of them in onClick.
 */
class FriendCommunityPersonActivity : BaseActivity(), View.OnClickListener {

    /**
     * Last user record loaded by requestPerson; it is assigned only when the response list is
     * non-empty, and its createUserId drives the coach lookup.
     */
    private var mDetailBean: HttpGetUserDetailListBean.DataBean.ListBean? = null
    /**
     * Set only when the certificate request returns data; both this and the introduction must be
     * non-null before tv_coach_more opens the coach detail screen.
     */
    private var mCoachCertName: String? = null
    private var mCoachCertIntroduction: String? = null

    //主用户id
    private var mUserId: Long = -1

    //动态
    private lateinit var mDynamicAdapter: FriendCommunityAttentionDynamicAdapter
    /**
     * Backing list of the post adapter, which is built over it in onCreate; each change here is
     * followed by a notify call, and async image callbacks locate posts in it by object identity.
     */
    private var mDynamicList: MutableList<FriendCommunityDynamicBean> = ArrayList()
    /**
     * Next page number to request, starting at 1; loadPage advances it after each successful page
     * and requestDynamic resets it.
     */
    private var mCurPage = 1
    /**
     * Page count derived from the server total after each page; the scroll listener stops
     * requesting once mCurPage exceeds it.
     */
    private var mMaxPage = 1
    private val mPageSize = 30
    /**
     * True while a page request is in flight, so reaching the bottom again does not start a second
     * request for the same page.
     */
    private var mLoading = false

    //防重复刷新
    private var mLastRefreshStamp = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_community_person)

        (iv_back.layoutParams as ConstraintLayout.LayoutParams).topMargin = ScreenUtil.getStatusHeight(mContext)
        // Assigning the mutated params back makes the view apply the new top margin, equal to the
        // status bar height, so the back arrow sits below the status bar.
        iv_back.layoutParams = iv_back.layoutParams

        iv_back.setOnClickListener(this)

        tv_attention.setOnClickListener(this)
        tv_by_time.setOnClickListener(this)
        tv_by_hot.setOnClickListener(this)
        tv_coach_more.setOnClickListener(this)

        // A missing extra yields -1; the screen closes before the adapter or any request is set
        // up, since every request is keyed by this id.
        mUserId = intent.getLongExtra("userId", -1)
        if (mUserId == -1L) {
            finish()
            return
        }

        mDynamicAdapter = FriendCommunityAttentionDynamicAdapter(mContext, mDynamicList)
        val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_dynamic.layoutManager = layoutManager
        rv_dynamic.adapter = mDynamicAdapter
        mDynamicAdapter.setOnSelectListener(object : FriendCommunityAttentionDynamicAdapter.OnSelectListener {
            override fun onSelectDetail(pos: Int) {
                val intent = Intent(mContext, FriendCommunityDynamicActivity::class.java)
                // Only fields marked with @Expose are serialized, so the detail screen receives
                // the post as JSON limited to those fields.
                intent.putExtra("dynamic", GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(mDynamicList[pos]))
                startActivity(intent)
            }

            override fun onSelectHead(pos: Int) {

            }

            override fun onSelectImg(pos: Int, imgPos: Int) {
                // Ignores a position past the end of the list, for example one reported after a
                // refresh has emptied it.
                if (mDynamicList.size <= pos) return
                val intent = Intent(mContext, ImgListActivity::class.java)
                // The TypeToken gives Gson the generic List<String> type, so the image URLs are
                // written as a plain JSON string array.
                val type = object : TypeToken<List<String>>() {}.type
                intent.putExtra("imgList", Gson().toJson(mDynamicList[pos].imgList, type))
                intent.putExtra("pos", imgPos)
                startActivity(intent)
                // Replaces the default activity transition with a fade in and fade out for the
                // image viewer.
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })

        //动态分页加载
        rv_dynamic.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //RecyclerView控件的滚动状态修改时回调
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Refers to the LinearLayoutManager created above, whose itemCount and last
                // visible position decide whether the list end is reached.
                val layoutManager = layoutManager
                //取得最后一个可视的ITEM（当前停留在页面最下方看得到的item）
                val lP = layoutManager.findLastVisibleItemPosition()
                MyLog.i("lP：" + lP + "，i：" + (layoutManager.itemCount - 1) + "，cur：" + mCurPage + "，max：" + mMaxPage)
                //如果最后一个可视的ITEM是所有数据中的最后一个
                if (lP >= 0 && lP == layoutManager.itemCount - 1) {
                    //且没有达到最大数
                    if (mCurPage <= mMaxPage && !mLoading) {
                        swipe_refresh.isRefreshing = true//显示“正在加载”
                        // Worked example: with a total of 65 posts mMaxPage becomes 65 / 30 + 1 =
                        // 3, so pages 1 to 3 load as the user reaches the bottom; afterwards
                        // mCurPage is 4 and no further request is made. The spinner shown here is
                        // hidden in both loadPage callbacks.
                        loadPage()
                    }
                }
            }
        })

        //下拉刷新
        swipe_refresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            //防重复下拉
            if (System.currentTimeMillis() - mLastRefreshStamp < 3000) {
                // The stamp starts at activity creation, so a pull within 3000 ms of opening the
                // screen, or of the last accepted pull, only hides the spinner and reloads
                // nothing.
                swipe_refresh.isRefreshing = false
                return@OnRefreshListener
            }
            mLastRefreshStamp = System.currentTimeMillis()
            refresh()
        })
        //抽屉状态监听，修改swipe_refresh可否下拉
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0);
                // otherwise a downward drag would start a refresh instead of expanding the header.
                swipe_refresh.isEnabled = verticalOffset == 0
            }
        })


        // First load; runs the same three steps as a pull-to-refresh but does not go through the
        // 3000 ms check.
        refresh()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.tv_attention -> {
                attention()
            }

            R.id.tv_by_time -> {
                sortDynamic(0)
            }

            R.id.tv_by_hot -> {
                sortDynamic(1)
            }

            R.id.tv_coach_more -> {
                // Both values are set only after a successful certificate response, so before
                // that, or for users without a certificate, the tap does nothing.
                if (mCoachCertName != null && mCoachCertIntroduction != null) {
                    val intent = Intent(mContext, FriendCoachDetailActivity::class.java)
                    intent.putExtra("coachName", mCoachCertName)
                    intent.putExtra("coachIntroduction", mCoachCertIntroduction)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Handles two broadcast types; any other type falls through with no effect.
     */
    override fun myBroadcastReceiver(context: Context?, intent: Intent?, type: Int) {
        when (type) {
            BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON -> {//更新关注
                val userId = intent?.getLongExtra("userId", -1)
                val op = intent?.getIntExtra("op", 0)//1关注，0取消关注
                // With a null intent userId is null and never equals mUserId; otherwise only
                // changes for the shown user repaint the button, which reads its state from SP.
                if (userId == mUserId) {
                    refreshAttention()
                }
            }

            BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC -> {//评论列表刷新,刷新动态与类型
                val dynStr = intent?.getStringExtra("dynamic")
                if (!TextUtils.isEmpty(dynStr)) {
                    // The post arrives as JSON and is rebuilt as a new FriendCommunityDynamicBean,
                    // which then takes the place of the loaded object.
                    val dyn = Gson().fromJson<FriendCommunityDynamicBean>(dynStr, object : TypeToken<FriendCommunityDynamicBean>() {}.type)
                    var index = -1
                    // Linear search by dynamicId over the loaded pages; only the first match is
                    // replaced.
                    for ((i, item) in mDynamicList.withIndex()) {
                        if (dyn.dynamicId == item.dynamicId) {
                            index = i
                            break
                        }
                    }
                    // If the post is not among the loaded pages the list stays unchanged, but the
                    // header is still reloaded below since its counters may have changed.
                    if (index >= 0) {
                        mDynamicList[index] = dyn
                        mDynamicAdapter.notifyItemChanged(index)
                    }
                    //页面信息也需要刷新
                    requestPerson()
                }
            }
        }
    }

    //页面刷新
    private fun refresh() {
        // requestPerson and requestDynamic are asynchronous and independent of each other;
        // refreshAttention runs at once from local preferences.
        requestPerson()//个人信息
        requestDynamic()//动态
        refreshAttention()//关注按钮
    }

    //刷新关注按钮
    private fun refreshAttention() {
        // The button state comes only from the locally stored follow set, which attention()
        // updates after a successful server call.
        if (SP.isAttention(mUserId)) {//已关注
            tv_attention.background = mContext.resources.getDrawable(R.drawable.bg_border_circle_black_white)
            tv_attention.text = mContext.resources.getString(R.string.already_attention)
        } else {
            tv_attention.background = mContext.resources.getDrawable(R.drawable.bg_circle_main)
            tv_attention.text = mContext.resources.getString(R.string.add_attention)
        }
    }

    //请求用户信息
    fun requestPerson() {
        // Public because the broadcast handler and attention() also call it to reload the header
        // after counters change.
        HttpUserUtil().apply {
            postGetUserDetailList(mUserId, object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)

                    val httpBean = bean as HttpGetUserDetailListBean
                    // Only the first record is used; an empty list takes the fallback branch with
                    // default avatar, unknown name and zero counters.
                    if (httpBean.data?.list?.size!! > 0) {
                        mDetailBean = httpBean.data.list[0]
                        if (mDetailBean?.avatarUrl != null) {
                            // Glide.with rejects a destroyed activity, so the avatar load is
                            // skipped once the screen is closing.
                            if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                                Glide.with(mContext)
                                    .load(mDetailBean?.avatarUrl)

                                    .into(object : SimpleTarget<Drawable>() {
                                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                            head_pic.setHeadPic(resource)
                                            head_pic.refresh()
                                        }

                                        // Glide calls this asynchronously, after the nickname
                                        // assignment below has already run, so a failed avatar
                                        // load also replaces the nickname with the unknown-user
                                        // text.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                                            head_pic.refresh()
                                            tv_nick.text = mContext.resources.getString(R.string.unknown_user)
                                        }
                                    })
                            }
                        } else {
                            // No avatar URL: the default avatar is shown and the nickname cleared,
                            // which the next check overwrites whenever a nickname is present.
                            head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                            head_pic.refresh()
                            tv_nick.text = ""
                        }

                        if (!TextUtils.isEmpty(mDetailBean?.nickName)) {
                            // The nickname is passed through TextUtil.deUnicode before display.
                            tv_nick.text = TextUtil.deUnicode(mDetailBean?.nickName)
                        }

                        // Follow and fan counts below zero are shown as 0, for example -3 is
                        // formatted as 0; the like count is formatted as received.
                        var attentionNum = mDetailBean!!.adoreUserNum//关注数
                        if (attentionNum < 0) attentionNum = 0
                        tv_attention_val.text = TextUtil.getCommunityNumStr(attentionNum)

                        var fansNum = mDetailBean!!.fansUserNum//粉丝数
                        if (fansNum < 0) fansNum = 0
                        tv_fans_val.text = TextUtil.getCommunityNumStr(fansNum)

                        var likeNum = mDetailBean!!.likedNum//点赞数
                        tv_like_val.text = TextUtil.getCommunityNumStr(likeNum)

                        // The header becomes visible only after a response arrives, in both the
                        // found and not-found branches.
                        app_bar_layout.visibility = View.VISIBLE
                    } else {
                        head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                        head_pic.refresh()
                        tv_nick.text = mContext.resources.getString(R.string.unknown_user)

                        tv_attention_val.text = "0"
                        tv_fans_val.text = "0"
                        tv_like_val.text = "0"
                        app_bar_layout.visibility = View.VISIBLE
                    }

                    //请求教练信息
                    if (mDetailBean == null) return

                    HttpCoachUtil().apply {
                        // Second request: coach list for the record's createUserId; the first
                        // entry's authenticationCoachId feeds the certificate request.
                        postGetCoachListById(mDetailBean!!.createUserId, object : HttpOnResponseListener() {
                            override fun <T> onSuccess(bean: T) {
                                super.onSuccess(bean)

                                val coachBean = bean as HttpGetCoachListBean
                                if (coachBean.data?.list?.size!! > 0) {
                                    val authId = coachBean.data.list[0].authenticationCoachId
                                    HttpCertUtil().apply {
                                        postGetCoachCertInfo(authId, object : HttpOnResponseListener() {
                                            override fun <T> onSuccess(bean: T) {
                                                super.onSuccess(bean)

                                                val certBean = bean as HttpGetCoachCertInfoBean
                                                if (certBean.data != null) {
                                                    // The name comes from the coach list entry and the
                                                    // introduction from the certificate; both are kept
                                                    // for the coach detail screen.
                                                    mCoachCertName = coachBean.data.list[0].nickName
                                                    mCoachCertIntroduction = certBean.data.selfIntroduction
                                                    tv_coach_text.text = certBean.data.selfIntroduction
                                                    cons_coach.visibility = View.VISIBLE
                                                    tv_cert_coach.visibility = View.VISIBLE
                                                } else {
                                                    // Every empty or failed step in this chain hides
                                                    // both the coach card and the certified badge.
                                                    cons_coach.visibility = View.GONE
                                                    tv_cert_coach.visibility = View.GONE
                                                }
                                            }

                                            override fun <T> onFail(bean: T) {
                                                super.onFail(bean)

                                                cons_coach.visibility = View.GONE
                                                tv_cert_coach.visibility = View.GONE
                                            }
                                        })
                                    }
                                } else {
                                    cons_coach.visibility = View.GONE
                                    tv_cert_coach.visibility = View.GONE
                                }
                            }

                            override fun <T> onFail(bean: T) {
                                super.onFail(bean)

                                cons_coach.visibility = View.GONE
                                tv_cert_coach.visibility = View.GONE
                            }
                        })
                    }
                }

                override fun <T> onFail(bean: T) {
                    super.onFail(bean)
                    // A failed detail request closes the whole screen rather than showing an empty
                    // header.
                    finish()
                }
            })
        }
    }

    //请求动态列表
    private fun requestDynamic() {
        // Resets paging and empties the list before page 1 is requested. The adapter is
        // notified of the cleared list at once.
        mCurPage = 1
        mMaxPage = 1
        mDynamicList.clear()
        mDynamicAdapter.notifyDataSetChanged()
        loadPage()
    }

    //加载一页动态
    private fun loadPage() {
        // Set before the request so the scroll listener cannot start a parallel load; both
        // callbacks clear it again.
        mLoading = true
        HttpCommunityUtil().apply {
            postGetPersonDynamicList(mCurPage, mPageSize, mUserId, object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)
                    val httpBean = bean as HttpCommunityGetDynamicListBean
                    swipe_refresh.isRefreshing = false//隐藏刷新
                    mLoading = false
                    // Each server item is mapped to a FriendCommunityDynamicBean marked as not a
                    // coach post, appended, and then given its own avatar and thumbnail loads.
                    for (i in 0 until httpBean.data.list.size) {
                        val item = httpBean.data.list[i]
                        val dynamic = FriendCommunityDynamicBean()
                        dynamic.isCoach = false
                        dynamic.dynamicId = item.id
                        dynamic.createUserId = item.createUserId
                        dynamic.createTime = item.createTime
                        dynamic.hotValue = item.hotValue
                        dynamic.title = item.logContent
                        dynamic.commentNum = item.commentNum
                        dynamic.likeNum = item.likeNum
                        dynamic.readNum = item.readNum
                        dynamic.topicId = item.topicId
                        // The display type is looked up from the item's type number and
                        // classification through EnumUtil.
                        dynamic.typeStr = EnumUtil.getSignInTypeDynamicName(item.typeNo, item.typeClassification)//动态类型
                        //点赞用户 user_id:0无赞，1有赞
                        val likeUserStr = item.likeUserTop10
                        // Worked example: "5,12:1,15:0." loses its dots, splits into "5", "12:1"
                        // and "15:0", skips the first part, and keeps only users whose flag is 1,
                        // giving [12]. Strings without a dot leave likeUsers unset.
                        if (!TextUtils.isEmpty(likeUserStr)) {
                            if (likeUserStr.contains(".")) {
                                val userIdList: ArrayList<Long> = ArrayList()
                                val like_str = likeUserStr.replace(".", "")
                                val strs = like_str.split(",")
                                for (c in 1 until strs.size) {
                                    if (!TextUtils.isEmpty(strs[c])) {
                                        val userId = strs[c].split(":")[0]
                                        // An entry with no colon, or with a non-numeric id or
                                        // flag, throws here; nothing in this callback catches it.
                                        val like = strs[c].split(":")[1].toInt()
                                        if (like == 1) {
                                            userIdList.add(userId.toLong())
                                        }
                                    }
                                }
                                dynamic.likeUsers = userIdList
                            }
                        }
                        if (item.logTopImg != null) {
                            // The top images arrive as one comma-separated string of URLs.
                            dynamic.imgList = item.logTopImg.split(",")
                        }
                        // A null placeholder per URL lets each thumbnail callback store its
                        // drawable at the same index j, in whatever order the loads finish.
                        dynamic.imgList?.let {
                            val list = ArrayList<Drawable?>()
                            for (img in it) {
                                list.add(null)
                            }
                            dynamic.imgDrawableList = list
                        }

                        mDynamicList.add(dynamic)
                        // Each post is inserted and announced individually, so already-visible
                        // rows keep their state while a page is appended.
                        mDynamicAdapter.notifyItemInserted(mDynamicList.size - 1)
                        // Absolute position of this item across all loaded pages, e.g. item 4 of
                        // page 3 with page size 30 is 4 + 2*30 = 64. The async avatar and
                        // thumbnail callbacks below look up the item's current position instead,
                        // since a sort or refresh can move it.
                        val index = i + (mCurPage - 1) * mPageSize

                        //头像
                        HttpUserUtil().postGetHeadPic(item.createUserId, object : HttpBaseUtil.OnResponseListenerBase {
                            override fun <T> onSuccess(bean: T) {
                                val httpBean = bean as HttpGetHeadPicBean
                                dynamic.headPicUrl = httpBean.headPicUrl
                                // The URL is stored on the post even when the screen is closing;
                                // only the Glide load is skipped.
                                if (mActivity.isFinishing || mActivity.isDestroyed) return
                                Glide.with(mContext).load(httpBean.headPicUrl)
                                    .transform(CenterCrop()) // crop image
                                    .into(object : SimpleTarget<Drawable>(dp2px(50f), dp2px(50f)) {
                                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                            dynamic.headPicImg = resource
                                            dynamic.nick = httpBean.nick

                                            //刷新
                                            val pos = mDynamicList.indexOfFirst { it === dynamic }
                                            if (pos >= 0) {
                                                mDynamicList[pos] = dynamic
                                                // Payload 1 is passed instead of a full rebind,
                                                // marking this as the header update.
                                                mDynamicAdapter.notifyItemChanged(pos, 1)//刷新头部
                                            }
                                        }

                                        // A failed avatar load still gives the post the default
                                        // avatar and the unknown-user nickname.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            dynamic.headPicImg = ContextCompat.getDrawable(mContext, R.drawable.default_avatar)
                                            dynamic.nick = getString(R.string.unknown_user)
                                            val pos = mDynamicList.indexOfFirst { it === dynamic }
                                            if (pos >= 0) {
                                                mDynamicList[pos] = dynamic
                                                mDynamicAdapter.notifyItemChanged(pos, 1)//刷新头部
                                            }
                                        }
                                    })
                            }

                            // A failed head-picture request leaves the post without avatar,
                            // nickname or URL.
                            override fun <T> onFail(bean: T) {
                            }
                        })

                        //缩略图
                        val imgList = dynamic.imgList
                        if (imgList != null) {
                            for (j in imgList.indices) {
                                // RGB_565 uses two bytes per pixel instead of four, halving
                                // thumbnail memory.
                                Glide.with(mContext)
                                    .load(dynamic.imgList?.get(j))
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .into(object : SimpleTarget<Drawable>(ScreenUtil.getScreenWidth(mContext) / 2, ScreenUtil.getScreenWidth(mContext) / 2) {
                                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                            // Fills slot j of the placeholder list, then rebinds
                                            // the whole row wherever the post currently sits.
                                            dynamic.imgDrawableList?.set(j, resource)
                                            val pos = mDynamicList.indexOfFirst { it === dynamic }
                                            if (pos >= 0) {
                                                mDynamicList[pos] = dynamic
                                                mDynamicAdapter.notifyItemChanged(pos)//刷新图片
                                            }
                                        }
                                    })
                            }
                        } else {
                            // Posts without images get no drawable list, and the row at the
                            // computed absolute index is rebound.
                            dynamic.imgDrawableList = null
                            if (mDynamicList.size > index) {
                                mDynamicList[index] = dynamic
                                mDynamicAdapter.notifyItemChanged(index)//刷新图片
                            }
                        }
                    }
                    //处理分页数据
                    val total = httpBean.data.total
                    // mCurPage moves to the next page only after a successful response.
                    mCurPage++
                    mMaxPage = total / mPageSize + 1

                    if (total > 0) {
                        // The header above the list shows the server's total, not the number of
                        // loaded posts, and the section is hidden when the total is 0.
                        tv_dynamic.text = String.format(mContext.resources.getString(R.string.all_dynamic_d), total)
                        cons_dynamic.visibility = View.VISIBLE
                    } else {
                        cons_dynamic.visibility = View.GONE
                    }
                }

                // On failure mCurPage is not advanced, so the next time the user reaches the
                // bottom the same page is requested again.
                override fun <T> onFail(bean: T) {
                    super.onFail(bean)
                    swipe_refresh.isRefreshing = false//隐藏刷新
                    mLoading = false
                }
            })
        }
    }

    //关注
    private fun attention() {
        // Already following means this request unfollows (0); otherwise it follows (1). The same
        // value is sent to the server and broadcast as "op".
        val i = if (SP.isAttention(mUserId)) 0 else 1
        //检测是否是自己
        if (i == 0) {
            // The own-account check applies only to unfollowing; following oneself is not blocked
            // here.
            val myAccountId = DBHelper.getUserHelper().curUser.accountId
            if (myAccountId != null && mUserId == myAccountId) {
                MyToast.s(getString(R.string.can_unsubscribe_yourself))
                return
            }
        }

        // The loading dialog stays up until either callback dismisses it.
        DialogUtil.showLoadingDialog(mActivity)
        HttpCommunityUtil().apply {
            postAttention(mUserId, i, object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)
                    DialogUtil.dismissAllDialog()
                    if (i == 1) {//关注
                        // The local follow set changes only after the server accepts the request,
                        // and refreshAttention reads that set.
                        SP.addMyAttention(mUserId)
                    } else {//取消关注
                        SP.removeMyAttention(mUserId)
                    }

                    // The anonymous ArrayList subclass fills the broadcast extras in its init
                    // block with the user id and the operation.
                    sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON, object : ArrayList<Pair<String, Any>>() {
                        init {
                            add(Pair("userId", mUserId))
                            add(Pair("op", i))
                        }
                    }))

                    //刷新
                    requestPerson()
                }

                override fun <T> onFail(bean: T) {
                    super.onFail(bean)
                    // On failure the local follow set and the button stay unchanged.
                    DialogUtil.dismissAllDialog()

                }
            })
        }
    }

    //排序（0：时间 1：热度）
    private fun sortDynamic(what: Int) {
        // The active tab is drawn in the black font colour and the other in gray; any value other
        // than 0 sorts by heat.
        when (what) {
            0 -> {
                tv_by_time.setTextColor(mContext.resources.getColor(R.color.colorBlackFont))
                tv_by_hot.setTextColor(mContext.resources.getColor(R.color.colorGrayFont))
            }
            else -> {
                tv_by_time.setTextColor(mContext.resources.getColor(R.color.colorGrayFont))
                tv_by_hot.setTextColor(mContext.resources.getColor(R.color.colorBlackFont))
            }
        }
        // Both sorts are descending. Equal keys compare as 0, so ties keep their order under the
        // stable sort. The async image callbacks look up each item's current position, so they
        // follow the sorted order.
        Collections.sort(mDynamicList, object : Comparator<FriendCommunityDynamicBean> {
            override fun compare(o1: FriendCommunityDynamicBean, o2: FriendCommunityDynamicBean): Int {
                //从大到小
                if (when (what) {
                        0 -> {
                            // Worked example: createTime 200 against 100 passes this test and is
                            // not equal, so -1 puts the newer post first; 100 against 200 falls
                            // through to return 1.
                            o1.createTime >= o2.createTime
                        }
                        else -> {
                            o1.hotValue >= o2.hotValue
                        }
                    }
                ) {
                    return if (when (what) {
                            0 -> {
                                o1.createTime == o2.createTime
                            }
                            else -> {
                                o1.hotValue == o2.hotValue
                            }
                        }
                    ) {
                        0
                    } else {
                        -1
                    }
                }
                return 1
            }
        })
        // A full rebind is needed because any position may have changed. Sorting covers only
        // loaded posts; pages loaded later are appended at the end in server order.
        mDynamicAdapter.notifyDataSetChanged()
    }

}
