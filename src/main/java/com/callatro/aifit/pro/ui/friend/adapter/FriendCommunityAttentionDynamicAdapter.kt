/*
 * Shows a list of community posts, each with the author's avatar and nick, a date, a title,
 * counters, an image grid and an optional topic tag. Topic names come from a JSON list that is
 * read from SP once, when the adapter is built, and parsed with Gson. Posts come from the list
 * passed in. All binding goes through the payload-aware onBindViewHolder: an empty payload list
 * binds the whole row, and any payload rebinds only the avatar and nick. Taps on the row, the
 * avatar area or an image go to OnSelectListener with the row's adapter position, and image taps
 * also carry the image index from the nested image adapter.
 */
package com.callatro.aifit.pro.ui.friend.adapter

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
import com.callatro.aifit.pro.greendao.bean.UserBean
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicBean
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
) :
    RecyclerView.Adapter<FriendCommunityAttentionDynamicAdapter.ViewHolder>() {

    private var mOnSelectListener: OnSelectListener? = null
    /**
     * Parsed topic list. It stays null when SP has no saved JSON, and then every row hides its
     * topic tag.
     */
    private var mTopicBean: HttpCommunityGetTopicListBean? = null

    init {
        val json = SP.getTopicTypeList()
        if (json != null) {
            mTopicBean =
                Gson().fromJson<HttpCommunityGetTopicListBean>(
                    json,
                    HttpCommunityGetTopicListBean::class.java
                )
        }
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener): Unit {
        this.mOnSelectListener = onSelectListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_head_pic: ConstraintLayout
        val head_pic: HeadPicView
        val tv_nick: TextView
        val tv_date: TextView
        val tv_title: TextView
        val rv_img: RecyclerView
        val tv_type: TextView
        val tv_read_num: TextView
        val tv_comment_num: TextView
        val tv_like_num: TextView
        val tv_topic: TextView
        /**
         * One formatter per holder, reused on every bind. Locale.US keeps the digits and
         * separators the same on every device locale.
         */
        val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)


        init {
            cons_head_pic = itemView.findViewById(R.id.cons_head_pic)
            head_pic = itemView.findViewById(R.id.head_pic)
            tv_nick = itemView.findViewById(R.id.tv_nick)
            tv_date = itemView.findViewById(R.id.tv_date)
            tv_title = itemView.findViewById(R.id.tv_title)
            rv_img = itemView.findViewById(R.id.rv_img)
            tv_type = itemView.findViewById(R.id.tv_type)
            tv_read_num = itemView.findViewById(R.id.tv_read_num)
            tv_comment_num = itemView.findViewById(R.id.tv_comment_num)
            tv_like_num = itemView.findViewById(R.id.tv_like_num)
            tv_topic = itemView.findViewById(R.id.tv_topic)
        }


        /**
         * Binds every field of row pos. It is called only when no payload is given, and it ends
         * with bindHeadPic, which sets the nick again and clears it when it is null.
         */
        fun bind(pos: Int) {
            val bean = mList[pos]
            if (bean.title != null) {
                tv_title.text = TextUtil.deUnicode(bean.title)
            } else {
                tv_title.text = ""
            }
            tv_read_num.text = bean.readNum.toString()
            tv_comment_num.text = bean.commentNum.toString()
            tv_like_num.text = bean.likeNum.toString()
            tv_type.text = bean.typeStr
            tv_date.text = sdf.format(bean.createTime)
            if (bean.nick != null) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            }

            // A fresh image adapter and GridLayoutManager are attached on every bind, because
            // recycled holders move between posts with different image counts.
            if (bean.imgDrawableList != null) {
                val r = rv_img
                var spanCount = 1
                var adapter = FriendCommunityAttentionDynamicImgAdapter(
                    mContext,
                    bean.imgDrawableList!!
                )
                adapter.setOnSelectListener(object :
                    FriendCommunityAttentionDynamicImgAdapter.OnSelectListener {
                    override fun onSelect(posImg: Int) {
                        // The outer holder's position is read at tap time rather than taken from
                        // pos, so the reported row stays correct after items move. A value of -1
                        // means the holder is being removed, and the tap is dropped.
                        val position = this@ViewHolder.adapterPosition
                        if (position >= 0) {
                            mOnSelectListener?.onSelectImg(position, posImg)
                        }
                    }
                })
                // Column count depends on how many images there are
                when (bean.imgDrawableList!!.size) {
                    1 -> {
                        spanCount = 1
                    }
                    2 -> {
                        spanCount = 2
                    }
                    // Four images use two columns, which gives a 2x2 grid instead of a row of 3
                    // and a row of 1.
                    4 -> {
                        spanCount = 2
                    }
                    else -> {
                        // Reached for 3 images, for 5 or more, and for an empty list. For example,
                        // 5 images lay out as a row of 3 and then a row of 2.
                        spanCount = 3
                    }
                }
                r.layoutManager = GridLayoutManager(mContext, spanCount)
                r.adapter = adapter
                // Item decorations stack on a recycled RecyclerView, so the 5f spacing decoration
                // is added only the first time this holder shows images.
                if (r.getItemDecorationCount() == 0) {
                    r.addItemDecoration(
                        MyItemDecoration(
                            mContext,
                            5f
                        )
                    )
                }
            } else {
                // Clearing the adapter stops a recycled holder from still showing the images of an
                // earlier post.
                rv_img.adapter = null
            }

            var isLike = false

            val userBean: UserBean = DBHelper.getUserHelper().curUser
            val id = userBean.accountId

            // The like icon is on only when the current account id equals an entry in likeUsers. A
            // null list counts as not liked.
            if (bean.likeUsers != null) {
                for (l in bean.likeUsers!!) {
                    if (id == l) {
                        isLike = true
                        break
                    }
                }
            }
            var drawable = if (isLike) {
                ContextCompat.getDrawable(mContext, R.drawable.community_like_on)
            } else {
                ContextCompat.getDrawable(mContext, R.drawable.community_like_off)
            }
            // setCompoundDrawables uses the drawable's bounds as they are, so without setBounds
            // the icon would have zero size.
            drawable!!.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
            tv_like_num.setCompoundDrawables(drawable, null, null, null)

            //话题
            if (mTopicBean != null && mList[pos].topicId > 0) {
                // The tag is cleared first. A topicId that is missing from the cached list then
                // shows an empty but visible tag instead of a stale one from a recycled row.
                tv_topic.text = ""
                for (topicBean in mTopicBean!!.data.list) {
                    if (topicBean.id == mList[pos].topicId) {
                        tv_topic.text = "#${topicBean.hotNameSort}"
                        break
                    }
                }
                tv_topic.visibility = View.VISIBLE
            } else {
                tv_topic.visibility = View.GONE
            }
            bindHeadPic(pos)
        }


        /**
         * Rebinds only the avatar and nick. On its own it serves payload updates, so a changed
         * avatar does not rebuild the image grid or the counters. A null headPicImg falls back to
         * default_avatar.
         */
        fun bindHeadPic(pos: Int) {
            val bean = mList[pos]
            if (bean.headPicImg != null) {
                head_pic.setHeadPic(bean.headPicImg)
                head_pic.refresh()
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                head_pic.refresh()
            }

            if (bean.nick != null) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            } else {
                tv_nick.text = ""
            }
        }

    }

    /**
     * Click listeners are set once per holder here, not in bind. They read adapterPosition at
     * click time, so they report the row the holder shows now.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_friend_community_attention_dynamic, parent, false)

        val viewHolder = ViewHolder(view)

        viewHolder.itemView.setOnClickListener(View.OnClickListener {
            val position = viewHolder.adapterPosition
            if (position >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelectDetail(position)
                }
            }
        })

        viewHolder.cons_head_pic.setOnClickListener(View.OnClickListener {
            val position = viewHolder.adapterPosition
            if (position >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelectHead(position)
                }
            }
        })

        return viewHolder
    }

    /**
     * Left empty on purpose. The payload overload below does all the binding, and RecyclerView
     * calls that overload.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base implementation only forwards to the empty two-argument overload above, so this
        // call binds nothing.
        super.onBindViewHolder(holder, position, payloads)
        // For example, notifyItemChanged(i) arrives with an empty list and rebinds everything,
        // while notifyItemChanged(i, payload) refreshes only the head picture and nick.
        if (payloads.size == 0) {
            holder.bind(position)
        } else {
            holder.bindHeadPic(position)
        }

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * pos is the post's position in mList, and imgPos is the index within that post's
     * imgDrawableList.
     */
    interface OnSelectListener {
        fun onSelectDetail(pos: Int): Unit
        fun onSelectHead(pos: Int): Unit
        fun onSelectImg(pos: Int, imgPos: Int): Unit
    }

}
