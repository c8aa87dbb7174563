/*
 * Shows message-center "like" notifications in a RecyclerView, one row per list entry. bind
 * decodes each row's msgContent JSON into HttpSendCommunityBean. That bean fills the liker's name,
 * avatar and time and a preview of the liked post. Instead of user text, the middle line always
 * shows the like_your_dynamic resource string. Content and delete taps go to OnSelectListener with
 * the position looked up at tap time. A single formatter and listener serve every row, and each
 * holder remembers its own in-flight avatar request so a recycled row can cancel it.
 */
package com.callatro.aifit.pro.ui.adapter.me.msg_center

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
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

class MeMsgCenterLikeAdapter(
    private val mContext: Context,
    private val mList: List<HttpGetMsgCenterBean.DataBean.ListBean>
) :
    RecyclerView.Adapter<MeMsgCenterLikeAdapter.ViewHolder>() {

    /**
     * Stays null until setOnSelectListener runs, and taps do nothing while it is null. It is
     * looked up on each tap, so replacing it later affects holders that already exist.
     */
    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        this.mOnSelectListener = onSelectListener
    }

    /**
     * Shared by every row. It prints year/month/day, two spaces, then 24-hour hour:minute, and
     * Locale.US keeps that output independent of the device locale.
     */
    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)

    /**
     * Click handlers are installed once per created holder, not on each bind. Each one resolves
     * the position when tapped, so it follows the item after moves and reuse.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_me_msg_center_community, parent, false)
        val viewHolder = ViewHolder(itemView)
        viewHolder.cons_content.setOnClickListener {
            val adapterPosition = viewHolder.adapterPosition
            // Taps that arrive while the item is removed or a layout is pending give NO_POSITION
            // and are ignored.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mOnSelectListener?.onSelect(adapterPosition)

            }
        }
        viewHolder.cons_delete.setOnClickListener {
            val adapterPosition = viewHolder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mOnSelectListener?.onDelete(adapterPosition)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Uses the constructor's list directly without copying it. The caller must notify the adapter
     * after changing it.
     */
    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_content: ConstraintLayout = itemView.findViewById(R.id.cons_content)
        val cons_delete: ConstraintLayout = itemView.findViewById(R.id.cons_delete)
        val iv_point: ImageView = itemView.findViewById(R.id.iv_point)
        val head_pic: HeadPicView = itemView.findViewById(R.id.head_pic)
        val tv_nick: TextView = itemView.findViewById(R.id.tv_nick)
        val tv_date: TextView = itemView.findViewById(R.id.tv_date)
        val tv_comment: TextView = itemView.findViewById(R.id.tv_comment)
        val iv_dynamic: ImageView = itemView.findViewById(R.id.iv_dynamic)
        val tv_dynamic_nick: TextView = itemView.findViewById(R.id.tv_dynamic_nick)
        val tv_dynamic_content: TextView = itemView.findViewById(R.id.tv_dynamic_content)
        /**
         * Holds the avatar request from the most recent bind, or null when the default image was
         * used.
         */
        private var headTarget: SimpleTarget<Drawable?>? = null

        /**
         * Each view is assigned on every path, including blanks, since a reused holder still
         * carries the last row's content.
         */
        fun bind(pos: Int) {
            val listBean = mList[pos]
            // Gson decodes msgContent anew on each bind and throws a JsonSyntaxException when the
            // text is not valid JSON.
            val gsonBean: HttpSendCommunityBean = Gson().fromJson(
                listBean.msgContent,
                HttpSendCommunityBean::class.java
            )
            // The dot appears only when msgReadNum is 0. INVISIBLE keeps its space, so read and
            // unread rows line up.
            if (mList[pos].msgReadNum == 0) {
                iv_point.visibility = View.VISIBLE
            } else {
                iv_point.visibility = View.INVISIBLE
            }
            if (!TextUtils.isEmpty(gsonBean.userName)) {
                tv_nick.text = TextUtil.deUnicode(gsonBean.userName)
            } else {
                tv_nick.text = ""
            }
            // Dropping the earlier avatar request first stops a late image for another row from
            // being drawn into this holder.
            headTarget?.let { Glide.with(mContext).clear(it) }
            headTarget = null
            // With no photo URL the default avatar is used. Each of the three avatar paths calls
            // refresh right after setHeadPic.
            if (TextUtils.isEmpty(gsonBean.userPhoto)) {
                head_pic.setHeadPic(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.default_avatar
                    )
                )
                head_pic.refresh()
            } else {
                headTarget = Glide.with(mContext)
                    .load(gsonBean.userPhoto)
                    .into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            head_pic.setHeadPic(resource)
                            head_pic.refresh()
                        }

                        // A failed download falls back to the default avatar, matching the case
                        // with no URL.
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
            }
            tv_date.text = sdf.format(gsonBean.createTime)

            // The like row has no user text, so this line always shows the like_your_dynamic
            // resource string.
            tv_comment.text = mContext.resources.getString(R.string.like_your_dynamic)

            // Glide replaces any pending request on iv_dynamic when a new load targets the same
            // view, so nothing is tracked for this image.
            Glide.with(mContext).load(gsonBean.logFirstImage).into(iv_dynamic)
            if (!TextUtils.isEmpty(gsonBean.logUserName)) {
                // A full-width colon follows the post author's name, which serves as a prefix to
                // the content text.
                tv_dynamic_nick.text = "${TextUtil.deUnicode(gsonBean.logUserName)}："
            } else {
                tv_dynamic_nick.text = ""
            }
            if (!TextUtils.isEmpty(gsonBean.logContent)) {
                tv_dynamic_content.text = TextUtil.deUnicode(gsonBean.logContent)
            } else {
                tv_dynamic_content.text = ""
            }
        }
    }

    /**
     * Callers get the adapter position current at tap time and must map it to their own data.
     */
    interface OnSelectListener {
        fun onSelect(pos: Int)
        fun onDelete(pos: Int)
    }
}
