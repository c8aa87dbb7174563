/*
 * Feeds a recommendation list of community posts, each row showing a top image, title, author
 * avatar and nick, and a like count and state. Click listeners are attached once per holder in
 * onCreateViewHolder; they read the holder's adapter position at click time and forward it to the
 * optional OnSelectListener. All binding goes through the payload overload of onBindViewHolder:
 * with no payload it rebinds the whole row, payload 1 refreshes only the avatar and nick, and
 * payload 2 refreshes only the like views. Callers can therefore request a partial update with
 * notifyItemChanged(pos, 1) or notifyItemChanged(pos, 2). The liked state comes from comparing the
 * current user's accountId, read from DBHelper, with the post's likeUsers.
 */
package com.callatro.aifit.pro.ui.adapter.friend

import android.content.Context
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
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.GlideRoundedCornersTransform
import com.callatro.aifit.pro.view.HeadPicView

class FriendCommunityRecommendAdapter
    (
    private val mContext: Context,
    mList: List<FriendCommunityDynamicBean>
) :
    RecyclerView.Adapter<FriendCommunityRecommendAdapter.ViewHolder>() {
    private val mList: List<FriendCommunityDynamicBean>
    // Stays null until setOnSelectListener is called, and until then every click is ignored.
    private var mOnSelectListener: OnSelectListener? = null

    interface OnSelectListener {
        // 点击动态内容
        fun onSelectDetail(pos: Int)

        // 点击头像
        fun onSelectHead(pos: Int)

        // 点赞
        fun onLike(pos: Int)
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    init {

        this.mList = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(mContext).inflate(
            R.layout.item_friend_community_recommend, parent, false
        )
        val holder = ViewHolder(v)
        // adapterPosition is -1 (NO_POSITION) while the holder is being removed or a layout update
        // is pending, so such clicks are dropped rather than passed on as an index.
        holder.itemView.setOnClickListener { view ->
            val pos = holder.adapterPosition
            if (pos >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelectDetail(pos)
                }
            }
        }
        holder.cons_head_pic.setOnClickListener { view ->
            val pos = holder.adapterPosition
            if (pos >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelectHead(pos)
                }
            }
        }
        holder.view_like.setOnClickListener { view ->
            val pos = holder.adapterPosition
            if (pos >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onLike(pos)
                }
            }
        }
        return holder
    }

    // Left empty because RecyclerView calls the three-argument overload below, which does all the
    // binding; the super call there reaches this method and does nothing.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Only the first payload is examined when several are merged; a first payload other than 1
        // or 2 leaves the row unchanged.
        if (payloads.size == 0) {
            holder.bind(position)
        } else if (payloads[0] == 1) {
            holder.bindHeadPic(position)
        } else if (payloads[0] == 2) {
            holder.bindLike(position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_head_pic: ConstraintLayout
        val iv_img: ImageView
        val tv_title: TextView
        val head_pic: HeadPicView
        val tv_nick: TextView
        val cons_like: ConstraintLayout
        val iv_like: ImageView
        val tv_like: TextView
        val view_like: View
        /**
         * The layout's own dimension ratio, captured at creation and restored for rows without a
         * top image, so that a ratio set for an earlier row does not carry over.
         */
        private val imgRatio: String?

        init {
            cons_head_pic = itemView.findViewById(R.id.cons_head_pic)
            iv_img = itemView.findViewById(R.id.iv_img)
            tv_title = itemView.findViewById(R.id.tv_title)
            head_pic = itemView.findViewById(R.id.head_pic)
            tv_nick = itemView.findViewById(R.id.tv_nick)
            cons_like = itemView.findViewById(R.id.cons_like)
            iv_like = itemView.findViewById(R.id.iv_like)
            tv_like = itemView.findViewById(R.id.tv_like)
            view_like = itemView.findViewById(R.id.view_like)
            imgRatio = (iv_img.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio
        }

        fun bind(pos: Int) {
            val bean = mList[pos]
            if (bean.title != null) {
                val title = TextUtil.deUnicode(bean.title)

                tv_title.text = title
            } else {
                tv_title.text = ""
            }
            iv_img.scaleType = ImageView.ScaleType.CENTER
            if (bean.topImg != null) {
                // topImg is an already loaded Drawable, so its intrinsic size picks the frame
                // before Glide processes it.
                val width = bean.topImg!!.intrinsicWidth
                val height = bean.topImg!!.intrinsicHeight
                val params = iv_img.layoutParams as ConstraintLayout.LayoutParams
                // Example: a width of 300 and a height of 400 gives 300 > 300, which is false, so
                // the ratio is "w, 4:3"; a width of 301 gives the 1:1 ratio.
                if (width > height * 0.75) {
                    params.dimensionRatio = "w, 1:1"
                } else {
                    params.dimensionRatio = "w, 4:3"
                }
                iv_img.layoutParams = params
                // Posting the request queues the load behind the layout-params change just
                // requested, and the load then applies CenterCrop followed by 8-unit top-corner
                // rounding.
                iv_img.post {
                    // 设置图片圆角角度
                    val transform = GlideRoundedCornersTransform(
                        mContext,
                        8f, GlideRoundedCornersTransform.CornerType.TOP
                    )
                    val options = RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            transform
                        )
                    )
                    Glide.with(mContext).load(bean.topImg).placeholder(
                        ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_sign_pic_ic)
                    ).apply(options).into(iv_img)
                }
            } else {
                // Clearing drops any Glide request and image left over from the previous row of a
                // recycled holder before the original ratio is restored.
                Glide.with(mContext).clear(iv_img)
                iv_img.setImageDrawable(null)
                val params = iv_img.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = imgRatio
                iv_img.layoutParams = params
            }
            bindHeadPic(pos)
            bindLike(pos)
        }

        /**
         * Uses the preloaded headPicImg drawable, not a URL, so this bind is synchronous; with no
         * drawable the default avatar is shown.
         */
        fun bindHeadPic(pos: Int) {
            val bean = mList[pos]
            if (bean.headPicImg != null) {
                head_pic.setHeadPic(bean.headPicImg)
                head_pic.refresh()
            } else {
                head_pic.setHeadPic(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.default_avatar
                    )
                )
                head_pic.refresh()
            }
            if (bean.nick != null) {
                val nick = TextUtil.deUnicode(bean.nick)

                tv_nick.text = nick
            } else {
                tv_nick.text = ""
            }
        }

        fun bindLike(pos: Int) {
            val bean = mList[pos]

            // 点赞数
            tv_like.text = bean.likeNum.toString()
            // The current user is read from the database on every like bind; a null likeUsers list
            // counts as not liked, and otherwise the post is liked if any entry equals accountId.
            val accountId =
                DBHelper.getUserHelper().getCurUser().accountId
            val likeUsers = bean.likeUsers
            val liked = if (likeUsers != null) likeUsers.any { accountId == it} else false
            iv_like.setImageDrawable(
                if (liked) ContextCompat.getDrawable(
                    mContext,
                    R.drawable.community_like_on
                ) else ContextCompat.getDrawable(
                    mContext,
                    R.drawable.community_like_off
                )
            )
        }
    }

    // Converts dp to px with rounding to the nearest value: at a density of 3.0, 8dp gives 8 × 3 +
    // 0.5 = 24.5, which truncates to 24.
    protected fun dp2px(dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
