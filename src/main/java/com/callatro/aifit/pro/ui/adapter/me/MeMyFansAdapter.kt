/*
 * Lists a user's fans in a RecyclerView, each row showing nick, avatar and a button whose text and
 * background reflect whether SP reports the fan as followed. Full binds go through the payload
 * overload of onBindViewHolder with an empty payload list. Partial updates pass an Int payload, so
 * only the head or only the attention button is rebound. Taps on the button call onAttention or
 * onDeAttention on the listener, based on the SP state at the moment of the tap.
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
import com.callatro.aifit.pro.ui.bean.me.MeMyFansBean
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView

class MeMyFansAdapter(val mContext: Context, private val mList: MutableList<MeMyFansBean>): RecyclerView.Adapter<MeMyFansAdapter.ViewHolder>() {
    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_me_my_fans, parent, false)
        val holder = ViewHolder(view)
        // The follow state is checked at click time, so the callback matches what SP holds now,
        // even if the button has not been redrawn yet.
        holder.tv_attention.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                if (SP.isAttention(mList[position].id)) {
                    mOnSelectListener?.onDeAttention(position)
                } else {
                    mOnSelectListener?.onAttention(position)
                }
            }
        }
        return holder
    }

    /**
     * RecyclerView calls the three-argument overload below, which handles full binds itself, so
     * this one has nothing to do.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is read and cast to Int. For example, a notifyItemChanged(pos, 1)
        // call refreshes just the nick and avatar.
        if (payloads.size > 0) {
            // payload 1 refreshes the head only, any other payload the attention state
            val flag = payloads[0] as Int
            if (flag == 1) {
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

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val head_pic = itemView.findViewById<HeadPicView>(R.id.head_pic)
        val tv_nick = itemView.findViewById<TextView>(R.id.tv_nick)
        val tv_attention = itemView.findViewById<TextView>(R.id.tv_attention)
        /**
         * Holds the Glide target of the current avatar load, so it can be cancelled when the
         * holder is rebound.
         */
        private var headTarget: SimpleTarget<Drawable>? = null

        fun bind(pos: Int) {
            bindHead(pos)
            bindAttention(pos)
        }

        fun bindHead(pos: Int) {
            val item = mList[pos]
            if (!TextUtils.isEmpty(item.nick)) {
                tv_nick.text = TextUtil.deUnicode(item.nick)
            } else {
                tv_nick.text = ""
            }
            // Clearing the previous load stops a late result for an earlier fan from replacing
            // this row's avatar after the holder is recycled.
            headTarget?.let { Glide.with(mContext).clear(it) }
            headTarget = null
            // An empty URL skips Glide and shows the default avatar directly, and a failed load
            // uses the same fallback.
            if (!TextUtils.isEmpty(item.headPicUrl)) {
                headTarget = Glide.with(mContext).load(item.headPicUrl).into(object: SimpleTarget<Drawable>() {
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
        }

        fun bindAttention(pos: Int) {
            // Followed fans get the cancel_attention text and the bordered background, the rest
            // get back_fans on the main background. This is re-evaluated from SP on every call.
            if (SP.isAttention(mList[pos].id)) {
                tv_attention.text = mContext.resources.getString(R.string.cancel_attention)
                tv_attention.background = ContextCompat.getDrawable(mContext, R.drawable.bg_border_circle_black_white)
            } else {
                tv_attention.text = mContext.resources.getString(R.string.back_fans)
                tv_attention.background = ContextCompat.getDrawable(mContext, R.drawable.bg_circle_main)
            }
        }
    }

    /**
     * Only the attention button reports clicks, and the adapter picks the method from the current
     * follow state.
     */
    interface OnSelectListener {
        fun onAttention(pos: Int)

        fun onDeAttention(pos: Int)
    }
}
