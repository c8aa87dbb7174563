/*
 * Shows one community post passed in as JSON: its author, date, title, images, likers and a paged
 * comment list. It also lets the user follow the author, like the post, comment on it and report
 * it. onCreate parses the post, wires the views, marks the post as read and calls refresh, which
 * fills every section and starts the first comment request. A like is toggled only in memory,
 * through mDynamicBean.likeUsers; the server is told once, in onFinish, and only when the final
 * state differs from the state read at start. The comment paging fields are shared between the
 * scroll listener and the callbacks in loadPage.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicCommentBean
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.friend.adapter.FriendCommunityAttentionDynamicImgAdapter
import com.callatro.aifit.pro.ui.friend.adapter.FriendCommunityDynamicCommentAdapter
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicBean
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicCommentBean
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import com.callatro.aifit.pro.view.MyItemDecoration
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Locale

class FriendCommunityDynamicActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from SP in onCreate and never changed afterwards. onFinish compares it with mIsLike to
     * decide whether a like request must be sent.
     */
    private var mIsLikePrev: Boolean = false // 是否初始状态为喜欢
    /**
     * refreshLike recomputes this from likeUsers; like() never flips it directly.
     */
    var mIsLike: Boolean = false // 是否喜欢
    /**
     * Counts the liker avatar requests started by the current refreshLike call, which caps them at
     * three.
     */
    private var mCurHeadPic: Int = 0
    private var mLikeNum: Int = 0

    private var mCommentList = ArrayList<FriendCommunityDynamicCommentBean>()
    /**
     * Next 1-based page to request. It advances only after a page arrives, so a failed request is
     * retried with the same number.
     */
    private var mCurPage = 1
    private val mPageSize = 30
    /**
     * Last page number, derived from the server total. It stays 1 until the first response so that
     * page 1 can always load.
     */
    private var mMaxPage = 1
    /**
     * True while a comment request is waiting for its response. The scroll listener will not start
     * another request while it is set.
     */
    private var mIsLoadingPage = false

    lateinit var mDynamicBean: FriendCommunityDynamicBean
    lateinit var mDynamicImgAdapter: FriendCommunityAttentionDynamicImgAdapter
    /**
     * Holds one slot per entry of imgList, in the same order. Slots start as null, and the same
     * list is handed to the image adapter, so an image load can fill its slot by index.
     */
    var mDynamicImgList = ArrayList<Drawable?>()
    private lateinit var mCommentAdapter: FriendCommunityDynamicCommentAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_community_dynamic)

        // 使控件填充状态栏
        val params =
            findViewById<ImageView>(R.id.iv_back).layoutParams as ConstraintLayout.LayoutParams
        // Moves the back button down by the status bar height so that it is not hidden under the
        // status bar.
        params.topMargin = ScreenUtil.getStatusHeight(mContext)
        findViewById<ImageView>(R.id.iv_back).layoutParams = params

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_like).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_write_comment).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_attention).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cons_head_pic).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_more).setOnClickListener(this)

        val dynamicStr = intent.getStringExtra("dynamic")
        if (dynamicStr != null) {
            // Only fields marked with Gson's Expose annotation are read from the JSON extra.
            mDynamicBean = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(dynamicStr, FriendCommunityDynamicBean::class.java)
            mIsLikePrev = SP.isLike(mDynamicBean.dynamicId)
        } else {
            // Finishing and returning here keeps the rest of onCreate from reading the lateinit
            // mDynamicBean, which would throw if it was never set.
            finish()
            return
        }

        findViewById<EditText>(R.id.et_write_comment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int, count: Int
            ) {
                // Restyles the send button on every change to the text, so its look always follows
                // whether the field is empty.
                refreshComment()
            }
        })

        mDynamicImgAdapter = FriendCommunityAttentionDynamicImgAdapter(mContext, mDynamicImgList)
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_img).adapter = mDynamicImgAdapter
        mDynamicImgAdapter.setOnSelectListener(object :
            FriendCommunityAttentionDynamicImgAdapter.OnSelectListener {
            override fun onSelect(posImg: Int) {
                // The viewer receives the whole imgList as JSON together with the tapped index, so
                // it can open on the tapped image and still page through the others.
                val intent = Intent(mContext, ImgListActivity::class.java).apply {
                    val imgListType = object : TypeToken<ArrayList<String?>?>() {}.type
                    this.putExtra(
                        "imgList",
                        Gson().toJson(mDynamicBean.imgList, imgListType)
                    )
                    this.putExtra("pos", posImg)
                }
                startActivity(intent)
                mActivity.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
        })

        mCommentAdapter = FriendCommunityDynamicCommentAdapter(mContext, mCommentList)
        val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_comment).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_comment).adapter = mCommentAdapter

        findViewById<RecyclerView>(R.id.rv_comment)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Checked only when the scroll state changes, not on every scrolled pixel.
                    val lastPosition = layoutManager.findLastVisibleItemPosition()
                    if (lastPosition >= 0) {
                        // Load the next page only when the last item is visible and pages remain.
                        // mCurPage is advanced in the success callback, so no new request is made
                        // while one is still waiting for its response.
                        if (lastPosition == layoutManager.itemCount - 1 && mCurPage <= mMaxPage && !mIsLoadingPage) {
                            loadPage()
                        }
                    }
                }
            })

        // The post is reported as read once, each time this screen is created.
        HttpCommunityUtil().postRead(
            mDynamicBean.dynamicId, OnCreatePostReadListener()
        )

        refresh()
    }

    override fun onBackPressed() {
        // Both the back key and the back button go through onFinish, so a pending like change is
        // sent before the screen closes.
        onFinish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_attention -> {
                attention()
            }
            R.id.iv_back -> {
                onFinish()
            }
            R.id.iv_like -> {
                like()
            }
            R.id.tv_write_comment -> {
                sendComment()
            }
            R.id.cons_head_pic -> {
                // Opens the author's profile, keyed by createUserId.
                val intent = Intent(mContext, FriendCommunityPersonActivity::class.java).apply {
                    this.putExtra("userId", mDynamicBean.createUserId)
                }
                startActivity(intent)
            }
            R.id.iv_more -> {
                report()
            }
        }
    }

    private fun refresh() {

        // 昵称
        if (null != mDynamicBean.nick) {
            findViewById<TextView>(R.id.tv_nick).text = TextUtil.deUnicode(mDynamicBean.nick)
        } else {

        }

        // 头像
        if (null != mDynamicBean.headPicUrl) {
            // The avatar is decoded center-cropped to 50dp by 50dp and handed to HeadPicView,
            // which needs refresh() to redraw.
            Glide.with(mContext).load(mDynamicBean.headPicUrl).transform(CenterCrop())
                .into(object : SimpleTarget<Drawable>(dp2px(50f), dp2px(50f)) {
                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        findViewById<HeadPicView>(R.id.head_pic).setHeadPic(resource)
                        findViewById<HeadPicView>(R.id.head_pic).refresh()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        findViewById<HeadPicView>(R.id.head_pic).setHeadPic(
                            mContext.resources.getDrawable(R.drawable.default_avatar)
                        )
                        findViewById<HeadPicView>(R.id.head_pic).refresh()
                        // A failed avatar load also overwrites the nick with the unknown-user
                        // string, even when a nick was set above.
                        findViewById<TextView>(R.id.tv_nick).text =
                            mContext.resources.getString(R.string.unknown_user)
                    }
                })
        } else {
            findViewById<HeadPicView>(R.id.head_pic).setHeadPic(
                mContext.resources.getDrawable(R.drawable.default_avatar)
            )
            findViewById<HeadPicView>(R.id.head_pic).refresh()
            // A missing avatar URL clears the nick only when no nick was set above.
            if (null == mDynamicBean.nick) {
                findViewById<TextView>(R.id.tv_nick).text = ""
            }
        }

        // 日期
        val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)
        // Locale.US keeps the formatted date's digits and separators the same whatever the device
        // language.
        findViewById<TextView>(R.id.tv_date).text = sdf.format(mDynamicBean.createTime)

        // 标题
        if (null != mDynamicBean.title) {
            findViewById<TextView>(R.id.tv_title).text = TextUtil.deUnicode(mDynamicBean.title)
        } else {
            findViewById<TextView>(R.id.tv_title).text = ""
        }

        // 图片
        if (null != mDynamicBean.imgList) {
            for (i in 0 until mDynamicBean.imgList!!.size) {
                val path = mDynamicBean.imgList!![i]
                // A null placeholder is added before the load starts so that index i lines up with
                // the adapter. RefreshImgTarget gets that index and half the screen width as the
                // target size.
                mDynamicImgList.add(null)
                if (null != path) {
                    Glide.with(mContext).load(path).format(DecodeFormat.PREFER_RGB_565).into(
                        RefreshImgTarget(
                            this,
                            i,
                            ScreenUtil.getScreenWidth(mContext) / 2,
                            ScreenUtil.getScreenWidth(mContext) / 2
                        )
                    )
                } else {
                    if (mDynamicImgList.size > i) {
                        mDynamicImgList[i] = null
                        mDynamicImgAdapter.notifyItemChanged(i)
                    }
                }
                mDynamicImgAdapter.notifyDataSetChanged()
            }
            // The number of images picks the columns: 1 image gives 1 column, 2 or 4 images give 2
            // columns (4 images form a 2×2 grid), and any other count gives 3 columns.
            var spanCount = 3
            when (mDynamicBean.imgList!!.size) {
                1 -> {
                    spanCount = 1
                }
                2 -> {
                    spanCount = 2
                }
                4 -> {
                    spanCount = 2
                }
            }
            findViewById<RecyclerView>(R.id.rv_img).layoutManager =
                GridLayoutManager(mContext, spanCount)
            findViewById<RecyclerView>(R.id.rv_img).adapter = mDynamicImgAdapter
            // Adding the decoration only when none exists keeps a repeated refresh from stacking
            // the 5dp spacing.
            if (findViewById<RecyclerView>(R.id.rv_img).itemDecorationCount == 0) {
                findViewById<RecyclerView>(R.id.rv_img).addItemDecoration(
                    MyItemDecoration(
                        mContext, 5.0f
                    )
                )
            }
        } else {
            // When there is no image list, the adapter is removed so the grid shows nothing.
            findViewById<RecyclerView>(R.id.rv_img).adapter = null
        }

        // 关注
        refreshAttention()

        // 点赞
        refreshLike()

        // 评论
        requestComment()
    }

    fun refreshAttention() {
        val isAttention = SP.isAttention(mDynamicBean.createUserId)
        if (isAttention) {
            findViewById<TextView>(R.id.tv_attention).background =
                mContext.resources.getDrawable(R.drawable.bg_border_circle_black_white)
            findViewById<TextView>(R.id.tv_attention).text =
                mContext.resources.getString(R.string.already_attention)
        } else {
            findViewById<TextView>(R.id.tv_attention).background =
                mContext.resources.getDrawable(R.drawable.bg_circle_main)
            findViewById<TextView>(R.id.tv_attention).text =
                mContext.resources.getString(R.string.add_attention)
        }
    }

    private fun refreshLike() {
        // The counters are reset because like() calls this method again after every toggle.
        mCurHeadPic = 0
        mLikeNum = 0
        mIsLike = false

        findViewById<LinearLayout>(R.id.linear_like).removeAllViews()
        if (null != mDynamicBean.likeUsers && mDynamicBean.likeUsers?.size!! > 0) {
            for (uId in mDynamicBean.likeUsers!!) {
                mLikeNum++
                if (uId == DBHelper.getUserHelper().curUser.accountId) {
                    mIsLike = true
                }
                // Only the first three likers get avatar requests. For example, 5 likers give
                // mLikeNum 5 but only 3 postGetHeadPic calls, each with a RefreshLikeListener
                // bound to this activity.
                if (mCurHeadPic < 3) {
                    mCurHeadPic++
                    HttpUserUtil().postGetHeadPic(uId, RefreshLikeListener(this))
                }
            }
        }

        if (mLikeNum > 0) {
            findViewById<LinearLayout>(R.id.linear_like).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_like).text =
                String.format(mContext.resources.getString(R.string.d_user_like), mLikeNum)
        } else {
            findViewById<LinearLayout>(R.id.linear_like).visibility = View.GONE
            findViewById<TextView>(R.id.tv_like).text =
                mContext.resources.getString(R.string.no_like_user)
        }

        if (mIsLike) {
            findViewById<ImageView>(R.id.iv_like).setImageDrawable(mContext.resources.getDrawable(R.drawable.community_like_on))
        } else {
            findViewById<ImageView>(R.id.iv_like).setImageDrawable(mContext.resources.getDrawable(R.drawable.community_like_off))
        }
    }

    fun requestComment() {
        // The header shows commentNum from the post bean, not the number of comments loaded so
        // far.
        findViewById<TextView>(R.id.tv_eva).text =
            String.format(
                mContext.resources.getString(R.string.s_comment),
                mDynamicBean.commentNum.toString() + " "
            )

        // Resetting the paging state before loading page 1 means a second call starts over instead
        // of appending to the old list.
        mCurPage = 1
        mMaxPage = 1
        mCommentList.clear()
        mIsLoadingPage = false

        loadPage()
    }

    private fun loadPage() {
        val dynamicId = mDynamicBean.dynamicId
        // The flag is set before the request is sent, so scroll events that arrive while it is
        // waiting are ignored.
        mIsLoadingPage = true
        HttpCommunityUtil().postGetDynamicCommentList(
            mCurPage,
            mPageSize,
            mDynamicBean.dynamicId,
            object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)
                    mIsLoadingPage = false
                    // The response is cast unchecked; each list item is expected to be a Data2.
                    bean as HttpCommunityGetDynamicCommentBean
                    for (i in 0 until bean.data.list.size) {
                        val data =
                            bean.data.list[i] as HttpCommunityGetDynamicCommentBean.Data.Data2
                        val commentBean = FriendCommunityDynamicCommentBean()

                        commentBean.content = data.commentTxt
                        commentBean.createTime = data.createTime
                        commentBean.nick = data.creatorName
                        // The avatar URL is built from the commenter's user id rather than taken
                        // from the response.
                        commentBean.headPicUrl = TextUtil.getHeadPicUrlByUserId(data.createUserId)

                        mCommentList.add(commentBean)
                    }

                    mCommentAdapter.notifyDataSetChanged()

                    // For example, with total 61 after page 1: mCurPage becomes 2 and mMaxPage
                    // becomes (61+29)/30 = 3. Pages 2 and 3 then load on scroll, and after page 3
                    // mCurPage is 4, which stops paging. A total of 0 gives mMaxPage 0, so no
                    // further page is ever requested.
                    mCurPage++
                    // 向上取整，最后一页不满时也能加载
                    mMaxPage = (bean.data.total + mPageSize - 1) / mPageSize
                }

                override fun <T> onFail(bean: T) {
                    super.onFail(bean)
                    // Clearing the flag on failure lets a later scroll retry the same page,
                    // because mCurPage was not advanced.
                    mIsLoadingPage = false
                }
            })
    }

    private fun attention() {
        val isAttention = SP.isAttention(mDynamicBean.createUserId)
        // The request type is 1 to follow an author who is not yet followed and 0 to unfollow one
        // who is.
        val type = if (!isAttention) 1 else 0
        if (isAttention) {
            // This check runs only when the author is already followed, and it blocks unfollowing
            // your own account with a toast.
            if (mDynamicBean.createUserId == DBHelper.getUserHelper().curUser.accountId) {
                MyToast.s(getString(R.string.can_unsubscribe_yourself))
                return
            }
        }

        // The loading dialog is shown before the request, and AttentionListener receives the same
        // type that was sent.
        DialogUtil.showLoadingDialog(mActivity)
        HttpCommunityUtil().postAttention(mDynamicBean.createUserId, type,
            AttentionListener(
                this, type
            ))
    }

    private fun like() {
        // The list is created on first use so that a post with no likers can still be liked.
        if (null == mDynamicBean.likeUsers) {
            mDynamicBean.likeUsers = ArrayList()
        }
        // Adding only when not yet liked, and removing only when liked, keeps the current user's
        // id from being added twice. remove deletes the first match only.
        if (!mIsLike) {
            mDynamicBean.likeUsers?.add(DBHelper.getUserHelper().curUser.accountId);
        } else {
            mDynamicBean.likeUsers?.remove(DBHelper.getUserHelper().curUser.accountId);
        }

        // Re-rendering here recomputes mIsLike from the edited list; nothing goes to the server
        // until onFinish.
        refreshLike()
    }


    private fun sendComment() {
        val comment = findViewById<EditText>(R.id.et_write_comment).text.toString()
        // The text is encoded before the emptiness check, and the encoded form is what gets sent
        // and passed to SendCommentListener.
        val param = TextUtil.enUnicode(comment)
        if (!TextUtils.isEmpty(param)) {

            DialogUtil.showLoadingDialog(mActivity)
            HttpCommunityUtil().postDynamicAddComment(mDynamicBean.dynamicId, param,
                SendCommentListener(
                    this, param
                ))
        }

    }

    private fun refreshComment() {
        val comment = findViewById<EditText>(R.id.et_write_comment).text.toString()
        // Only the button's look changes here. Tapping it still calls sendComment, which makes its
        // own emptiness check.
        if (!TextUtils.isEmpty(comment)) {
            findViewById<TextView>(R.id.tv_write_comment).background =
                mContext.resources.getDrawable(R.drawable.bg_round_main)
            findViewById<TextView>(R.id.tv_write_comment).setTextColor(
                mContext.resources.getColor(R.color.colorBlackFont)
            )
        } else {
            findViewById<TextView>(R.id.tv_write_comment).background =
                mContext.resources.getDrawable(R.drawable.bg_round_main_disable)
            findViewById<TextView>(R.id.tv_write_comment).setTextColor(
                mContext.resources.getColor(R.color.colorTransFont)
            )
        }
    }

    private fun onFinish() {
        // Liking and then unliking leaves mIsLike equal to mIsLikePrev, so the screen closes
        // without a request. Otherwise postLike is sent with 1 for a like or 0 for an unlike,
        // while a loading dialog is shown, and FinishListener receives this activity.
        if (mIsLike != mIsLikePrev) {
            DialogUtil.showLoadingDialog(mActivity)
            HttpCommunityUtil().postLike(mDynamicBean.dynamicId, if (mIsLike) 1 else 0,
                FinishListener(
                    this
                ))
        } else {
            finish()
        }
    }

    private fun report() {
        // The report dialog gets a ReportListener bound to this activity.
        DialogUtil.showReport1Dialog(mActivity, ReportListener(this))
    }
}
