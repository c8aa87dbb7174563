/*
 * Shows message-center entries in a RecyclerView as one of three row kinds, chosen from each
 * item's msgTitle: report results, group-join results and all other system messages.
 * getItemViewType picks the kind, and onCreateViewHolder inflates a layout and wires its content
 * and delete areas to an OnSelectListener. onBindViewHolder then passes the holder to the matching
 * bind method. Each bind method parses the item's msgContent JSON with Gson into its own bean type
 * and fills the row from it. The list is read by position only, so any change to it must be
 * followed by a notify call before rows refresh.
 */
package com.callatro.aifit.pro.ui.adapter.me.msg_center

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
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
 * mList is held by reference and never changed here; deleting rows or marking them read happens
 * outside this adapter.
 */
class MeMsgCenterSystemAdapter(private val mContext: Context, private val mList: List<HttpGetMsgCenterBean.DataBean.ListBean>) : RecyclerView.Adapter<MeMsgCenterSystemAdapter.ViewHolder>() {
    /**
     * Stays null until setOnSelectListener is called, and while it is null, taps on either area
     * are ignored.
     */
    private var mOnSelectListener: OnSelectListener? = null
    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

    /**
     * Formatter shared by the adapter, with two spaces between date and time, and used only by
     * bindReport; the other bind methods build their own with four spaces.
     */
    val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        // Type 1 gets the community layout, while type 2 and type 0 (via else) share the system
        // layout. Every layout must therefore provide tv_date, iv_point, cons_content and
        // cons_delete, and the system layout must also provide tv_title, tv_text and iv_arrow.
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_community, parent, false)
                holder= ViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_system, parent, false)
                holder= ViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_system, parent, false)
               holder= ViewHolder(view)
            }
        }

        // The position is read when the click happens, not when the holder is created, because the
        // holder is reused for other rows. NO_POSITION is returned while a row is being removed or
        // before layout, and such clicks are dropped.
        holder.cons_content.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener!!.onSelect(position)
            }
        }
        holder.cons_delete.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener!!.onDelete(position)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Switches on the same values getItemViewType returns, so each bind method runs on a
        // holder inflated with the layout it looks up views in.
        when (holder.itemViewType) {
            0 -> {
                holder.bindSystem(position)
            }
            1->{
                holder.bindReport(position)
            }
            2->{
                holder.bindCompany(position)
            }
        }

    }


    override fun getItemCount() = mList.size

    override fun getItemViewType(position: Int): Int {
        // Titles must match exactly, so a null title or any other text falls through to type 0.
        // For example, the group message title gives 2 and a null title gives 0.
        return if (mList[position].msgTitle !=null && mList[position].msgTitle== "动态举报结果消息") {
            //动态举报
            1
        }else if(mList[position].msgTitle!=null && mList[position].msgTitle=="集团号消息"){
        //集团
            2
        }else {
           //系统
            0
        }
    }


    /**
     * Looks up the views found in every layout once per holder; the bind methods look up their own
     * views on each bind, since those exist only in some layouts.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_date: TextView = itemView.findViewById(R.id.tv_date)
        val iv_point: ImageView = itemView.findViewById(R.id.iv_point)
        val cons_content = itemView.findViewById<ConstraintLayout>(R.id.cons_content)
        val cons_delete = itemView.findViewById<ConstraintLayout>(R.id.cons_delete)

        fun bindReport(pos:Int){
            val head_pic = itemView.findViewById<HeadPicView>(R.id.head_pic)
            val tv_nick = itemView.findViewById<TextView>(R.id.tv_nick)
            val tv_comment = itemView.findViewById<TextView>(R.id.tv_comment)
            val iv_dynamic = itemView.findViewById<ImageView>(R.id.iv_dynamic)
            val tv_dynamic_nick = itemView.findViewById<TextView>(R.id.tv_dynamic_nick)
            val tv_dynamic_content = itemView.findViewById<TextView>(R.id.tv_dynamic_content)

            // msgContent is parsed again on every bind with a new Gson instance; malformed JSON
            // makes fromJson throw.
            val bean=mList[pos]
            val gson = Gson()
            val replyBean: HttpGetMsgCenterReportBean =
                gson.fromJson(bean.msgContent, HttpGetMsgCenterReportBean::class.java)
            // An unread item (msgReadNum 0) shows the dot, and INVISIBLE rather than GONE keeps
            // the space it takes in the row.
            if(mList[pos].msgReadNum==0){
                iv_point.visibility = View.VISIBLE
            }else{
                iv_point.visibility = View.INVISIBLE
            }

            // Report rows always show the system name and icon here, not anything taken from the
            // message body.
            tv_nick.text=mContext.resources.getString(R.string.system_msg)
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.me_system_information_ic))
            head_pic.refresh()

            tv_date.text =sdf.format(replyBean.updateTime)


            tv_comment.text=String.format(mContext.resources.getString(R.string.dynamic_report_reason),"")
            Glide.with(mContext).load(replyBean.logTopImg).into(iv_dynamic)
            // The nickname is read from DBHelper's user-detail record, not from the message, and a
            // full-width colon is appended.
            tv_dynamic_nick.text="${TextUtil.deUnicode(DBHelper.getUserDetailHelper().userDetailBean.nick)}："
            // A null or empty logContent sets an empty string, so a recycled row does not keep the
            // previous item's text.
            if(!TextUtils.isEmpty(replyBean.logContent)){
                tv_dynamic_content.text=TextUtil.deUnicode(replyBean.logContent)
            }else {
                tv_dynamic_content.text=""
            }
        }
        fun bindCompany(pos: Int){
            val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
            val tv_text = itemView.findViewById<TextView>(R.id.tv_text)
            val iv_arrow: ImageView = itemView.findViewById(R.id.iv_arrow)

            val bean = mList[pos]
            val gson = Gson()
            val bodyBean: HttpGetMsgCenterCompanyBean =
                gson.fromJson(bean.msgContent, HttpGetMsgCenterCompanyBean::class.java)

            val color = mContext.resources.getColor(R.color.colorRedFont)

            tv_title.text=mContext.resources.getString(R.string.join_company)
            iv_arrow.visibility = View.INVISIBLE

            if(mList[pos].msgReadNum==0){
                iv_point.visibility = View.VISIBLE
            }else{
                iv_point.visibility = View.INVISIBLE
            }

            // Any status other than COMPANY_STATUS_SUCCESS is shown as a rejection.
            if(bodyBean.status==EnumConfig.COMPANY_STATUS_SUCCESS){
                tv_text.text="恭喜您，你的申请：加入集团（${bodyBean.groupNo}）审核通过"
            }else{
                val spannable =SpannableString("很抱歉，你的申请：加入集团（${bodyBean.groupNo}）被拒绝")
                val str=spannable.toString()
                // The suffix is part of the string just built, so indexOf always finds it. The red
                // span runs from there to the end, which leaves the group number before it in the
                // default color.
                val nStart=str.indexOf("被拒绝",0,false)
                spannable.setSpan(ForegroundColorSpan(color),nStart,spannable.toString().length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                tv_text.text=spannable
            }

            val sdf = SimpleDateFormat("yyyy/MM/dd    HH:mm", Locale.US)
            // A body updateTime of 0 falls back to the list item's own updateTime. For example, a
            // body time of 0 and an item time of T shows T formatted.
            if (bodyBean.updateTime != 0L) {
                tv_date.text = sdf.format(bodyBean.updateTime)
            } else {
                tv_date.text = sdf.format(bean.updateTime)
            }
        }

        fun bindSystem(pos: Int) {
            val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
            val tv_text = itemView.findViewById<TextView>(R.id.tv_text)

            val bean = mList[pos]
            val gson = Gson()
            val bodyBean: HttpGetMsgCenterSystemContentBean =
                gson.fromJson(bean.msgContent, HttpGetMsgCenterSystemContentBean::class.java)

            val color = mContext.resources.getColor(R.color.colorRedFont)

            if(mList[pos].msgReadNum==0){
                iv_point.visibility = View.VISIBLE
            }else{
                iv_point.visibility = View.INVISIBLE
            }
            // Both texts are cleared first, because otherwise a recycled row would keep the last
            // item's text when the title matches neither keyword or editStatus is neither success
            // nor fail.
            tv_title.text = ""
            tv_text.text = ""
            // This branch is checked before the coach branch, so a title containing both keywords
            // is shown as identity certification.
            if (bean.msgTitle?.contains("身份") == true) {
                tv_title.text = "身份认证"
                when (bodyBean.editStatus) {
                    EnumConfig.CERT_STATUS_SUCCESS -> {
                        tv_text.text = "恭喜您，身份认证通过审核"
                    }
                    EnumConfig.CERT_STATUS_FAIL -> {
                        val spannable =SpannableString("很抱歉，你提交的身份认证审核不通过")
                        val str=spannable.toString()
                        // The span starts at the failure suffix and runs to the string's end,
                        // coloring only that suffix red; the coach branch below does the same.
                        val nStart=str.indexOf("审核不通过",0,false)
                        spannable.setSpan(ForegroundColorSpan(color),nStart,spannable.toString().length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        tv_text.text=spannable
                    }
                }
            } else if (bean.msgTitle?.contains("教练") == true) {
                tv_title.text = "教练资质认证"
                when (bodyBean.editStatus) {
                    EnumConfig.CERT_STATUS_SUCCESS -> {
                        tv_text.text = "恭喜您，教练资质认证通过审核"
                    }
                    EnumConfig.CERT_STATUS_FAIL -> {
                        val spannable =SpannableString("很抱歉，你提交的教练资质认证审核不通过")
                        val str=spannable.toString()
                        val nStart=str.indexOf("审核不通过",0,false)
                        spannable.setSpan(ForegroundColorSpan(color),nStart,spannable.toString().length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        tv_text.text=spannable
                    }
                }
            }
            // Same fallback as in bindCompany: an updateTime of 0 in the parsed body uses the list
            // item's time.
            val sdf = SimpleDateFormat("yyyy/MM/dd    HH:mm", Locale.US)
            if (bodyBean.updateTime != 0L) {
                tv_date.text = sdf.format(bodyBean.updateTime)
            } else {
                tv_date.text = sdf.format(bean.updateTime)
            }
        }
    }

    //自定义监听回调方法
    interface OnSelectListener {
        /**
         * Receives the adapter position at click time, which indexes the same list the adapter was
         * given.
         */
        fun onSelect(pos: Int)
        /**
         * Called with the position at the moment the delete area is tapped.
         */
        fun onDelete(pos: Int)
    }
}
