/*
 * Shows a list of followed users, each row with an avatar, a nickname and a follow-state label,
 * backed by a MutableList of MeMyAttentionBean supplied by the caller. Rows are filled through the
 * payload overload of onBindViewHolder: with no payload the whole row is bound, payload 1 rebinds
 * only the nickname and avatar, and any other Int payload rebinds only the label. Avatars load
 * asynchronously through Glide into a SimpleTarget kept per holder, and the default_avatar
 * drawable is used when the URL is missing or the load fails. Tapping the label passes the row's
 * current adapter position to an optional OnSelectListener through onDeAttention.
 */
package com.callatro.aifit.pro.ui.me.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.ui.me.bean.MeMyAttentionBean
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView

/**
 * The list is read by index on every bind and its size is the item count, so rows only match it
 * again after a notify call on this adapter.
 */
class MeMyAttentionAdapter(private val mContext: Context, private val mList: MutableList<MeMyAttentionBean>) :
    RecyclerView.Adapter<MeMyAttentionAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head_pic: HeadPicView = itemView.findViewById(R.id.head_pic)
        val tv_nick: TextView = itemView.findViewById(R.id.tv_nick)
        val tv_attention: TextView = itemView.findViewById(R.id.tv_attention)
        /**
         * Keeps this holder's last Glide target so that the next bindHead can cancel it.
         */
        var headTarget: SimpleTarget<Drawable?>? = null

        fun bind(pos: Int) {
            bindHead(pos)
            bindAttention(pos)
        }

        /**
         * The nickname falls back to 未知用户 when it is null or empty, and the avatar falls back to
         * default_avatar when the URL is empty or the load fails.
         */
        fun bindHead(pos: Int) {
            val bean = mList[pos]
            //设置昵称
            if (!TextUtils.isEmpty(bean.nick)) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            } else {
                tv_nick.text = "未知用户"
            }

            //设置头像
            headTarget?.let { Glide.with(mContext).clear(it) }
            headTarget = null
            // The holder's earlier request is cleared just above, so a slow load started for a
            // previous item cannot set this row's avatar after the holder is reused. A new target
            // is stored only when there is a URL.
            if (!TextUtils.isEmpty(bean.headPicUrl)) {
                headTarget = Glide.with(mContext)
                    .load(bean.headPicUrl)
                    .into(object : SimpleTarget<Drawable?>() {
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
                        }
                    })
            } else {
                head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                head_pic.refresh()
            }
        }

        /**
         * The label reads mutual_attention when SP.isFans returns true for the item's id, and
         * already_attention otherwise. It touches no other view, so a payload update can call it
         * on its own.
         */
        fun bindAttention(pos: Int) {
            if (SP.isFans(mList[pos].id)) {
                tv_attention.text = mContext.resources.getString(R.string.mutual_attention)
            } else {
                tv_attention.text = mContext.resources.getString(R.string.already_attention)
            }
        }
    }

    /**
     * 设置监听函数
     */
    interface OnSelectListener {
        fun onDeAttention(pos: Int)
    }

    /**
     * Stays null until setOnSelectListener is called, and the click handler checks it first, so
     * taps before then do nothing.
     */
    private var mOnSelectListener: OnSelectListener? = null
     fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

     /**
      * The label's click listener is set once per holder and reads adapterPosition at tap time, so
      * it reports the row the holder shows now. NO_POSITION, given during removal or before
      * layout, is skipped.
      */
     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_me_my_attention, parent, false)
        val viewHolder = ViewHolder(view)
        //取消关注
        viewHolder.tv_attention.setOnClickListener {
            val pos = viewHolder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onDeAttention(pos)
                }
            }
        }
        return viewHolder
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does the full bind
     * when there are no payloads.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {}

     override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is read, cast to Int. For example, notifyItemChanged(3, 2)
        // rebinds only row 3's label, while notifyItemChanged(3) rebinds the whole row.
        if (payloads.size > 0) {
            val payload = payloads[0] as Int
            // 1 = refresh only the head picture and nickname
            if (payload == 1) {
                holder.bindHead(position)
            } else {
                holder.bindAttention(position)
            }
        } else {
            holder.bind(position)
        }
    }

     override fun getItemCount(): Int {
        return mList.size
    }


}
