/*
 * Shows message-center entries in a RecyclerView, choosing one of three row kinds for each entry
 * from its msgTitle. getItemViewType picks the kind, and onCreateViewHolder inflates a layout for
 * it and wires two click targets once per holder. onBindViewHolder then hands the holder to
 * bindReport, bindCompany or bindSystem. Each bind method parses the entry's msgContent JSON with
 * Gson into a bean for that kind and fills the row, in some cases falling back to the entry's own
 * fields. Taps go out through OnSelectListener as adapter positions that index mList.
 */
package com.callatro.aifit.pro.ui.me.adapter.msg_center

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.config.EnumConfig
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterCompanyBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterReportBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterSystemContentBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * mList is only read here and never changed, so the caller must update the list and notify the
 * adapter whenever entries are added or removed.
 */
class MeMsgCenterSystemAdapter(private val mContext: Context, private val mList: List<HttpGetMsgCenterBean.DataBean.ListBean>) : RecyclerView.Adapter<MeMsgCenterSystemAdapter.ViewHolder>() {
    private var onSelectListener: OnSelectListener? = null
    /**
     * Only bindReport uses this formatter; the other two bind methods build their own, with four
     * spaces between date and time instead of two.
     */
    val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        this.onSelectListener = onSelectListener
    }

    /**
     * Types 2 and 0 inflate the same system layout and differ only in which bind method fills it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeMsgCenterSystemAdapter.ViewHolder {
        val viewHolder: ViewHolder = when (viewType) {
            1 -> { //动态
                val v = LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_community, parent, false)
                ViewHolder(v)
            }
            2 -> { //集团号
                val v = LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_system, parent, false)
                ViewHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_system, parent, false)
                ViewHolder(v)
            }
        }
        // Each listener is set once per holder and reads adapterPosition at tap time, so a shifted
        // row reports its current position. A tap during a pending removal yields NO_POSITION and
        // is dropped.
        viewHolder.cons_content.setOnClickListener {
            val adapterPosition = viewHolder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (onSelectListener != null) {
                    onSelectListener!!.onSelect(adapterPosition)
                }
            }
        }
        viewHolder.cons_delete.setOnClickListener {
            val adapterPosition = viewHolder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (onSelectListener != null) {
                    onSelectListener!!.onDelete(adapterPosition)
                }
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: MeMsgCenterSystemAdapter.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1 -> {
                holder.bindReport(position)
            }
            2 -> {
                holder.bindCompany(position)
            }
            else -> {
                holder.bindSystem(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The title must match exactly, so a title such as "集团号消息（新）" that merely contains "集团号消息"
     * still falls to type 0 and is bound by bindSystem.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            mList[position].msgTitle != null && mList[position].msgTitle == "动态举报结果消息" -> {
                1 //动态
            }
            mList[position].msgTitle != null && mList[position].msgTitle == "集团号消息" -> {
                2 //集团号
            }
            else -> {
                0
            }
        }
    }

    /**
     * Only views present in both layouts are held as fields; views found in just one layout are
     * looked up in each bind call.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_content: ConstraintLayout = itemView.findViewById(R.id.cons_content)
        val cons_delete: ConstraintLayout = itemView.findViewById(R.id.cons_delete)
        /**
         * Every bind method shows this unread marker when msgReadNum is 0, and otherwise makes it
         * INVISIBLE so it keeps its space in the layout.
         */
        val iv_point: ImageView = itemView.findViewById(R.id.iv_point)
        val tv_date: TextView = itemView.findViewById(R.id.tv_date)

        /**
         * Only titles containing "身份" or "教练" set the title and body text. Any other title, or an
         * editStatus other than 2 or 3, leaves tv_title and tv_text empty.
         */
        fun bindSystem(pos: Int) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            val tvText = itemView.findViewById<TextView>(R.id.tv_text)
            val dataBean = mList[pos]
            // msgContent is parsed again on every bind, with a new Gson instance each time, rather
            // than cached per entry.
            val systemContentBean = Gson().fromJson(dataBean.msgContent, HttpGetMsgCenterSystemContentBean::class.java)
            val color: Int = mContext.resources.getColor(R.color.colorRedFont)
            if (mList[pos].msgReadNum == 0) {
                iv_point.visibility = View.VISIBLE
            } else {
                iv_point.visibility = View.INVISIBLE
            }
            // msgTitle may be null here; getItemViewType only null-checks it for types 1 and 2.
            tvTitle.text = ""
            // Clearing both views before the branches stops a recycled holder from keeping a
            // previous row's title or text.
            tvText.text = ""
            // The checks run in order, so a title containing both "身份" and "教练" is shown as
            // identity certification.
            if (dataBean.msgTitle?.contains("身份") == true) {
                tvTitle.text = "身份认证"
                when (systemContentBean.editStatus) {
                    EnumConfig.CERT_STATUS_SUCCESS -> {
                        tvText.text = "恭喜您，身份认证通过审核"
                    }
                    EnumConfig.CERT_STATUS_FAIL -> {
                        val spannableString = SpannableString("很抱歉，你提交的身份认证审核不通过")
                        val text = spannableString.toString()
                        val colorIndex = text.indexOf("审核不通过")
                        // The red span runs from the start of "审核不通过" to the end of the string:
                        // here from index 12 to length 17, the last five characters.
                        // SPAN_EXCLUSIVE_INCLUSIVE would also colour any text appended at the end.
                        spannableString.setSpan(ForegroundColorSpan(color), colorIndex, spannableString.toString().length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        tvText.text = spannableString
                    }
                }
            } else if (dataBean.msgTitle?.contains("教练") == true) {
                tvTitle.text = "教练资质认证"
                when (systemContentBean.editStatus) {
                    EnumConfig.CERT_STATUS_SUCCESS -> {
                        tvText.text = "恭喜您，教练资质认证通过审核"
                    }
                    EnumConfig.CERT_STATUS_FAIL -> {
                        val spannableString = SpannableString("很抱歉，你提交的教练资质认证审核不通过")
                        val text = spannableString.toString()
                        val colorIndex = text.indexOf("审核不通过")
                        // This uses the same span rule, but the longer prefix puts the start at
                        // index 14 in a string of length 19.
                        spannableString.setSpan(ForegroundColorSpan(color), colorIndex, spannableString.toString().length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                        tvText.text = spannableString
                    }
                }
            }
            val format = SimpleDateFormat("yyyy/MM/dd    HH:mm", Locale.US)
            // An updateTime of 0 in the parsed content counts as absent, and the list entry's
            // updateTime is shown instead. Both values are formatted as epoch milliseconds.
            if (systemContentBean.updateTime != 0L) {
                tv_date.text = format.format(systemContentBean.updateTime)
            } else {
                tv_date.text = format.format(dataBean.updateTime)
            }
        }

        /**
         * The title always comes from the join_company string; only the body text, unread marker
         * and date depend on the entry.
         */
        fun bindCompany(pos: Int) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            val tvText = itemView.findViewById<TextView>(R.id.tv_text)
            val ivArrow = itemView.findViewById<ImageView>(R.id.iv_arrow)
            val dataBean = mList[pos]
            val companyBean = Gson().fromJson(dataBean.msgContent, HttpGetMsgCenterCompanyBean::class.java)
            val color: Int = mContext.resources.getColor(R.color.colorRedFont)
            tvTitle.text = mContext.resources.getString(R.string.join_company)
            ivArrow.visibility = View.INVISIBLE
            if (mList[pos].msgReadNum == 0) {
                iv_point.visibility = View.VISIBLE
            } else {
                iv_point.visibility = View.INVISIBLE
            }
            // Any status other than COMPANY_STATUS_SUCCESS, including unknown values, produces the
            // rejection text. groupNo is placed inside the full-width parentheses.
            if (companyBean.status == EnumConfig.COMPANY_STATUS_SUCCESS) {
                tvText.text = "恭喜您，你的申请：加入集团（" + companyBean.groupNo + "）审核通过"
            } else {
                val spannableString = SpannableString("很抱歉，你的申请：加入集团（" + companyBean.groupNo + "）被拒绝")
                val text = spannableString.toString()
                val colorIndex = text.indexOf("被拒绝")
                // "被拒绝" is the last three characters, so the red span covers only them.
                spannableString.setSpan(ForegroundColorSpan(color), colorIndex, spannableString.toString().length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                tvText.text = spannableString
            }
            val format = SimpleDateFormat("yyyy/MM/dd    HH:mm", Locale.US)
            if (companyBean.updateTime != 0L) {
                tv_date.text = format.format(companyBean.updateTime)
            } else {
                tv_date.text = format.format(dataBean.updateTime)
            }
        }

        fun bindReport(pos: Int) {
            val headPic = itemView.findViewById<HeadPicView>(R.id.head_pic)
            val tvNick = itemView.findViewById<TextView>(R.id.tv_nick)
            val tvComment = itemView.findViewById<TextView>(R.id.tv_comment)
            val ivDynamic = itemView.findViewById<ImageView>(R.id.iv_dynamic)
            val tvDynamicNick = itemView.findViewById<TextView>(R.id.tv_dynamic_nick)
            val tvDynamicContent = itemView.findViewById<TextView>(R.id.tv_dynamic_content)

            //获取数据
            val dataBean = mList[pos]
            // Unlike the other two row kinds, this row has no fallback for updateTime: the parsed
            // bean's value is shown even when it is 0.
            val systemContentBean = Gson().fromJson(dataBean.msgContent, HttpGetMsgCenterReportBean::class.java)
            if (mList[pos].msgReadNum == 0) {
                iv_point.visibility = View.VISIBLE
            } else {
                iv_point.visibility = View.INVISIBLE
            }
            tvNick.text = mContext.resources.getString(R.string.system_msg)
            // Every report row shows the same sender, the system_msg string and a fixed icon,
            // whatever the message content.
            headPic.setHeadPic(mContext.resources.getDrawable(R.drawable.me_system_information_ic))
            headPic.refresh()
            tv_date.text = sdf.format(systemContentBean.updateTime)
            val string = mContext.resources.getString(R.string.dynamic_report_reason)
            // The format argument is an empty string, so any placeholder in dynamic_report_reason
            // is filled with nothing.
            val str = String.format(string, "")
            tvComment.text = str
            //显示动态
            Glide.with(mContext).load(systemContentBean.logTopImg).into(ivDynamic)
            // The nickname beside the post comes from the locally stored user detail through
            // DBHelper, not from the message. It is passed through TextUtil.deUnicode like the
            // post text.
            val userDetailHelper = DBHelper.getUserDetailHelper()
            val userDetailBean = userDetailHelper.userDetailBean
            tvDynamicNick.text = TextUtil.deUnicode(userDetailBean.nick) + "："
            // Setting an empty string when there is no content keeps a recycled holder from
            // showing another post's text.
            if (!TextUtils.isEmpty(systemContentBean.logContent)) {
                tvDynamicContent.text = TextUtil.deUnicode(systemContentBean.logContent)
            } else {
                tvDynamicContent.text = ""
            }
        }
    }

    /**
     * Both callbacks receive adapter positions from the listeners set in onCreateViewHolder. A tap
     * on cons_content calls onSelect, and a tap on cons_delete calls onDelete.
     */
    interface OnSelectListener {
        fun onSelect(pos: Int)
        fun onDelete(pos: Int)
    }

}
