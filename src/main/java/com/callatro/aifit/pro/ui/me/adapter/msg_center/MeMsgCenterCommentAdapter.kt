/*
 * Lists message-centre entries about comments. Each row shows the commenter's avatar and name, the
 * time, the comment and a preview of the commented post, plus an unread dot. All of this except
 * the dot comes from the entry's msgContent, a JSON string that bind parses with Gson into
 * HttpSendCommunityBean each time a row is bound. Taps on the content area and the delete area go
 * to the OnSelectListener as onSelect and onDelete with the adapter position. The adapter changes
 * neither the list nor the read state itself.
 */
package com.callatro.aifit.pro.ui.me.adapter.msg_center

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.http.bean.community.HttpSendCommunityBean
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale

class MeMsgCenterCommentAdapter(
    val mContext: Context,
    mList: List<HttpGetMsgCenterBean.DataBean.ListBean>,
) :
    RecyclerView.Adapter<MeMsgCenterCommentAdapter.ViewHolder>() {

    private val mList = mList
    /**
     * One formatter serves every row; Locale.US keeps the digits fixed whatever the device
     * language, and the pattern puts two spaces between the date and the time.
     */
    val sdf = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)

    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_community, parent, false)
        val viewHolder = ViewHolder(view)

        viewHolder.cons_content.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is read at click time; -1 means the holder has no current position,
                // for example while the row is being removed, and such a tap is not passed on.
                val pos = viewHolder.adapterPosition
                if (pos != -1) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener!!.onSelect(pos)
                    }
                }
            }
        })

        // Both listeners follow the same rule, so a delete tap reports the row the holder shows
        // now, not the one it was created for.
        viewHolder.cons_delete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val pos = viewHolder.adapterPosition
                if (pos != -1) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener!!.onDelete(pos)
                    }
                }
            }
        })

        return viewHolder

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_content = itemView.findViewById<ConstraintLayout>(R.id.cons_content)
        val cons_delete = itemView.findViewById<ConstraintLayout>(R.id.cons_delete)
        val iv_point = itemView.findViewById<ImageView>(R.id.iv_point)
        val head_pic = itemView.findViewById<HeadPicView>(R.id.head_pic)
        val tv_nick = itemView.findViewById<TextView>(R.id.tv_nick)
        val tv_date = itemView.findViewById<TextView>(R.id.tv_date)
        val tv_comment = itemView.findViewById<TextView>(R.id.tv_comment)
        val iv_dynamic = itemView.findViewById<ImageView>(R.id.iv_dynamic)
        val tv_dynamic_nick = itemView.findViewById<TextView>(R.id.tv_dynamic_nick)
        val tv_dynamic_content = itemView.findViewById<TextView>(R.id.tv_dynamic_content)
        /**
         * Holds the avatar request from the last bind, so the next bind can cancel it before the
         * views are reused.
         */
        private var avatarTarget: SimpleTarget<Drawable?>? = null

        fun bind(pos: Int) {
            val bean = mList[pos]
            // The name, photo, time, comment and post preview below all come from this parsed
            // object, not from the list entry, and it is parsed again on every bind.
            val bean1 = Gson().fromJson(bean.msgContent, HttpSendCommunityBean::class.java)

            // A read count of 0 marks the entry as unread; INVISIBLE keeps the dot's space, so the
            // name does not shift between read and unread rows.
            if (mList[pos].msgReadNum == 0){
                iv_point.visibility = View.VISIBLE
            }else{
                iv_point.visibility = View.INVISIBLE
            }

            if (!TextUtils.isEmpty(bean1.userName)) {
                tv_nick.text = TextUtil.deUnicode(bean1.userName)
            } else {
                tv_nick.text = ""
            }

            // Clearing the previous target stops a slower request for the row this holder showed
            // before from replacing the new avatar once it finishes.
            avatarTarget?.let { Glide.with(mContext).clear(it) }
            avatarTarget = null
            if (TextUtils.isEmpty(bean1.userPhoto)) {
                head_pic.setHeadPic(mContext.resources.getDrawable(R.drawable.default_avatar))
                head_pic.refresh()
            } else {
                avatarTarget = Glide.with(mContext).load(bean1.userPhoto)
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
            }

            tv_date.text = sdf.format(bean1.createTime)
            if (!TextUtils.isEmpty(bean1.userComment)) {
                tv_comment.text = TextUtil.deUnicode(bean1.userComment)
            } else {
                tv_comment.text = ""
            }

            // The post image is loaded straight into the ImageView, so Glide ties the request to
            // that view and drops an earlier one when the row is rebound.
            Glide.with(mContext).load(bean1.logFirstImage).into(iv_dynamic)
            if (!TextUtils.isEmpty(bean1.logUserName)) {
                // A full-width colon follows the post author's name, so it reads as a label for
                // the post text beside it; an empty name leaves the label blank without the colon.
                tv_dynamic_nick.text = TextUtil.deUnicode(bean1.logUserName) + "："
            } else {
                tv_dynamic_nick.text = ""
            }
            if (!TextUtils.isEmpty(bean1.logContent)) {
                tv_dynamic_content.text = TextUtil.deUnicode(bean1.logContent)
            } else {
                tv_dynamic_content.text = ""
            }
        }
    }

    /**
     * Implemented by the screen that owns the list. pos is the adapter position at tap time, which
     * the screen uses to find the entry to open or delete.
     */
    interface OnSelectListener {
        fun onSelect(pos: Int)
        fun onDelete(pos: Int)
    }
}
