/*
 * Shows a list of fans. Each row has an avatar, a nickname and a follow button whose state is read
 * from SP.isAttention by the row's id. The adapter only reports button clicks, as onAttention or
 * onDeAttention on the listener, and leaves the follow change and the refresh to the caller. Rows
 * are drawn through the payload form of onBindViewHolder, so a caller can redraw just the avatar
 * and nickname or just the button.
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
import com.callatro.aifit.pro.ui.me.bean.MeMyFansBean
import com.callatro.aifit.pro.util.SP
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView

class MeMyFansAdapter(
    val mContext: Context,
    private val mList: List<MeMyFansBean>
) :
    RecyclerView.Adapter<MeMyFansAdapter.ViewHolder>() {

    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_me_my_fans, parent, false)
        val viewHolder = ViewHolder(view)

        // The listener is set once per holder, and the position is read at click time so it
        // matches the row now shown; -1 means the holder has no current position, and such a tap
        // is ignored.
        viewHolder.tv_attention.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val pos = viewHolder.adapterPosition
                if (pos != -1) {
                    // The callback depends on the stored follow state at click time: a followed
                    // row gives onDeAttention, any other gives onAttention.
                    if (SP.isAttention(mList[pos].id)){
                        mOnSelectListener?.onDeAttention(pos)
                    }else{
                        mOnSelectListener?.onAttention(pos)
                    }
                }
            }

        })

        return viewHolder

    }

    // Binding happens in the payloads overload below
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // Only the first payload is read, and it must be an Int. For example,
        // notifyItemChanged(pos, 1) redraws the avatar and nickname, notifyItemChanged(pos, 2)
        // redraws the button, and no payload redraws both.
        if (payloads.size > 0) {
            when(payloads[0] as Int){
                1 -> holder.bindHead(position)
                else -> holder.bindAttention(position)
            }
        }else{
            holder.bind(position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head_pic = itemView.findViewById<HeadPicView>(R.id.head_pic)
        val tv_nick = itemView.findViewById<TextView>(R.id.tv_nick)
        val tv_attention = itemView.findViewById<TextView>(R.id.tv_attention)
        private var headLoad = 0

        fun bind(pos: Int) {
            bindHead(pos)
            bindAttention(pos)

        }

        fun bindHead(pos: Int) {
            val bean = mList[pos]
            // For example, binding row 3 sets headLoad to 1, and rebinding the holder for row 7
            // sets it to 2; row 3's image then arrives with load 1 and is dropped.
            val load = ++headLoad

            if (!TextUtils.isEmpty(bean.nick)) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            } else {
                tv_nick.text = ""
            }

            if (!TextUtils.isEmpty(bean.headPicUrl)) {
                // The avatar load is not cancelled when the holder is rebound; a slow load for an
                // earlier row is ignored because its load number no longer matches.
                Glide.with(mContext).load(bean.headPicUrl)
                    .into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            if (load != headLoad) return
                            head_pic.setHeadPic(resource)
                            head_pic.refresh()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (load != headLoad) return
                            head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                            head_pic.refresh()
                        }
                    })
            } else {
                // The counter was already raised above, so a load still running for an earlier row
                // cannot replace this default avatar.
                head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                head_pic.refresh()
            }
        }

        /**
         * Followed rows show the cancel text on a bordered background, and other rows show the
         * follow-back text on a filled one.
         */
        fun bindAttention(pos: Int){
            if (SP.isAttention(mList[pos].id)){
                tv_attention.text = mContext.resources.getString(R.string.cancel_attention)
                tv_attention.background = mContext.resources.getDrawable(R.drawable.bg_border_circle_black_white)
            }else{
                tv_attention.text = mContext.resources.getString(R.string.back_fans)
                tv_attention.background = mContext.resources.getDrawable(R.drawable.bg_circle_main)
            }
        }
    }

    interface OnSelectListener {
        fun onAttention(pos: Int)
        fun onDeAttention(pos: Int)
    }
}
