/*
 * Shows the current user's dynamics in a vertical list, either published ones fetched page by page
 * from the server (mType 0) or locally saved drafts (any other mType). onLazyLoad builds the
 * adapter over the shared mList, wires the select, image and delete callbacks, then loads either
 * server page 1 or the drafts. getDynamic parses each page on a worker thread, merges it into
 * mList on the UI thread and requests the next page while more remain. refresh turns mList into
 * visible state, toggling between the has-data and no-data containers.
 */
package com.callatro.aifit.pro.ui.fragment.community

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseLazyFragment
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.dynamic.HttpGetDynamicBean
import com.callatro.aifit.pro.http.util.HttpDynamicUtil
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity
import com.callatro.aifit.pro.ui.adapter.me.MeMyDynamicAdapter
import com.callatro.aifit.pro.ui.bean.me.MeMyDynamicBean
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.OssUtil
import com.callatro.aifit.pro.util.SP
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * mType 0 selects published dynamics with server deletes; any other value selects drafts stored
 * through SP with local-only deletes.
 */
class MeMyDynamicFragment(var mType: Int = 0) : BaseLazyFragment() {

    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * The adapter is given this same list instance, so every change here is made in place and
     * followed by notifyDataSetChanged.
     */
    val mList: ArrayList<MeMyDynamicBean> = ArrayList()
    private var mAdapter: MeMyDynamicAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_me_my_dynamic
    }

    override fun initView(view: View) {

    }

    /**
     * With no user detail stored, this returns before the adapter exists, so later refresh calls
     * skip the adapter through the null-safe calls.
     */
    override fun onLazyLoad() {
        if (DBHelper.getUserDetailHelper().userDetailBean == null) {//用户详情为空
            return
        }
        val nick = DBHelper.getUserDetailHelper().userDetailBean.nick
        val headPicUrl = DBHelper.getUserDetailHelper().userDetailBean.headPicUrl
        // The last argument tells the adapter whether it is showing published dynamics rather than
        // drafts.
        mAdapter = MeMyDynamicAdapter(mContext, mList, nick, headPicUrl, true, mType == 0)
        mLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        mAdapter?.setOnSelectListener(object : MeMyDynamicAdapter.OnSelectListener{

            // Only draft mode reacts here; pos is unused, and the editor is opened with the
            // isDraft flag and a "myDynamic" origin.
            override fun onSelect(pos: Int) {//草稿箱，点击整体，进入编辑
                if (mType == 1){
                    val intent = Intent(mContext, AddDynamicActivity::class.java)
                    intent.putExtra("isDraft", true)
                    intent.putExtra("from", "myDynamic")
                    startActivity(intent)
                }
            }

            override fun onSelectImg(dynamicPos: Int, selectPos: Int, view: View) {
                val imgList: ArrayList<String> = ArrayList()
                // imgUrls is a comma-separated string, so "a,b" becomes ["a","b"]; the !! throws
                // if that entry has no imgUrls.
                mList[dynamicPos].imgUrls!!.split(",").forEach { str ->
                    imgList.add(str)
                }
                val type = object : TypeToken<List<String>>() {}.type
                // The list is sent to the viewer as a JSON string, together with the index of the
                // tapped image.
                val imgListString = Gson().toJson(imgList, type)

                val intent = Intent(mContext, ImgListActivity::class.java)
                intent.putExtra("imgList", imgListString)
                intent.putExtra("pos", selectPos)
                startActivity(intent)
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            override fun onDelete(pos: Int) {
                // Both modes first ask for confirmation; nothing changes unless onConfirm runs.
                DialogUtil.showTipsDialog(mActivity, resources.getString(R.string.warm_tips), resources.getString(R.string.confirm_delete),
                    object : DialogUtil.DialogListener{
                        override fun onConfirm() {
                            if (mType == 0){//我的动态，真的删除
                                DialogUtil.showLoadingDialog(mActivity)
                                HttpDynamicUtil().postDeleteDynamic(mList[pos].id,
                                    object : HttpOnResponseListener() {
                                        override fun <T> onSuccess(bean: T) {
                                            super.onSuccess(bean)
                                            DialogUtil.dismissAllDialog()
                                            // pos is read before removeAt, so these URLs belong to
                                            // the deleted item.
                                            val imgUrls = mList[pos].imgUrls
                                            if (imgUrls != null){
                                                val imgArray = imgUrls.split(",".toRegex()).toTypedArray()
                                                for (i in imgArray.indices){
                                                    // Only URLs starting with "http" are passed to
                                                    // OssUtil.deleteImg; other entries are left alone.
                                                    if (imgArray[i].startsWith("http")){//http开始的网络图片删除
                                                        OssUtil.deleteImg(imgArray[i])
                                                    }
                                                }
                                            }
                                            mList.removeAt(pos)
                                            // The broadcast lets other screens listening for
                                            // REQUEST_COMMUNITY reload after the delete.
                                            mContext.sendBroadcast(BroadcastIntent(BroadcastConfig.REQUEST_COMMUNITY))
                                            refresh()
                                        }
                                        // On failure only the loading dialog closes, and mList
                                        // keeps the item.
                                        override fun <T> onFail(bean: T) {
                                            super.onFail(bean)
                                            DialogUtil.dismissAllDialog()
                                        }
                                    })
                            }else{//草稿箱，删除，只用本地删除
                                // The whole stored draft list is cleared with null rather than
                                // removing index pos, so refresh then finds no drafts and shows
                                // the no-data view.
                                SP.setDynamicDraftList(null)
                                refresh()
                            }

                        }
                    })
            }
        })


        // Published mode starts at server page 1, while draft mode reads straight from SP.
        if (mType == 0){
            getDynamic(1)
        }else{
            refresh()
        }
    }

    override fun myBroadcastReceiver(context: Context, intent: Intent, type: Int) {
        if (type == BroadcastConfig.REFRESH_DYNAMIC){
            // Reloading from page 1 clears mList before the fresh pages are added.
            getDynamic(1)
        }
    }

    /**
     * Published mode displays mList as it stands, while draft mode rebuilds mList from SP; with no
     * drafts, mList is not cleared and only the no-data view is shown.
     */
    fun refresh(){
        if (mType == 0){
            if (mList.size > 0){//有数据
                mAdapter?.notifyDataSetChanged()
                changeToHasData()
            }else{//无数据
                changeToNoData()
            }
        }else{
            val dynamicDraftList = SP.getDynamicDraftList()
            if (dynamicDraftList != null && dynamicDraftList.size > 0){//有数据
                mList.clear()
                dynamicDraftList.forEach{
                    val bean = MeMyDynamicBean()
                    bean.title = it.title
                    // Paths are joined with commas and the trailing one is cut, so ["a","b"] gives
                    // "a,b," and then "a,b"; a null or empty list leaves "".
                    var imgUrls = ""
                    if (it.imgUrlList != null){
                        for (str in it.imgUrlList!!){
                            imgUrls += "$str,"
                        }
                        if (imgUrls.isNotEmpty()){
                            imgUrls = imgUrls.substring(0, imgUrls.length - 1)
                        }
                    }
                    bean.imgUrls = imgUrls
                    bean.cardType = it.signInType
                    bean.dateMills = it.createTime
                    bean.topicId = it.topicId
                    mList.add(bean)
                }
                mAdapter?.notifyDataSetChanged()
                changeToHasData()
            }else{//无数据
                changeToNoData()
            }
        }

    }


    /**
     * count is the 1-based page number; page 1 replaces the list and later pages append to it.
     */
    fun getDynamic(count: Int){
        val userId = DBHelper.getUserHelper().curUser.accountId
        HttpDynamicUtil().postGetDynamicList(count, userId,
            object : HttpOnResponseListener() {
                override fun <T> onSuccess(bean: T) {
                    super.onSuccess(bean)
                    // Parsing runs off the main thread into a local list. mList is updated on the
                    // UI thread together with notifyDataSetChanged.
                    Thread{
                        val newList: ArrayList<MeMyDynamicBean> = ArrayList()
                        // The cast assumes this listener is always handed an HttpGetDynamicBean.
                        val httpBean = bean as HttpGetDynamicBean
                        val dataList = httpBean.data.list
                        for (i in dataList.indices){
                            val dynamicBean = MeMyDynamicBean()
                            val tmp = dataList[i]
                            dynamicBean.id = tmp.id
                            dynamicBean.dateMills = tmp.createTime
                            // An empty logTitle makes the title fall back to logContent.
                            if (!TextUtils.isEmpty(tmp.logTitle)){
                                dynamicBean.title = tmp.logTitle
                            }else{
                                dynamicBean.title = tmp.logContent
                            }
                            dynamicBean.imgUrls = tmp.logTopImg
                            dynamicBean.cardType = tmp.punchCardType
                            dynamicBean.cardClass = tmp.typeClassification
                            dynamicBean.topicId = tmp.topicId
                            dynamicBean.readNum = tmp.readNum
                            dynamicBean.likeNum = tmp.likeNum

                            newList.add(dynamicBean)
                        }
                        mActivity.runOnUiThread{
                            if (count == 1){
                                mList.clear()
                            }
                            mList.addAll(newList)
                            // view is null once the fragment's view is destroyed, and refresh
                            // calls requireView, so the UI update is skipped in that case.
                            if (view != null){
                                refresh()
                            }
                        }

                        // 每页100条，还有下一页则继续请求
                        val total = httpBean.data.total
                        // Pages hold 100 items. For total 250: count 1 gives 2 > 1, so page 2 is
                        // requested; count 2 gives 2 == 2 with remainder 50, so page 3 is
                        // requested; count 3 stops. For total 200, page 2 stops because the
                        // remainder is 0, and total 0 stops at once.
                        if (total / 100 > count || (total / 100 == count && total % 100 != 0)){
                            // Each next page is requested only after this page is parsed, so pages
                            // are fetched one after another.
                            getDynamic(count + 1)
                        }
                    }.start()
                }
            })
    }

    /**
     * 有数据
     */
    private fun changeToHasData(){
        // requireView throws if the view is gone; both helpers show exactly one of the two
        // containers.
        val consHasData = requireView().findViewById<ConstraintLayout>(R.id.cons_has_data)
        consHasData?.visibility = View.VISIBLE
        val consNoData = requireView().findViewById<ConstraintLayout>(R.id.cons_no_data)
        consNoData?.visibility = View.GONE

    }

    /**
     * 无数据
     */
    private fun changeToNoData(){
        val consHasData = requireView().findViewById<ConstraintLayout>(R.id.cons_has_data)
        consHasData?.visibility = View.GONE
        val consNoData = requireView().findViewById<ConstraintLayout>(R.id.cons_no_data)
        consNoData?.visibility = View.VISIBLE

    }

}
