/*
 * Shows one user's dynamic posts in a RecyclerView, each row with the same nick and avatar passed
 * to the constructor, the post text, its time, a type label, an image grid and, optionally, topic,
 * read and like counts. The topic list is read once from SP and parsed with Gson when the adapter
 * is built, then searched by id on every bind. Clicks on a row, on its delete icon or on any grid
 * image all go to one OnSelectListener; until one is set, clicks do nothing. Each bind builds a
 * new image adapter and a grid layout sized by the number of images.
 */
package com.callatro.aifit.pro.ui.adapter.me

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.ui.bean.me.MeMyDynamicBean
import com.callatro.aifit.pro.util.EnumUtil
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import com.callatro.aifit.pro.view.MyItemDecoration
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MeMyDynamicAdapter(val mContext: Context, private val mList: MutableList<MeMyDynamicBean>, private val mNick: String, private val mHeadPic: String?, private val mCanDelete: Boolean, private val mShowDetail: Boolean): RecyclerView.Adapter<MeMyDynamicAdapter.ViewHolder>() {
    private var mOnSelectListener: OnSelectListener? = null
    private val mSimpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
    /**
     * Stays null when SP holds no topic list, and then every row hides its topic label.
     */
    private var mTopicBean: HttpCommunityGetTopicListBean? = null

    init {
        val data = SP.getTopicTypeList()
        data?.let {
            mTopicBean = Gson().fromJson(it, HttpCommunityGetTopicListBean::class.java)
        }
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_me_my_dynamic, parent, false)
        val holder = ViewHolder(view)
        // The position is read when the click happens, not when the holder is created, because
        // recycled holders change rows. NO_POSITION means the item was removed or a layout is
        // pending, so the click is dropped.
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                mOnSelectListener?.onSelect(position)
            }
        }
        holder.iv_delete.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                mOnSelectListener?.onDelete(position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        private val tv_date = itemView.findViewById<TextView>(R.id.tv_date)
        private val rv_img = itemView.findViewById<RecyclerView>(R.id.rv_img)
        val head_pic = itemView.findViewById<HeadPicView>(R.id.head_pic)
        private val tv_nick = itemView.findViewById<TextView>(R.id.tv_nick)
        private val tv_type = itemView.findViewById<TextView>(R.id.tv_type)
        val iv_delete = itemView.findViewById<ImageView>(R.id.iv_delete)
        private val tv_topic = itemView.findViewById<TextView>(R.id.tv_topic)
        private val tv_like = itemView.findViewById<TextView>(R.id.tv_like)
        private val tv_read = itemView.findViewById<TextView>(R.id.tv_read)

        fun bind(pos: Int) {
            tv_nick.text = TextUtil.deUnicode(mNick)
            // A null or empty URL skips Glide and shows the default avatar at once, and a failed
            // load falls back to the same avatar.
            if (!mHeadPic.isNullOrEmpty()) {
                Glide.with(mContext).load(mHeadPic!!).into(object: SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        head_pic.setHeadPic(resource)
                        head_pic.refresh()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                        head_pic.refresh()
                    }
                })
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                head_pic.refresh()
            }
            // INVISIBLE, not GONE, so the delete icon keeps its space and the row layout stays the
            // same either way.
            if (mCanDelete) {
                iv_delete.visibility = View.VISIBLE
            } else {
                iv_delete.visibility = View.INVISIBLE
            }
            // A null result from deUnicode clears the text, so a recycled row never keeps the
            // previous post's content.
            TextUtil.deUnicode(mList[pos].title)?.let {
                tv_content.text = it
            } ?: kotlin.run {
                tv_content.text = ""
            }
            // dateMills is passed to Date as epoch milliseconds and formatted in the device's
            // default time zone.
            tv_date.text = mSimpleDateFormat.format(Date(mList[pos].dateMills))
            val type = EnumUtil.getSignInTypeDynamicName(mList[pos].cardType, mList[pos].cardClass)
            tv_type.text = type
            val imgUrls = mList[pos].imgUrls
            val list = mutableListOf<String>()
            // A null imgUrls leaves the list empty, so the grid gets zero items and falls to the
            // three-column case. For example, "a,b" yields two URLs and two columns.
            imgUrls?.let {
                val split = it.split(",".toRegex()).toTypedArray()
                for (url in split) {
                    list.add(url)
                }
            }

            val adapter = MeMyDynamicImgAdapter(mContext, list)
            // 1, 2 or 4 images are laid out in two columns, anything else in three
            val spanCount = when(list.size) {
                1, 2, 4 -> 2
                else -> 3
            }
            // The layout manager and adapter are replaced on every bind, because a recycled holder
            // may have shown a different image count.
            rv_img.layoutManager = GridLayoutManager(mContext, spanCount)
            rv_img.adapter = adapter
            // Without this check, each rebind of a recycled holder would add another spacing
            // decoration, and the gaps would grow.
            if (rv_img.itemDecorationCount == 0) {
                rv_img.addItemDecoration(MyItemDecoration(mContext, 5f))
            }
            // Forwards the row position captured at bind time, together with the tapped image's
            // index and view.
            adapter.setOnSelectListener { selectPos, view ->
                mOnSelectListener?.onSelectImg(pos, selectPos, view)
            }

            if (mShowDetail) {
                // Only a positive topicId is looked up. The text is cleared first, so when no
                // topic matches, the label is visible but empty rather than showing a stale topic.
                if (mTopicBean != null && mList[pos].topicId > 0) {
                    tv_topic.text = ""
                    for (item in mTopicBean!!.data!!.list) {
                        if (item.id == mList[pos].topicId) {
                            tv_topic.text = "#" + item.hotNameSort
                            break
                        }
                    }
                    tv_topic.visibility = View.VISIBLE
                } else {
                    tv_topic.visibility = View.GONE
                }
                tv_read.text = mList[pos].readNum.toString()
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
     * onSelect fires for a tap on a row, onDelete for its delete icon, and onSelectImg for a grid
     * image with both row and image index.
     */
    interface OnSelectListener {
        fun onSelect(pos: Int)
        fun onSelectImg(dynamicPos: Int, selectPos: Int, view: View)
        fun onDelete(pos: Int)
    }
}
