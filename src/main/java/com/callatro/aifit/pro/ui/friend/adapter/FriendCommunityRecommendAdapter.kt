/*
 * Shows community posts as cards with a title, a cover image, the author's avatar and nickname, a
 * like count, and a like icon that is on when the current user is among the likers. Rows are bound
 * only through the payload-aware onBindViewHolder. An empty payload list runs the full bind, and
 * any payload runs just bindHeadPic, so notifyItemChanged(position, payload) refreshes the author
 * and like area without reloading the cover. Taps on the card and on the avatar container are
 * reported by adapter position through OnSelectListener.
 */
package com.callatro.aifit.pro.ui.friend.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.greendao.db.DBHelper
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityDynamicBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.GlideRoundedCornersTransform
import com.callatro.aifit.pro.view.HeadPicView

class FriendCommunityRecommendAdapter : RecyclerView.Adapter<FriendCommunityRecommendAdapter.ViewHolder> {

    private var mOnSelectListener: OnSelectListener? = null

    /**
     * The caller's list is stored by reference, so changes to it must be followed by the matching
     * notify call before the next bind reads it.
     */
    private val mList: List<FriendCommunityDynamicBean>
    private val mContext: Context

    constructor(mContext: Context, mList: List<FriendCommunityDynamicBean>) {
        this.mContext = mContext
        this.mList = mList
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_friend_community_recommend, parent, false)
        val holder = ViewHolder(view)
        // Listeners are attached once per holder and read adapterPosition at tap time, so they
        // stay correct after items move; a negative position (NO_POSITION) means the holder has no
        // current position, and the tap is dropped.
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos >= 0) {
                mOnSelectListener?.onSelectDetail(pos)
            }
        }
        // The avatar container has its own listener, so a tap there reports onSelectHead instead
        // of onSelectDetail.
        holder.cons_head_pic.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos >= 0) {
                mOnSelectListener?.onSelectHead(pos)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base call only forwards to the two-argument onBindViewHolder, which is empty, so all
        // binding happens below.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.size == 0) {
            holder.bind(position)
        } else {
            holder.bindHeadPic(position)
        }
    }

    /**
     * Left empty because RecyclerView binds through the payload overload above.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    protected fun dp2px(dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
        // 0.5 = 8px.
        return (dpValue * scale + 0.5f).toInt()
    }

    inner class ViewHolder : RecyclerView.ViewHolder {

        val cons_head_pic: ConstraintLayout = itemView.findViewById(R.id.cons_head_pic)
        val iv_img: ImageView = itemView.findViewById(R.id.iv_img)
        /**
         * Read once when the holder is created, before any bind changes it, so the no-cover branch
         * can restore the layout's own ratio on a recycled holder.
         */
        private val defaultImgRatio: String? = (iv_img.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val head_pic: HeadPicView = itemView.findViewById(R.id.head_pic)
        val tv_nick: TextView = itemView.findViewById(R.id.tv_nick)
        val cons_like: ConstraintLayout = itemView.findViewById(R.id.cons_like)
        val iv_like: ImageView = itemView.findViewById(R.id.iv_like)
        val tv_like: TextView = itemView.findViewById(R.id.tv_like)

        constructor(itemView: View) : super(itemView)

        fun bind(pos: Int) {
            val bean = mList[pos]
            // A null title clears the text so a recycled holder shows nothing stale.
            if (bean.title != null) {
                tv_title.text = TextUtil.deUnicode(bean.title)
            } else {
                tv_title.text = ""
            }

            iv_img.scaleType = ImageView.ScaleType.CENTER
            // With no cover, the layout's original ratio and the placeholder are restored.
            if (bean.topImg != null) {
                val defaultWidth = bean.topImg!!.intrinsicWidth
                val defaultHeight = bean.topImg!!.intrinsicHeight
                val layoutParams = iv_img.layoutParams as ConstraintLayout.LayoutParams
                // A cover whose width is at most three quarters of its height gets 4:3, and any
                // other cover gets 1:1. For example, 600x900 gives 600 <= 675, so 4:3, and 800x900
                // gives 800 > 675, so 1:1. A drawable reporting -1 for both sizes also gets 4:3,
                // because -1 <= -0.75.
                if (defaultWidth <= defaultHeight * 0.75) {
                    layoutParams.dimensionRatio = "w, 4:3"
                } else {
                    layoutParams.dimensionRatio = "w, 1:1"
                }
                iv_img.layoutParams = layoutParams
                // The request is posted so it runs after the new layout params are set, and the
                // placeholder shows until the cropped, transformed cover arrives.
                iv_img.post { //  加载圆角
                    val glideRoundedCornersTransform = GlideRoundedCornersTransform(mContext, 8f, GlideRoundedCornersTransform.CornerType.TOP)
                    val bitmapMultiTransformation = MultiTransformation<Bitmap>(CenterCrop(), glideRoundedCornersTransform)
                    Glide.with(mContext)
                        .load(bean.topImg)
                        .placeholder(ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_sign_pic_ic))
                        .apply(RequestOptions.bitmapTransform(bitmapMultiTransformation))
                        .into(iv_img)
                }
            } else {
                // Clearing cancels a request still aimed at this recycled view, so a previous
                // post's cover cannot replace the placeholder.
                Glide.with(mContext).clear(iv_img)
                val layoutParams = iv_img.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = defaultImgRatio
                iv_img.layoutParams = layoutParams
                iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_sign_pic_ic))
            }
            bindHeadPic(pos)
        }

        fun bindHeadPic(pos: Int) {
            val bean = mList[pos]
            if (bean.headPicImg != null) {
                head_pic.setHeadPic(bean.headPicImg)
                head_pic.refresh()
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar))
                head_pic.refresh()
            }

            if (bean.nick != null) {
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            } else {
                tv_nick.text = ""
            }
            tv_like.text = bean.likeNum.toString()

            // The liked state is recomputed on every bind by scanning likeUsers for the current
            // user's accountId and stopping at the first match; a null list counts as not liked.
            var like = false
            val userHelper = DBHelper.getUserHelper()
            val user = userHelper.curUser
            val accountId = user.accountId
            if ((bean.likeUsers != null)) {
                for (id in bean.likeUsers!!) {
                    if (accountId == id) {
                        like = true
                        break
                    }
                }
            }
            iv_like.setImageDrawable(
                if (like) {
                    ContextCompat.getDrawable(mContext, R.drawable.community_like_on)
                } else {
                    ContextCompat.getDrawable(mContext, R.drawable.community_like_off)
                }
            )
        }
    }

    /**
     * Both callbacks get the adapter position, so the caller indexes its own list to find the
     * post.
     */
    interface OnSelectListener {
        fun onSelectDetail(pos: Int)
        fun onSelectHead(pos: Int)
    }
}
