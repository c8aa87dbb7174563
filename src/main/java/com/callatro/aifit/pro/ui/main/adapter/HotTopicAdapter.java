/*
 * Shows topic cards, each with a title, some text and an image that Glide cuts to centre-crop with
 * rounded corners. One click listener is attached per holder when it is created. It reports the
 * holder's current adapter position to the listener given to setOnSelectListener.
 */
package com.callatro.aifit.pro.ui.main.adapter;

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
import com.callatro.aifit.pro.ui.main.bean.HotTopicBean;

import java.util.List;

public class HotTopicAdapter extends RecyclerView.Adapter<HotTopicAdapter.ViewHolder> {
    private Context mContext;
    private List<HotTopicBean> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public HotTopicAdapter(Context context, List<HotTopicBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public HotTopicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HotTopicAdapter.ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_hot_topic, parent, false));
        // The listener is set once per holder and reads the position at click time, so it stays
        // correct after the holder is reused for another row.
        viewHolder.itemView.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HotTopicAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Used for the 5 dp corner radius below. The value is rounded: at density 2, for example, that
     * gives 10.5, which becomes 10.
     */
    protected int dp2px(float dp)
    {
        float density = this.mContext.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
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

        /**
         * Text is set at once; the image load is deferred.
         */
        void bind(int position) {
            tv_title.setText(mList.get(position).getTitle());
            tv_text.setText(mList.get(position).getText());

            // Prefer the bundled image, fall back to the image URL
            iv_img.post(() -> {
                // Both branches are cast to Object so that the conditional can mix the two bean
                // types and goes through Glide's load(Object) overload. The posted block runs
                // after layout, so the image is decoded at the view's measured size. It still uses
                // the position captured when the row was bound.
                Glide.with(mContext)
                        .load(mList.get(position).getImg() != null ?
                                (Object) mList.get(position).getImg() : (Object) mList.get(position).getImgUrl())

                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation(
                                new CenterCrop(),
                                new RoundedCorners(dp2px(5))))
                        .into(iv_img);
            });
        }
    }
}
