/*
 * Shows a list of recommended people, each row with an avatar, nickname, title, coach badge and a
 * follow button, and passes taps to an OnSelectListener. Click handlers are attached once per
 * ViewHolder in onCreateViewHolder and look up the row position at tap time, so the listener gets
 * the current adapter index even after recycling. Rows are bound only through the payload
 * overload: a full bind on plain notifications, or just the button when a payload is present. The
 * adapter only reads its list, so refreshing a row needs the bean updated and the change notified.
 */
package com.callatro.aifit.pro.ui.friend.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityAttentionRecommendPersonBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView

class FriendCommunityAttentionRecommendPersonAdapter(val mContext: Context, private val mList: List<FriendCommunityAttentionRecommendPersonBean>) : RecyclerView.Adapter<FriendCommunityAttentionRecommendPersonAdapter.ViewHolder>() {
    /**
     * Optional: with none set, taps do nothing. It can be set after holders exist, because each
     * tap reads this field when it happens.
     */
    private var mOnSelectListener: OnSelectListener? = null
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_community_attention_recommend_person, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.tv_attention.setOnClickListener {
            // getAdapterPosition returns NO_POSITION (-1) while the holder is being removed or not
            // yet laid out, and the check below drops such taps.
            val position = viewHolder.getAdapterPosition()
            if (position >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelectAttention(position)
                }
            }
        }
        // Taps elsewhere on the row, the avatar included, report onSelectHead. The button consumes
        // its own taps, so they never reach this listener.
        viewHolder.itemView.setOnClickListener { view ->
            val position = viewHolder.getAdapterPosition()
            if (position >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelectHead(position)
                }
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The super call with payloads forwards to the two-argument overload, which is empty here,
        // so all binding happens below.
        super.onBindViewHolder(holder, position, payloads)
        // A non-empty payload only refreshes the attention button
        if (payloads.size == 0) {
            holder.bind(position)
        } else {
            holder.bindAttention(position)
        }
    }

    // Binding is done in the payload overload
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head_pic: HeadPicView
        val tv_nick: TextView
        val tv_title: TextView
        val tv_attention: TextView
        val iv_status: ImageView
        /**
         * Holds this holder's in-flight avatar request so that a rebind after recycling can cancel
         * it before starting the next one.
         */
        private var avatarTarget: SimpleTarget<Drawable?>? = null

        init {
            head_pic = itemView.findViewById(R.id.head_pic)
            tv_nick = itemView.findViewById(R.id.tv_nick)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_attention = itemView.findViewById(R.id.tv_attention)
            iv_status = itemView.findViewById(R.id.iv_status)
        }

        fun bind(pos: Int) {
            val bean = mList[pos]
            // Cancelling first stops a slower, earlier load for a previous row from painting its
            // avatar onto this row.
            Glide.with(mContext).clear(avatarTarget)
            avatarTarget = null
            if (bean.headPic != null) {
                // The image is decoded at 50dp square in pixels and center-cropped; at density 3.0
                // that is 150x150.
                avatarTarget = Glide.with(mContext).load(bean.headPic).transform(CenterCrop()).into(object : SimpleTarget<Drawable?>(dp2px(50f), dp2px(50f)) {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        head_pic.setHeadPic(resource)
                        head_pic.refresh()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                        head_pic.refresh()
                        tv_nick.text = mContext.resources.getString(R.string.unknown_user)
                    }
                })
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                head_pic.refresh()
                // This reset keeps a recycled row from showing the previous row's nick; the
                // non-empty nick check below may then overwrite it.
                tv_nick.text = ""
            }
            if (!TextUtils.isEmpty(bean.nick)) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            }
            if (!TextUtils.isEmpty(bean.title)) {
                tv_title.text = bean.title
            } else {
                tv_title.text = ""
            }
            if (bean.isCoach) {
                iv_status.visibility = View.VISIBLE
            } else {
                iv_status.visibility = View.GONE
            }
            // Uses the same button styling as bindAttention, so a full bind and a payload bind
            // draw the same state.
            if (bean.isAttention) {
                tv_attention.background = mContext.resources.getDrawable(R.drawable.bg_border_circle_black_white)
                tv_attention.text = mContext.resources.getString(R.string.already_attention)
            } else {
                tv_attention.background = mContext.resources.getDrawable(R.drawable.bg_circle_main)
                tv_attention.text = mContext.resources.getString(R.string.add_attention)
            }
        }

        /**
         * Payload path: changes only the button and leaves the avatar request and texts alone, so
         * toggling follow does not reload the image.
         */
        fun bindAttention(pos: Int) {
            val bean = mList[pos]
            if (bean.isAttention) {
                tv_attention.background = mContext.resources.getDrawable(R.drawable.bg_border_circle_black_white)
                tv_attention.text = mContext.resources.getString(R.string.already_attention)
            } else {
                tv_attention.background = mContext.resources.getDrawable(R.drawable.bg_circle_main)
                tv_attention.text = mContext.resources.getString(R.string.add_attention)
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 50dp at density 2.75 gives 137.5 + 0.5 = 138.
     */
    private fun dp2px(dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Both callbacks receive the adapter position, which is an index into mList.
     */
    interface OnSelectListener {
        fun onSelectHead(pos: Int)
        fun onSelectAttention(pos: Int)
    }
}
