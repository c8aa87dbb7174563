/*
 * Shows a pickable list of topics with one extra fixed row at the top for choosing no topic. Row 0
 * always shows the "not join" text with an icon, and rows 1 to n show mList[pos - 1], so the row
 * count is one more than the list size. A click passes the adapter position to the listener, not
 * the list index, so the receiver must treat 0 as opting out and subtract one to find the chosen
 * topic.
 */
package com.callatro.aifit.pro.ui.adapter.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.ui.bean.main.AddDynamicTopicBean

/**
 * mList is read only at bind time, so after changing it the caller must notify the adapter for
 * rows to update.
 */
class AddDynamicTopicAdapter(private val mContext: Context, private val mList: MutableList<AddDynamicTopicBean>) : RecyclerView.Adapter<AddDynamicTopicAdapter.ViewHolder>() {
    private var mOnSelectListener: OnSelectListener? = null
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title: TextView
        val tv_text: TextView
        /**
         * Loaded once per holder in init and reused on every bind of row 0.
         */
        val drawableNotJoin: Drawable
        fun bind(pos: Int) {
            // 第一项为"不参与话题"
            if (pos == 0) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so its own
                // size is set here first.
                drawableNotJoin.setBounds(
                    0,
                    0,
                    drawableNotJoin.intrinsicWidth,
                    drawableNotJoin.intrinsicHeight
                )
                tv_title.setCompoundDrawables(drawableNotJoin, null, null, null)
                tv_title.text = mContext.resources.getString(R.string.not_join_topic)
                tv_text.text = ""
            } else {
                // Holders are recycled, so a holder that last showed row 0 would keep the icon
                // without this reset.
                tv_title.setCompoundDrawables(null, null, null, null)
                // Row 0 has no bean, so indexes shift by one: position 3 shows mList[2].
                val bean = mList[pos - 1]
                if (bean.title != null) {
                    tv_title.text = bean.title
                } else {
                    tv_title.text = ""
                }
                if (bean.text != null) {
                    tv_text.text = bean.text
                } else {
                    tv_text.text = ""
                }
            }
        }

        init {
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_text = itemView.findViewById(R.id.tv_text)
            drawableNotJoin = ContextCompat.getDrawable(mContext, R.drawable.community_topic_off)!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_add_dynamic_topic, parent, false)
        val holder = ViewHolder(view)
        holder.itemView.setOnClickListener {
            // adapterPosition is -1 while the row is being removed or laid out, and such clicks
            // are dropped.
            val pos = holder.adapterPosition
            if (pos >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelect(pos)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // An empty list still yields one row, the "not join" entry.
        return mList.size + 1
    }

    interface OnSelectListener {
        fun onSelect(pos: Int)
    }

}
