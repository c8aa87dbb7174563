/*
 * Shows one post's images as grid cells, loaded with Glide and given rounded corners and a
 * placeholder. The cell shape depends on the image count, and the parent adapter sets the column
 * count. A null list counts as empty, and a null or out-of-range entry shows the placeholder
 * picture instead. A tap on a cell reports its adapter position to OnSelectListener, and the
 * parent adapter turns it into a row-and-image callback.
 */
package com.callatro.aifit.pro.ui.friend.adapter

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

class FriendCommunityAttentionDynamicImgAdapter(
    internal val mContext: Context,
    internal val mList: List<Drawable?>?
) :
    RecyclerView.Adapter<FriendCommunityAttentionDynamicImgAdapter.ViewHolder>() {

    private var mOnSelectListener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener): Unit {
        this.mOnSelectListener = onSelectListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cons_img: ConstraintLayout
        val iv_img: ImageView
        val cons_delete: ConstraintLayout

        init {
            cons_img = itemView.findViewById(R.id.cons_img)
            iv_img = itemView.findViewById(R.id.iv_img)
            cons_delete = itemView.findViewById(R.id.cons_delete)
        }

        fun bind(pos: Int) {
            iv_img.scaleType = ImageView.ScaleType.CENTER
            // If any check fails, the cell falls through to the placeholder branch, so a pos past
            // the list end never indexes mList.
            if (mList != null && pos < mList.size && mList!![pos] != null) {

                val cls = cons_img.layoutParams as ConstraintLayout.LayoutParams
                // A single image gets a 4:3 cell. Two or more images get square cells, so the grid
                // rows line up.
                if (mList.size == 1) {
                    cls.dimensionRatio = "w, 4:3"
                } else {
                    cls.dimensionRatio = "w, 1:1"
                }
                // Assigning the params back requests a new layout, so the changed ratio takes
                // effect.
                cons_img.layoutParams = cls

                // post queues the load on the view's message queue, so it runs after the layout
                // requested above. The entry is checked again when the runnable runs.
                iv_img.post {
                    if (mList!![pos] != null) {
                        // CenterCrop fills the cell first, and then RoundedCorners(20) rounds the
                        // cropped result with a radius of 20 pixels.
                        Glide.with(mContext)
                            .load(mList[pos])
                            .placeholder(
                                ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.aifit_pro_sign_pic_ic
                                )
                            )
                            .transform(MultiTransformation(CenterCrop(), RoundedCorners(20)))
                            .into(iv_img)

                    }
                }
            } else {
                // With no usable drawable, the placeholder itself is loaded. It is rounded but not
                // cropped.
                Glide.with(mContext)
                    .load(ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_sign_pic_ic))
                    .transform(
                        MultiTransformation(
                            RoundedCorners(20)
                        )
                    )
                    .into(iv_img)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_upload_img_v, parent, false)

        val viewHolder = ViewHolder(view)

        // Only the image container gets a tap listener here. The position is read at tap time, and
        // -1 is ignored.
        viewHolder.cons_img.setOnClickListener(View.OnClickListener {
            val position = viewHolder.adapterPosition
            if (position >= 0) {
                if (mOnSelectListener != null) {
                    mOnSelectListener!!.onSelect(position)
                }
            }
        })
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // A null list reports zero items, so bind is never called for it.
        return if (mList == null) {
            0
        } else {
            mList.size
        }
    }

    interface OnSelectListener {
        fun onSelect(posImg: Int): Unit
    }

}
