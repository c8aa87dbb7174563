/*
 * Lets the user compose a post: text of up to 140 counted characters, up to 9 images, a check-in
 * type, a visibility scope and, when the community switch is on, a topic. onCreate wires the
 * views, restores intent extras and drafts, and picks a default type from the time of day. The
 * bottom picker panel is shared by type and scope; mCurSelect decides which field a scroll writes
 * to, and mIsShowContent guards showing and hiding it. release uploads local images, posts the
 * dynamic, then sends broadcasts, may claim the daily score and clears the draft before closing;
 * onFinish offers to save one draft instead.
 */
package com.callatro.aifit.pro.ui.activity.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.base.BaseActivity
import com.callatro.aifit.pro.base.BroadcastIntent
import com.callatro.aifit.pro.base.HttpOnResponseListener
import com.callatro.aifit.pro.config.AppConfig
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
import com.callatro.aifit.pro.ui.adapter.main.UploadImgVerticalAdapter
import com.callatro.aifit.pro.ui.bean.main.DynamicDraftBean
import com.callatro.aifit.pro.util.DateUtil
import com.callatro.aifit.pro.util.DialogUtil
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.GlideEngine
import com.callatro.aifit.pro.util.MyLog
import com.callatro.aifit.pro.util.MyToast
import com.callatro.aifit.pro.util.OssUtil
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.ScreenUtil
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.MyItemDecoration
import com.callatro.aifit.pro.view.TextScrollView
import com.solretro.modulepermission.permission.CheckCameraAndStoragePermissionUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

class AddDynamicActivity : BaseActivity(), View.OnClickListener {

    /**
     * Image sources in display order: local file paths or strings starting with "http". The
     * adapter, the drag helper and release all work on this same list.
     */
    private lateinit var mUploadImgStrList: ArrayList<String>
    private lateinit var mUploadImgVerticalAdapter: UploadImgVerticalAdapter
    private lateinit var mItemTouchHelper: ItemTouchHelper
    /**
     * True while the bottom type/scope picker is open. The show methods do nothing while it is
     * set, and the back key closes the picker instead of leaving.
     */
    private var mIsShowContent = false
    private var mCurTypeName: String? = null
    /**
     * Check-in type sent with the post. It is -1 when the intent has no "type" extra, until the
     * time-of-day default in onCreate replaces it.
     */
    private var mCurType = 0
    private var mCurScope = EnumConfig.SCOPE_PUBLIC
    /**
     * Position of the chosen topic in mTopicBean's list. onActivityResult keeps it zero-based
     * after the decrement; getDraft sets -1 when no topic matches.
     */
    private var mCurTopic = 0
    private var mCurTopicId = 0//当前话题id
    private var mTitle: String? = null
    /**
     * Time passed in by the caller. When set, the type row is hidden, the private scope is not
     * offered, and this value is broadcast as-is after publishing.
     */
    private var mTime: String? = null
    private var mDraftBean: DynamicDraftBean? = null
    /**
     * 0 means the picker edits the type; any other value means it edits the scope.
     */
    private var mCurSelect = 0
    private lateinit var mBottomShowAni: TranslateAnimation
    private lateinit var mBottomHideAni: TranslateAnimation
    /**
     * True once a saved draft is in use. A successful release then wipes the stored draft list.
     */
    private var mIsDraft = false
    /**
     * Parsed from the cached topic list. It may never be set, so every read checks isInitialized
     * first.
     */
    private lateinit var mTopicBean: HttpCommunityGetTopicListBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_dynamic)

        ScreenUtil.setStateBar(findViewById(R.id.iv_back))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.view_release).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cons_topic).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cons_type).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cons_scope).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_arrow_down_content).setOnClickListener(this)
        findViewById<EditText>(R.id.et_dynamic).setOnClickListener(this)

        mTitle = intent.getStringExtra("title")
        mTime = intent.getStringExtra("time")
        mCurType = intent.getIntExtra("type", -1)
        // The title and the time must both be present. The text is set before the TextWatcher is
        // added, so the counter is filled in by hand here.
        if (mTitle != null && mTime != null) {
            findViewById<EditText>(R.id.et_dynamic).setText(mTitle)
            val length = mTitle!!.length
            val strSpan = "$length/140"
            findViewById<TextView>(R.id.tv_dynamic).text = strSpan
            findViewById<ConstraintLayout>(R.id.cons_type).visibility = View.GONE
        }
        findViewById<EditText>(R.id.et_dynamic).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // The counter shows the current length against 140, for example "37/140". It does
                // not limit input; any limit must come from the layout.
                val length = s.length
                val strSpan = "$length/140"
                findViewById<TextView>(R.id.tv_dynamic).text = strSpan
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        //图片初始化
        mUploadImgStrList = ArrayList()
        // An image path handed in by the caller becomes the first entry. An empty or missing extra
        // adds nothing.
        val imgPath = intent.getStringExtra("imgPath")
        if (!TextUtils.isEmpty(imgPath)) {
            mUploadImgStrList.add(imgPath!!)
        }
        // 9 is the image cap given to the adapter. The picker in showCameraDialog uses the same
        // number.
        mUploadImgVerticalAdapter = UploadImgVerticalAdapter(mContext, mUploadImgStrList, 9)
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.rv_img).addItemDecoration(
            MyItemDecoration(
                mContext, 7.5f,
                0f, 7.5f, 15f,
            )
        )
        findViewById<RecyclerView>(R.id.rv_img).adapter = mUploadImgVerticalAdapter
        mUploadImgVerticalAdapter.setOnSelectListener(object :
            UploadImgVerticalAdapter.OnSelectListener {
            override fun onSelect(view: View, pos: Int) {
                // A position equal to the list size is the extra "add" tile after the last image,
                // so it opens the picker. Any other position opens the full-screen viewer with the
                // list sent as JSON.
                if (pos == mUploadImgStrList.size) {
                    showCameraDialog()
                } else {
                    val intent = Intent(mContext, ImgListActivity::class.java)
                    val type = object : TypeToken<List<String?>?>() {}.type
                    intent.putExtra("imgList", Gson().toJson(mUploadImgStrList, type))
                    intent.putExtra("pos", pos)
                    startActivity(intent)
                    mActivity.overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                }
            }

            override fun onDelete(pos: Int) {
                // The image is removed only after the user confirms in the dialog. The adapter is
                // then fully refreshed so later positions shift down.
                DialogUtil.showTipsDialog(mActivity,
                    resources.getString(R.string.warm_tips),
                    resources.getString(R.string.confirm_give_up_upload_img),
                    object : DialogUtil.DialogListener {
                        override fun onConfirm() {
                            mUploadImgStrList.removeAt(pos)
                            mUploadImgVerticalAdapter.notifyDataSetChanged()
                        }
                    })
            }
        })
        mItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
            ): Int {
                // Drag is allowed in all four directions to suit the 3-column grid. The swipe
                // flags are 0, so onSwiped is never triggered.
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                return makeMovementFlags(dragFlags, 0)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder,
            ): Boolean {
                val fromPosition = viewHolder.layoutPosition
                val toPosition = target.layoutPosition
                // Moves that touch the trailing "add" tile are ignored, so that tile stays last.
                // The method still returns true.
                if (fromPosition != mUploadImgStrList.size && toPosition != mUploadImgStrList.size) {
                    if (fromPosition < toPosition) {
                        // Adjacent swaps carry the item step by step to its new place. For
                        // example, dragging from 0 to 2 in [a,b,c] swaps (0,1) and then (1,2),
                        // giving [b,c,a], which matches notifyItemMoved(0, 2).
                        for (i in fromPosition until toPosition) {
                            Collections.swap(mUploadImgStrList, i, i + 1)
                        }
                    } else {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(mUploadImgStrList, i, i - 1)
                        }
                    }
                    mUploadImgVerticalAdapter.notifyItemMoved(fromPosition, toPosition)
                }
                return true
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        })
        mItemTouchHelper.attachToRecyclerView(findViewById(R.id.rv_img))

        //动画
        mBottomShowAni = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        mBottomShowAni.setDuration(200)
        // The reverse slide (Y 0% → 100%) used by hideContent.
        mBottomHideAni = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        mBottomHideAni.setDuration(200)

        findViewById<TextScrollView>(R.id.text_scroll_view_content).setDrawLine(false)
        findViewById<TextScrollView>(R.id.text_scroll_view_content).setLine(5)
        findViewById<TextScrollView>(R.id.text_scroll_view_content).refresh()
        // The index the view reports is stored directly. While mCurSelect is 0 it sets the type
        // and its name; otherwise it sets only the scope and its label.
        findViewById<TextScrollView>(R.id.text_scroll_view_content).setOnScrollListener { index: Int, name: String? ->
            if (mCurSelect == 0) {
                this.mCurType = index
                mCurTypeName = name
                findViewById<TextView>(R.id.tv_type).text = mCurTypeName
            } else {
                this.mCurScope = index
                findViewById<TextView>(R.id.tv_scope).text = name
            }
        }

        //按当前时段设置默认打卡类型
        val zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis())
        // The windows are offsets from the stamp DateUtil.getZeroStamp returns: [7h,9h) breakfast,
        // [11h,13h) lunch, [14h,16h) add meal, [17h,19h) dinner, anything else other. For example,
        // 12.5 hours past that stamp picks lunch. A type passed in the intent is kept, but the
        // label shown is chosen by the window alone.
        if (System.currentTimeMillis() >= zeroStamp + 7 * 60 * 60 * 1000 &&
            System.currentTimeMillis() < zeroStamp + 9 * 60 * 60 * 1000
        ) {
            mCurType = if (mCurType != -1) mCurType else EnumConfig.SIGN_IN_TYPE_BREAKFAST
            mCurTypeName = resources.getString(R.string.breakfast_sign_in)
        } else if (System.currentTimeMillis() >= zeroStamp + 11 * 60 * 60 * 1000 &&
            System.currentTimeMillis() < zeroStamp + 13 * 60 * 60 * 1000
        ) {
            mCurType = if (mCurType != -1) mCurType else EnumConfig.SIGN_IN_TYPE_LUNCH
            mCurTypeName = resources.getString(R.string.lunch_sign_in)
        } else if (System.currentTimeMillis() >= zeroStamp + 14 * 60 * 60 * 1000 &&
            System.currentTimeMillis() < zeroStamp + 16 * 60 * 60 * 1000
        ) {
            mCurType = if (mCurType != -1) mCurType else EnumConfig.SIGN_IN_TYPE_ADD_MEAL
            mCurTypeName = resources.getString(R.string.add_meal_sign_in)
        } else if (System.currentTimeMillis() >= zeroStamp + 17 * 60 * 60 * 1000 &&
            System.currentTimeMillis() < zeroStamp + 19 * 60 * 60 * 1000
        ) {
            mCurType = if (mCurType != -1) mCurType else EnumConfig.SIGN_IN_TYPE_DINNER
            mCurTypeName = resources.getString(R.string.dinner_sign_in)
        } else {
            mCurType = if (mCurType != -1) mCurType else EnumConfig.SIGN_IN_TYPE_OTHER
            mCurTypeName = resources.getString(R.string.other_dynamic)
        }
        findViewById<TextView>(R.id.tv_type).text = mCurTypeName

        //话题类型
        val topicTypeList = SP.getTopicTypeList()
        // The topic list is read only from the cached string. When nothing is cached, mTopicBean
        // stays uninitialized and topic names cannot be resolved.
        if (topicTypeList != null)
            mTopicBean =
                Gson().fromJson(topicTypeList, HttpCommunityGetTopicListBean::class.java)

        // A stored draft is offered only when the screen was opened from "myDynamic". With isDraft
        // set it loads straight away; otherwise the user is asked first.
        if (SP.getDynamicDraftList() != null) {
            val from = intent.getStringExtra("from")
            if (from == "myDynamic") {
                mIsDraft = intent.getBooleanExtra("isDraft", false)
                if (mIsDraft) {//如果有，直接获取草稿并使用
                    // Loading is delayed by 50 ms on mHandler instead of running inline during
                    // onCreate.
                    mHandler.postDelayed({ getDraft() }, 50)
                } else {
                    DialogUtil.showSimpleTipsDialog(mActivity, mContext.resources
                        .getString(R.string.you_have_not_release_dynamic),
                        mContext.resources.getString(R.string.continue_release),
                        mContext.resources.getString(R.string.not_release),
                        object : DialogUtil.DialogListener {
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
        }

        //根据config开关判断是否显示社区相关内容
        if (AppConfig.ENABLE_COMMUNITY) {
            findViewById<ConstraintLayout>(R.id.cons_topic).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cons_scope).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cons_topic).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cons_scope).visibility = View.GONE
        }

        // Asks through a broadcast for the topic list to be fetched. The result is not read here;
        // the next launch reads it from SP.
        sendBroadcast(BroadcastIntent(BroadcastConfig.REQUEST_TOPIC_LIST, ArrayList()))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onFinish()
            }

            R.id.view_release -> {
                release()
            }

            R.id.cons_topic -> {
                showTopic()
            }

            R.id.cons_type -> {
                showContentType()
            }

            R.id.cons_scope -> {
                showContentScope()
            }

            R.id.et_dynamic, R.id.iv_arrow_down_content -> {
                hideContent()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 from the topic screen counts. Position 0 is "no topic". Any other
        // position is shifted by one, so pos 3 selects list entry 2. An out-of-range index leaves
        // the label and id unchanged.
        if (resultCode == 1 && requestCode == CodeConfig.REQUEST_ADD_DYNAMIC_TOPIC) {
            if (data == null)
                return

            val pos = data.getIntExtra("pos", 0)
            mCurTopic = pos
            if (mCurTopic == 0) {
                mCurTopicId = 0
                findViewById<TextView>(R.id.tv_topic).text =
                    "# " + mContext.resources.getString(R.string.add_topic)
            } else {
                mCurTopic--
                if (::mTopicBean.isInitialized && mCurTopic < mTopicBean.data.list.size) {
                    mCurTopicId = mTopicBean.data.list[mCurTopic].id
                    val topicName = mTopicBean.data.list[mCurTopic].hotNameSort
                    findViewById<TextView>(R.id.tv_topic).text = "# $topicName"
                }
            }
        }
    }

    override fun onBackPressed() {
        // When the picker is open, back only closes it.
        if (mIsShowContent)
            hideContent()
        else
            onFinish()
    }

    private fun onFinish() {
        // The save prompt appears only when there is at least one image and non-empty text.
        // Otherwise the screen closes without saving.
        if (mUploadImgStrList != null && mUploadImgStrList.size > 0 &&
            !TextUtils.isEmpty(findViewById<EditText>(R.id.et_dynamic).text.toString())
        ) {
            DialogUtil.showSimpleTipsDialog(
                mActivity,
                mContext.resources.getString(R.string.need_save_draft),
                mContext.resources.getString(R.string.save),
                mContext.resources.getString(R.string.not_save),
                object : DialogUtil.DialogListener {
                    override fun onConfirm() {
                        var list: MutableList<DynamicDraftBean>? = SP.getDynamicDraftList()
                        if (list == null) {
                            list = ArrayList()
                        }
                        // The stored list is cleared before the new draft is added, so it never
                        // holds more than one draft. getDraft always reads index 0.
                        list.clear()
                        val draftBean = DynamicDraftBean()
                        draftBean.title = findViewById<EditText>(R.id.et_dynamic).text.toString()
                        // The draft stores the list object as it is at this moment. Its paths may
                        // be local files or uploaded URLs.
                        draftBean.imgUrlList = mUploadImgStrList
                        draftBean.topicId = mCurTopicId
                        draftBean.signInType = mCurType
                        draftBean.signInTypeName = mCurTypeName
                        draftBean.scope = mCurScope
                        draftBean.createTime = System.currentTimeMillis()
                        list.add(draftBean)
                        SP.setDynamicDraftList(list)
                        // Asks other screens to refresh their dynamic lists before this one
                        // closes.
                        sendBroadcast(
                            BroadcastIntent(
                                BroadcastConfig.REFRESH_DYNAMIC,
                                ArrayList()
                            )
                        )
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

    private fun getDraft() {
        // Restores text, images, topic, type and scope from the first stored draft. The images are
        // appended to any already in the list, so an image from the intent stays in front.
        if (SP.getDynamicDraftList() != null && SP.getDynamicDraftList().size > 0) {
            mDraftBean = SP.getDynamicDraftList()[0]
            if (mDraftBean != null) {
                if (mDraftBean!!.title != null) {
                    findViewById<EditText>(R.id.et_dynamic).setText(mDraftBean!!.title)
                }
                if (mDraftBean!!.imgUrlList != null) {
                    val imgUrlList = mDraftBean!!.imgUrlList
                    mUploadImgStrList.addAll(imgUrlList!!)
                    mUploadImgVerticalAdapter.notifyDataSetChanged()
                }

                mCurTopicId = mDraftBean!!.topicId
                if (mCurTopicId == 0) {
                    findViewById<TextView>(R.id.tv_topic).text =
                        "# " + mContext.resources.getString(R.string.add_topic)
                } else {
                    // The draft keeps the topic id, not its position, so the position is found
                    // again by id. When the topic list is missing or the id is not in it, the
                    // label keeps its current text.
                    mCurTopic = if (::mTopicBean.isInitialized) mTopicBean.data.list.indexOfFirst { it.id == mCurTopicId } else -1
                    if (mCurTopic >= 0) {
                        val topicName = mTopicBean.data.list[mCurTopic].hotNameSort
                        findViewById<TextView>(R.id.tv_topic).text = "# $topicName"
                    }
                }

                // The type is restored only when the draft has a type name, so the label and the
                // stored type stay paired.
                if (mDraftBean!!.signInTypeName != null) {
                    mCurType = mDraftBean!!.signInType
                    mCurTypeName = mDraftBean!!.signInTypeName
                    findViewById<TextView>(R.id.tv_type).text = mDraftBean!!.signInTypeName
                }

                // Unknown scope values fall back to the public label.
                mCurScope = mDraftBean!!.scope
                findViewById<TextView>(R.id.tv_scope).text = when (mDraftBean!!.scope) {
                    EnumConfig.SCOPE_PUBLIC -> {
                        resources.getString(R.string.scope_public)
                    }
                    EnumConfig.SCOPE_PRIVATE -> {
                        resources.getString(R.string.scope_private)
                    }
                    EnumConfig.SCOPE_COACH -> {
                        resources.getString(R.string.scope_coach)
                    }
                    EnumConfig.SCOPE_FRIEND -> {
                        resources.getString(R.string.scope_friend)
                    }
                    else -> {
                        resources.getString(R.string.scope_public)
                    }
                }
            }
        }
    }

    /**
     * The gallery opens only after the camera and storage permission check passes. The selection
     * limit is what is left of the 9, so with 4 images the user can pick at most 5.
     */
    private fun showCameraDialog() {
        val permissions = CheckCameraAndStoragePermissionUtils(this)
        permissions.checkPermissions {
            PictureSelector.create(this@AddDynamicActivity).openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true).maxSelectNum(9 - mUploadImgStrList.size)
                .isCompress(true).compressQuality(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>) {
                        for (media in result) {
                            // The compressed path is stored, not the original, because compression
                            // is switched on above.
                            mUploadImgStrList?.add((media as LocalMedia).compressPath)
                        }
                        mUploadImgVerticalAdapter?.notifyDataSetChanged()
                    }

                    override fun onCancel() {}
                })
        }
    }

    /**
     * 发布动态
     */
    private fun release() {
        // Rejects empty text first and then a post with no images. Each case shows a toast and
        // stops before any file or network work.
        var content =
            findViewById<EditText>(R.id.et_dynamic).text.toString()
        if (content.isEmpty()) {
            MyToast.s(resources.getString(R.string.pls_input_dynamic))
            return
        }
        if (mUploadImgStrList.size == 0) {
            MyToast.s(resources.getString(R.string.must_upload_dynamic))
            return
        }

        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val time = dateFormat.format(Date())
        // Deletes numbered cache files AIFIT_PRO_DYNAMIC_FILE_NAME0.jpg, 1.jpg and so on until the
        // first missing number. If 0, 1 and 3 exist, 0 and 1 are deleted and 3 is kept.
        var i = 0
        //删除没用的
        while (true) {
            val imgPath =
                mContext.externalCacheDir!!.path + File.separator + "AIFIT_PRO_DYNAMIC_FILE_NAME" + i + ".jpg"
            val file = File(imgPath)
            if (file.exists()) {
                file.delete()
                i++
            } else {
                break
            }
        }

        val url = StringBuilder()
        for (pos in mUploadImgStrList.indices) {
            var imgUrl = mUploadImgStrList[pos]
            // Entries already starting with "http" are sent as they are. Any other entry is
            // uploaded, and the returned value takes its place in the joined string.
            if (!imgUrl.startsWith("http")) {//需要上传图片
                MyLog.e("开始上传教练案例图片：" + pos + "，" + time)
                imgUrl = OssUtil.uploadImgs(mUploadImgStrList[pos], pos)
            }
            url.append(imgUrl)
            url.append(",")
        }
        // Removes the trailing comma, so entries u1 and u2 become "u1,u2". The check skips this
        // when the builder is empty.
        if (!TextUtils.isEmpty(url))
            url.deleteCharAt(url.length - 1)

        DialogUtil.showLoadingDialog(mActivity)
        // The text is passed through TextUtil.enUnicode before posting. The type, scope and topic
        // id are the current picker values; a topic id of 0 means no topic.
        HttpDynamicUtil().postAddDynamic(TextUtil.enUnicode(content), url.toString(),
            mCurType, mCurScope, mCurTopicId,
            object : HttpOnResponseListener() {
                override fun <T : Any?> onSuccess(bean: T) {
                    super.onSuccess(bean)
                    val httpDynamicBean = bean as HttpDynamicBean
                    // Posts with the private scope send no check-in broadcast.
                    if (mCurScope != EnumConfig.SCOPE_PRIVATE) {
                        var shareTime = "" //分享到社区的时间
                        // With no time passed in and a named meal type, the shared time is pinned
                        // to a fixed hour: breakfast 08:00, lunch 12:00, add meal 15:00, dinner
                        // 18:00. Sport and data share keep the current time. The result is
                        // formatted as HH:mm.
                        if (mTime == null && mCurTypeName != resources.getString(R.string.other_dynamic)) {//需要对齐社区时间
                            val zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis())
                            var shareTimeStamp = System.currentTimeMillis()
                            if (mCurTypeName == resources.getString(R.string.breakfast_sign_in)) {
                                shareTimeStamp = zeroStamp + 8 * 60 * 60 * 1000//早餐对齐到8时
                            } else if (mCurTypeName == resources.getString(R.string.lunch_sign_in)) {
                                shareTimeStamp = zeroStamp + 12 * 60 * 60 * 1000//午餐对齐到12时
                            } else if (mCurTypeName == resources.getString(R.string.dinner_sign_in)) {
                                shareTimeStamp = zeroStamp + 18 * 60 * 60 * 1000//晚餐对齐到18时
                            } else if (mCurTypeName == resources.getString(R.string.add_meal_sign_in)) {
                                shareTimeStamp = zeroStamp + 15 * 60 * 60 * 1000//加餐对齐到15时
                            }
                            val df = SimpleDateFormat("HH:mm", Locale.US)
                            shareTime = df.format(Date(shareTimeStamp))
                            sendBroadcast(BroadcastIntent(BroadcastConfig.SIGN_IN_DYNAMIC,
                                ArrayList<Pair<String, Any?>>().apply {
                                    add(Pair("time", shareTime))
                                    add(Pair("dynamicType", mCurType))
                                    add(Pair("sourceId", httpDynamicBean.data.id))
                                }))
                        } else {//直接取传入时间即可
                            // Reached when a time was passed in or the type name is the "other"
                            // label. The passed-in time is sent unchanged with the type and the
                            // new dynamic's id.
                            sendBroadcast(BroadcastIntent(BroadcastConfig.SIGN_IN_DYNAMIC,
                                ArrayList<Pair<String, Any?>>().apply {
                                    add(Pair("time", mTime))
                                    add(Pair("dynamicType", mCurType))
                                    add(Pair("sourceId", httpDynamicBean.data.id))
                                }))
                        }
                    }

                    // This bean is filled from the server response here, but it is not stored or
                    // passed on anywhere.
                    val dynamicBean = DynamicBean()
                    dynamicBean.dynamicId = httpDynamicBean.data.id//实际的id
                    dynamicBean.createUserId = httpDynamicBean.data.createUserId
                    dynamicBean.createTime = httpDynamicBean.data.createTime
                    dynamicBean.title = httpDynamicBean.data.logTitle
                    dynamicBean.content = httpDynamicBean.data.logContent
                    dynamicBean.img = httpDynamicBean.data.logTopImg
                    dynamicBean.type = httpDynamicBean.data.punchCardType
                    dynamicBean.typeClass = EnumUtil.getSignInClassByType(
                        httpDynamicBean.data.punchCardType
                    )
                    val totalScoreHelper = DBHelper.getTotalScoreHelper()
                    val curUserId = DBHelper.getUserHelper().curUser.accountId
                    // The score request goes out only when today has no SEND_DYNAMIC record for
                    // the current account. The local record is added only when the score call
                    // succeeds, followed by a score refresh broadcast.
                    if (!totalScoreHelper.hasSourceTypeToday(
                            curUserId,
                            EnumConfig.SCORE_SOURCE_SEND_DYNAMIC
                        )
                    ) {//每天5分发布动态无数次
                        HttpTotalScoreUtil().postAddTotalScore(
                            EnumConfig.SCORE_SOURCE_SEND_DYNAMIC,
                            EnumConfig.SCORE_DISPLAY_DAILY,
                            EnumConfig.SCORE_SEND_DYNAMIC.toLong(),
                            object : HttpOnResponseListener() {
                                override fun <T : Any?> onSuccess(bean: T) {
                                    super.onSuccess(bean)
                                    DBHelper.getTotalScoreHelper()
                                        .addScoreByHttp(bean as HttpTotalScoreBean)
                                    sendBroadcast(
                                        BroadcastIntent(
                                            BroadcastConfig.REFRESH_TOTAL_SCORE,
                                            ArrayList()
                                        )
                                    )
                                }
                            })
                    }

                    // Writing a null list wipes all stored drafts, but only when this post came
                    // from a draft.
                    if (mIsDraft) {
                        val list: List<DynamicDraftBean>? = null
                        SP.setDynamicDraftList(list)
                    }
                    sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_DYNAMIC, ArrayList()))
                    sendBroadcast(BroadcastIntent(BroadcastConfig.REFRESH_TOTAL, ArrayList()))

                    // The screen closes only after a successful post. On failure below, only the
                    // loading dialog is dismissed, so the user can retry with everything as
                    // entered.
                    DialogUtil.dismissAllDialog()
                    finish()
                }

                override fun <T : Any?> onFail(bean: T) {
                    super.onFail(bean)
                    DialogUtil.dismissAllDialog()
                }
            })
    }

    /**
     * Opens the picker in type mode and hides the keyboard. The list has seven fixed types. Once
     * the view is ready, it scrolls to the current type name, matched by name.
     */
    private fun showContentType() {
        if (!mIsShowContent) {
            mCurSelect = 0
            mIsShowContent = true
            closeKeyboard()
            findViewById<ConstraintLayout>(R.id.cons_content_select).startAnimation(mBottomShowAni)
            findViewById<ConstraintLayout>(R.id.cons_content_select).visibility = View.VISIBLE
            findViewById<TextScrollView>(R.id.text_scroll_view_content).setList(ArrayList<Pair<Int, String>>().apply {
                add(
                    Pair(
                        EnumConfig.SIGN_IN_TYPE_BREAKFAST,
                        resources.getString(R.string.breakfast_sign_in)
                    )
                )
                add(Pair(EnumConfig.SIGN_IN_TYPE_LUNCH, resources.getString(R.string.lunch_sign_in)))
                add(Pair(EnumConfig.SIGN_IN_TYPE_DINNER, resources.getString(R.string.dinner_sign_in)))
                add(Pair(EnumConfig.SIGN_IN_TYPE_ADD_MEAL, resources.getString(R.string.add_meal_sign_in)))
                add(Pair(EnumConfig.SIGN_IN_TYPE_SPORT, resources.getString(R.string.sport_sign_in)))
                add(Pair(EnumConfig.SIGN_IN_TYPE_DATA_SHARE, resources.getString(R.string.data_share)))
                add(
                    Pair(
                        EnumConfig.SIGN_IN_TYPE_OTHER,
                        resources.getString(R.string.other_dynamic)
                    )
                )
            })
            findViewById<TextScrollView>(R.id.text_scroll_view_content).setOnInitListener {
                if (mCurTypeName != null) {
                    findViewById<TextScrollView>(R.id.text_scroll_view_content).moveTo(mCurTypeName)
                    findViewById<TextScrollView>(R.id.text_scroll_view_content).refresh()
                }
            }
        }
    }

    /**
     * Opens the picker in scope mode. The private option is left out when a time was passed in, so
     * that list has three entries instead of four. Once the view is ready, it scrolls to
     * mCurScope, matched by value.
     */
    private fun showContentScope() {
        if (!mIsShowContent) {
            mCurSelect = 1
            mIsShowContent = true
            closeKeyboard()
            findViewById<ConstraintLayout>(R.id.cons_content_select).startAnimation(mBottomShowAni)
            findViewById<ConstraintLayout>(R.id.cons_content_select).visibility = View.VISIBLE
            findViewById<TextScrollView>(R.id.text_scroll_view_content).setList(ArrayList<Pair<Int, String>>().apply {
                add(Pair(EnumConfig.SCOPE_PUBLIC, resources.getString(R.string.scope_public)))
                if (mTime == null) {//非打卡分享自己时间轴才有仅自己可见
                    add(Pair(EnumConfig.SCOPE_PRIVATE, resources.getString(R.string.scope_private)))
                }
                add(Pair(EnumConfig.SCOPE_COACH, resources.getString(R.string.scope_coach)))
                add(Pair(EnumConfig.SCOPE_FRIEND, resources.getString(R.string.scope_friend)))
            })
            findViewById<TextScrollView>(R.id.text_scroll_view_content).setOnInitListener {
                findViewById<TextScrollView>(R.id.text_scroll_view_content).moveTo(mCurScope)
                findViewById<TextScrollView>(R.id.text_scroll_view_content).refresh()
            }
        }
    }

    /**
     * Hides the panel with the slide-down animation and clears the flag, so the show methods work
     * again. It does nothing when the panel is already closed.
     */
    private fun hideContent() {
        if (mIsShowContent) {
            mIsShowContent = false
            findViewById<ConstraintLayout>(R.id.cons_content_select).startAnimation(mBottomHideAni)
            findViewById<ConstraintLayout>(R.id.cons_content_select).visibility = View.GONE
        }
    }

    /**
     * The chosen position comes back through onActivityResult with this request code.
     */
    private fun showTopic() {
        startActivityForResult(
            Intent(
                mContext,
                AddDynamicTopicActivity::class.java
            ),
            CodeConfig.REQUEST_ADD_DYNAMIC_TOPIC
        )
    }
}
