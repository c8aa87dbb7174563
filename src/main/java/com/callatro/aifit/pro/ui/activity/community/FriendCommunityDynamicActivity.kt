/*
 * Shows one community post in detail: the author header, title, image grid, like avatars and a
 * paged comment list. From this screen the user can follow the author, like, comment and report
 * the post. onCreate reads the post from CommunityUtil, and every later method reads and changes
 * that one shared mDynamicBean. Like changes stay local while the screen is open; onFinish
 * compares them with the state read from SP at entry, and only then posts the like, writes the
 * bean back through CommunityUtil and broadcasts a refresh. Comments load from page 1 in
 * requestComment, and later pages load in loadPage when the list is scrolled to its last item.
 */
package com.callatro.aifit.pro.ui.activity.community

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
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
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicCommentBean
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity
import com.callatro.aifit.pro.ui.adapter.friend.FriendCommunityAttentionDynamicImgAdapter
import com.callatro.aifit.pro.ui.adapter.friend.FriendCommunityDynamicCommentAdapter
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicBean
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicCommentBean
import com.callatro.aifit.pro.util.CommunityUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import com.callatro.aifit.pro.view.MyItemDecoration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Activity that owns the detail screen; its own clickable views report to onClick, and the fields
 * below hold all paging and like state.
 */
class FriendCommunityDynamicActivity : BaseActivity(), View.OnClickListener {
    /**
     * Post being shown; it is assigned in onCreate only after the null check, so reading it
     * earlier throws for an uninitialized lateinit. It is written back through CommunityUtil after
     * a comment or a like succeeds.
     */
    lateinit var mDynamicBean: FriendCommunityDynamicBean
    private lateinit var mDynamicImgAdapter: FriendCommunityAttentionDynamicImgAdapter
    private lateinit var mCommentAdapter: FriendCommunityDynamicCommentAdapter
    /**
     * One Drawable slot for each URL in the post's imgList, in the same index order; a slot stays
     * null until its image finishes loading. The image adapter is built on this list.
     */
    private val mDynamicImgList = ArrayList<Drawable?>()
    /**
     * Comments shown by the comment adapter; requestComment empties it and loadPage appends each
     * page to it.
     */
    private val mCommentList = ArrayList<FriendCommunityDynamicCommentBean>()
    /**
     * Whether the current account is among likeUsers, recomputed on every refreshLike pass.
     */
    private var mIsLike = false
    /**
     * Like state stored in SP when the screen opened; onFinish sends a like request only when
     * mIsLike differs from it.
     */
    private var mIsLikePrev = false

    /**
     * Number of like avatars requested in the current refreshLike pass, capped at 3.
     */
    private var mCurHeadPic = 0
    /**
     * Number of entries in likeUsers, rebuilt on each refreshLike pass and shown in tv_like.
     */
    private var mLikeNum = 0
    /**
     * Next comment page to request, counted from 1; loadPage raises it after each successful page.
     */
    var mCurPage = 1
    /**
     * Last page number, derived from the server total after each page; it stays 1 until the first
     * page returns.
     */
    var mMaxPage = 1
    private val mPageSize = 30
    /**
     * True while a comment page request is in flight, so the scroll listener does not start a
     * second request for the same page.
     */
    private var mIsLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_community_dynamic)

        ScreenUtil.setStateBar(findViewById(R.id.iv_back))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_like).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_write_comment).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_attention).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cons_head_pic).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_more).setOnClickListener(this)

        // Without a post from CommunityUtil there is nothing to show, so the activity closes
        // before any code reads mDynamicBean.
        if (CommunityUtil.getDynamicBean() == null) {
            finish()
            return
        }

        mDynamicBean = CommunityUtil.getDynamicBean()
        // Baseline that onFinish uses to decide whether the like state changed during this visit.
        mIsLikePrev = SP.isLike(mDynamicBean.dynamicId)

        findViewById<EditText>(R.id.et_write_comment).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Restyles the send button on every edit, so it looks enabled only while the box holds
            // text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshComment()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        mDynamicImgAdapter =
            FriendCommunityAttentionDynamicImgAdapter(
                mContext,
                mDynamicImgList,
            )
        // Placeholder grid of 3 columns; refresh replaces this manager with one whose span fits
        // the image count.
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_img).adapter = mDynamicImgAdapter
        mDynamicImgAdapter.setOnSelectListener(object :
            FriendCommunityAttentionDynamicImgAdapter.OnSelectListener {
            // Opens the image viewer at the tapped position. The URLs go as a JSON string array
            // built with a TypeToken for List<String>, and posImg indexes into that same list.
            override fun onSelect(posImg: Int) {
                val intent = Intent(mContext, ImgListActivity::class.java)
                val type = object : TypeToken<List<String>>() {}.type
                intent.putExtra("imgList", Gson().toJson(mDynamicBean.imgList, type))
                intent.putExtra("pos", posImg)
                startActivity(intent)
                // Fade transition between this screen and the viewer.
                mActivity.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
        })

        mCommentAdapter =
            FriendCommunityDynamicCommentAdapter(
                mContext,
                mCommentList,
            )
        // The scroll listener below uses this manager to find the last visible position.
        val manager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_comment).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_comment).adapter = mCommentAdapter
        findViewById<RecyclerView>(R.id.rv_comment).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val position = manager.findLastVisibleItemPosition()
                // Loads when the last adapter item is visible, pages remain and no request is
                // running. Example: a total of 65 gives mMaxPage 3; after pages 1 to 3 load,
                // mCurPage is 4, which is above 3, so scrolling stops requesting.
                if ((position >= 0) && (position == manager.itemCount - 1) && mCurPage <= mMaxPage && !mIsLoading) {
                    loadPage()
                }
            }
        })

        // Reports the post as read when it opens; a failure is ignored and does not block the
        // screen.
        val httpUtil = HttpCommunityUtil()
        httpUtil.postRead(mDynamicBean.dynamicId, object : HttpOnResponseListener() {
            override fun <T> onFail(bean: T) {

            }
        })
        // Fills every view from mDynamicBean and starts the first comment page.
        refresh()
    }

    /**
     * Routes each registered view to its action; the back arrow goes through onFinish, as the
     * system back key does, so a pending like change is sent first.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_write_comment -> {
                sendComment()
            }
            R.id.tv_attention -> {
                attention()
            }
            R.id.iv_like -> {
                like()
            }
            R.id.cons_head_pic -> {
                // Opens the author's profile and passes the author's user id.
                val intent = Intent(mContext, FriendCommunityPersonActivity::class.java)
                intent.putExtra("userId", mDynamicBean.createUserId)
                startActivity(intent)
            }
            R.id.iv_more -> {
                report()
            }
            R.id.iv_back -> {
                onFinish()
            }
        }
    }

    /**
     * Replaces the default back handling so the like state is synced before the activity closes.
     */
    override fun onBackPressed() {
        onFinish()
    }

    /**
     * Binds the post to the header, date, title and image grid, then calls the follow, like and
     * comment refreshers. It appends image slots to mDynamicImgList and is called only from
     * onCreate.
     */
    private fun refresh() {
        if (mDynamicBean.nick != null) {
            // The nickname passes through TextUtil.deUnicode before display, the counterpart of
            // the enUnicode call that sendComment applies to outgoing text.
            findViewById<TextView>(R.id.tv_nick).text = TextUtil.deUnicode(mDynamicBean.nick)
        }

        var url = mDynamicBean.headPicUrl
        if (mDynamicBean.headPicUrl != null) {
            // Requests the avatar with a quality query appended to the URL and a 50 dp square
            // target, center-cropped to fill it.
            Glide.with(mContext)
                .load("$url?x-oss-process=image/quality,q_50")
                .transform(CenterCrop())
                .into(object : SimpleTarget<Drawable>(dp2px(50f), dp2px(50f)) {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        findViewById<HeadPicView>(R.id.head_pic).setHeadPic(resource)
                        findViewById<HeadPicView>(R.id.head_pic).refresh()
                    }

                    // A failed avatar load shows the default picture and replaces the nickname
                    // with the unknown-user text, even when a nickname was set above.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        findViewById<HeadPicView>(R.id.head_pic).setHeadPic(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.default_avatar
                            )
                        )
                        findViewById<HeadPicView>(R.id.head_pic).refresh()
                        findViewById<TextView>(R.id.tv_nick).text =
                            mContext.resources.getString(R.string.unknown_user)
                    }
                })
        } else {
            // With no avatar URL the default picture is shown, and any nickname set above is kept.
            findViewById<HeadPicView>(R.id.head_pic).setHeadPic(
                ContextCompat.getDrawable(
                    mContext,
                    R.drawable.default_avatar
                )
            )
            findViewById<HeadPicView>(R.id.head_pic).refresh()
            // No avatar URL clears the nickname only when none was set above.
            if (mDynamicBean.nick == null) {
                findViewById<TextView>(R.id.tv_nick).text = ""
            }
        }

        // The fixed US locale makes the date format independent of the device language; the
        // pattern puts two spaces between date and time.
        val formatter = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)
        findViewById<TextView>(R.id.tv_date).text = formatter.format(mDynamicBean.createTime)

        if (mDynamicBean.title != null) {
            findViewById<TextView>(R.id.tv_title).text = TextUtil.deUnicode(mDynamicBean.title)
        } else {
            findViewById<TextView>(R.id.tv_title).text = ""
        }

        // Each URL first gets a null slot, so the asynchronous callback for index i finds a slot
        // to fill whatever order the images arrive in.
        if (mDynamicBean.imgList != null) {
            for (i in mDynamicBean.imgList!!.indices) {
                url = mDynamicBean.imgList!![i]
                mDynamicImgList.add(null)
                if (url != null) {
                    // Each image is decoded as RGB_565 into a square of half the screen width;
                    // that format takes two bytes per pixel instead of four.
                    Glide.with(mContext)
                        .load("$url?x-oss-process=image/quality,q_50")
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(
                            object : SimpleTarget<Drawable>(
                                ScreenUtil.getScreenWidth(mContext) / 2,
                                ScreenUtil.getScreenWidth(mContext) / 2
                            ) {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
                                ) {
                                    // 仅在索引仍有效时更新
                                    if (mDynamicImgList.size > i) {
                                        mDynamicImgList[i] = resource
                                        mDynamicImgAdapter.notifyItemChanged(i)
                                    }
                                }
                            })
                } else {
                    // A null URL leaves its slot empty, so the adapter receives null at that
                    // position.
                    if (mDynamicImgList.size > i) {
                        mDynamicImgList[i] = null
                        mDynamicImgAdapter.notifyItemChanged(i)
                    }
                }

                // Refreshes the whole grid after each slot is added, so the new item count shows
                // at once.
                mDynamicImgAdapter.notifyDataSetChanged()
            }

            // The column count fits the image count: 1 image gives 1 column, 2 or 4 give a 2x2
            // layout, and 3 or 5 and more give 3 columns, so 5 images fill one row of 3 and one of
            // 2.
            val span = when (mDynamicBean.imgList!!.size) {
                1 -> 1
                2, 4 -> 2
                else -> 3
            }
            findViewById<RecyclerView>(R.id.rv_img).layoutManager =
                GridLayoutManager(mContext, span)
            findViewById<RecyclerView>(R.id.rv_img).adapter = mDynamicImgAdapter
            // The decoration is added only when none exists, so replacing the layout manager does
            // not stack spacing.
            if (findViewById<RecyclerView>(R.id.rv_img).itemDecorationCount == 0)
                findViewById<RecyclerView>(R.id.rv_img).addItemDecoration(
                    MyItemDecoration(
                        mContext,
                        5f
                    )
                )
        } else {
            // A post without images shows no grid.
            findViewById<RecyclerView>(R.id.rv_img).adapter = null
        }

        refreshAttention()
        refreshLike()
        requestComment()
    }

    /**
     * Styles the follow button from SP: a followed author gets the bordered style and the
     * already-followed text, any other author gets the filled style and the follow text. attention
     * calls it again after a successful change.
     */
    internal fun refreshAttention() {
        if (SP.isAttention(mDynamicBean.createUserId)) {
            findViewById<TextView>(R.id.tv_attention).background = ContextCompat.getDrawable(
                mContext,
                R.drawable.bg_border_circle_black_white,
            )
            findViewById<TextView>(R.id.tv_attention).text =
                mContext.resources.getString(R.string.already_attention)
        } else {
            findViewById<TextView>(R.id.tv_attention).background = ContextCompat.getDrawable(
                mContext,
                R.drawable.bg_circle_main,
            )
            findViewById<TextView>(R.id.tv_attention).text =
                mContext.resources.getString(R.string.add_attention)
        }
    }

    /**
     * Rebuilds the like state from mDynamicBean.likeUsers: counts likers, sets mIsLike when the
     * current account is among them, and fetches avatars for the first three. The work is posted
     * to linear_like so it runs after layout, when the measuredHeight used for avatar size is
     * known.
     */
    private fun refreshLike() {
        findViewById<LinearLayout>(R.id.linear_like).post {
            // The counters restart on each pass, because like calls this again after changing
            // likeUsers.
            mCurHeadPic = 0
            mLikeNum = 0
            mIsLike = false
            if (mDynamicBean.likeUsers != null && mDynamicBean.likeUsers?.size!! > 0) {
                // Old avatars are removed only when the list is non-empty; with an empty list the
                // row is hidden below instead.
                findViewById<LinearLayout>(R.id.linear_like).removeAllViews()
                for (userId in mDynamicBean.likeUsers!!) {
                    mLikeNum++

                    if (userId == DBHelper.getUserHelper().curUser.accountId) {
                        mIsLike = true
                    }

                    // Only the first three likers get an avatar request; the rest still count
                    // toward mLikeNum.
                    if (mCurHeadPic < 3) {
                        mCurHeadPic++

                        val httpUserUtil = HttpUserUtil()
                        // Avatars arrive asynchronously, so they are appended in response order
                        // rather than list order.
                        httpUserUtil.postGetHeadPic(
                            userId,
                            object : HttpBaseUtil.OnResponseListenerBase {
                                override fun <T> onSuccess(bean: T) {
                                    bean as HttpGetHeadPicBean
                                    val headPicUrl: String? = bean.headPicUrl

                                    // Square avatar 10 dp smaller than the row's measured height;
                                    // for example, a 40 dp row gives 30 dp avatars.
                                    val params = LinearLayout.LayoutParams(
                                        findViewById<LinearLayout>(R.id.linear_like).measuredHeight - dp2px(
                                            10f
                                        ),
                                        findViewById<LinearLayout>(R.id.linear_like).measuredHeight - dp2px(
                                            10f
                                        )
                                    )

                                    if (!TextUtils.isEmpty(headPicUrl)) {
                                        // No avatar is loaded once the activity is finishing.
                                        if (mActivity.isFinishing) return
                                        Glide.with(mContext)
                                            .load("$headPicUrl?x-oss-process=image/quality,q_50")
                                            .into(object : SimpleTarget<Drawable>() {
                                                override fun onResourceReady(
                                                    resource: Drawable,
                                                    transition: Transition<in Drawable>?
                                                ) {
                                                    val headPicView = HeadPicView(mContext)
                                                    // The first avatar gets a -3 dp start margin and
                                                    // later ones -15 dp, so each overlaps the one before
                                                    // it.
                                                    if (findViewById<LinearLayout>(R.id.linear_like).childCount == 0) {
                                                        params.marginStart = dp2px(-3f)
                                                    } else {
                                                        params.marginStart = dp2px(-15f)
                                                    }
                                                    headPicView.layoutParams = params
                                                    headPicView.setHeadPic(resource)
                                                    findViewById<LinearLayout>(R.id.linear_like).addView(
                                                        headPicView
                                                    )
                                                }

                                                // A failed load still adds the default avatar under
                                                // the same overlap rule, so the row keeps one
                                                // picture per requested liker.
                                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                                    val headPicView = HeadPicView(mContext)
                                                    if (findViewById<LinearLayout>(R.id.linear_like).childCount == 0) {
                                                        params.marginStart = dp2px(-3f)
                                                    } else {
                                                        params.marginStart = dp2px(-15f)
                                                    }
                                                    headPicView.layoutParams = params
                                                    headPicView.setHeadPic(
                                                        ContextCompat.getDrawable(
                                                            mContext,
                                                            R.drawable.default_avatar
                                                        )
                                                    )
                                                    findViewById<LinearLayout>(R.id.linear_like).addView(
                                                        headPicView
                                                    )
                                                }
                                            })
                                    } else {
                                        // An empty URL adds the default avatar without setting a
                                        // margin, so its params keep a start margin of 0.
                                        val headPicView = HeadPicView(mContext)
                                        headPicView.layoutParams = params
                                        headPicView.setHeadPic(
                                            ContextCompat.getDrawable(
                                                mContext,
                                                R.drawable.default_avatar
                                            )
                                        )
                                        findViewById<LinearLayout>(R.id.linear_like).addView(
                                            headPicView
                                        )
                                    }
                                }

                                // A failed avatar lookup adds nothing, so the row can show fewer
                                // than three pictures.
                                override fun <T> onFail(bean: T) {

                                }
                            })
                    }
                }
            }

            // The row is shown with the liker count, or hidden with the no-likes text when the
            // list is null or empty.
            if (mLikeNum > 0) {
                findViewById<LinearLayout>(R.id.linear_like).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_like).text =
                    String.format(mContext.resources.getString(R.string.d_user_like), mLikeNum)
            } else {
                findViewById<LinearLayout>(R.id.linear_like).visibility = View.GONE
                findViewById<TextView>(R.id.tv_like).text =
                    mContext.resources.getString(R.string.no_like_user)
            }

            // The heart icon follows mIsLike as computed in this pass.
            if (mIsLike) {
                findViewById<ImageView>(R.id.iv_like).setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.community_like_on
                    )
                )
            } else {
                findViewById<ImageView>(R.id.iv_like).setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.community_like_off
                    )
                )
            }
        }
    }

    /**
     * Shows the post's comment count and restarts paging from page 1 with an empty list; the count
     * is passed as text with a trailing space, for example 12 becomes "12 ".
     */
    private fun requestComment() {
        findViewById<TextView>(R.id.tv_eva).text =
            String.format(
                mContext.resources.getString(R.string.s_comment),
                (mDynamicBean.commentNum.toString() + ' ')
            )

        mCurPage = 1
        mMaxPage = 1
        // The list is emptied before the request, so the first page is not appended to old
        // comments.
        mCommentList.clear()

        loadPage()
    }

    /**
     * Requests page mCurPage of mPageSize comments and appends the mapped results; mIsLoading is
     * set before the call and cleared in both callbacks.
     */
    internal fun loadPage() {
        val dynamicId: Long = mDynamicBean.dynamicId

        val httpUtil = HttpCommunityUtil()
        mIsLoading = true
        httpUtil.postGetDynamicCommentList(mCurPage, mPageSize, mDynamicBean.dynamicId,
            object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)
                    bean as HttpCommunityGetDynamicCommentBean

                    // Each server item becomes a display bean; the avatar URL is derived from the
                    // commenter's user id through TextUtil.
                    for (j in bean.data.list.indices) {
                        val item = bean.data.list[j]

                        val item2 = FriendCommunityDynamicCommentBean()
                        item2.content = item.commentTxt
                        item2.createTime = item.createTime
                        item2.nick = item.creatorName
                        item2.headPicUrl = TextUtil.getHeadPicUrlByUserId(item.createUserId)
                        mCommentList.add(item2)
                    }
                    mCommentAdapter.notifyDataSetChanged()

                    val totalCount: Int = bean.data.total
                    // The page advances only on success. mMaxPage is the total divided by 30,
                    // rounded up: 61 gives (61 + 29) / 30 = 3 pages, and 0 gives 0, which stops
                    // further loads.
                    mCurPage++
                    mMaxPage = (totalCount + mPageSize - 1).div(mPageSize)
                    mIsLoading = false
                }

                // A failure only clears the flag; mCurPage is unchanged, so the next scroll
                // requests the same page again.
                override fun <T> onFail(bean: T) {
                    super.onFail(bean)
                    mIsLoading = false
                }
            })
    }

    /**
     * Follows or unfollows the post's author based on what SP records, not on a server query.
     * Refused unfollows return with a toast before any dialog or request starts.
     */
    private fun attention() {
        val opera = if (SP.isAttention(mDynamicBean.createUserId)) {
            // 取消关注
            0
        } else {
            // 添加关注
            1
        }

        // 不能取消自己的关注
        if (opera == 0) {
            val loginUserId = mDynamicBean.createUserId
            val userId: Long? = DBHelper.getUserHelper().curUser.accountId
            if (loginUserId == userId) {
                MyToast.s(getString(R.string.cant_unsubscribe_yourself))
                return
            }
        }
        // 不能取消官方的关注
        if (opera == 0) {
            // 取消的是否是官方团队
            if (mDynamicBean.createUserId == FriendConfig.OFFICIAL_ID) {
                MyToast.s(getString(R.string.cant_unsubscribe_official))
                return
            }
        }

        // The loading dialog covers the request; both callbacks dismiss it.
        DialogUtil.showLoadingDialog(mActivity)

        val httpUtil = HttpCommunityUtil()
        httpUtil.postAttention(mDynamicBean.createUserId, opera,
            object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)

                    DialogUtil.dismissAllDialog()

                    if (opera == 1) {
                        // SP changes only after the server confirms, so on failure the follow
                        // button keeps its old look.
                        SP.addMyAttention(mDynamicBean.createUserId)
                    } else {
                        SP.removeMyAttention(mDynamicBean.createUserId)
                    }

                    // Tells other screens which author changed and whether the author was followed
                    // (op 1) or unfollowed (op 0), carried as the userId and op pairs.
                    sendBroadcast(BroadcastIntent(
                        BroadcastConfig.REFRESH_COMMUNITY_ATTENTION,
                        object : ArrayList<Pair<String, Any>>() {
                            init {
                                add(Pair<String, Any>("userId", mDynamicBean.createUserId))
                                add(Pair<String, Any>("op", opera))
                            }
                        }
                    ))
                    refreshAttention()
                }

                override fun <T> onFail(bean: T) {
                    super.onFail(bean)
                    DialogUtil.dismissAllDialog()
                }
            })
    }

    /**
     * Toggles the like locally only, by adding or removing the current account id in likeUsers,
     * and lets refreshLike recompute mIsLike and the row; onFinish tells the server.
     */
    private fun like() {
        if (mDynamicBean.likeUsers == null) {
            mDynamicBean.likeUsers = ArrayList()
        }

        if (mDynamicBean.likeUsers == null) {
            mDynamicBean.likeUsers = ArrayList()
        }

        // Example: likeUsers [7] with current id 9 and mIsLike false becomes [7, 9]; the next pass
        // counts 2 likers and sets mIsLike true.
        if (!mIsLike) {
            mDynamicBean.likeUsers?.add(DBHelper.getUserHelper().curUser.accountId)
        } else {
            // Removes the first entry equal to the current account id.
            mDynamicBean.likeUsers?.remove(DBHelper.getUserHelper().curUser.accountId)
        }

        refreshLike()
    }

    /**
     * Posts the typed comment after encoding it with TextUtil.enUnicode; empty text sends nothing.
     * On success it reloads the comments, then sends a second record that describes the comment
     * and the post, tagged with the author's id.
     */
    private fun sendComment() {
        val comment = TextUtil.enUnicode(findViewById<EditText>(R.id.et_write_comment).text.toString())
        if (!TextUtils.isEmpty(comment)) {
            DialogUtil.showLoadingDialog(mActivity)

            val httpUtil = HttpCommunityUtil()
            httpUtil.postDynamicAddComment(mDynamicBean.dynamicId, comment,
                object : HttpOnResponseListener() {
                    override fun <T> onSuccess(bean: T) {
                        super.onSuccess(bean)
                        DialogUtil.dismissAllDialog()

                        // The local count goes up by one, so the header that requestComment shows
                        // matches without refetching the post.
                        mDynamicBean.commentNum += 1
                        // Clearing the box also fires the text watcher, which greys out the send
                        // button.
                        findViewById<EditText>(R.id.et_write_comment).setText("")

                        // Comments reload from page 1, so the new one appears in server order.
                        requestComment()

                        val item = HttpSendCommunityBean()
                        item.userId = DBHelper.getUserHelper().curUser.accountId
                        item.userPhoto = DBHelper.getUserDetailHelper().userDetailBean.headPicUrl
                        item.userName = DBHelper.getUserDetailHelper().userDetailBean.nick
                        item.createTime = System.currentTimeMillis()
                        item.myLogId = mDynamicBean.dynamicId
                        item.userComment = comment
                        // A null title or nickname becomes an empty string, so these fields of the
                        // record hold no null.
                        item.logContent = if (mDynamicBean.title == null) "" else mDynamicBean.title!!
                        item.logUserName = if (mDynamicBean.nick == null) "" else mDynamicBean.nick!!
                        // The first image URL is included only when the post has images; the check
                        // uses the drawable slot list, which holds one slot per URL.
                        item.logFirstImage =
                            if (mDynamicImgList.size == 0) "" else mDynamicBean.imgList?.get(0)
                                .toString()

                        val httpUtil = HttpCommunityUtil()
                        // The response of this second request is not handled.
                        httpUtil.postSendComment(item, mDynamicBean.createUserId, object : HttpOnResponseListener() {

                        })

                        // Hands the updated bean back to CommunityUtil and broadcasts, so the
                        // screen that opened this one can refresh its copy.
                        CommunityUtil.setDynamicBean(mDynamicBean)

                        sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC))
                    }

                    override fun <T> onFail(bean: T) {
                        super.onFail(bean)
                        DialogUtil.dismissAllDialog()
                    }
                })
        }
    }

    /**
     * Enables or greys the send button by whether the input holds any text; sendComment repeats
     * the emptiness check on the encoded text.
     */
    private fun refreshComment() {
        if (!TextUtils.isEmpty(
                findViewById<EditText>(R.id.et_write_comment).text.toString()
            )
        ) {
            findViewById<TextView>(R.id.tv_write_comment).background =
                ContextCompat.getDrawable(mContext, R.drawable.bg_round_main)
            findViewById<TextView>(R.id.tv_write_comment).setTextColor(
                mContext.resources.getColor(R.color.colorBlackFont)
            )
        } else {
            findViewById<TextView>(R.id.tv_write_comment).background =
                ContextCompat.getDrawable(mContext, R.drawable.bg_round_main_disable)
            findViewById<TextView>(R.id.tv_write_comment).setTextColor(
                mContext.resources.getColor(R.color.colorTransFont)
            )
        }
    }

    /**
     * Sends the like or unlike only when it differs from the state at entry, then closes; with no
     * change it closes at once. On failure the dialog is dismissed and the activity stays open, so
     * leaving again retries.
     */
    private fun onFinish() {
        if (mIsLike != mIsLikePrev) {
            DialogUtil.showLoadingDialog(mActivity)

            val httpUtil = HttpCommunityUtil()
            httpUtil.postLike(mDynamicBean.dynamicId, if (mIsLike) 1 else 0,
                object : HttpOnResponseListener() {
                    override fun <T> onSuccess(bean: T) {
                        super.onSuccess(bean)
                        DialogUtil.dismissAllDialog()

                        // A new like is saved in SP and counted, then a like record is sent,
                        // tagged with the author's id; it is built like the comment record but
                        // with an empty comment.
                        if (mIsLike) {
                            SP.addMyLike(mDynamicBean.dynamicId)
                            mDynamicBean.likeNum += 1

                            val item = HttpSendCommunityBean()
                            item.userId = DBHelper.getUserHelper().curUser.accountId
                            item.userPhoto =
                                DBHelper.getUserDetailHelper().userDetailBean.headPicUrl
                            item.userName = DBHelper.getUserDetailHelper().userDetailBean.nick
                            item.createTime = System.currentTimeMillis()
                            item.myLogId = mDynamicBean.dynamicId
                            item.userComment = ""
                            item.logContent =
                                if (mDynamicBean.title == null) "" else mDynamicBean.title!!
                            item.logUserName =
                                if (mDynamicBean.nick == null) "" else mDynamicBean.nick!!
                            item.logFirstImage =
                                if (mDynamicImgList.size == 0) "" else mDynamicBean.imgList?.get(0)
                                    .toString()

                            val httpUtil = HttpCommunityUtil()
                            httpUtil.postSendLike(
                                item,
                                mDynamicBean.createUserId,
                                object : HttpOnResponseListener() {

                                }
                            )
                        } else {
                            // An unlike removes the SP entry and lowers the count.
                            SP.removeMyLike(mDynamicBean.dynamicId)
                            mDynamicBean.likeNum -= 1
                        }

                        CommunityUtil.setDynamicBean(mDynamicBean)

                        sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC))

                        // The activity closes only after success, once the bean is stored and the
                        // broadcast is sent.
                        finish()
                    }

                    override fun <T> onFail(bean: T) {
                        super.onFail(bean)
                        DialogUtil.dismissAllDialog()
                    }
                })
        } else {
            finish()
        }
    }

    /**
     * Reports in two steps: the first dialog asks for confirmation, and the second returns an
     * integer cause that is posted with the post id. Success shows a toast; no failure handler is
     * given.
     */
    private fun report() {
        DialogUtil.showReport1Dialog(mActivity, object : DialogUtil.DialogListener {
            override fun onConfirm() {
                DialogUtil.showReport2Dialog(mActivity, object : DialogUtil.DialogListener {
                    override fun onInteger(cause: Int) {
                        val httpUtil = HttpCommunityUtil()
                        httpUtil.postReport(mDynamicBean.dynamicId, cause,
                            object : HttpOnResponseListener() {
                                override fun <T> onSuccess(bean: T) {
                                    super.onSuccess(bean)
                                    MyToast.s(
                                        mContext.resources.getString(R.string.dynamic_report_success)
                                    )
                                }
                            })
                    }
                })
            }
        })
    }
}
