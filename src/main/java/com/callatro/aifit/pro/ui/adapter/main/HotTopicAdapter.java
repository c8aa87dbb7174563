/*
 * Lists hot topics, each row with a title, a text and a rounded, center-cropped image, and reports
 * a tapped row's adapter position to the listener set through setOnSelectListener. The same
 * OnSelectListener interface is the listener type that CardImgPagerAdapter accepts.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.main.HotTopicBean;

import java.util.List;

public class HotTopicAdapter extends RecyclerView.Adapter<HotTopicAdapter.ViewHolder> {
    private Context mContext;
    private List<HotTopicBean> mList;

    public HotTopicAdapter(Context context, List<HotTopicBean> list) {
        mContext = context;
        mList = list;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
    private OnSelectListener mOnSelectListener;
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_hot_topic, parent, false));
        viewHolder.itemView.setOnClickListener(v -> {
            // Position is read at click time; -1 means the holder is not bound to a current item,
            // and the tap is ignored.
            int position = viewHolder.getAdapterPosition();
            if (position != -1) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
                }
            }
        });
        return viewHolder;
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
        private TextView tv_title;
        private TextView tv_text;

        ViewHolder(View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_text = itemView.findViewById(R.id.tv_text);
        }

        void bind(int position) {
            tv_title.setText(mList.get(position).getTitle());
            tv_text.setText(mList.get(position).getText());

            // Posting defers the load until after layout, so getMeasuredWidth and
            // getMeasuredHeight return the laid-out size used as Glide's target size. A non-null
            // local image from getImg is preferred over getImgUrl, and the Object casts let both
            // share one load call.
            iv_img.post(() -> {
                Glide.with(mContext).load(mList.get(position).getImg() != null ? (Object) mList.get(position).getImg() : (Object) mList.get(position).getImgUrl())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(dp2px(5f)))).into(iv_img);
            });
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: 5dp at density
     * 2.0 gives 10.5, which becomes 10, and at 2.75 it gives 14.25, which becomes 14.
     */
    protected int dp2px(float dipValue){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
