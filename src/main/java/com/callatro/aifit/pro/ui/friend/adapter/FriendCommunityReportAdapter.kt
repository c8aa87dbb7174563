/*
 * Lists report reasons. The reason codes come from EnumUtil.getReportReasonList() when the adapter
 * is built, and each row shows the text EnumUtil.getReportReason returns for its code. A tap
 * reports the row's position through OnSelectListener.
 */
package com.callatro.aifit.pro.ui.friend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.util.EnumUtil

class FriendCommunityReportAdapter : RecyclerView.Adapter<FriendCommunityReportAdapter.ViewHolder> {

    private var mOnSelectListener: OnSelectListener? = null

    /**
     * This list is public and fixed after construction, so a listener can turn a reported position
     * into a reason code with mList[pos].
     */
    val mList: List<Int> = EnumUtil.getReportReasonList()
    private val mContext: Context

    constructor(mContext: Context) {
        this.mContext = mContext
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false)
        val holder = ViewHolder(view)
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            // A tap on a holder with no current position, such as one being removed, is dropped.
            if (position != RecyclerView.NO_POSITION) {
                mOnSelectListener?.onSelect(position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {

        val tv_report = itemView.findViewById<TextView>(R.id.tv_report)

        constructor(itemView: View) : super(itemView)

        fun bind(pos: Int) {
            tv_report.text = EnumUtil.getReportReason(mList[pos])
        }
    }

    interface OnSelectListener {
        fun onSelect(pos: Int)
    }
}
