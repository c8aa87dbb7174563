/*
 * Shows a topic picker for a new post, filled from a JSON topic list cached in SP. refresh()
 * parses that JSON with Gson and copies each topic into mList as an AddDynamicTopicBean. mList is
 * the same list object the adapter displays, so it is changed in place and then the adapter is
 * notified. Tapping a row returns its adapter position as the "pos" extra and closes the screen.
 * If nothing is cached or parsing gives null, a toast is shown and the screen closes.
 */
package com.callatro.aifit.pro.ui.main.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseActivity
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.ui.main.adapter.AddDynamicTopicAdapter
import com.callatro.aifit.pro.ui.main.bean.AddDynamicTopicBean
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_add_dynamic_topic.*

/**
 * 添加动态-话题选择
 */
class AddDynamicTopicActivity : BaseActivity(), View.OnClickListener {
    /**
     * 适配器
     */
    private var mAdapter: AddDynamicTopicAdapter? = null

    /**
     * 话题列表
     */
    private val mList: MutableList<AddDynamicTopicBean> = ArrayList()

    /**
     * 话题信息
     */
    private var mTopicBean: HttpCommunityGetTopicListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_dynamic_topic)
        (iv_back.layoutParams as ConstraintLayout.LayoutParams).topMargin = ScreenUtil.getStatusHeight(mContext)
        // Assigning the same params back makes the view apply the changed margin and lay out
        // again.
        iv_back.layoutParams = iv_back.layoutParams
        iv_back.setOnClickListener(this)

        // 适配器
        mAdapter = AddDynamicTopicAdapter(mContext, mList)
        recycler_view.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recycler_view.adapter = mAdapter

        mAdapter?.setOnSelectListener(object : AddDynamicTopicAdapter.OnSelectListener {
            override fun onSelect(pos: Int) {
                val intent = Intent()
                intent.putExtra("pos", pos)
                // Result code 1 carries the adapter position, not the mList index. Position 0 is
                // the adapter's "not join" row, so the topic at mList index 2 comes back as pos 3.
                setResult(1, intent)
                finish()
            }
        })

        // 刷新
        refresh()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    private fun refresh() {
        val gson = SP.getTopicTypeList()
        if (gson == null) {
            MyToast.s("暂无可用话题")
            finish()
            return
        }

        // Gson's fromJson can return null instead of throwing, so the result is checked before
        // use.
        mTopicBean = Gson().fromJson(gson, HttpCommunityGetTopicListBean::class.java)

        if (mTopicBean == null) {
            MyToast.s("暂无可用话题")
            finish()
            return
        }

        // Clearing first stops topics being duplicated if refresh runs again. The list is cleared
        // rather than replaced because the adapter holds this same instance.
        mList.clear()
        for (bean in mTopicBean!!.data.list) {
            val addDynamicTopicBean = AddDynamicTopicBean()
            addDynamicTopicBean.id = bean.id
            // Adds a "# " prefix for display, so hotName "Yoga" becomes "# Yoga".
            addDynamicTopicBean.title = "# ${bean.hotName}"
            addDynamicTopicBean.text = bean.hotInfo
            mList.add(addDynamicTopicBean)
        }

        // Required because the adapter reads mList directly and is not told of the in-place
        // changes otherwise.
        mAdapter?.notifyDataSetChanged()


    }
}
