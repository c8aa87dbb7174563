/*
 * Binds community feed posts (title, author, date, counters, image grid, topic label and like
 * state) into RecyclerView rows. The adapter reads the cached topic list once, when it is built,
 * so it can turn each post's topicId into a label. Each ViewHolder forwards taps on the row, the
 * avatar and the like area to OnSelectListener as an index into mList. Taps on an image in the
 * nested grid arrive as onSelectImg with the image's index. Full binds run bind, while payload 1
 * refreshes only the avatar and nick, and payload 2 refreshes only the like count and icon.
 */
package com.callatro.aifit.pro.ui.adapter.friend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicBean
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import com.callatro.aifit.pro.view.MyItemDecoration
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale

class FriendCommunityAttentionDynamicAdapter(
    private val mContext: Context,
    private val mList: List<FriendCommunityDynamicBean>
) : RecyclerView.Adapter<FriendCommunityAttentionDynamicAdapter.ViewHolder>() {

    /**
     * Every callback receives an index into mList. onSelectImg also receives the position inside
     * that post's image list.
     */
    interface OnSelectListener {
        fun onSelectDetail(pos: Int)
        fun onSelectHead(pos: Int)
        fun onSelectImg(pos: Int, imgPos: Int)
        fun onLike(pos: Int)
    }

    /**
     * This is public, so it can be set directly or through the setter. While it is null, taps do
     * nothing.
     */
    var mOnSelectListener: OnSelectListener? = null
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    private var mTopicBean: HttpCommunityGetTopicListBean? = null

    /**
     * The topic list is read once, at construction. Later cache changes are not seen until a new
     * adapter is created, and if there is no cache, topic labels stay hidden.
     */
    init {
        val json = SP.getTopicTypeList()
        if (json != null) {
            mTopicBean = Gson().fromJson(json, HttpCommunityGetTopicListBean::class.java)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_friend_community_attention_dynamic, parent, false)
        val vh = ViewHolder(v)
        vh.itemView.setOnClickListener {
            // adapterPosition is -1 (NO_POSITION) while the item is being removed or laid out. The
            // range check drops such taps.
            val pos = vh.adapterPosition
            if (pos >= 0 && pos < mList.size) {
                mOnSelectListener?.onSelectDetail(pos)
            }
        }
        vh.cons_head_pic.setOnClickListener {
            val pos = vh.adapterPosition
            if (pos >= 0 && pos < mList.size) {
                mOnSelectListener?.onSelectHead(pos)
            }
        }
        vh.view_like.setOnClickListener {
            val pos = vh.adapterPosition
            if (pos >= 0 && pos < mList.size) {
                mOnSelectListener?.onLike(pos)
            }
        }
        return vh
    }

    /**
     * RecyclerView calls the payload overload below. Its super call lands here, so this method is
     * left empty and all binding happens in that overload.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Only the first payload is checked, and values other than 1 or 2 bind nothing. For
        // example, notifyItemChanged(pos, 2) after a like toggle refreshes only the like count and
        // icon.
        if (payloads.size == 0) {
            holder.bind(position)
        } else if (payloads[0] == 1) {
            holder.bindHeadPic(position)
        } else if (payloads[0] == 2) {
            holder.bindLike(position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_head_pic: ConstraintLayout = itemView.findViewById(R.id.cons_head_pic)
        val head_pic: HeadPicView = itemView.findViewById(R.id.head_pic)
        val tv_nick: TextView = itemView.findViewById(R.id.tv_nick)
        val tv_date: TextView = itemView.findViewById(R.id.tv_date)
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val rv_img: RecyclerView = itemView.findViewById(R.id.rv_img)
        val tv_type: TextView = itemView.findViewById(R.id.tv_type)
        val tv_read_num: TextView = itemView.findViewById(R.id.tv_read_num)
        val tv_comment_num: TextView = itemView.findViewById(R.id.tv_comment_num)
        val tv_like_num: TextView = itemView.findViewById(R.id.tv_like_num)
        val tv_topic: TextView = itemView.findViewById(R.id.tv_topic)
        val view_like: View = itemView.findViewById(R.id.view_like)

        /**
         * Each holder has its own formatter. It prints year/month/day, then two spaces, then
         * 24-hour time.
         */
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)

        fun bind(pos: Int) {
            val bean = mList[pos]

            if (bean.title != null) {
                tv_title.text = TextUtil.deUnicode(bean.title)
            } else {
                tv_title.text = ""
            }

            tv_read_num.text = bean.readNum.toString()
            tv_comment_num.text = bean.commentNum.toString()
            tv_type.text = bean.typeStr
            tv_date.text = sdf.format(bean.createTime)

            // This is only set when nick is non-null. bindHeadPic, called at the end of bind, sets
            // it again and clears it when nick is null.
            if (bean.nick != null) tv_nick.text = TextUtil.deUnicode(bean.nick)

            // img
            if (bean.imgDrawableList != null) {
                // A new image adapter is made on every bind. Its callback captures this bind's pos
                // and passes it as the outer index.
                val adapter = FriendCommunityAttentionDynamicImgAdapter(mContext, bean.imgDrawableList!!)
                adapter.setOnSelectListener(object : FriendCommunityAttentionDynamicImgAdapter.OnSelectListener {
                    override fun onSelect(posImg: Int) {
                        mOnSelectListener?.onSelectImg(pos, posImg)
                    }
                })
                // The grid has 1 column for 1 image and 2 columns for 2 or 4 images, giving a 2x1
                // or 2x2 grid. Any other count uses 3 columns, for example 5 images fill rows of 3
                // and 2.
                val spanCount = when (bean.imgDrawableList!!.size) {
                    1 -> 1
                    2, 4 -> 2
                    else -> 3
                }
                rv_img.layoutManager = GridLayoutManager(mContext, spanCount)
                rv_img.adapter = adapter

                // Recycled holders keep their decorations, so the spacing is added only once to
                // avoid stacking gaps on each rebind.
                if (rv_img.itemDecorationCount == 0) {
                    rv_img.addItemDecoration(MyItemDecoration(mContext, 5f))
                }
            } else {
                // Without this, a recycled row would keep showing the previous post's images.
                rv_img.adapter = null
            }

            // 话题
            if (mTopicBean != null && mList[pos].topicId > 0) {
                // If no cached topic matches the id, the label is still shown, but empty.
                tv_topic.text = ""
                // This is a linear scan where the first id match wins. The label is "#" plus
                // hotNameSort, with no space.
                for (e in mTopicBean!!.data.list) {
                    if (e.id == mList[pos].topicId) {
                        tv_topic.text = "#${e.hotNameSort}"
                        break
                    }
                }
                tv_topic.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the label's space in the layout, so rows with and without a
                // topic line up the same.
                tv_topic.visibility = View.INVISIBLE
            }

            // A full bind ends with both partial binders, so payload updates and full binds draw
            // those parts the same way.
            bindLike(pos)

            bindHeadPic(pos)
        }

        fun bindHeadPic(pos: Int) {
            val bean = mList[pos]
            if (bean.headPicImg != null) {
                head_pic.setHeadPic(bean.headPicImg)
                head_pic.refresh()
            } else {
                // When no avatar drawable is loaded, the bundled default avatar is shown.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                head_pic.refresh()
            }

            if (bean.nick != null) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            } else {
                tv_nick.text = ""
            }
        }

        fun bindLike(pos: Int) {
            val bean = mList[pos]
            tv_like_num.text = bean.likeNum.toString()

            // like
            var bContain = false
            // The current user's accountId is compared by equality with each entry of likeUsers.
            val accountId = DBHelper.getUserHelper().curUser.accountId
            if (bean.likeUsers != null) {
                for (e in bean.likeUsers!!) {
                    if (accountId == e) {
                        bContain = true
                        break
                    }
                }
            }
            // The "on" icon is shown only when the current user's id appears in likeUsers. An
            // empty or null list shows "off".
            val d = if (bContain) {
                ContextCompat.getDrawable(mContext, R.drawable.community_like_on)!!
            } else {
                ContextCompat.getDrawable(mContext, R.drawable.community_like_off)!!
            }
            // setCompoundDrawables draws nothing without bounds, so the icon's intrinsic size is
            // set first. It is placed to the left of the count.
            d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            tv_like_num.setCompoundDrawables(d, null, null, null)
        }
    }

}
