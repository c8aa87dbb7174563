/*
 * Lists report reasons as tappable rows, using the Int reason codes from
 * EnumUtil.getReportReasonList, and shows each code as text through EnumUtil.getReportReason. A
 * tap sends the row position to the optional OnSelectListener, and the caller can turn it back
 * into a reason code through the public mList.
 */
package com.callatro.aifit.pro.ui.adapter.friend

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.util.EnumUtil

class FriendCommunityReportAdapter(
    private val mContext: Context
) :
    RecyclerView.Adapter<FriendCommunityReportAdapter.ViewHolder>() {
    /**
     * Fetched once when the adapter is built, and public so that a selected position can be mapped
     * to its reason code.
     */
    val mList: List<Int> = EnumUtil.getReportReasonList()
    private var mOnSelectListener: OnSelectListener? = null

    interface OnSelectListener {
        // 选中举报内容
        fun onSelect(pos: Int)
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(mContext).inflate(
            R.layout.item_report, parent, false
        )
        val holder = ViewHolder(v)
        holder.itemView.setOnClickListener { view ->
            val pos = holder.adapterPosition
            // -1 is RecyclerView.NO_POSITION, returned while the holder is detached or pending an
            // update.
            if (pos != -1) {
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
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_report: TextView

        init {
            tv_report = itemView.findViewById(R.id.tv_report)
        }

        fun bind(pos: Int) {
            // Here bean is the Int reason code itself, not an object, and EnumUtil supplies its
            // display text.
            val bean = mList[pos]
            tv_report.text = EnumUtil.getReportReason(bean)
        }
    }
}
