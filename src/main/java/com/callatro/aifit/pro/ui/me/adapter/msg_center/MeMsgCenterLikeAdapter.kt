/*
 * Turns message-center entries into "liked your post" rows for a RecyclerView. Each entry's
 * msgContent is a JSON payload that ViewHolder.bind parses into HttpSendCommunityBean to fill the
 * unread dot, liker's name and avatar, date, and the liked post's image, author and text.
 * onCreateViewHolder inflates the row and attaches click handlers once per holder. Those handlers
 * pass the holder's current position to the OnSelectListener set through setOnSelectListener. All
 * holders share the list given at construction and one SimpleDateFormat.
 */
package com.callatro.aifit.pro.ui.me.adapter.msg_center

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale

class MeMsgCenterLikeAdapter(
    private val mContext: Context,
    private val mList: List<HttpGetMsgCenterBean.DataBean.ListBean>
) : RecyclerView.Adapter<MeMsgCenterLikeAdapter.ViewHolder>() {

    /**
     * Stays null until setOnSelectListener is called, and clicks are dropped while it is null.
     */
    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener?) {
        mOnSelectListener = listener
    }

    interface OnSelectListener {
        fun onSelect(pos: Int)
        fun onDelete(pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_community, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.cons_content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is read at click time, not when the holder is created, because
                // holders are reused for different rows. It is -1 when the holder has no current
                // position, such as while its row is being removed.
                val adapterPosition: Int = viewHolder.adapterPosition
                if (adapterPosition != -1) {
                    if (mOnSelectListener != null) mOnSelectListener!!.onSelect(adapterPosition)
                }
            }
        })

        viewHolder.cons_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val adapterPosition: Int = viewHolder.adapterPosition
                if (adapterPosition != -1) {
                    if (mOnSelectListener != null) mOnSelectListener!!.onDelete(adapterPosition)
                }
            }
        })

        return viewHolder
    }

    /**
     * Has two spaces between the date and the time. Locale.US keeps the output independent of the
     * device's language settings.
     */
    val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_content: ConstraintLayout
        val cons_delete: ConstraintLayout
        val iv_point: ImageView
        val head_pic: HeadPicView
        val tv_nick: TextView
        val tv_date: TextView
        val tv_comment: TextView
        val iv_dynamic: ImageView
        val tv_dynamic_nick: TextView
        val tv_dynamic_content: TextView
        // Keeps the pending avatar request so the next bind can cancel it. Otherwise a slow load
        // started for an earlier row could land on this reused holder.
        var avatarTarget: SimpleTarget<Drawable>? = null

        init {
            cons_content = itemView.findViewById(R.id.cons_content)
            cons_delete = itemView.findViewById(R.id.cons_delete)
            iv_point = itemView.findViewById(R.id.iv_point)
            head_pic = itemView.findViewById(R.id.head_pic)
            tv_nick = itemView.findViewById(R.id.tv_nick)
            tv_date = itemView.findViewById(R.id.tv_date)
            tv_comment = itemView.findViewById(R.id.tv_comment)
            iv_dynamic = itemView.findViewById(R.id.iv_dynamic)
            tv_dynamic_nick = itemView.findViewById(R.id.tv_dynamic_nick)
            tv_dynamic_content = itemView.findViewById(R.id.tv_dynamic_content)
        }

        fun bind(pos: Int) {
            val msgBean = mList[pos]
            // The payload is parsed again on every bind, including when a row scrolls back into
            // view.
            val bean = Gson().fromJson(msgBean.msgContent, HttpSendCommunityBean::class.java)

            // Unread messages show the dot
            if (mList[pos].msgReadNum == 0) {
                iv_point.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line
                // up.
                iv_point.visibility = View.INVISIBLE
            }

            if (!TextUtils.isEmpty(bean.userName)) {
                tv_nick.text = TextUtil.deUnicode(bean.userName)
            } else {
                // This is cleared explicitly so a reused holder does not keep the previous row's
                // nickname.
                tv_nick.text = ""
            }

            // The earlier avatar request must be cancelled before a new one starts or the default
            // avatar is set.
            Glide.with(mContext).clear(avatarTarget)
            avatarTarget = null
            if (TextUtils.isEmpty(bean.userPhoto)) {
                // With no photo URL, the default avatar is shown right away and no request is
                // made.
                head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                head_pic.refresh()
            } else {
                avatarTarget = Glide.with(mContext)
                    .load(bean.userPhoto)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            head_pic.setHeadPic(resource)
                            head_pic.refresh()
                        }

                        // A failed download also falls back to the default avatar, so the previous
                        // row's picture is replaced.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                            head_pic.refresh()
                        }
                    })
            }

            // createTime goes through the shared pattern.
            tv_date.text = sdf.format(bean.createTime)
            tv_comment.text = mContext.resources.getString(R.string.like_your_dynamic)

            // Loading into the ImageView itself lets Glide replace any earlier request on the same
            // view.
            Glide.with(mContext).load(bean.logFirstImage).into(iv_dynamic)

            if (!TextUtils.isEmpty(bean.logUserName)) {
                // A full-width colon follows the post author's name, so it reads as a prefix to
                // the post text.
                tv_dynamic_nick.text = TextUtil.deUnicode(bean.logUserName) + "："
            } else {
                tv_dynamic_nick.text = ""
            }

            if (!TextUtils.isEmpty(bean.logContent)) {
                tv_dynamic_content.text = TextUtil.deUnicode(bean.logContent)
            } else {
                tv_dynamic_content.text = ""
            }
        }

    }

    /**
     * All binding work happens in ViewHolder.bind, which reads mList by this position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Row count follows the list given at construction, so changes to that list only appear after
     * the adapter is notified.
     */
    override fun getItemCount(): Int {
        return mList.size
    }
}
