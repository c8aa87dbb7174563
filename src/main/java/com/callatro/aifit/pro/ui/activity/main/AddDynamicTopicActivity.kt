/*
 * Lists the community topics cached as JSON in SP and returns the one the user picks to the
 * calling activity. onCreate builds a vertical list backed by mList, then refresh parses the cache
 * and fills that list. Tapping a row sets result code 1 with the row index in the "pos" extra and
 * closes the screen. If nothing is cached, or the JSON parses to null, a toast is shown and the
 * activity closes before anything is listed.
 */
package com.callatro.aifit.pro.ui.activity.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseActivity
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.ui.adapter.main.AddDynamicTopicAdapter
import com.callatro.aifit.pro.ui.bean.main.AddDynamicTopicBean
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.google.gson.Gson

class AddDynamicTopicActivity : BaseActivity(), View.OnClickListener {

    /**
     * The same instance is handed to the adapter, so refresh clears and refills it in place rather
     * than replacing it.
     */
    private val mList = ArrayList<AddDynamicTopicBean>()
    private var mAdapter: AddDynamicTopicAdapter? = null
    private var mTopicBean: HttpCommunityGetTopicListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_dynamic_topic)
        ScreenUtil.setStateBar(findViewById<ImageView>(R.id.iv_back))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        mAdapter = AddDynamicTopicAdapter(mContext, mList)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter?.setOnSelectListener(object : AddDynamicTopicAdapter.OnSelectListener {
            override fun onSelect(pos: Int) {
                val intent = Intent()
                intent.putExtra("pos", pos)
                // The result code is 1, not RESULT_OK (-1), so the caller must check for 1. pos
                // indexes mList, which follows the order of the cached data.list, so the caller
                // can look the topic up in that list.
                setResult(1, intent)
                finish()
            }
        })

        refresh()
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.iv_back -> finish()
        }
    }

    private fun refresh() {
        val json = SP.getTopicTypeList()
        if (json == null) {
            MyToast.s("暂无可用话题")
            finish()
            return
        }
        // Gson returns null for empty JSON input, which the next check turns into the same
        // toast-and-finish path as a missing cache.
        mTopicBean = Gson().fromJson(json, HttpCommunityGetTopicListBean::class.java)
        if (mTopicBean == null) {
            MyToast.s("暂无可用话题")
            finish()
            return
        }
        mList.clear()
        for (e in mTopicBean!!.data.list) {
            val bean = AddDynamicTopicBean()
            bean.id = e.id
            // The title here is "# " plus hotName, with a space. The feed adapter instead shows
            // "#" plus hotNameSort.
            bean.title = "# ${e.hotName}"
            bean.text = e.hotInfo
            mList.add(bean)
        }
        mAdapter?.notifyDataSetChanged()
    }

}
