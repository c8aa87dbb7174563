/*
 * Shows a list of image location strings as rows, each loaded through Glide with a center crop and
 * rounded corners. A tap on a row's image reaches the optional listener with the row position and
 * the tapped view. The adapter keeps the list it was given rather than a copy, so a caller that
 * changes that list must call a RecyclerView notify method afterwards.
 */
package com.callatro.aifit.pro.ui.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;

import java.util.List;

public class MeMyDynamicImgAdapter extends RecyclerView.Adapter<MeMyDynamicImgAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Read live by getItemCount and bind, so its size and contents at bind time decide what is
     * drawn.
     */
    private List<String> mList;

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public MeMyDynamicImgAdapter(Context context, List<String> list) {
        this.mContext = context;

        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_upload_img_v, parent, false));

        // The click handler is attached once per holder, not on every bind, so it reads the
        // position when the tap happens; NO_POSITION occurs while the holder is being removed or
        // before a layout pass, and such taps are dropped.
        holder.iv_img.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(adapterPosition, v);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        private void bind(int position) {
            // MultiTransformation applies its steps in order, so the image is cropped to the view
            // first and the corners are rounded on the cropped result; the 20 passed to
            // RoundedCorners is a radius in pixels, not dp.
            Glide.with(mContext).load(mList.get(position)).transform(
                    new MultiTransformation<>(
                            new CenterCrop(),//图片等比缩放为中心裁切
                            new RoundedCorners(20)//圆角
                    )
            ).into(iv_img);

        }

    }

    public interface OnSelectListener {
        void onSelect(int position, View view);
    }

    /**
     * Converts dp to whole pixels by scaling with screen density and rounding to nearest, e.g.
     * 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
     */
    protected int dp2px(float dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
