/*
 * Lists recommended people with avatar, nickname, signature, coach badge and a follow button, and
 * reports taps on the row or on the button to an OnSelectListener. A full bind cancels the
 * holder's previous avatar request, then loads the new avatar through Glide into a 50 dp target
 * that feeds the custom HeadPicView. When onBindViewHolder gets a non-empty payload list, only the
 * follow button is redrawn from the bean's isAttention flag. This lets a caller flip that flag and
 * notify with a payload without reloading the avatar. Positions passed to the listener are adapter
 * positions into mList.
 */
package com.callatro.aifit.pro.ui.adapter.friend

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityAttentionRecommendPersonBean
import com.callatro.aifit.pro.util.TextUtil
import com.callatro.aifit.pro.view.HeadPicView

/**
 * 好友-社区-推荐人物列表适配器
 */
class FriendCommunityAttentionRecommendPersonAdapter(
    // 上下文
    private val mContext: Context,
    // 数据集合
    private val mList: List<FriendCommunityAttentionRecommendPersonBean>,
) :
    RecyclerView.Adapter<FriendCommunityAttentionRecommendPersonAdapter.ViewHolder>() {

    /**
     * Converts dp to pixels rounded to nearest; at density 2.75, 50 dp gives 137.5 + 0.5 = 138 px.
     */
    private fun dp2px(dpValue: Float): Int {
        return (dpValue * (mContext.resources.displayMetrics.density) + 0.5f).toInt()
    }

    interface OnSelectListener {
        // 点击条目
        fun onSelectHead(pos: Int)
        // 添加申请关注
        fun onSelectAttention(pos: Int)
    }

    // 选中某一个元素
    private var mOnSelectListener: OnSelectListener? = null
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 自定义控件 头像
        val head_pic: HeadPicView = itemView.findViewById(R.id.head_pic)

        // 昵称：支持unicode
        val tv_nick: TextView = itemView.findViewById(R.id.tv_nick)

        // 个人描述：个性签名
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)

        // 添加申请关注
        val tv_attention: TextView = itemView.findViewById(R.id.tv_attention)

        // 教练认证标识
        val iv_status: ImageView =  itemView.findViewById(R.id.iv_status)

        // 当前头像加载目标
        var headTarget: SimpleTarget<Drawable?>? = null

        /**
         * Every view is written on each call because the holder may be recycled from a row that
         * showed another person.
         */
        fun bind(pos: Int) {

            val bean = mList[pos]

            // Clearing the old target stops a slow avatar load for the previous row from landing
            // on this reused holder.
            headTarget?.let { Glide.with(mContext).clear(it) }
            headTarget = null

            // 头像
            if (bean.headPic == null) {
                // With no avatar address the default avatar is shown at once and the nickname is
                // blanked; the nickname check below may still fill it in.
                head_pic.setHeadPic(
                    ContextCompat.getDrawable(mContext, R.drawable.default_avatar)
                )
                head_pic.refresh()
                tv_nick.text = ""
            } else {
                // The target is sized to 50 dp in pixels, so Glide decodes and center-crops at
                // that size rather than at the HeadPicView's own size. The returned target is kept
                // so the next bind can clear it.
                headTarget = Glide.with(mContext)
                    .load(bean.headPic + "?x-oss-process=image/quality,q_50")
                    .transform(CenterCrop())
                    .into(object : SimpleTarget<Drawable?>(
                        dp2px(50f),
                        dp2px(50f)
                    ) {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            // 动态加载头像
                            head_pic.setHeadPic(resource)
                            head_pic.refresh()
                        }

                        // 如果图片失败回调的默认头像
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // This callback arrives after bind has returned, so the fallback name
                            // it writes replaces whatever nickname bind set.
                            head_pic.setHeadPic(
                                ContextCompat.getDrawable(mContext, R.drawable.default_avatar)
                            )
                            head_pic.refresh()
                            // 加载失败，默认显示---设置默认昵称
                            tv_nick.text = mContext.resources.getString(R.string.unknown_user)
                        }
                    })
            }

            // 昵称
            if (!TextUtils.isEmpty(bean.nick)) {
                // An empty nickname leaves the text as it was set earlier in this call, or as the
                // holder had it before.
                tv_nick.text = TextUtil.deUnicode(bean.nick)
            }

            // 个人描述：个性签名
            if (!TextUtils.isEmpty(bean.title)) {
                tv_title.text = bean.title
            } else {
                // Blanking is needed so a recycled holder does not keep the previous person's
                // signature.
                tv_title.text = ""
            }

            // 教练认证标识
            if (bean.isCoach) {
                iv_status.visibility = View.VISIBLE
            } else {
                // GONE removes the badge from layout as well as hiding it.
                iv_status.visibility = View.GONE
            }

            // 添加申请关注 - 按钮显示
            if (bean.isAttention) {
                // The followed and not-followed states differ in both background and label, and
                // the same pair of settings is repeated in bindAttention.
                tv_attention.background = ContextCompat.getDrawable(mContext, R.drawable.bg_border_circle_black_white)
                tv_attention.text = mContext.resources.getString(R.string.already_attention)
            } else {
                tv_attention.background = ContextCompat.getDrawable(mContext, R.drawable.bg_circle_main)
                tv_attention.text = mContext.resources.getString(R.string.add_attention)
            }
        }

        // 更新关注状态显示
        fun bindAttention(pos: Int) {
           // 添加申请关注 - 按钮显示
            if (mList[pos].isAttention) {
                // Reads the current flag from mList, so the caller must update the bean before
                // notifying with a payload.
                tv_attention.background = ContextCompat.getDrawable(mContext, R.drawable.bg_border_circle_black_white)
                tv_attention.text = mContext.resources.getString(R.string.already_attention)
            } else {
                tv_attention.background = ContextCompat.getDrawable(mContext, R.drawable.bg_circle_main)
                tv_attention.text = mContext.resources.getString(R.string.add_attention)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_community_attention_recommend_person, parent, false)
        // ------------------------------- 点击事件：开始 --------------------------------------------
        // item
        val holder = ViewHolder(view)

        // 添加申请关注
        holder.tv_attention.setOnClickListener {
            // The -1 position of a holder being removed or not yet placed is filtered out before
            // calling the listener.
            val pos = holder.adapterPosition
            if (pos >= 0) {
                mOnSelectListener?.onSelectAttention(pos)
            }
        }

        // 整个条目
        holder.itemView.setOnClickListener {
            // A tap on the follow button is handled by the listener above, and the row listener
            // receives taps elsewhere in the row.
            val pos = holder.adapterPosition
            if (pos >= 0) {
                mOnSelectListener?.onSelectHead(pos)
            }
        }

        return holder
    }

    // 绑定由带payloads的重载完成
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    /**
     * RecyclerView always calls this overload, so all binding happens here; the two-argument
     * version stays empty.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The super call only forwards to the empty two-argument overload, so it adds no binding.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.size == 0) {
            //执行全部刷新
            holder.bind(position)
        } else {
            // Any non-empty payload, whatever it contains, is treated as a request to refresh only
            // the follow button.
            holder.bindAttention(position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
