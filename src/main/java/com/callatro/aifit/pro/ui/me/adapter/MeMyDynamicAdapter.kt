/*
 * Lists one user's posts, drawing every row with the same nickname and avatar passed in, while
 * each MeMyDynamicBean supplies its text, time, card type, images and counts. The constructor
 * reads the topic list JSON from SP once and parses it with Gson, and bind later looks up topic
 * names in that parsed result. Each row builds a nested grid RecyclerView from its comma-separated
 * image URLs and forwards image taps together with the row position. mCanDelete controls the
 * delete icon and mShowDetail controls the topic, read and like fields. Row taps, delete taps and
 * image taps all go to one optional OnSelectListener.
 */
package com.callatro.aifit.pro.ui.me.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.ui.me.bean.MeMyDynamicBean
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import com.callatro.aifit.pro.view.MyItemDecoration
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * mCanDelete and mShowDetail are fixed at construction, so they apply to every row alike.
 */
class MeMyDynamicAdapter(
    private val mContext: Context, private val mList: MutableList<MeMyDynamicBean>,
    private val mNick: String, private val mHeadPic: String?,
    private val mCanDelete: Boolean,
    private val mShowDetail: Boolean) :
    RecyclerView.Adapter<MeMyDynamicAdapter.ViewHolder>() {

    /**
     * One shared formatter turns each dateMills value, read by Date as epoch milliseconds, into
     * yyyy/MM/dd HH:mm in the device's default time zone. Locale.US keeps the digits and
     * separators fixed whatever the system language.
     */
    private val mSimpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
    /**
     * Stays null when SP has no stored topic list, and bind then hides the topic label.
     */
    private var mTopicBean:HttpCommunityGetTopicListBean? = null

    /**
     * Topic data is read once here, so changes stored in SP after this adapter is built are not
     * seen.
     */
    init {
        val typeList = SP.getTopicTypeList()
        if(typeList != null) {
            mTopicBean = Gson().fromJson(typeList, HttpCommunityGetTopicListBean::class.java)
        }
    }

    /**
     * Holds a row's views once per inflated layout. iv_delete is public so that onCreateViewHolder
     * can attach its click listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        private val tv_date: TextView = itemView.findViewById(R.id.tv_date)
        private val rv_img: RecyclerView = itemView.findViewById(R.id.rv_img)
        val head_pic: HeadPicView = itemView.findViewById(R.id.head_pic)
        private val tv_nick: TextView = itemView.findViewById(R.id.tv_nick)
        private val tv_type: TextView = itemView.findViewById(R.id.tv_type)
        val iv_delete: ImageView = itemView.findViewById(R.id.iv_delete)
        private val tv_topic: TextView = itemView.findViewById(R.id.tv_topic)
        private val tv_like: TextView = itemView.findViewById(R.id.tv_like)
        private val tv_read: TextView = itemView.findViewById(R.id.tv_read)

        /**
         * Sets every view of the row on each call, because a reused holder still shows the
         * previous item's values.
         */
        fun bind(pos: Int) {
            //设置昵称
            tv_nick.text = TextUtil.deUnicode(mNick)

            // A null URL and an empty URL both fall back to default_avatar at once, and a failed
            // Glide load falls back to it as well.
            if (mHeadPic != null) {
                if (mHeadPic.isNotEmpty()) {
                    Glide.with(mContext)
                        .load(mHeadPic)
                        .into(object : SimpleTarget<Drawable?>() {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable?>?
                            ) {
                                head_pic.setHeadPic(resource)
                                head_pic.refresh()
                            }

                            override fun onLoadFailed(
                                errorDrawable: Drawable?
                            ) {
                                head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                                head_pic.refresh()
                            }
                        })
                } else {
                    head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                    head_pic.refresh()
                }
            } else {
                head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                head_pic.refresh()
            }

            if(mCanDelete) {
                iv_delete.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout when deleting is
                // not allowed.
                iv_delete.visibility = View.INVISIBLE
            }

            //设置动态内容
            val content = TextUtil.deUnicode(mList[pos].title)
            // Empty text is shown when TextUtil.deUnicode returns null for the title.
            if (content != null) {
                tv_content.text = content
            } else {
                tv_content.text = ""
            }

            //设置日期
            tv_date.text = mSimpleDateFormat.format(Date(mList[pos].dateMills))

            //设置卡片类型
            val typeDynamicName = EnumUtil.getSignInTypeDynamicName(mList[pos].cardType,
                mList[pos].cardClass)
            // The label text comes from EnumUtil.getSignInTypeDynamicName, keyed by both the card
            // type and the card class.
            tv_type.text = typeDynamicName
            //设置图片组
            val imgUrls = mList[pos].imgUrls
            val imgUrlList: MutableList<String> = ArrayList()
            if (imgUrls != null) {
                // imgUrls is one comma-separated string, so "a.jpg,b.jpg" gives two grid cells. A
                // null string leaves the list empty.
                val img = imgUrls.split(",".toRegex()).toTypedArray()
                for (string in img) {
                    imgUrlList.add(string)
                }
            }
            // A new image adapter is made on each bind, so the nested grid always holds this row's
            // URLs.
            val adapter = MeMyDynamicImgAdapter(mContext, imgUrlList)
            var spanCount = 3
            // Counts of 1, 2 and 4 use two columns, so four images form a 2×2 square. Every other
            // count, such as 3 or 5, uses three columns.
            if(imgUrlList.size == 1 || imgUrlList.size == 2 || imgUrlList.size == 4) {
                spanCount = 2
            } else {
                spanCount = 3
            }
            rv_img.layoutManager = GridLayoutManager(mContext, spanCount)

            rv_img.adapter = adapter
            // A reused holder keeps its decorations, so the 5f spacing is added only on the first
            // bind; adding it on every bind would stack the spacing.
            if (rv_img.itemDecorationCount == 0) {
                rv_img.addItemDecoration(MyItemDecoration(mContext, 5f))
            }
            // Image taps pass the position this bind received, together with the index of the
            // tapped image and its view.
            adapter.setOnSelectListener(object : MeMyDynamicImgAdapter.OnSelectListener {
                override fun onSelect(selectPos: Int, view: View) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener!!.onSelectImg(pos, selectPos, view)
                    }
                }
            })

            if(mShowDetail) {
                //设置话题
                if(mTopicBean != null && mList[pos].topicId > 0) {
                    for(b: HttpCommunityGetTopicListBean.Data.ListBean in mTopicBean?.data!!.list) {
                        if(b.id == mList[pos].topicId) {
                            tv_topic.text = "#"+b.hotNameSort
                            break
                        }
                    }
                    tv_topic.visibility = View.VISIBLE
                } else {
                    tv_topic.visibility = View.GONE
                }
                //设置阅读数
                tv_read.text = mList[pos].readNum.toString()
                //设置点赞数
                tv_like.text = mList[pos].likeNum.toString()

                tv_read.visibility = View.VISIBLE
                tv_like.visibility = View.VISIBLE
            } else {
                tv_topic.visibility = View.GONE

                tv_read.visibility = View.GONE
                tv_like.visibility = View.GONE
            }
        }
    }

    /**
     * 设置监听函数
     */
    interface OnSelectListener {
        fun onSelect(pos: Int)
        fun onSelectImg(dynamicPos: Int, selectPos: Int, view: View)
        fun onDelete(pos: Int)
    }

    /**
     * Stays null until setOnSelectListener is called, and every click path checks it, so taps
     * before then do nothing.
     */
    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

    /**
     * Click listeners are set once per holder here rather than in bind. They read adapterPosition
     * at tap time, so they report the row the holder shows now, and they ignore NO_POSITION, which
     * occurs during removal or before layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_me_my_dynamic, parent, false)
        val viewHolder = ViewHolder(view)
        //点击item
        viewHolder.itemView.setOnClickListener {
            val pos = viewHolder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelect(pos)
                }
            }
        }

        // 点击删除
        viewHolder.iv_delete.setOnClickListener {
            val pos = viewHolder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onDelete(pos)
                }
            }
        }
        return viewHolder
    }

    /**
     * Payloads are not handled, so every change notification rebinds the whole row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

}
