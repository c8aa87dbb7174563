/*
 * Shows a community tab for followed users: a horizontal strip of recommended people and a
 * vertical, paged feed of posts from followed accounts, both filled from HTTP callbacks.
 * onLazyLoad sets up the two adapters, their click handlers, scroll paging and pull-to-refresh,
 * then calls refresh, which may first follow the current user before requestRecommend and
 * requestDynamic run. requestDynamic resets paging and calls loadPage, which turns each page into
 * FriendCommunityDynamicBean items and then fetches avatars and images for each item, patching the
 * list as each result arrives. Broadcasts from the post detail and profile screens update matching
 * entries, and any follow change reloads the feed from page 1.
 */
package com.callatro.aifit.pro.ui.discovery.fragment.community

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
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
import com.callatro.aifit.pro.base.BaseLazyFragment
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.config.EnumConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetRecommendPersonListBean
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.http.util.HttpCommunityUtil
import com.callatro.aifit.pro.http.util.HttpUserUtil
import com.callatro.aifit.pro.ui.friend.activity.community.FriendCommunityDynamicActivity
import com.callatro.aifit.pro.ui.friend.activity.community.FriendCommunityPersonActivity
import com.callatro.aifit.pro.ui.friend.adapter.FriendCommunityAttentionDynamicAdapter
import com.callatro.aifit.pro.ui.friend.adapter.FriendCommunityAttentionRecommendPersonAdapter
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityAttentionRecommendPersonBean
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicBean
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_friend_community_attention.*

class FriendCommunityAttentionFragment : BaseLazyFragment() {
    private var mRecommendAdapter: FriendCommunityAttentionRecommendPersonAdapter? = null
    private var mDynamicAdapter: FriendCommunityAttentionDynamicAdapter? = null
    // Recommended people behind rv_recommend; onLazyLoad hands a fresh instance to the adapter,
    // and requestRecommend later clears and refills this same instance instead of replacing it.
    private var mRecommendList = ArrayList<FriendCommunityAttentionRecommendPersonBean>()
    // Feed items in display order; an index here is the adapter position used by every notify call
    // and by the pos captured in the async image callbacks.
    private var mDynamicList = ArrayList<FriendCommunityDynamicBean>()
    // Next page to request, starting at 1. It advances only after a page loads successfully, so a
    // failed page is requested again on the next trigger.
    private var mCurPage = 1
    // Page bound taken from the last response's total; scroll paging keeps requesting while
    // mCurPage <= mMaxPage.
    private var mMaxPage = 1
    // Used both as the request size and to work out each item's list position in loadPage.
    private val mPageSize = 15
    // Time of the last accepted paging or refresh trigger. It starts at construction time, so a
    // pull within 3 s or scroll paging within 1.5 s of creation is ignored.
    private var mLastRefreshStamp: Long = System.currentTimeMillis()
    // Builds both lists, their listeners and the paging triggers, then starts the first load; it
    // reads the views of getLayoutId's layout directly, so that view must already exist.
    override fun onLazyLoad() {
        mRecommendList = ArrayList()
        mRecommendAdapter = FriendCommunityAttentionRecommendPersonAdapter(
            mContext,
            mRecommendList
        )
        rv_recommend.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_recommend.adapter = mRecommendAdapter
        mDynamicAdapter = FriendCommunityAttentionDynamicAdapter(mContext, mDynamicList)
        val dynamicLayoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.VERTICAL,
            false
        )
        // Kept in a local so the scroll listener below can read the last visible position and item
        // count.
        rv_dynamic.layoutManager = dynamicLayoutManager
        rv_dynamic.adapter = mDynamicAdapter
        mRecommendAdapter!!.setOnSelectListener(object : FriendCommunityAttentionRecommendPersonAdapter.OnSelectListener {
            override fun onSelectHead(pos: Int) {
                val intent = Intent(
                    mContext,
                    FriendCommunityPersonActivity::class.java
                )
                // The profile screen is opened for the recommended person's userId.
                intent.putExtra("userId", mRecommendList[pos].userId)
                startActivity(intent)
            }

            // The op is chosen from the current flag, so a tap toggles: isAttention true sends 0
            // (unfollow), false sends 1 (follow).
            override fun onSelectAttention(pos: Int) {
                val op: Int = if (mRecommendList[pos].isAttention) {
                    0
                } else {
                    1
                }

                // The loading dialog stays until either callback dismisses it.
                DialogUtil.showLoadingDialog(mActivity)
                HttpCommunityUtil().postAttention(
                    mRecommendList[pos].userId,
                    op,
                    object : HttpOnResponseListener() {
                        override fun <T> onSuccess(bean: T) {
                            super.onSuccess(bean)
                            DialogUtil.dismissAllDialog()
                            // Branches on the op that was sent, so the row flag and the SP follow
                            // set both match the request that succeeded.
                            if (op == 1) {
                                mRecommendList[pos].isAttention = true
                                SP.addMyAttention(mRecommendList[pos].userId)
                            } else {
                                mRecommendList[pos].isAttention = false
                                SP.removeMyAttention(mRecommendList[pos].userId)
                            }
                            if (mRecommendAdapter != null) {
                                mRecommendAdapter!!.notifyItemChanged(pos, 1)
                            }
                            // Reloads the followed-users feed from page 1 so it reflects the
                            // changed follow.
                            requestDynamic()
                        }

                        override fun <T> onFail(bean: T) {
                            super.onFail(bean)
                            DialogUtil.dismissAllDialog()
                        }
                    })
            }
        })
        mDynamicAdapter!!.setOnSelectListener(object : FriendCommunityAttentionDynamicAdapter.OnSelectListener {
            override fun onSelectDetail(pos: Int) {
                // Ignores a click whose index is past the end, such as one arriving after
                // requestDynamic emptied the list.
                if (pos >= mDynamicList.size) return
                val intent = Intent(
                    mContext,
                    FriendCommunityDynamicActivity::class.java
                )
                val bean = mDynamicList[pos]
                // The whole item goes as JSON under "dynamic", the same key the
                // REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC broadcast carries back.
                intent.putExtra("dynamic", Gson().toJson(bean))

                startActivity(intent)
            }

            override fun onSelectHead(pos: Int) {
                if (pos >= mDynamicList.size) return
                val intent = Intent(
                    mContext,
                    FriendCommunityPersonActivity::class.java
                )
                intent.putExtra("userId", mDynamicList[pos].createUserId)
                startActivity(intent)
            }

            override fun onSelectImg(pos: Int, imgPos: Int) {
                if (mDynamicList.size > pos) {
                    val intent = Intent(mContext, ImgListActivity::class.java)
                    // The TypeToken gives Gson the element type for serializing imgList as a list
                    // of strings.
                    val listType =
                        object : TypeToken<List<String?>?>() {}.type
                    intent.putExtra("imgList", Gson().toJson(mDynamicList[pos].imgList, listType))
                    intent.putExtra("pos", imgPos)
                    startActivity(intent)
                    // Applies a fade to the ImgListActivity opening; it has to run right after
                    // startActivity to take effect.
                    mActivity.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
            }
        })
        //rv_dynamic触底判断，到达低部时加载下一页
        rv_dynamic.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Fires on every scroll state change and loads the next page only while the last item
            // is visible.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Returns -1 when nothing is laid out, so with an empty feed the lastItem >= 0
                // test blocks any load.
                val lastItem = dynamicLayoutManager.findLastVisibleItemPosition()
                // Example: a total of 40 gives mMaxPage 3; once pages 1 to 3 have loaded, mCurPage
                // is 4 and scrolling no longer requests.
                if (lastItem >= 0
                    && lastItem == dynamicLayoutManager.itemCount - 1
                    && mCurPage <= mMaxPage
                ) {
                    //防抖动
                    if (System.currentTimeMillis() - mLastRefreshStamp < 1500) {
                        // Clears any spinner when the trigger falls inside the 1.5 s window after
                        // the last accepted one.
                        swipe_refresh.isRefreshing = false
                        return
                    }
                    mLastRefreshStamp = System.currentTimeMillis()
                    // Appends page mCurPage without clearing the list, unlike requestDynamic.
                    loadPage()
                }
            }
        })
        // Pull-to-refresh uses a 3 s window against the same stamp as scroll paging; for example,
        // a pull 2 s after a page load is dropped and its spinner cleared.
        swipe_refresh.setOnRefreshListener {
            //防抖动
            if (System.currentTimeMillis() - mLastRefreshStamp < 3000) {
                swipe_refresh.isRefreshing = false
                return@setOnRefreshListener
            }
            mLastRefreshStamp = System.currentTimeMillis()
            refresh()
        }
        //AppBar未完全展开时禁用下拉刷新
        app_bar_layout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            swipe_refresh.isEnabled = verticalOffset == 0
        }
        // The first load does not update mLastRefreshStamp.
        refresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend_community_attention
    }

    // Handles app broadcasts by action code: an edited post replaces its feed item, and a follow
    // change from a profile updates the matching recommended person.
    override fun myBroadcastReceiver(context: Context, intent: Intent?, action: Int) {
        when (action) {
            BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC -> {
                val dynamicStr =
                    intent?.getStringExtra("dynamic")
                // A null intent or a missing extra both end here without changes.
                if (dynamicStr.isNullOrEmpty())return
                val type =
                    object : TypeToken<FriendCommunityDynamicBean?>() {}.type
                val bean =
                    Gson().fromJson<FriendCommunityDynamicBean>(
                        dynamicStr,
                        type
                    )

                // Linear search by dynamicId; the first match is replaced, and a post that is not
                // among the loaded pages leaves the list untouched.
                var changedIndex = -1
                for (i in mDynamicList.indices) {
                    if (bean.dynamicId == mDynamicList[i].dynamicId) {
                        changedIndex = i
                        break
                    }
                }
                if (changedIndex >= 0) {
                    mDynamicList[changedIndex] = bean
                    if (mDynamicAdapter != null) {
                        mDynamicAdapter!!.notifyItemChanged(changedIndex)
                    }
                }
            }
            BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON -> {
                // A missing extra gives -1 and skips the update; a null intent gives a null id,
                // which passes the check but matches no entry in the loop.
                val id =
                    intent?.getLongExtra("userId", -1)
                val op =
                    intent?.getIntExtra("op", 0)
                if (id != -1L) {
                    var changedIndex = -1
                    for (i in mRecommendList.indices) {
                        val personId = mRecommendList[i].userId
                        if (id != null) {
                            if (personId == id) {
                                changedIndex = i
                                break
                            }
                        }
                    }
                    if (changedIndex >= 0) {
                        // The flag becomes true only when op is exactly 1; a missing op defaults
                        // to 0 and reads as unfollowed.
                        mRecommendList[changedIndex].isAttention =
                            op != null && op == 1
                        if (mRecommendAdapter != null) {
                            mRecommendAdapter!!
                                .notifyItemChanged(changedIndex, 1)
                        }
                        // The feed reloads only when the changed person appears in the recommended
                        // list.
                        requestDynamic()
                    }
                }
            }
        }
    }

    private fun refresh() {
        // If the current user is not yet followed by themselves, following them is posted first,
        // and refresh runs again on success. On failure both lists are loaded without it.
        if (DBHelper.getUserHelper().curUser != null && !SP.isAttention(
                DBHelper.getUserHelper().curUser.accountId
            )
        ) {
            // Follows the current user's own accountId with op 1.
            HttpCommunityUtil().postAttention(
                DBHelper.getUserHelper().curUser.accountId,
                1,
                object : HttpOnResponseListener() {
                    override fun <T> onSuccess(bean: T) {
                        super.onSuccess(bean)
                        SP.addMyAttention(DBHelper.getUserHelper().curUser.accountId)
                        // The SP follow set is updated before refresh is entered again, and that
                        // call checks it once more.
                        refresh()
                    }

                    override fun <T> onFail(bean: T) {
                        requestRecommend()
                        requestDynamic()
                    }
                })
        } else {
            requestRecommend()
            requestDynamic()
        }
    }

    // Fetches the recommended people and rebuilds mRecommendList from the response.
    private fun requestRecommend() {
        HttpCommunityUtil().postGetRecommendPersonList(object : HttpOnResponseListener() {
            override fun <T> onSuccess(bean: T) {
                super.onSuccess(bean)
                val personListBean = bean as HttpCommunityGetRecommendPersonListBean
                mRecommendList.clear()
                for (httpPersonBean in personListBean.data) {
                    val person = FriendCommunityAttentionRecommendPersonBean()
                    var isCoach = false
                    // General users get the shaper_man title and coaches get cert_coach with
                    // isCoach true; any other type leaves the title at the bean's default and
                    // isCoach false.
                    when (httpPersonBean.accountType) {
                        EnumConfig.USER_TYPE_GENERAL -> person.title = mContext.getString(R.string.shaper_man)
                        EnumConfig.USER_TYPE_COACH -> {
                            person.title = mContext.getString(R.string.cert_coach)
                            isCoach = true
                        }
                        else -> {}
                    }
                    person.userId = httpPersonBean.id
                    person.nick = httpPersonBean.nickName
                    person.isCoach = isCoach
                    person.headPic = httpPersonBean.avatarUrl
                    // The follow flag comes from the local SP set, not from the response.
                    person.isAttention = SP.isAttention(httpPersonBean.id)
                    mRecommendList.add(person)
                }
                // An empty result hides the whole recommend block; the adapter is notified only
                // when the block is shown.
                if (mRecommendList.isNotEmpty()) {
                    cons_recommend?.visibility = View.VISIBLE
                    if (mRecommendAdapter != null) {
                        mRecommendAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    cons_recommend?.visibility = View.GONE
                }
            }
        })
    }

    fun requestDynamic() {
        // Resets paging and empties the list synchronously. Callbacks from an earlier load then
        // find their slot gone or holding a different item and do nothing.
        mCurPage = 1
        mMaxPage = 1
        mDynamicList.clear()
        mDynamicAdapter?.notifyDataSetChanged()

        // loadPage now requests page 1.
        loadPage()
    }

    // Requests page mCurPage of the followed-users feed and appends its items. Each item is
    // inserted and shown at once, and its avatar and images fill in later from separate
    // asynchronous loads.
    private fun loadPage() {
        HttpCommunityUtil().postGetAttentionDynamicList(
            mCurPage, mPageSize,
            object : HttpOnResponseListener() {
                override fun <T> onSuccess(t: T) {
                    super.onSuccess(t)
                    val bean = t as HttpCommunityGetDynamicListBean
                    // The spinner is stopped on both success and failure.
                    swipe_refresh?.isRefreshing = false
                    for (i in 0 until bean.data.list.size) {
                        //解析详细信息
                        val httpDynamicBean = bean.data.list[i]
                        val item = FriendCommunityDynamicBean()
                        // isCoach is always false for feed items.
                        item.isCoach = false
                        item.dynamicId = httpDynamicBean.id
                        item.createUserId = httpDynamicBean.createUserId
                        item.createTime = httpDynamicBean.createTime
                        item.hotValue = httpDynamicBean.hotValue
                        item.title = httpDynamicBean.logContent
                        item.commentNum = httpDynamicBean.commentNum
                        item.likeNum = httpDynamicBean.likeNum
                        item.readNum = httpDynamicBean.readNum
                        item.topicId = httpDynamicBean.topicId
                        // The type label is derived from typeNo together with typeClassification.
                        item.typeStr = EnumUtil.getSignInTypeDynamicName(httpDynamicBean.typeNo, httpDynamicBean.typeClassification)
                        //点赞用户
                        val likeUserStr = httpDynamicBean.likeUserTop10
                        // likeUsers is set only when the string is non-empty and contains a dot;
                        // otherwise it keeps the bean's default.
                        if (!TextUtils.isEmpty(likeUserStr)) {
                            if (likeUserStr.contains(".")) {
                                val likeUsers = ArrayList<Long>()
                                val likeUsersArr =
                                    likeUserStr.replace(".", "").split(",")
                                for (k in 1 until likeUsersArr.size) {
                                    if (!TextUtils.isEmpty(likeUsersArr[k])) {
                                        val likeUserId = likeUsersArr[k].split(":")[0]
                                        //是否已点赞
                                        val isLike = likeUsersArr[k].split(":")[1].toInt() == 1
                                        if (isLike) likeUsers.add(likeUserId.toLong())
                                    }
                                }
                                item.likeUsers = likeUsers
                            }
                        }
                        if (httpDynamicBean.logTopImg != null) {
                            // URLs are comma-separated; an empty string still yields one empty
                            // element.
                            val imgs = httpDynamicBean.logTopImg.split(",")
                            if (imgs != null) {
                                item.imgList = imgs
                            }
                        }
                        if (item.imgList != null) {
                            // Pre-filled with one null per image so image callbacks can set their
                            // slot by index in any order.
                            val imgDrawableList = ArrayList<Drawable?>()
                            for (i2 in item.imgList!!.indices) {
                                imgDrawableList.add(null)
                            }
                            item.imgDrawableList = imgDrawableList
                        }
                        mDynamicList.add(item)
                        // Notifying per item lets rows appear before their pictures arrive.
                        mDynamicAdapter?.notifyItemInserted(mDynamicList.size - 1)
                        // Expected position of this item in mDynamicList, e.g. page 2, i = 3 gives
                        // 15 + 3 = 18; it equals the real index when each earlier page added
                        // mPageSize items.
                        val pos = (mCurPage - 1) * mPageSize + i
                        //加载用户头像
                        HttpUserUtil().postGetHeadPic(
                            httpDynamicBean.createUserId,
                            object : HttpBaseUtil.OnResponseListenerBase {
                                override fun <T> onSuccess(t: T) {
                                    val bean = t as HttpGetHeadPicBean
                                    item.headPicUrl = bean.headPicUrl
                                    // Decoded into a 50 dp square with center crop and kept as a
                                    // Drawable on the item, not loaded into a view.
                                    Glide.with(mContext)
                                        .load(bean.headPicUrl)
                                        .transform(CenterCrop()).into(
                                            object : SimpleTarget<Drawable?>(
                                                dp2px(50f),
                                                dp2px(50f)
                                            ) {
                                                override fun onResourceReady(
                                                    resource: Drawable,
                                                    transition: Transition<in Drawable?>?,
                                                ) {
                                                    item.headPicImg = resource
                                                    // The nick is taken from the head-picture response.
                                                    item.nick = bean.nick
                                                    // The list may have been cleared by requestDynamic
                                                    // before the avatar arrives, so writes go back only
                                                    // while the slot still holds this item.
                                                    if (mDynamicList.size > pos && mDynamicList[pos] === item) {
                                                        mDynamicList[pos] = item
                                                        if (mDynamicAdapter != null) {
                                                            mDynamicAdapter!!
                                                                .notifyItemChanged(pos, 1)
                                                        }
                                                    }
                                                }

                                                // On failure the row shows the default avatar and
                                                // the unknown_user name.
                                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                                    item.headPicImg = ContextCompat.getDrawable(
                                                        mContext,
                                                        R.drawable.default_avatar
                                                    )
                                                    item.nick =
                                                        getString(R.string.unknown_user)
                                                    if (mDynamicList.size > pos && mDynamicList[pos] === item) {
                                                        mDynamicList[pos] = item
                                                        if (mDynamicAdapter != null) {
                                                            mDynamicAdapter!!
                                                                .notifyItemChanged(pos, 1)
                                                        }
                                                    }
                                                }
                                            })
                                }

                                override fun <T> onFail(t: T) {}
                            })
                        //加载图片
                        if (item.imgList != null) {
                            for (i2 in item.imgList!!.indices) {
                                // Each image is decoded as RGB_565 into a square half the screen
                                // width, e.g. 540 by 540 on a 1080 px wide screen.
                                Glide.with(mContext)
                                    .load(item.imgList?.get(i2))
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .into(
                                        object : SimpleTarget<Drawable?>(
                                            ScreenUtil.getScreenWidth(
                                                mContext
                                            ) / 2,
                                            ScreenUtil.getScreenWidth(
                                                mContext
                                            ) / 2
                                        ) {
                                            override fun onResourceReady(
                                                resource: Drawable,
                                                transition: Transition<in Drawable?>?,
                                            ) {
                                                // Stored at the image's index in the pre-sized list.
                                                item.imgDrawableList?.set(i2, resource)
                                                if (mDynamicList.size > pos && mDynamicList[pos] === item) {
                                                    mDynamicList[pos] = item
                                                    // Notified without a payload, so the whole row
                                                    // rebinds to show the new image.
                                                    if (mDynamicAdapter != null) mDynamicAdapter!!.notifyItemChanged(
                                                        pos
                                                    )
                                                }
                                            }
                                        })
                            }
                        } else {
                            // With no images the drawable list is cleared and the row refreshed.
                            item.imgDrawableList = null
                            if (mDynamicList.size > pos) {
                                mDynamicList[pos] = item
                                if (mDynamicAdapter != null) mDynamicAdapter!!.notifyItemChanged(pos)
                            }
                        }
                    }
                    //更新页码
                    val amount = bean.data.total
                    // Advances only after the page is appended. mMaxPage below is total /
                    // mPageSize + 1 with integer division, e.g. a total of 40 gives 40 / 15 + 1 =
                    // 3.
                    mCurPage++
                    mMaxPage = amount / mPageSize + 1
                }

                // On failure the page number stays, so the next trigger asks for the same page.
                override fun <T> onFail(t: T) {
                    super.onFail(t)
                    swipe_refresh?.isRefreshing = false
                }
            })
    }
}
