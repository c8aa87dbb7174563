/*
 * Shows a post's comments as rows with an avatar, nickname, formatted time and text. Each bind
 * sets every text view from one bean and first cancels any avatar request started for the holder's
 * previous row, so recycled rows do not show stale images. The adapter only reads its list and
 * sets up no click handling.
 */
package com.callatro.aifit.pro.ui.friend.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicCommentBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import java.text.SimpleDateFormat
import java.util.Locale

class FriendCommunityDynamicCommentAdapter(private val mContext: Context, private val mList: List<FriendCommunityDynamicCommentBean>) : RecyclerView.Adapter<FriendCommunityDynamicCommentAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_community_dynamic_comment, parent, false)
        return ViewHolder(view)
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
        val tv_date: TextView
        val tv_content: TextView
        /**
         * Each holder has one formatter, reused across binds. Locale.US keeps digits and
         * separators fixed whatever the device language. The pattern puts two spaces between date
         * and time.
         */
        val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)
        /**
         * Tracks this holder's pending avatar load so that the next bind can cancel it.
         */
        private var headTarget: SimpleTarget<Drawable?>? = null

        init {
            head_pic = itemView.findViewById(R.id.head_pic)
            tv_nick = itemView.findViewById(R.id.tv_nick)
            tv_date = itemView.findViewById(R.id.tv_date)
            tv_content = itemView.findViewById(R.id.tv_content)
        }

        fun bind(pos: Int) {
            val bean = mList[pos]
            // Cancelling first keeps a slower load for the previous row from landing on this one;
            // let skips the call when no load is pending.
            headTarget?.let { Glide.with(mContext).clear(it) }
            headTarget = null
            // A null content clears whatever text the recycled row showed before.
            if (bean.content != null) {
                tv_content.text = TextUtil.deUnicode(bean.content)
            } else {
                tv_content.text = ""
            }
            // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds and throws
            // IllegalArgumentException for other types.
            tv_date.text = sdf.format(bean.createTime)
            if (bean.nick != null) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            } else {
                tv_nick.text = ""
            }
            if (bean.headPicUrl != null) {
                // With no size given, SimpleTarget asks Glide for the image at its original size.
                // Unlike the recommend-person adapter, no crop is applied.
                headTarget = Glide.with(mContext).load(bean.headPicUrl).into(object : SimpleTarget<Drawable?>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        head_pic.setHeadPic(resource)
                        head_pic.refresh()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                        head_pic.refresh()
                        tv_nick.text = mContext.resources.getString(R.string.unknown_user)
                    }
                })
            } else {
                head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                head_pic.refresh()
                // With no avatar URL the nick is cleared only when there is no nick.
                if (bean.nick == null) tv_nick.text = ""
            }
        }
    }
}
