/*
 * Lets the user compose a post with text, up to nine images, a sign-in type, a visibility scope
 * and an optional topic, then uploads local images and submits the post with HttpDynamicUtil. One
 * list of image paths, mUploadImgStrList, is shared by the grid adapter, the drag-to-reorder
 * callback, the image picker result, the draft save and the release step. A single scroll picker
 * panel serves both the type choice and the scope choice, and mCurSelect decides which field its
 * scroll callback updates. Drafts are kept in SP as a list holding at most one entry: onFinish
 * writes it, getDraft reads its first entry, and a successful release clears it when the screen
 * was draft-backed.
 */
package com.callatro.aifit.pro.ui.main.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.view.animation.TranslateAnimation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseActivity
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.BroadcastConfig
import com.callatro.aifit.pro.config.CodeConfig
import com.callatro.aifit.pro.config.EnumConfig
import com.callatro.aifit.pro.greendao.bean.DynamicBean
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.http.bean.dynamic.HttpDynamicBean
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean
import com.callatro.aifit.pro.http.util.HttpDynamicUtil
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil
import com.callatro.aifit.pro.ui.main.adapter.UploadImgVerticalAdapter
import com.callatro.aifit.pro.ui.main.bean.DynamicDraftBean
import com.callatro.aifit.pro.util.DateUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.GlideLoader
import com.callatro.aifit.pro.util.MyLog
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.OssUtil
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.MyItemDecoration
import com.callatro.aifit.pro.view.TextScrollView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lcw.library.imagepicker.ImagePicker
import kotlinx.android.synthetic.main.activity_add_dynamic.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * The activity is its own click listener: the back arrow, release button, topic, type and scope
 * rows, the panel's down arrow and the text field all route through onClick.
 */
class AddDynamicActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Request code handed to ImagePicker in showCameraDialog and matched in onActivityResult
         * to accept the picked paths.
         */
        private const val REQUEST_SELECT_IMAGES_CODE = 0x02
    }

    /**
     * Ordered image entries, each either a local file path or a string starting with "http" that
     * release sends without uploading. An entry's index equals its grid position, and the position
     * equal to the size is the add tile.
     */
    var mUploadImgStrList: ArrayList<String>? = null
    var mUploadImgVerticalAdapter: UploadImgVerticalAdapter? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * Title text from the intent; it is only used for prefilling when a time is passed too.
     */
    private var mTitle: String? = null
    /**
     * When non-null, this time is sent unchanged in the sign-in broadcast after release, and the
     * private scope is not offered.
     */
    var mTime: String? = null
    /**
     * Sign-in type code. An intent value of -1 means none was passed, so onCreate takes the
     * default from the current time window.
     */
    var mCurType = 0
    var mCurTypeName: String? = null
    var mCurScope = EnumConfig.SCOPE_PUBLIC // 0:公共、1:私密、2:教练、 3:好友
    private var mCurSelect = 0 // 0:类型、1:配置
    private var mBottomShowAni: TranslateAnimation? = null
    private var mBottomHideAni: TranslateAnimation? = null
    /**
     * True while the picker panel is shown. The show methods do nothing while it is set, and
     * onBackPressed closes the panel before leaving.
     */
    private var mIsShowContent = false
    /**
     * Index into mTopicBean's list, unlike mCurTopicId, which is the server id sent on release and
     * stored in drafts; an id of 0 means no topic.
     */
    private var mCurTopic = 0
    private var mCurTopicId = 0
    /**
     * Topic list parsed from JSON cached in SP; it stays null when nothing is cached.
     */
    private var mTopicBean: HttpCommunityGetTopicListBean? = null
    /**
     * Set when editing a draft, either from the intent or by confirming the resume dialog; a
     * successful release then clears the stored draft.
     */
    var mIsDraft = false
    private var mDraftBean: DynamicDraftBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_dynamic)
        // Adds the status bar height as the back arrow's top margin so it sits below the status
        // bar.
        iv_back.layoutParams = (iv_back.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = ScreenUtil.getStatusHeight(mContext)
        }
        iv_back.setOnClickListener(this)
        view_release.setOnClickListener(this)
        cons_topic.setOnClickListener(this)
        cons_type.setOnClickListener(this)
        cons_scope.setOnClickListener(this)
        iv_arrow_down_content.setOnClickListener(this)
        et_dynamic.setOnClickListener(this)
        mTitle = intent.getStringExtra("title")
        mTime = intent.getStringExtra("time")
        mCurType = intent.getIntExtra("type", -1)
        // The text is prefilled and the type row hidden only when both title and time are passed,
        // so the type then comes from the intent or the time window.
        if (mTitle != null && mTime != null) {
            et_dynamic.setText(mTitle)
            tv_dynamic.text = "${mTitle!!.length}/140"
            cons_type.visibility = View.GONE
        }
        et_dynamic.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Live counter of the current length against 140, e.g. 25 characters show 25/140.
                tv_dynamic.text = "${s.length}/140"
            }

        })
        mUploadImgStrList = ArrayList()
        // An optional single image path from the intent becomes the first entry.
        val imgPath = intent.getStringExtra("imgPath")
        if (!TextUtils.isEmpty(imgPath)) {
            mUploadImgStrList!!.add(imgPath!!)
        }
        // 9 is the adapter's image limit, the same total showCameraDialog subtracts from.
        mUploadImgVerticalAdapter = UploadImgVerticalAdapter(mContext, mUploadImgStrList, 9)
        // Three-column image grid.
        rv_img.layoutManager = GridLayoutManager(mContext, 3)
        rv_img.addItemDecoration(
            MyItemDecoration(
                mContext,
                7.5f,
                0f,
                7.5f,
                15f
            )
        )
        rv_img.adapter = mUploadImgVerticalAdapter
        mUploadImgVerticalAdapter!!.setOnSelectListener(object :
            UploadImgVerticalAdapter.OnSelectListener {
            override fun onSelect(view: View, pos: Int) {
                // The tile after the last image is the add tile, so pos equal to the list size
                // opens the picker; any other pos opens the viewer with the whole list as JSON
                // plus the tapped index.
                if (pos == mUploadImgStrList!!.size) {
                    showCameraDialog()
                } else {
                    val intent = Intent(mContext, ImgListActivity::class.java)
                    val type = object : TypeToken<List<String?>?>() {}.type
                    intent.putExtra(
                        "imgList",
                        Gson().toJson(mUploadImgStrList, type)
                    )
                    intent.putExtra("pos", pos)
                    startActivity(intent)
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }

            override fun onDelete(pos: Int) {
                DialogUtil.showTipsDialog(mActivity,
                    resources.getString(R.string.warm_tips),
                    resources.getString(R.string.confirm_give_up_upload_img),
                    object : DialogUtil.DialogListener {
                        override fun onConfirm() {
                            // Removal happens only after confirmation; the full refresh also
                            // renumbers every tile after the removed one.
                            mUploadImgStrList!!.removeAt(pos)
                            mUploadImgVerticalAdapter!!.notifyDataSetChanged()
                        }
                    })
            }
        })
        mItemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.Callback() {
                override fun getMovementFlags(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    // Swiping is disabled; only dragging, in all four directions, is allowed, and
                    // it starts on long press.
                    val swipeFlags = 0
                    val dragFlags =
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
                }

                override fun onMove(
                    recyclerView: androidx.recyclerview.widget.RecyclerView,
                    viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
                    target: androidx.recyclerview.widget.RecyclerView.ViewHolder
                ): Boolean {
                    val fromPos = viewHolder.layoutPosition
                    val toPos = target.layoutPosition
                    // Drags that start on or target the add tile are ignored, which keeps it last.
                    if (fromPos != mUploadImgStrList!!.size && toPos != mUploadImgStrList!!.size) {
                        // Moves the item by adjacent swaps. Example: fromPos 0, toPos 2 swaps
                        // (0,1) then (1,2), so the first image ends at index 2 and the two it
                        // passed shift left by one.
                        if (fromPos < toPos) {
                            for (i in fromPos until toPos) {
                                Collections.swap(mUploadImgStrList,
                                    i,
                                    i + 1)
                            }
                        } else {
                            // Moving backwards swaps downward: fromPos 4, toPos 1 swaps (4,3),
                            // (3,2), (2,1).
                            if (fromPos >= toPos + 1) {
                                for (i in fromPos downTo toPos + 1) {
                                    Collections.swap(mUploadImgStrList,
                                        i,
                                        i - 1)
                                }
                            }
                        }
                        // Reports just the move to the adapter, matching the reordered list
                        // without a full rebind.
                        mUploadImgVerticalAdapter!!.notifyItemMoved(fromPos, toPos)
                    }
                    return true
                }

                override fun onSwiped(
                    viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
                    direction: Int
                ) {}

                /**
                 * 返回true，则系统会自动监听ui拖动
                 */
                override fun isLongPressDragEnabled(): Boolean {
                    return true
                }
            })
        mItemTouchHelper!!.attachToRecyclerView(rv_img)
        //动画
        mBottomShowAni = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
        )
        mBottomShowAni!!.duration = 200
        mBottomHideAni = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f
        )
        mBottomHideAni!!.duration = 200
        // The picker shows five lines with no divider lines; its item list is set each time a mode
        // opens.
        text_scroll_view_content.setDrawLine(false)
        text_scroll_view_content.setLine(5)
        text_scroll_view_content.refresh()
        text_scroll_view_content.setOnScrollListener(object : TextScrollView.OnScrollListener {
            override fun onScroll(code: Int, name: String?) {
                // mCurSelect, set by showContentType or showContentScope, decides whether a scroll
                // changes the type or the scope.
                if (mCurSelect == 0) {
                    mCurType = code
                    mCurTypeName = name
                    tv_type.text = mCurTypeName
                } else {
                    mCurScope = code
                    tv_scope.text = name
                }
            }

        })
        // The default type depends on the time of day, taken as offsets from zeroStamp: 7–9 h
        // breakfast, 11–13 h lunch, 14–16 h extra meal, 17–19 h dinner, otherwise other. Each
        // window includes its start and excludes its end, so exactly 9 h falls to other. A type
        // passed in the intent is kept.
        val zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis())
        if (System.currentTimeMillis() >= zeroStamp + 7 * 3600 * 1000 && System.currentTimeMillis() < zeroStamp + 9 * 3600 * 1000) {
            mCurType = if (mCurType == -1) EnumConfig.SIGN_IN_TYPE_BREAKFAST else mCurType
            mCurTypeName = resources.getString(R.string.breakfast_sign_in)
        } else if (System.currentTimeMillis() >= zeroStamp + 11 * 3600 * 1000
            && System.currentTimeMillis() < zeroStamp + 13 * 3600 * 1000) {
            mCurType = if (mCurType == -1) EnumConfig.SIGN_IN_TYPE_LUNCH else mCurType
            mCurTypeName = resources.getString(R.string.lunch_sign_in)
        } else if (System.currentTimeMillis() >= zeroStamp + 14 * 3600 * 1000
            && System.currentTimeMillis() < zeroStamp + 16 * 3600 * 1000) {
            mCurType = if (mCurType == -1) EnumConfig.SIGN_IN_TYPE_ADD_MEAL else mCurType
            mCurTypeName = resources.getString(R.string.add_meal_sign_in)
        } else if (System.currentTimeMillis() >= zeroStamp + 17 * 3600 * 1000
            && System.currentTimeMillis() < zeroStamp + 19 * 3600 * 1000) {
            mCurType = if (mCurType == -1) EnumConfig.SIGN_IN_TYPE_DINNER else mCurType
            mCurTypeName = resources.getString(R.string.dinner_sign_in)
        } else {
            mCurType = if (mCurType == -1) EnumConfig.SIGN_IN_TYPE_OTHER else mCurType
            mCurTypeName = resources.getString(R.string.other_dynamic)
        }
        tv_type.text = mCurTypeName
        // The cached topic list lets getDraft and onActivityResult turn ids and positions into
        // topic names.
        val topicTypeList = SP.getTopicTypeList()
        if (topicTypeList != null) {
            mTopicBean = Gson().fromJson(topicTypeList, HttpCommunityGetTopicListBean::class.java)
        }
        // A draft is offered only when one is stored and the screen was opened with from equal to
        // "myDynamic".
        if (SP.getDynamicDraftList() != null && intent.getStringExtra("from") != null && intent.getStringExtra(
                "from"
            ) == "myDynamic"
        ) {
            mIsDraft = intent.getBooleanExtra("isDraft", false)
            if (mIsDraft) {
                // Opening a draft directly loads it through mHandler after a 50 ms delay rather
                // than inline.
                mHandler.postDelayed({ getDraft() }, 50)
            } else {
                // 先判断是否有之前未发布完的草稿
                val tips = mContext!!.resources.getString(R.string.you_have_not_release_dynamic)
                val left = mContext!!.resources.getString(R.string.continue_release)
                val right = mContext!!.resources.getString(R.string.not_release)
                // Otherwise the user decides: confirming marks the screen as draft-backed and
                // loads the draft, while cancelling only closes the dialog and leaves the stored
                // draft in place.
                DialogUtil.showSimpleTipsDialog(mActivity, tips, left, right, object : DialogUtil.DialogListener{

                    override fun onConfirm() {
                        DialogUtil.dismissAllDialog()
                        mIsDraft = true
                        getDraft()
                    }

                    override fun onCancel() {
                        DialogUtil.dismissAllDialog()
                    }
                })
            }
        }
        cons_topic.visibility = View.VISIBLE
        cons_scope.visibility = View.VISIBLE

        // Sent once on every open, with an empty extra list.
        sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_ATTENTION, ArrayList()))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onFinish()
            }
            R.id.view_release -> release()
            R.id.cons_topic -> showTopic()
            R.id.cons_type -> showContentType()
            R.id.cons_scope -> showContentScope()
            R.id.iv_arrow_down_content -> hideContent()
            // A tap on the text field closes the picker panel, the same as the down arrow.
            R.id.et_dynamic -> hideContent()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked paths are appended after the existing images; the grid is refreshed even when no
        // data came back.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGES_CODE) {
            if (data != null && data.getStringArrayListExtra("selectItems") != null) {
                mUploadImgStrList!!.addAll(data.getStringArrayListExtra("selectItems")!!)
            }
            mUploadImgVerticalAdapter!!.notifyDataSetChanged()
        } else if (resultCode == 1 && requestCode == CodeConfig.REQUEST_ADD_DYNAMIC_TOPIC) {
            if (data != null) {
                val topicPos = data.getIntExtra("pos", 0)
                mCurTopic = topicPos
                if (mCurTopic == 0) {
                    tv_topic!!.text = "# " + mContext!!.resources.getString(R.string.add_topic)
                } else {
                    mCurTopic = mCurTopic - 1
                    if (mCurTopic < mTopicBean!!.data.list.size) {
                        mCurTopicId = mTopicBean!!.data.list[mCurTopic].id
                        tv_topic!!.text = "# " + mTopicBean!!.data.list[mCurTopic].hotNameSort
                    }
                }
            }
        }
    }

    /**
     * Opens the shared picker in type mode with seven fixed types, closing the keyboard first;
     * once the picker initialises it scrolls to the current type by its name.
     */
    private fun showContentType() {
        if (!mIsShowContent) {
            mCurSelect = 0
            mIsShowContent = true
            closeKeyboard()
            cons_content_select.startAnimation(mBottomShowAni)
            cons_content_select.visibility = View.VISIBLE
            text_scroll_view_content.setList(object : ArrayList<Pair<Int, String>>() {
                init {
                    add(Pair(EnumConfig.SIGN_IN_TYPE_BREAKFAST, resources.getString(R.string.breakfast_sign_in)))
                    add(Pair(EnumConfig.SIGN_IN_TYPE_LUNCH, resources.getString(R.string.lunch_sign_in)))
                    add(Pair(EnumConfig.SIGN_IN_TYPE_DINNER, resources.getString(R.string.dinner_sign_in)))
                    add(Pair(EnumConfig.SIGN_IN_TYPE_ADD_MEAL, resources.getString(R.string.add_meal_sign_in)))
                    add(Pair(EnumConfig.SIGN_IN_TYPE_SPORT, resources.getString(R.string.sport_sign_in)))
                    add(Pair(EnumConfig.SIGN_IN_TYPE_DATA_SHARE, resources.getString(R.string.data_share)))
                    add(Pair(EnumConfig.SIGN_IN_TYPE_OTHER, resources.getString(R.string.other_dynamic)))
                }
            })
            text_scroll_view_content.setOnInitListener(object : TextScrollView.OnInitListener {
                override fun onInit() {
                    if (mCurTypeName != null) {
                        text_scroll_view_content.moveTo(mCurTypeName!!)
                        text_scroll_view_content.refresh()
                    }
                }
            })
        }
    }

    /**
     * Scope mode offers private only when no time was passed in, and positions the picker by the
     * scope code rather than by a name.
     */
    private fun showContentScope() {
        if (!mIsShowContent) {
            mCurSelect = 1
            mIsShowContent = true
            closeKeyboard()
            cons_content_select.startAnimation(mBottomShowAni)
            cons_content_select.visibility = View.VISIBLE
            text_scroll_view_content.setList(object : ArrayList<Pair<Int, String>>() {
                init {
                    add(Pair(EnumConfig.SCOPE_PUBLIC, resources.getString(R.string.scope_public)))
                    if (mTime == null) {
                        add(Pair(EnumConfig.SCOPE_PRIVATE, resources.getString(R.string.scope_private)))
                    }
                    add(Pair(EnumConfig.SCOPE_COACH, resources.getString(R.string.scope_coach)))
                    add(Pair(EnumConfig.SCOPE_FRIEND, resources.getString(R.string.scope_friend)))
                }
            })
            text_scroll_view_content.setOnInitListener(object : TextScrollView.OnInitListener {
                override fun onInit() {
                    text_scroll_view_content.moveTo(mCurScope)
                    text_scroll_view_content.refresh()
                }
            })
        }
    }

    /**
     * Closes the panel only if it is open, so repeated taps don't replay the hide animation.
     */
    private fun hideContent() {
        if (mIsShowContent) {
            mIsShowContent = false
            cons_content_select!!.startAnimation(mBottomHideAni)
            cons_content_select!!.visibility = View.GONE
        }
    }

    private fun showTopic() {
        val intent = Intent(mContext, AddDynamicTopicActivity::class.java)
        // The chosen topic comes back through onActivityResult with
        // CodeConfig.REQUEST_ADD_DYNAMIC_TOPIC.
        startActivityForResult(intent, CodeConfig.REQUEST_ADD_DYNAMIC_TOPIC)
    }

    override fun onBackPressed() {
        // Back first closes an open picker panel and only leaves the screen on a later press.
        if (mIsShowContent) {
            hideContent()
        } else {
            onFinish()
        }
    }

    private fun onFinish() {
        // The save prompt appears only when there is at least one image and the text is not empty;
        // in every other case the screen closes without saving.
        if (mUploadImgStrList != null && mUploadImgStrList!!.size > 0
            && !TextUtils.isEmpty(et_dynamic.text.toString())) {
            val tips = mContext!!.resources.getString(R.string.need_save_draft)
            val left = mContext!!.resources.getString(R.string.save)
            val right = mContext!!.resources.getString(R.string.not_save)
            DialogUtil.showSimpleTipsDialog(mActivity, tips, left, right, object : DialogUtil.DialogListener{

                override fun onConfirm() {
                    var beanList = SP.getDynamicDraftList()
                    if (beanList == null) {
                        beanList = ArrayList()
                    }
                    // The stored list is cleared before adding, so at most one draft exists and
                    // each save replaces the previous one.
                    beanList.clear()
                    val bean = DynamicDraftBean()
                    bean.title = et_dynamic.text.toString()
                    bean.imgUrlList = mUploadImgStrList
                    // The topic id is stored as topicId, and getDraft looks it up by id in the
                    // cached topic list.
                    bean.topicId = mCurTopicId
                    bean.signInType = mCurType
                    bean.signInTypeName = mCurTypeName
                    bean.scope = mCurScope
                    bean.createTime = System.currentTimeMillis()
                    beanList.add(bean)
                    SP.setDynamicDraftList(beanList)
                    // Lets listeners refresh their post lists before the screen closes.
                    sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_DYNAMIC, ArrayList()))
                    finish()
                }

                override fun onCancel() {
                    finish()
                }
            })
        } else {
            finish()
        }
    }

    /**
     * Restores the first stored draft. Draft images are appended to those already listed, e.g. one
     * image from the intent plus two in the draft gives three.
     */
    private fun getDraft() {
        if (SP.getDynamicDraftList() != null && SP.getDynamicDraftList().size > 0) {
            mDraftBean = SP.getDynamicDraftList()[0] as DynamicDraftBean
            if (mDraftBean !== null) {
                if (mDraftBean!!.title != null) {
                    et_dynamic.setText(mDraftBean!!.title)
                }
                if (mDraftBean!!.imgUrlList != null) {
                    mUploadImgStrList!!.addAll(mDraftBean!!.imgUrlList!!)
                    mUploadImgVerticalAdapter!!.notifyDataSetChanged()
                }
                mCurTopicId = mDraftBean!!.topicId
                // A topic id of 0 shows the add-topic label.
                if (mCurTopicId == 0) {
                    tv_topic!!.text = "# " + mContext!!.resources.getString(R.string.add_topic)
                } else {
                    // The stored value is a topic id: 0 means no topic, otherwise the topic is
                    // found by id in the cached list.
                    mCurTopic = mTopicBean!!.data.list.indexOfFirst { it.id == mCurTopicId }
                    // A negative index means the id isn't in the cached list, so the topic label
                    // stays unchanged.
                    if (mCurTopic >= 0) {
                        tv_topic!!.text = "# " + mTopicBean!!.data.list[mCurTopic].hotNameSort
                    }
                }
                // Type code and name are restored together and only when a name was saved, so they
                // stay paired.
                if (mDraftBean!!.signInTypeName != null) {
                    mCurType = mDraftBean!!.signInType
                    mCurTypeName = mDraftBean!!.signInTypeName
                    tv_type.text = mDraftBean!!.signInTypeName
                }
                // Scope codes outside 1..3 fall back to SCOPE_PUBLIC; the label is picked from the
                // saved code, and any unmatched code shows as public.
                mCurScope = if (mDraftBean!!.scope in 1..3) mDraftBean!!.scope else EnumConfig.SCOPE_PUBLIC
                tv_scope.text = when (mDraftBean!!.scope) {
                    EnumConfig.SCOPE_PRIVATE -> resources.getString(R.string.scope_private)
                    EnumConfig.SCOPE_COACH -> resources.getString(R.string.scope_coach)
                    EnumConfig.SCOPE_FRIEND -> resources.getString(R.string.scope_friend)
                    else -> resources.getString(R.string.scope_public)
                }
            }
        }
    }

    /**
     * Caps the picker at the free slots: with 4 images already, at most 5 more can be chosen.
     * Camera is shown, videos are excluded, and results return to onActivityResult.
     */
    fun showCameraDialog() {
        ImagePicker.getInstance().setTitle("")
            .showCamera(true)
            .showImage(true)
            .showVideo(false)
            .filterGif(false)
            .setMaxCount(9 - mUploadImgStrList!!.size)
            .setSingleType(true)
            .setImagePaths(null)
            .setImageLoader(GlideLoader())
            .start(mActivity, REQUEST_SELECT_IMAGES_CODE)
    }

    private fun release() {
        // A post needs both non-empty text and at least one image; each missing one shows its own
        // toast and stops the release.
        val content = et_dynamic!!.text.toString()
        if (content.isEmpty()) {
            MyToast.s(resources.getString(R.string.pls_input_dynamic))
            return
        }
        if (mUploadImgStrList!!.size == 0) {
            MyToast.s(resources.getString(R.string.must_upload_dynamic))
            return
        }
        // Timestamp used only in the upload log line.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        var i = 0
        // Deletes cached files numbered from 0 upward and stops at the first missing number; e.g.
        // if files 0 and 1 exist they are deleted, the loop stops at 2, and a file 3 would remain.
        while (true) {
            val dyPath = "${mContext.externalCacheDir!!.path}${File.separator}AIFIT_PRO_DYNAMIC_FILE_NAME${i}.jpg"
            val file = File(dyPath)
            if (file.exists()) {
                file.delete()
                i++
            } else {
                break
            }
        }
        val str = StringBuilder()
        // Entries starting with "http" are sent as they are; any other entry is uploaded through
        // OssUtil.uploadImgs with its index and replaced by the returned value. The result is one
        // comma-joined string in list order.
        for (i in mUploadImgStrList!!.indices) {
            var imgUrl = mUploadImgStrList!![i]
            if (imgUrl == null || !imgUrl.startsWith("http")) {
                MyLog.e("开始上传教练案例图片：$i，$time")
                imgUrl = OssUtil.uploadImgs(mUploadImgStrList!![i], i)
            }
            str.append(imgUrl).append(",")
        }
        if (!TextUtils.isEmpty(str)) {
            // Drops the trailing comma, so entries a and b give "a,b".
            str.deleteCharAt(str.length - 1)
        }
        DialogUtil.showLoadingDialog(mActivity)
        // The text goes through TextUtil.enUnicode before sending, together with type, scope and
        // topic id.
        HttpDynamicUtil().postAddDynamic(TextUtil.enUnicode(content),
            str.toString(),
            mCurType,
            mCurScope,
            mCurTopicId,
            object : HttpOnResponseListener() {
                override fun <T> onSuccess(result: T) {
                    super.onSuccess(result)
                    val bean = result as HttpDynamicBean
                    // Private posts send no sign-in broadcast.
                    if (mCurScope != EnumConfig.SCOPE_PRIVATE) {
                        // With no passed-in time and a type other than other, the sign-in time is
                        // a fixed hour of today chosen by the type's display name: breakfast
                        // 08:00, lunch 12:00, extra meal 15:00, dinner 18:00; any other name, e.g.
                        // sport, uses the current time. It is sent as HH:mm.
                        if (mTime == null && mCurTypeName != resources.getString(R.string.other_dynamic)) {
                            val zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis())
                            var time = System.currentTimeMillis()
                            time = if (mCurTypeName == resources.getString(R.string.breakfast_sign_in)) {
                                zeroStamp + 8 * 3600 * 1000
                            } else if (mCurTypeName == resources.getString(R.string.lunch_sign_in)) {
                                zeroStamp + 12 * 3600 * 1000
                            } else if (mCurTypeName == resources.getString(R.string.dinner_sign_in)) {
                                zeroStamp + 18 * 3600 * 1000
                            } else if (mCurTypeName == resources.getString(R.string.add_meal_sign_in)) {
                                zeroStamp + 15 * 3600 * 1000
                            } else {
                                time
                            }
                            val time3 = SimpleDateFormat("HH:mm", Locale.US).format(Date(time))
                            sendBroadcast(
                                BroadcastIntent(BroadcastConfig.SIGN_IN_DYNAMIC,
                                    object : ArrayList<Pair<String?, Any?>>() {
                                        init {
                                            add(Pair("time", time3))
                                            add(Pair("dynamicType", mCurType))
                                            add(Pair("sourceId", bean.data.id))
                                        }
                                    })
                            )
                        } else {
                            // When a time was passed in, or the type is other, mTime is sent as it
                            // stands, null included.
                            sendBroadcast(
                                BroadcastIntent(BroadcastConfig.SIGN_IN_DYNAMIC,
                                    object : ArrayList<Pair<String?, Any?>>() {
                                        init {
                                            add(Pair("time", mTime))
                                            add(Pair("dynamicType", mCurType))
                                            add(Pair("sourceId", bean.data.id))
                                        }
                                    })
                            )
                        }
                    }
                    // Copies the server's returned fields into a DynamicBean; punchCardType is
                    // turned into an Int for both the type and its class.
                    val dynamicBean = DynamicBean()
                    dynamicBean.dynamicId = bean.data.id
                    dynamicBean.createUserId = bean.data.createUserId
                    dynamicBean.createTime = bean.data.createTime
                    dynamicBean.title = bean.data.logTitle
                    dynamicBean.content = bean.data.logContent
                    dynamicBean.img = bean.data.logTopImg
                    dynamicBean.type = bean.data.punchCardType.toInt()
                    dynamicBean.typeClass = EnumUtil.getSignInClassByType(bean.data.punchCardType.toInt())
                    val scoreDB = DBHelper.getTotalScoreHelper()
                    val userDB = DBHelper.getUserHelper()
                    val user = userDB.curUser
                    val accountId = user.accountId
                    // The daily score for posting is requested only if the local score table has
                    // no entry of that source for this account today; on success the returned
                    // record is saved locally and a score refresh broadcast follows.
                    if (!scoreDB.hasSourceTypeToday(accountId, EnumConfig.SCORE_SOURCE_SEND_DYNAMIC)) {
                        HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_SEND_DYNAMIC, EnumConfig.SCORE_DISPLAY_DAILY, EnumConfig.SCORE_SEND_DYNAMIC.toLong(), object: HttpOnResponseListener() {
                            override fun <T> onSuccess(tt: T) {
                                super.onSuccess(tt)
                                val bean = tt as HttpTotalScoreBean
                                DBHelper.getTotalScoreHelper().addScoreByHttp(bean)
                                sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, ArrayList()))
                            }
                        })
                    }
                    // Only a draft-backed release clears the stored draft, so posting something
                    // new keeps an older draft.
                    if (mIsDraft) {
                        SP.setDynamicDraftList(null)
                    }
                    // Listeners refresh posts and totals, then the loading dialog closes and the
                    // screen finishes.
                    sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_DYNAMIC, ArrayList()))
                    sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_TOTAL, ArrayList()))
                    DialogUtil.dismissAllDialog()
                    finish()
                }

                // On failure only the loading dialog closes; the screen stays open with its
                // content, so the user can retry.
                override fun <T> onFail(result: T) {
                    super.onFail(result)
                    DialogUtil.dismissAllDialog()
                }
            })
    }
}
