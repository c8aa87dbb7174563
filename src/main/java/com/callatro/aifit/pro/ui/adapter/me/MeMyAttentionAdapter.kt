/*
 * Lists the users being followed, each row showing avatar, nickname and a follow-status label, and
 * supports partial row refresh through payloads. A full bind runs bindHead then bindAttention. A
 * payload of 1 reruns only bindHead, and any other Int payload reruns only bindAttention. The
 * status is read from SP.isFans at bind time, so callers refresh it after fan data changes by
 * notifying with a payload other than 1. Tapping the status label reports the row position to the
 * listener as an unfollow request.
 */
package com.callatro.aifit.pro.ui.adapter.me

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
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
import com.callatro.aifit.pro.ui.bean.me.MeMyAttentionBean
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView

/**
 *
 *  我的关注列表
 */
class MeMyAttentionAdapter(
    val mContext: Context,
    private val mList: MutableList<MeMyAttentionBean>
) :
    RecyclerView.Adapter<MeMyAttentionAdapter.ViewHolder>() {
    private var mOnSelectListener: OnSelectListener? = null
    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head_pic: HeadPicView = itemView.findViewById(R.id.head_pic)
        val tv_nick: TextView = itemView.findViewById(R.id.tv_nick)
        val tv_attention: TextView = itemView.findViewById(R.id.tv_attention)
        /**
         * Null when this holder has no avatar request pending or the last URL was empty.
         */
        private var headTarget: SimpleTarget<Drawable?>? = null
        fun bind(pos: Int) {
            bindHead(pos)
            bindAttention(pos)
        }


        fun bindHead(pos: Int) {
            val bean = mList[pos]
            if (!TextUtils.isEmpty(bean.nick)) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            } else {
                tv_nick.text = ""
            }
            // Cancels this holder's earlier load so a late result for a recycled row cannot
            // overwrite the new avatar.
            Glide.with(mContext).clear(headTarget)
            headTarget = null
            if (!TextUtils.isEmpty(bean.headPicUrl)) {
                headTarget = Glide.with(mContext).load(bean.headPicUrl)
                    .into(object : SimpleTarget<Drawable?>() {
                        // The request is tied to mContext, not to head_pic, so an earlier
                        // request is cleared whenever this holder is rebound.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            head_pic.setHeadPic(resource)
                            head_pic.refresh()
                        }

                        // A failed load falls back to the default avatar, just as an empty URL
                        // does.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            head_pic.setHeadPic(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.default_avatar
                                )
                            )
                            head_pic.refresh()
                        }
                    })
            } else {
                // With no URL no request is started and the default avatar is set at once.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                head_pic.refresh()
            }
        }

        fun bindAttention(pos: Int) {
            // Shows mutual following when SP reports this user's id as a fan, otherwise plain
            // following.
            if (SP.isFans(mList[pos].id)) {
                tv_attention.text =
                    mContext.resources.getString(R.string.mutual_attention)
            } else {
                tv_attention.text =
                    mContext.resources.getString(R.string.already_attention)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_me_my_attention, parent, false)
        val holder = ViewHolder(view)
        holder.tv_attention.setOnClickListener {
            val pos = holder.adapterPosition
            // -1 is RecyclerView.NO_POSITION, meaning the row is gone or not laid out yet, so the
            // click is ignored.
            if (pos != -1) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onDeAttention(pos)
                }
            }
        }
        return holder
    }

    /**
     * Left empty because the payloads overload below replaces it, and all binding happens there.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads are empty on a first or full bind. For example, notifyItemChanged(2, 1) redraws
        // only row 2's avatar and nickname, while notifyItemChanged(2, 0) redraws only its label.
        // Only the first payload is read.
        if (payloads.size > 0) {
            // payload 为 1 时只刷新头像和昵称，否则只刷新关注状态
            if (payloads[0] as Int == 1) {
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

    interface OnSelectListener {
        /**
         * With no header rows, pos is the same as the index into mList.
         */
        fun onDeAttention(pos: Int)
    }

}
