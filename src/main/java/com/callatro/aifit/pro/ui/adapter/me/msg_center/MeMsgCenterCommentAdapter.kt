/*
 * Shows message-center "like" notifications in a RecyclerView, one row per list entry. Each row's
 * msgContent is JSON that bind parses into HttpSendCommunityBean, which supplies the liker's name,
 * avatar and time plus a preview of the liked post (first image, author, content). The comment
 * line always shows the fixed like_your_dynamic string. Taps on the content and delete areas are
 * wired once per holder and reported through OnSelectListener with the row's current adapter
 * position. The adapter shares one formatter and one listener across all rows, while each holder
 * tracks its own pending avatar load so recycling can cancel it.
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

class MeMsgCenterCommentAdapter(
    private val mContext: Context,
    private val mList: List<HttpGetMsgCenterBean.DataBean.ListBean>
) :
    RecyclerView.Adapter<MeMsgCenterCommentAdapter.ViewHolder>() {

    /**
     * Null until setOnSelectListener is called, and clicks are ignored while it is null. It is
     * read at click time, so it can be set or replaced after holders already exist.
     */
    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener?) {
        this.mOnSelectListener = onSelectListener
    }

    /**
     * One formatter is shared by all rows: year/month/day, two spaces, then 24-hour hour:minute.
     * Locale.US keeps the digits and layout the same whatever the device locale is.
     */
    val sdf: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US)

    /**
     * Both click listeners are attached here once per holder rather than in bind. They look up the
     * position only when clicked, so they stay correct after the row moves or the holder is
     * reused.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_me_msg_center_community, parent, false)
        val viewHolder = ViewHolder(itemView)
        viewHolder.cons_content.setOnClickListener {
            val adapterPosition = viewHolder.adapterPosition
            // NO_POSITION means the holder's item was removed or a layout is pending. Such clicks
            // are dropped instead of passing -1 to the listener.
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
     * Reads the list passed to the constructor on every call. The list is stored without a copy,
     * so changes to it appear only after the caller notifies the adapter.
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
         * Avatar request started by this holder's last bind, or null when that bind showed the
         * default avatar.
         */
        private var headTarget: SimpleTarget<Drawable?>? = null

        /**
         * Every view is set in every branch, even to an empty string, because the holder may still
         * show a previous row's data.
         */
        fun bind(pos: Int) {
            val listBean = mList[pos]
            // msgContent is parsed again on every bind. Gson throws a JsonSyntaxException if the
            // JSON is malformed.
            val gsonBean: HttpSendCommunityBean = Gson().fromJson(
                listBean.msgContent,
                HttpSendCommunityBean::class.java
            )
            // A read count of 0 shows the unread dot. INVISIBLE rather than GONE keeps the row
            // layout the same for read and unread rows.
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
            // Cancels the previous avatar load before starting a new one, so a slow image for an
            // earlier row cannot land in this reused holder.
            headTarget?.let { Glide.with(mContext).clear(it) }
            headTarget = null
            // A missing photo URL shows the default avatar. In all three avatar paths, refresh is
            // called right after setHeadPic.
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

                        // On failure the default avatar is shown, so a broken URL looks the same
                        // as a missing one.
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
            if (!TextUtils.isEmpty(gsonBean.userComment)) {
                tv_comment.text = TextUtil.deUnicode(gsonBean.userComment)
            } else {
                tv_comment.text = ""
            }
            // Loading into an ImageView makes Glide cancel any earlier request on that view, so
            // this image needs no tracked target.
            Glide.with(mContext).load(gsonBean.logFirstImage).into(iv_dynamic)
            if (!TextUtils.isEmpty(gsonBean.logUserName)) {
                // The author name ends with a full-width colon so it reads as a prefix to the post
                // content beside it.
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
     * Both callbacks receive the adapter position at click time, and the implementer maps it back
     * to its own list.
     */
    interface OnSelectListener {
        fun onSelect(pos: Int)
        fun onDelete(pos: Int)
    }
}
