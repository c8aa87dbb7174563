/*
 * Shows the comments on a community post in a RecyclerView, one row per
 * FriendCommunityDynamicCommentBean. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder passes the position to ViewHolder.bind, which fills the content, nick and date
 * text and starts a Glide avatar load. Each holder remembers its own pending avatar target, so
 * every bind first cancels the load started by the bind before it. The row count is the size of
 * the constructor list, and nothing here replaces that list.
 */
package com.callatro.aifit.pro.ui.adapter.friend

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicCommentBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import java.text.SimpleDateFormat
import java.util.Locale

class FriendCommunityDynamicCommentAdapter(private val mContext: Context, mList: List<FriendCommunityDynamicCommentBean>) :
    RecyclerView.Adapter<FriendCommunityDynamicCommentAdapter.ViewHolder>() {
    /**
     * Held as passed in; getItemCount and bind index it directly, so every position RecyclerView
     * hands over must lie within its size.
     */
    private val mList: List<FriendCommunityDynamicCommentBean>

    init {
        this.mList = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(mContext).inflate(
            R.layout.item_friend_community_dynamic_comment, parent, false
        )
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head_pic: HeadPicView
        val tv_nick: TextView
        val tv_date: TextView // 发表时间
        val tv_content: TextView // 评论内容
        /**
         * Each holder owns its own formatter, and Locale.US keeps the digits ASCII; the output is
         * year/month/day, two spaces, then 24-hour hour:minute.
         */
        val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)
        /**
         * The Glide target of this holder's current avatar request; it is null before the first
         * load, and stays null after a bind whose comment has no URL.
         */
        private var avatarTarget: SimpleTarget<Drawable?>? = null

        init {
            head_pic = itemView.findViewById(R.id.head_pic)
            tv_nick = itemView.findViewById(R.id.tv_nick)
            tv_date = itemView.findViewById(R.id.tv_date)
            tv_content = itemView.findViewById(R.id.tv_content)
        }

        fun bind(pos: Int) {
            val bean = mList[pos]
            avatarTarget?.let { Glide.with(mContext).clear(it) }
            avatarTarget = null

            // A null content clears the previous row's text in a recycled view.
            if (bean.content != null) {
                val content = TextUtil.deUnicode(bean.content)
                tv_content.text = content
            } else {
                tv_content.text = ""
            }
            // DateFormat.format(Object) accepts a Date or a Number of epoch milliseconds, so
            // createTime must be one of these.
            tv_date.text = sdf.format(bean.createTime)
            if (bean.nick != null) {
                val nick = TextUtil.deUnicode(bean.nick)
                tv_nick.text = nick
            } else {
                tv_nick.text = ""
            }
            if (bean.headPicUrl != null) {
                // The previous avatar load is cleared on rebind, so a slow load cannot land on a
                // holder already showing another row.
                avatarTarget = Glide.with(mContext).load(bean.headPicUrl).into(object : SimpleTarget<Drawable?>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        head_pic.setHeadPic(resource)
                        head_pic.refresh()
                    }

                    // On failure the row shows the default avatar and overwrites the nick set
                    // above with the unknown-user text, even when the bean carried a nick.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        head_pic.setHeadPic(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.default_avatar
                            )
                        )
                        head_pic.refresh()
                        tv_nick.text = mContext.resources.getString(R.string.unknown_user)
                    }
                })
            } else {
                // With no URL the default avatar is set at once, with no Glide request pending.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                head_pic.refresh()
                // Without an avatar URL the nick is cleared only when the comment has none.
                if (bean.nick == null) tv_nick.text = ""
            }
        }
    }
}
