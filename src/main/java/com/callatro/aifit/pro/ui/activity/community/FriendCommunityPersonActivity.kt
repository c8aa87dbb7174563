/*
 * Shows one community member's profile: a header with avatar, nickname, follow, fan and like
 * counts, an optional certified-coach card, and a paged list of that member's posts. onCreate
 * reads the userId extra, wires the adapter, scroll, refresh and click listeners, then calls
 * refresh(), which runs requestPerson, requestDynamic and refreshAttention. requestPerson chains
 * three requests (user detail, then coach list, then cert info). loadPage fetches one page and,
 * for each post, starts avatar and image loads that write into that item and re-notify it by
 * identity. Like and follow toggles call the server first, then update the SP sets, the counters
 * and the broadcasts. mDynamicList backs the adapter, and mCurPage, mMaxPage and mLoading drive
 * the paging.
 */
package com.callatro.aifit.pro.ui.activity.community

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.callatro.aifit.pro.config.FriendConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertInfoBean
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetListBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.bean.user.HttpGetUserDetailListBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCertUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachDetailActivity
import com.callatro.aifit.pro.ui.adapter.friend.FriendCommunityAttentionDynamicAdapter
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicBean
import com.callatro.aifit.pro.util.CommunityUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.MyLog
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.util.TextUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_friend_community_person.*
import java.lang.reflect.Type
import java.util.Collections

class FriendCommunityPersonActivity : BaseActivity(), View.OnClickListener {
    /**
     * -1 means no user was passed, and onCreate finishes the screen in that case; every request
     * uses this id as the profile owner.
     */
    private var mUserId: Long = -1
    private var mDetailBean: HttpGetUserDetailListBean.DataBean.ListBean? = null
    private var mCoachCertName: String? = null
    private var mCoachCertIntroduction: String? = null
    private lateinit var mDynamicAdapter: FriendCommunityAttentionDynamicAdapter
    private var mDynamicList = ArrayList<FriendCommunityDynamicBean>()
    /**
     * The 1-based page number the next loadPage call requests. loadPage advances it only on
     * success.
     */
    private var mCurPage: Int = 1
    /**
     * The last page number the scroll listener may still request. loadPage recomputes it from the
     * server total after each successful page.
     */
    private var mMaxPage = 1
    private val mPageSize = 30
    /**
     * Set at construction, so a pull within 3 s of opening the screen is also ignored by the
     * refresh throttle.
     */
    private var mLastRefreshStamp = System.currentTimeMillis()
    /**
     * Set when a page request starts and cleared on success or failure; the scroll listener checks
     * it so two page requests never overlap.
     */
    private var mLoading = false

    /**
     * `what` selects the action: a dynamic refresh reloads both the post list and the header; an
     * attention change only restyles the follow button.
     */
    override fun myBroadcastReceiver(context: Context?, intent: Intent?, what: Int) {
        when (what) {
            BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC -> {
                requestDynamic()
                requestPerson()
            }
            BroadcastConfig.REFRESH_COMMUNITY_ATTENTION -> {
                val userId = intent?.getLongExtra("userId", -1)
                val op = intent?.getIntExtra("op", 0)
                // Both sides are Long values; a null intent yields null, which never equals
                // mUserId, so the button is left unchanged.
                if (userId == mUserId) {
                    refreshAttention()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_community_person)
        ScreenUtil.setStateBar(iv_back)
        iv_back.setOnClickListener(this)
        tv_attention.setOnClickListener(this)
        tv_by_time.setOnClickListener(this)
        tv_by_hot.setOnClickListener(this)
        tv_coach_more.setOnClickListener(this)

        // The userId must be set before the adapter and listeners are built, because every later
        // request reads it.
        mUserId = intent.getLongExtra("userId", -1)
        if (mUserId == -1L) {
            finish()
            return
        }

        // The adapter keeps a reference to mDynamicList, so the code below changes that list in
        // place and then calls a notify method instead of replacing it.
        mDynamicAdapter =
            FriendCommunityAttentionDynamicAdapter(mContext, mDynamicList)
        val manager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_dynamic.layoutManager = manager
        rv_dynamic.adapter = mDynamicAdapter
        mDynamicAdapter.setOnSelectListener(object :
            FriendCommunityAttentionDynamicAdapter.OnSelectListener {
            override fun onSelectImg(pos: Int, imgPos: Int) {
                // The size check guards against a tap that arrives after a refresh has cleared or
                // shortened the list.
                if (mDynamicList.size > pos) {
                    val intent = Intent(mContext, ImgListActivity::class.java)
                    val type: Type = object : TypeToken<List<String>>() {}.type
                    // The image URLs are passed as a JSON array string through the TypeToken for
                    // List<String>, along with the index of the tapped image.
                    intent.putExtra("imgList", Gson().toJson(mDynamicList[pos].imgList, type))
                    intent.putExtra("pos", imgPos)
                    startActivity(intent)
                    mActivity.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
            }

            override fun onLike(pos: Int) {
                val bean = mDynamicList[pos]
                // like is 1 when SP already holds this post as liked. like xor 1 sends the
                // opposite state: 0 becomes 1 (like) and 1 becomes 0 (unlike).
                val like = if (SP.isLike(bean.dynamicId)) 1 else 0
                HttpCommunityUtil().postLike(
                    bean.dynamicId,
                    like xor 1,
                    object : HttpOnResponseListener() {
                        override fun <T> onSuccess(bean2: T) {
                            super.onSuccess(bean2)
                            DialogUtil.dismissAllDialog()
                            // Counts and SP change only inside onSuccess. A failed request leaves
                            // the post, the header and SP as they were.
                            if (like == 0) {
                                SP.addMyLike(bean.dynamicId)
                                bean.likeNum++
                                if (bean.likeUsers == null) {
                                    bean.likeUsers = ArrayList()
                                }
                                bean.likeUsers!!
                                    .add(DBHelper.getUserHelper().curUser.accountId)
                                mDynamicList[pos] = bean

                                // The header's likedNum follows the post: a like here adds one to
                                // the profile's total. If the profile hasn't loaded (mDetailBean
                                // null), only the post changes.
                                mDetailBean?.let { it.likedNum++ }

                                // Builds a like record from the current user's id, avatar and
                                // nick, plus the post's id, text, author and first image.
                                // postSendLike sends it against the post's creator, and its empty
                                // listener ignores the result.
                                val data = HttpSendCommunityBean()
                                data.userId = DBHelper.getUserHelper().curUser.accountId
                                data.userPhoto =
                                    DBHelper.getUserDetailHelper().userDetailBean.headPicUrl
                                data.userName = DBHelper.getUserDetailHelper().userDetailBean.nick
                                data.createTime = System.currentTimeMillis()
                                data.myLogId = bean.dynamicId
                                data.userComment = ""
                                data.logContent = bean.title ?: ""
                                data.logUserName = bean.nick ?: ""
                                data.logFirstImage =
                                    if (mDynamicList.size == 0) "" else bean.imgList?.get(0)
                                        .toString()
                                HttpCommunityUtil().postSendLike(
                                    data,
                                    bean!!.createUserId,
                                    object : HttpOnResponseListener() {

                                    })
                            } else {
                                // The unlike branch reverses the like: it removes the post from
                                // SP, lowers both counts by one and removes the current account
                                // from likeUsers.
                                SP.removeMyLike(bean.dynamicId)
                                bean.likeNum--
                                bean.likeUsers?.remove(DBHelper.getUserHelper().curUser.accountId)
                                mDynamicList[pos] = bean

                                mDetailBean?.let { it.likedNum-- }
                            }
                            // The payload lets the adapter rebind only part of the row rather than
                            // the whole item.
                            mDynamicAdapter.notifyItemChanged(pos, 2)
                            mDetailBean?.let { tv_like_val.text = TextUtil.getCommunityNumStr(it.likedNum) }

                            // The updated bean goes into CommunityUtil, and the broadcast tells
                            // other screens to resync. This screen listens for
                            // REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC, not this IN_PERSON constant.
                            CommunityUtil.setDynamicBean(bean)
                            sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON))
                        }

                        override fun <T> onFail(bean2: T) {
                            super.onFail(bean2)
                        }
                    })
            }

            override fun onSelectHead(pos: Int) {

            }

            // The detail screen gets the post through CommunityUtil rather than intent extras, so
            // setDynamicBean must run before startActivity.
            override fun onSelectDetail(pos: Int) {
                val intent = Intent(mContext, FriendCommunityDynamicActivity::class.java)
                CommunityUtil.setDynamicBean(mDynamicList[pos])
                startActivity(intent)
            }
        })
        rv_dynamic.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val lP = manager.findLastVisibleItemPosition()
                MyLog.i("lP：$lP，i：${manager.itemCount - 1}，cur：$mCurPage，max：$mMaxPage")
                // A page loads only when the last item is visible, the list is non-empty (lP >= 0)
                // and pages remain. A request already in flight blocks another one.
                if (!mLoading && lP >= 0 && lP == manager.itemCount - 1 && mCurPage <= mMaxPage) {
                    swipe_refresh.isRefreshing = true
                    loadPage()
                }
            }
        })

        swipe_refresh.setOnRefreshListener {
            // For example, a pull 1,500 ms after the last refresh is under 3,000, so the spinner
            // is stopped and nothing reloads; the stamp is left unchanged.
            if (System.currentTimeMillis() - mLastRefreshStamp < 3000) {
                swipe_refresh.isRefreshing = false
                return@setOnRefreshListener
            }
            mLastRefreshStamp = System.currentTimeMillis()
            refresh()

        }

        // Pull-to-refresh works only when the app bar is fully expanded (offset 0), so a downward
        // drag on a collapsed header expands it instead of triggering a refresh.
        app_bar_layout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            swipe_refresh.isEnabled = verticalOffset == 0
        }

        // The first load runs the same path as a manual refresh: header, page 1 of posts, and the
        // follow button state.
        refresh()
    }

    /**
     * The three calls are independent. requestPerson and requestDynamic start network requests and
     * return at once, while refreshAttention restyles the button straight away from SP.
     */
    private fun refresh() {
        requestPerson()
        requestDynamic()
        refreshAttention()
    }

    /**
     * The follow button reflects only the local SP set. attention() updates that set after a
     * successful server call and then triggers this method through the broadcast.
     */
    private fun refreshAttention() {
        if (SP.isAttention(mUserId)) {
            tv_attention.background =
                ContextCompat.getDrawable(mContext, R.drawable.bg_border_circle_black_white)
            tv_attention.text = mContext.resources.getString(R.string.already_attention)
        } else {
            tv_attention.background =
                ContextCompat.getDrawable(mContext, R.drawable.bg_circle_main)
            tv_attention.text = mContext.resources.getString(R.string.add_attention)
        }
    }

    /**
     * Public because the broadcast receiver and attention() also call it to reload the header
     * counts. A failed detail request closes the screen.
     */
    fun requestPerson() {
        HttpUserUtil().postGetUserDetailList(mUserId, object : HttpOnResponseListener() {
            override fun <T> onSuccess(bean: T) {
                super.onSuccess(bean)
                bean as HttpGetUserDetailListBean
                // Only the first entry of the returned list is used as the profile.
                if (bean.data?.list?.size!! > 0) {
                    mDetailBean = bean.data.list[0]
                    if (mDetailBean?.avatarUrl != null) {
                        if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                            // The lifecycle check keeps Glide from loading into a finishing or
                            // destroyed activity; the URL gets an image-quality query appended.
                            Glide.with(mContext)
                                .load(mDetailBean?.avatarUrl + "?x-oss-process=image/quality,q_50")
                                .into(object : SimpleTarget<Drawable>() {
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        head_pic.setHeadPic(
                                            ContextCompat.getDrawable(
                                                mContext,
                                                R.drawable.default_avatar
                                            )
                                        )
                                        head_pic.refresh()
                                        tv_nick.text =
                                            mContext.resources.getString(R.string.unknown_user)
                                    }

                                    override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?
                                    ) {
                                        head_pic.setHeadPic(resource)
                                        head_pic.refresh()
                                    }
                                })
                        }
                    } else {
                        head_pic.setHeadPic(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.default_avatar
                            )
                        )
                        head_pic.refresh()
                        tv_nick.text = ""
                    }

                    // This runs after the avatar branch has set the nickname to empty, so a stored
                    // nick replaces it. If the avatar load fails later, its callback resets the
                    // text to the unknown-user string.
                    if (!TextUtils.isEmpty(mDetailBean?.nickName)) {
                        tv_nick.text = TextUtil.deUnicode(mDetailBean?.nickName ?: null)
                    }

                    // Negative follow and fan counts from the server are shown as 0. For example,
                    // -3 becomes 0 while 12 stays 12. likedNum is shown as received.
                    tv_attention_val.text = TextUtil.getCommunityNumStr(
                        if (mDetailBean!!.adoreUserNum < 0) 0 else mDetailBean!!.adoreUserNum
                    )
                    tv_fans_val.text = TextUtil.getCommunityNumStr(
                        if (mDetailBean!!.fansUserNum < 0) 0 else mDetailBean!!.fansUserNum
                    )
                    tv_like_val.text =
                        TextUtil.getCommunityNumStr(mDetailBean!!.likedNum)
                    // The app bar is made visible in both branches, so the header appears once the
                    // first detail response arrives, whatever it contains.
                    app_bar_layout.visibility = View.VISIBLE
                } else {
                    head_pic.setHeadPic(
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.default_avatar
                        )
                    )
                    head_pic.refresh()
                    tv_nick.text = mContext.resources.getString(R.string.unknown_user)
                    tv_attention_val.text = "0"
                    tv_fans_val.text = "0"
                    tv_like_val.text = "0"
                    app_bar_layout.visibility = View.VISIBLE
                }

                // The coach lookup needs the profile's createUserId, so it is skipped when no
                // detail has been loaded.
                if (mDetailBean == null) {
                    return
                }
                // A chain of two more requests: the coach list by user, then the first coach's
                // authenticationCoachId, then that coach's cert info. Any failure or empty result
                // hides the coach card and its label.
                HttpCoachUtil().postGetCoachListById(
                    mDetailBean!!.createUserId,
                    object : HttpOnResponseListener() {
                        override fun <T> onSuccess(bean2: T) {
                            super.onSuccess(bean2)
                            bean2 as HttpCoachGetListBean
                            if ((bean2).data?.list?.size!! > 0) {
                                val id = bean2.data.list[0].authenticationCoachId
                                HttpCertUtil().postGetCoachCertInfo(
                                    id,
                                    object : HttpOnResponseListener() {
                                        override fun <T> onSuccess(bean3: T) {
                                            super.onSuccess(bean3)
                                            bean3 as HttpCoachGetCertInfoBean
                                            if (bean3.data != null) {
                                                // The name comes from the coach list entry and the
                                                // introduction from the cert info. tv_coach_more
                                                // opens the detail screen only when both are
                                                // non-null.
                                                mCoachCertName = bean2.data.list[0].nickName

                                                mCoachCertIntroduction =
                                                    bean3.data?.selfIntroduction

                                                tv_coach_text.text = bean3.data?.selfIntroduction

                                                cons_coach.visibility = View.VISIBLE
                                                tv_cert_coach.visibility = View.VISIBLE
                                            } else {
                                                cons_coach.visibility = View.GONE
                                                tv_cert_coach.visibility = View.GONE
                                            }


                                        }

                                        override fun <T> onFail(bean3: T) {
                                            super.onFail(bean3)
                                            cons_coach.visibility = View.GONE
                                            tv_cert_coach.visibility = View.GONE
                                        }
                                    })
                            } else {
                                cons_coach.visibility = View.GONE
                                tv_cert_coach.visibility = View.GONE
                            }
                        }

                        override fun <T> onFail(bean2: T) {
                            super.onFail(bean2)
                            cons_coach.visibility = View.GONE
                            tv_cert_coach.visibility = View.GONE
                        }
                    })
            }

            // Without user details the page has nothing to show, so it closes.
            override fun <T> onFail(bean: T) {
                super.onFail(bean)
                finish()
            }
        })
    }

    /**
     * This resets paging to page 1, empties the list and tells the adapter before fetching. Image
     * callbacks from earlier loads then find no matching item in notifyDynamic.
     */
    private fun requestDynamic() {
        mCurPage = 1
        mMaxPage = 1
        mDynamicList.clear()
        mDynamicAdapter.notifyDataSetChanged()
        loadPage()
    }

    private fun notifyDynamic(b: FriendCommunityDynamicBean, payload: Any?) {
        // An identity (===) search, so a post moved by sortDynamic still maps to its current row.
        // An item dropped by a refresh returns -1 and sends no notification.
        val index = mDynamicList.indexOfFirst { it === b }
        if (index >= 0) {
            mDynamicAdapter.notifyItemChanged(index, payload)
        }
    }

    /**
     * Each call requests page mCurPage with mPageSize (30) posts for mUserId. On success it
     * converts each post, appends it, starts its avatar and image loads, and then advances the
     * paging state.
     */
    fun loadPage() {
        mLoading = true
        HttpCommunityUtil().postGetPersonDynamicList(
            mCurPage,
            mPageSize,
            mUserId,
            object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)
                    bean as HttpCommunityGetDynamicListBean
                    mLoading = false
                    swipe_refresh.isRefreshing = false
                    // Posts are appended in server order. A later sortDynamic does not re-sort the
                    // posts appended here.
                    for (i in 0 until bean.data.list.size) {
                        val dynamicBean = bean.data.list[i]
                        val b = FriendCommunityDynamicBean()

                        b.coach = false
                        b.dynamicId = dynamicBean.id
                        b.createUserId = dynamicBean.createUserId
                        b.createTime = dynamicBean.createTime
                        b.hotValue = dynamicBean.hotValue
                        b.title = dynamicBean.logContent
                        b.commentNum = dynamicBean.commentNum
                        b.likeNum = dynamicBean.likeNum
                        b.readNum = dynamicBean.readNum
                        b.topicId = dynamicBean.topicId
                        b.typeStr = EnumUtil.getSignInTypeDynamicName(dynamicBean.typeNo,dynamicBean.typeClassification)
                        // Entries after the first are "userId:op"; op 1 marks a like
                        if (!TextUtils.isEmpty(dynamicBean.likeUserTop10)) {
                            // Parsing runs only when the raw string contains a dot. Dots are
                            // stripped first, and element 0 is skipped. For example, "x,5:1,7:0"
                            // gives likeUsers [5], because 7 has op 0.
                            if (dynamicBean.likeUserTop10.contains(".")) {
                                val likeUid = ArrayList<Long>()
                                val liked =
                                    dynamicBean.likeUserTop10.replace(".", "").split(",")
                                for (j in 1 until liked.size) {
                                    if (!TextUtils.isEmpty(liked[j])) {
                                        val uId = liked[j].split(":")[0]
                                        val op = liked[j].split(":")[1].toInt()
                                        if (op == 1) {
                                            likeUid.add(uId.toLong())
                                        }
                                    }
                                }
                                b.likeUsers = likeUid
                            }
                        }
                        // logTopImg is a comma-separated URL list, and each URL becomes one entry
                        // of imgList.
                        if (dynamicBean.logTopImg != null) {
                            b.imgList = dynamicBean.logTopImg!!.split(",")
                        }
                        // The drawable list is pre-filled with one null per URL, so the image
                        // callbacks can set(img, resource) at any index in any order.
                        if (b.imgList != null) {
                            val list = ArrayList<Drawable?>()
                            for (img in b.imgList !!) {
                                list.add(null)
                            }
                            b.imgDrawableList = list
                        }

                        // The post is inserted before its avatar and images load; it shows
                        // placeholders until the callbacks fill in the drawables.
                        mDynamicList.add(b)
                        mDynamicAdapter.notifyItemInserted(mDynamicList.size - 1)

                        // This is the item's absolute index in mDynamicList, based on mPageSize
                        // items per earlier page. For example, page 2, i = 3 gives 30 + 3 = 33.
                        // The async head and image callbacks look up the item itself in
                        // mDynamicList rather than relying on this index.
                        val pos = (mCurPage - 1) * mPageSize + i
                        // Each post fetches its author's avatar and nick separately, once per
                        // post, even when several posts share an author.
                        HttpUserUtil().postGetHeadPic(
                            dynamicBean.createUserId,
                            object : HttpBaseUtil.OnResponseListenerBase {
                                override fun <T> onSuccess(bean2: T) {
                                    // The response may arrive after the user has left the screen,
                                    // so the activity state is checked before Glide is called.
                                    if (isDestroyed || isFinishing) {
                                        return
                                    }
                                    bean2 as HttpGetHeadPicBean
                                    b.headPicUrl = bean2.headPicUrl
                                    // The avatar is decoded and center-cropped to a 50 dp square.
                                    // On success or failure it sets both the drawable and the
                                    // nick, then rebinds the row with payload 1.
                                    Glide.with(mContext).load(bean2.headPicUrl+"?x-oss-process=image/quality,q_50")
                                        .transform(CenterCrop())
                                        .into(object : SimpleTarget<Drawable>(
                                            dp2px(50f),
                                            dp2px(50f)
                                        ) {
                                            override fun onResourceReady(
                                                resource: Drawable,
                                                transition: Transition<in Drawable>?
                                            ) {
                                                b.headPicImg = resource
                                                b.nick = bean2.nick
                                                notifyDynamic(b, 1)
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                b.headPicImg =
                                                    ContextCompat.getDrawable(
                                                        mContext,
                                                        R.drawable.default_avatar
                                                    )
                                                b.nick = getString(R.string.unknown_user)
                                                notifyDynamic(b, 1)
                                            }
                                        })
                                }

                                override fun <T> onFail(bean: T) {

                                }
                            })

                        // Each image loads into a square target half the screen wide. RGB_565 uses
                        // 2 bytes per pixel instead of 4. For example, on a 1,080 px screen each
                        // thumbnail is requested at 540×540.
                        if (b.imgList != null) {
                            for (img in 0 until b.imgList!!.size) {
                                // This return leaves the whole onSuccess, so the remaining posts
                                // and the paging update below are skipped once the activity is
                                // finishing.
                                if (isDestroyed || isFinishing) {
                                    return
                                }
                                Glide.with(mContext).load(b.imgList!![img]+"?x-oss-process=image/quality,q_50")
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .into(
                                        object : SimpleTarget<Drawable>(
                                            ScreenUtil.getScreenWidth(mContext) / 2,
                                            ScreenUtil.getScreenWidth(mContext) / 2
                                        ) {
                                            override fun onResourceReady(
                                                resource: Drawable,
                                                transition: Transition<in Drawable>?
                                            ) {
                                                // Each finished image fills its own slot and rebinds
                                                // the whole row, so a post with three images can
                                                // notify three times.
                                                b.imgDrawableList?.set(img, resource)
                                                notifyDynamic(b, null)
                                            }
                                        })
                            }
                        } else {
                            // A post without images gets an immediate full rebind with no drawable
                            // list.
                            b.imgDrawableList = null
                            notifyDynamic(b, null)
                        }
                    }

                    val total = bean.data.total
                    // mMaxPage is the server total divided by 30 (integer division), plus one. For
                    // example, a total of 65 gives 65 / 30 = 2, plus 1 = 3, so the scroll listener
                    // allows pages up to 3.
                    mCurPage++
                    mMaxPage = total / mPageSize + 1
                    // The post-count header shows only when the member has at least one post, with
                    // the total formatted into all_dynamic_d.
                    if (total > 0) {
                        tv_dynamic.text =
                            String.format(
                                mContext.resources.getString(R.string.all_dynamic_d),
                                total
                            )
                        cons_dynamic.visibility = View.VISIBLE
                    } else {
                        cons_dynamic.visibility = View.GONE
                    }
                }

                override fun <T> onFail(bean: T) {
                    super.onFail(bean)
                    swipe_refresh.isRefreshing = false
                    mLoading = false
                }
            })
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
                // The coach detail screen gets its text through extras and opens only after the
                // cert chain in requestPerson has stored both values.
                if (mCoachCertName != null && mCoachCertIntroduction != null) {
                    val intent = Intent(mContext, StudyCoachDetailActivity::class.java)
                    intent.putExtra("coachName", mCoachCertName)
                    intent.putExtra("coachIntroduction", mCoachCertIntroduction)
                    startActivity(intent)
                }
            }
        }
    }

    private fun attention() {
        // op is the target state sent to the server: 1 follows and 0 unfollows, based on the
        // current SP state.
        val op = if (SP.isAttention(mUserId)) {
            0
        } else {
            1
        }

        // Unfollowing is refused locally for the current account and for FriendConfig.OFFICIAL_ID.
        // Following either one is still sent.
        if (op == 0 && DBHelper.getUserHelper().curUser.accountId == mUserId) {
            MyToast.s(getString(R.string.cant_unsubscribe_yourself))
            return
        }

        if (op == 0 && mUserId == FriendConfig.OFFICIAL_ID) {
            MyToast.s(getString(R.string.cant_unsubscribe_official))
            return
        }
        // The loading dialog is dismissed in both the success and the failure callback.
        DialogUtil.showLoadingDialog(mActivity)
        HttpCommunityUtil().postAttention(mUserId, op, object : HttpOnResponseListener() {
            override fun <T> onSuccess(bean: T) {
                super.onSuccess(bean)
                DialogUtil.dismissAllDialog()
                if (op == 1) {
                    SP.addMyAttention(mUserId)
                } else {
                    SP.removeMyAttention(mUserId)
                }

                // The broadcast carries userId and op. Receivers whose mUserId matches call
                // refreshAttention, which re-reads SP after it has been updated above.
                sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_ATTENTION,
                    object : ArrayList<android.util.Pair<String, Any>>() {
                        init {
                            add(android.util.Pair("userId", mUserId))
                            add(android.util.Pair("op", op))
                        }
                    }))
                // Reloads the header so the follower count reflects the change.
                requestPerson()
            }

            override fun <T> onFail(bean: T) {
                super.onFail(bean)
                DialogUtil.dismissAllDialog()
            }
        })
    }

    /**
     * by 0 sorts by createTime, newest first; any other value sorts by hotValue, highest first.
     * Equal keys compare as 0. The sort applies only to items already loaded. Later pages are
     * appended unsorted.
     */
    private fun sortDynamic(by: Int) {
        if (by == 0) {
            tv_by_time.setTextColor(mContext.resources.getColor(R.color.colorBlackFont))
            tv_by_hot.setTextColor(mContext.resources.getColor(R.color.colorGrayFont))
        } else {
            tv_by_time.setTextColor(mContext.resources.getColor(R.color.colorGrayFont))
            tv_by_hot.setTextColor(mContext.resources.getColor(R.color.colorBlackFont))
        }
        // The comparator orders the list in descending order. For example, createTime 100 against
        // 200 returns 1, so the 200 post comes first; hotValue uses the same rule.
        Collections.sort(mDynamicList, kotlin.Comparator { o1, o2 ->
            if (by == 0) {
                when {
                    o1.createTime < o2.createTime -> {
                        1
                    }
                    o1.createTime == o2.createTime -> {
                        0
                    }
                    else -> {
                        -1
                    }
                }
            } else {
                when {
                    o1.hotValue < o2.hotValue -> {
                        1
                    }
                    o1.hotValue == o2.hotValue -> {
                        0
                    }
                    else -> {
                        -1
                    }
                }
            }
        })
        // Every position may have moved, so the whole list is rebound rather than individual rows.
        mDynamicAdapter.notifyDataSetChanged()
    }

}
