/*
 * Lists topics in a RecyclerView with one fixed "not join topic" row at position 0, followed by
 * one row for each entry of the list passed in. Each entry at position p is bound from mList[p -
 * 1]. The list is shared with the caller, which must call a notify method after changing it. A row
 * tap sends the row's current adapter position, header row included, to the listener set through
 * setOnSelectListener.
 */
package com.callatro.aifit.pro.ui.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.ui.main.bean.AddDynamicTopicBean

class AddDynamicTopicAdapter(private val mContext: Context, private val mList: MutableList<AddDynamicTopicBean>) :
        RecyclerView.Adapter<AddDynamicTopicAdapter.ViewHolder>() {

    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        this.mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_dynamic_topic, parent, false)
        val viewHolder = ViewHolder(convertView)
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Read at tap time because a recycled holder's position changes. It is -1
                // (NO_POSITION) while an update is pending, and the check below drops those taps.
                val pos = viewHolder.adapterPosition
                if (pos >= 0) {
                    mOnSelectListener?.onSelect(pos)
                }
            }
        })
        return viewHolder
    }

    /**
     * The +1 is the header row, so an empty list still shows one row.
     */
    override fun getItemCount(): Int = mList.size + 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        val tv_text = itemView.findViewById<TextView>(R.id.tv_text)

        /**
         * Loaded once per holder and reused on every bind to the header row.
         */
        val drawableNotJoin = mContext.resources.getDrawable(R.drawable.community_topic_off)

        fun bind(pos: Int) {
            when {
                pos == 0 -> {
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds
                    // must be set or the icon will not show.
                    drawableNotJoin.setBounds(0, 0, drawableNotJoin.intrinsicWidth, drawableNotJoin.intrinsicHeight)
                    tv_title.setCompoundDrawables(drawableNotJoin, null, null, null)
                    tv_title.text = mContext.resources.getString(R.string.not_join_topic)
                    tv_text.text = ""
                }
                else -> {
                    // Clears the icon because a recycled holder may last have shown the header
                    // row.
                    tv_title.setCompoundDrawables(null, null, null, null)
                    // Subtracts one to skip the header row, so position 1 maps to mList[0].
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
        }
    }


    /**
     * Receives the adapter position, where 0 means "not join" and n means mList[n - 1].
     */
    interface OnSelectListener {
        fun onSelect(pos: Int)
    }
}
