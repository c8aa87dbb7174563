/*
 * Lays out the picked images as a grid and, while fewer than mMax are picked, appends one extra
 * add cell at index mList.size(). getItemCount decides whether that cell exists, and
 * onBindViewHolder tells the two kinds apart by comparing the position with the list size. A tap
 * on any cell, including the add cell, goes to onSelect, so the listener must compare pos with the
 * list size to tell an add request from a tap on an existing image. Delete only reaches the
 * listener for real images.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;

import java.util.List;

/**
 * 上传图片的网格：已选图片后面跟一个添加格，图片数达到上限时不再显示添加格
 */
public class UploadImgVerticalAdapter extends RecyclerView.Adapter<UploadImgVerticalAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mList;
    private int mMax;

    public UploadImgVerticalAdapter(Context context, List<String> list, int max) {
        mContext = context;
        mList = list;
        mMax = max;
    }

    public interface OnSelectListener {
        void onSelect(View view, int pos);

        void onDelete(int pos);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_upload_img_v, parent, false));
        holder.cons_img.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onSelect(v, pos);
            }
        });
        holder.cons_delete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // The bound check keeps delete from firing for the add cell, whose delete button is
            // hidden but still carries this listener.
            if (pos != RecyclerView.NO_POSITION && pos < mList.size() && mOnSelectListener != null) {
                mOnSelectListener.onDelete(pos);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < mList.size()) {
            holder.cons_delete.setVisibility(View.VISIBLE);
            // Center-crops first, then rounds the corners with a radius of 20 pixels.
            Glide.with(mContext).load(mList.get(position))
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)))
                    .into(holder.iv_img);
        } else {
            //添加格
            holder.cons_delete.setVisibility(View.GONE);
            holder.iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_sign_pic_ic));
        }
    }

    @Override
    public int getItemCount() {
        // With mMax 9, three images give four items, the last being the add cell, and nine images
        // give nine items with no add cell. An empty list gives one item, the add cell alone.
        return mList.size() < mMax ? mList.size() + 1 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_img;
        private ConstraintLayout cons_delete;
        private ImageView iv_img;

        ViewHolder(View itemView) {
            super(itemView);
            cons_img = itemView.findViewById(R.id.cons_img);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
