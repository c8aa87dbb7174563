/*
 * Shows the current user's published posts or saved drafts in one list, chosen by the constructor
 * type, and lets the user open a draft, view a post's images full screen or delete an entry.
 * onLazyLoad builds the adapter over the shared mList, wires its callbacks, then either pages
 * posts from the server with getDynamic or rebuilds drafts from local storage in refresh.
 * getDynamic maps each page on a worker thread, appends it on the UI thread and requests the next
 * page until the reported total is covered. refresh keeps mList and the adapter in step and
 * switches between the has-data and no-data layouts.
 */
package com.callatro.aifit.pro.ui.me.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseLazyFragment
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.http.bean.dynamic.HttpGetDynamicBean
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.util.HttpDynamicUtil
import com.callatro.aifit.pro.ui.main.activity.AddDynamicActivity
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity
import com.callatro.aifit.pro.ui.me.adapter.MeMyDynamicAdapter
import com.callatro.aifit.pro.ui.me.bean.MeMyDynamicBean
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.OssUtil
import com.callatro.aifit.pro.util.SP
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MeMyDynamicFragment(
    private var mType: Int = 0      //0 动态   1 草稿
) : BaseLazyFragment() {

    /**
     * Backing list passed to the adapter by reference, so a change here appears only after a
     * notify call through refresh; callbacks index it by adapter position.
     */
    val mList = ArrayList<MeMyDynamicBean>()
    private var mAdapter: MeMyDynamicAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null

    override fun onLazyLoad() {

        // Without user details the method returns before the adapter is created, so mAdapter stays
        // null and the later safe calls on it do nothing.
        if (DBHelper.getUserDetailHelper().userDetailBean == null) {
            return
        }
        // The last argument is true only for the posts list.
        mAdapter = MeMyDynamicAdapter(
            mContext,
            mList,
            DBHelper.getUserDetailHelper().userDetailBean.nick,
            DBHelper.getUserDetailHelper().userDetailBean.headPicUrl,
            true,
            mType == 0
        )
        mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter?.setOnSelectListener(object : MeMyDynamicAdapter.OnSelectListener {
            override fun onSelect(pos: Int) {
                // Only drafts react to a tap, and the intent carries flags rather than the tapped
                // position.
                if (mType == 1) {
                    val intent = Intent(mContext, AddDynamicActivity::class.java)
                    intent.putExtra("isDraft", true)
                    intent.putExtra("from", "myDynamic")
                    startActivity(intent)
                }
            }

            override fun onSelectImg(dynamicPos: Int, selectPos: Int, view: View) {
                val imgList = ArrayList<String>()
                // imgUrls holds comma-joined URLs, so "a,b" becomes ["a","b"]; the list is sent as
                // a JSON array string together with the tapped index.
                val split = mList[dynamicPos].imgUrls!!.split(",")
                for (str in split) {
                    imgList.add(str)
                }
                val gson = Gson()
                // The TypeToken keeps the generic list type so Gson writes the strings as a JSON
                // array.
                val type: Type = object : TypeToken<List<String?>?>() {}.type
                val strList = gson.toJson(imgList, type)
                val intent = Intent(mContext, ImgListActivity::class.java)
                intent.putExtra("imgList", strList)
                intent.putExtra("pos", selectPos)
                startActivity(intent)
                mActivity.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }


            override fun onDelete(pos: Int) {
                DialogUtil.showTipsDialog(
                    mActivity,
                    resources.getString(R.string.warm_tips),
                    resources.getString(R.string.confirm_delete),
                    object : DialogUtil.DialogListener {
                        override fun onConfirm() {
                            // Posts are removed on the server first; the local item and its images
                            // are dropped only in onSuccess, so a failed request leaves the list
                            // unchanged.
                            if (mType == 0) {
                                DialogUtil.showLoadingDialog(mActivity)
                                val httpDynamicUtil = HttpDynamicUtil()
                                httpDynamicUtil.postDeleteDynamic(
                                    mList[pos].id,
                                    object : HttpOnResponseListener() {
                                        override fun <T : Any?> onSuccess(bean: T) {
                                            super.onSuccess(bean)
                                            DialogUtil.dismissAllDialog()
                                            if (null != mList[pos].imgUrls) {
                                                for (imgUrl in mList[pos].imgUrls!!.split(",".toRegex())
                                                    .toTypedArray()) {
                                                    // Only entries starting with http are passed to
                                                    // OssUtil for deletion; other entries are skipped.
                                                    if (imgUrl.startsWith("http")) {
                                                        OssUtil.deleteImg(imgUrl)
                                                    }
                                                }
                                            }
                                            // Removing the item and then calling refresh switches
                                            // to the no-data layout once the last post is gone.
                                            mList.removeAt(pos)
                                            refresh()
                                        }

                                        override fun <T : Any?> onFail(bean: T) {
                                            super.onFail(bean)
                                            DialogUtil.dismissAllDialog()
                                        }
                                    })
                            } else {
                                // Drafts never reach the server; null is stored as the draft list
                                // and refresh reads storage again.
                                SP.setDynamicDraftList(null)
                                refresh()
                            }
                        }
                    })
            }

        })

        if (mType == 0) {
            getDynamic(1)
        } else {
            refresh()
        }

    }

    override fun myBroadcastReceiver(context: Context, intent: Intent, action: Int) {
        when (action) {
            // A REFRESH_DYNAMIC broadcast reloads from page 1, which clears mList before the first
            // page is appended.
            BroadcastConfig.REFRESH_DYNAMIC -> getDynamic(1)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {

        // For posts, mList is already filled by getDynamic, so refresh only redraws; for drafts,
        // it rebuilds mList from the stored list on each call.
        if (mType == 0) {
            if (mList.size > 0) {
                mAdapter?.notifyDataSetChanged()
                changeToHasData()
            } else {
                changeToNoData()
            }
        } else {
            val draftList = SP.getDynamicDraftList()
            if (null != draftList && draftList.size > 0) {
                mList.clear()
                for (dynamic in draftList) {
                    val item = MeMyDynamicBean()
                    item.title = dynamic.title
                    // Joins image URLs with commas and trims the trailing one: ["a","b"] gives
                    // "a,b," then "a,b"; a missing or empty list leaves an empty string.
                    var imgs = ""
                    if (null != dynamic.imgUrlList) {
                        for (item in dynamic.imgUrlList) {
                            imgs += "$item,"
                        }
                        if (imgs.isNotEmpty()) {
                            imgs = imgs.substring(0, imgs.length - 1)
                        }
                    }
                    item.imgUrls = imgs
                    item.cardType = dynamic.signInType
                    item.dateMills = dynamic.createTime
                    item.topicId = dynamic.topicId
                    mList.add(item)
                }
                mAdapter?.notifyDataSetChanged()
                changeToHasData()
            } else {
                changeToNoData()
            }
        }
    }

    fun getDynamic(pageNo: Int) {
        val httpUtil = HttpDynamicUtil()
        // Requests are keyed by the current user's accountId, so only that user's posts are
        // listed.
        val userId = DBHelper.getUserHelper().curUser.accountId
        httpUtil.postGetDynamicList(pageNo, userId, object : HttpOnResponseListener() {
            override fun <T : Any?> onSuccess(bean: T) {
                super.onSuccess(bean)

                // Mapping runs on a new thread; mList is changed only inside runOnUiThread, on the
                // UI thread the adapter reads from.
                Thread {
                    val pageItems = ArrayList<MeMyDynamicBean>()
                    val httpGetDynamicBean: HttpGetDynamicBean = bean as HttpGetDynamicBean
                    for (data in httpGetDynamicBean.data.list) {
                        val item = MeMyDynamicBean()
                        item.id = data.id
                        item.dateMills = data.createTime
                        // An empty logTitle falls back to logContent, so rows without a title show
                        // the content instead.
                        if (!TextUtils.isEmpty(data.logTitle)) {
                            item.title = data.logTitle
                        } else {
                            item.title = data.logContent
                        }
                        item.imgUrls = data.logTopImg
                        item.cardType = data.punchCardType
                        item.cardClass = data.typeClassification
                        item.topicId = data.topicId
                        item.readNum = data.readNum
                        item.likeNum = data.likeNum
                        pageItems.add(item)
                    }

                    mActivity.runOnUiThread {
                        // Page 1 starts a fresh load and clears earlier items; later pages only
                        // append.
                        if (pageNo == 1) {
                            mList.clear()
                        }
                        mList.addAll(pageItems)
                        // view is null once the fragment's view is gone, and refresh calls
                        // requireView, which would throw in that case.
                        if (view != null) {
                            refresh()
                        }
                    }

                    // pages hold 100 entries; fetch the next one while more remain
                    if ((httpGetDynamicBean.data.total / 100) > pageNo
                        || ((httpGetDynamicBean.data.total / 100) == pageNo && httpGetDynamicBean.data.total % 100 != 0)
                    ) {
                        // Example: with total 250, page 1 (2>1) and page 2 (2==2, remainder 50)
                        // each request another page and page 3 stops; with total 200 loading stops
                        // after page 2 because the remainder is 0. Each request is sent after this
                        // page's UI update was posted, so pages are appended in order.
                        getDynamic(pageNo + 1)
                    }
                }.start()
            }
        })
    }

    /**
     * Both layouts are set together so that exactly one of them is visible.
     */
    private fun changeToHasData() {
        requireView().findViewById<ConstraintLayout>(R.id.cons_has_data)?.visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cons_no_data)?.visibility = View.GONE
    }

    private fun changeToNoData() {
        requireView().findViewById<ConstraintLayout>(R.id.cons_has_data)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cons_no_data)?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me_my_dynamic
    }
}
