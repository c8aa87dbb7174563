/*
 * Shows the pictures of one feed post in a RecyclerView, one Drawable per cell, and reports a tap
 * on a picture's frame to an OnSelectListener with that cell's adapter position. Binding first
 * sizes each cell from how many pictures the post has, then loads the picture through Glide with a
 * center crop and rounded corners. Null entries, or a null list entry past the end, get the
 * placeholder picture instead. A null list yields zero cells.
 */
package com.callatro.aifit.pro.ui.adapter.friend

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.callatro.aifit.pro.R

/**
 * 动态列表-每一个动态-图片
 */
class FriendCommunityAttentionDynamicImgAdapter(
    // 上下文
    private val mContext: Context,
    // 数据集合
    private val mList: List<Drawable?>?,
) :
    RecyclerView.Adapter<FriendCommunityAttentionDynamicImgAdapter.ViewHolder>() {

    // 选中某一个元素
    private var mOnSelectListener: OnSelectListener? = null
    /**
     * Replaces any earlier listener; until one is set, taps do nothing because the callback is
     * reached through a safe call.
     */
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    interface OnSelectListener {
        // 选中某一张图片
        fun onSelect(posImg: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 约束布局-图片布局
        val cons_img: ConstraintLayout = itemView.findViewById(R.id.cons_img)

        // 图片预览
        val iv_img: ImageView = itemView.findViewById(R.id.iv_img)

        // 约束布局-删除
        val cons_delete: ConstraintLayout =  itemView.findViewById(R.id.cons_delete)

        fun bind(pos: Int) {

            iv_img.apply {
                scaleType = ImageView.ScaleType.CENTER
            }

            // This check covers a null list, an index past the end and a null entry; any of these
            // sends the cell to the placeholder branch below.
            if (mList != null && pos < mList.size && mList[pos] != null) {
                cons_img.apply {
                    // 根据图片数量调整ui-比例
                    val cp = layoutParams as ConstraintLayout.LayoutParams
                    // A post with exactly one picture gets a 4:3 frame, while any larger count
                    // gives square tiles, so with three pictures every cell uses 1:1.
                    if (mList.size == 1) {
                        cp.dimensionRatio = "w, 4:3"
                    } else {
                        cp.dimensionRatio = "w, 1:1"
                    }
                    // Assigning the params back is what makes the view take the changed ratio into
                    // its next layout pass.
                    layoutParams = cp
                }

                // 等待布局完成后再加载图片
                iv_img.post {
                    // The entry is checked again because the posted block runs later, after bind
                    // has already returned.
                    if (mList[pos] != null) {
                        Glide.with(mContext)
                            .load(mList[pos])
                            .placeholder(ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_sign_pic_ic))
                            // 先居中裁剪，再做圆角
                            .transform(MultiTransformation(CenterCrop(), RoundedCorners(20)))
                            .into(iv_img)
                    }
                }

            } else {
                // The placeholder drawable itself is the image loaded here, rounded with the same
                // 20 px radius but not cropped.
                Glide.with(mContext)
                    .load(ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_sign_pic_ic))
                    .transform(MultiTransformation(RoundedCorners(20)))
                    .into(iv_img)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_upload_img_v, parent, false)
        // ------------------------------- 点击事件：开始 --------------------------------------------
        // item
        val holder = ViewHolder(view)
        holder.cons_img.setOnClickListener {
            // adapterPosition is -1 while the holder is being removed or its position is pending,
            // so only real positions reach the listener.
            val pos = holder.adapterPosition
            if (pos >= 0) {
                mOnSelectListener?.onSelect(pos)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // A null list means no cells are shown.
        return mList?.size ?: 0
    }

}
