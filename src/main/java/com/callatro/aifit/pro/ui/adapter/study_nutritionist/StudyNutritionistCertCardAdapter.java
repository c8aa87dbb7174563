/*
 * Shows certificate cards, each with a title and a photo taken from HttpNutritionistCertBean
 * entries. Only the image is clickable; a tap forwards the holder's current adapter position to
 * OnSelectListener.onSelect. Null names or photos are skipped during binding.
 */
package com.callatro.aifit.pro.ui.adapter.study_nutritionist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistCertBean;

import java.util.List;

public class StudyNutritionistCertCardAdapter extends RecyclerView.Adapter<StudyNutritionistCertCardAdapter.ViewHolder>{

    private Context mContext;
    private List<HttpNutritionistCertBean> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public StudyNutritionistCertCardAdapter(Context context, List<HttpNutritionistCertBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // holder is declared and assigned in one statement, so it is effectively final and the
        // lambda can capture it without a copy.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_nutritionist_cert_card, parent ,false));
        // The listener is on the image view only, so taps on the title or the rest of the card do
        // nothing.
        holder.iv_img.setOnClickListener(v -> {
            // The position is taken at click time; -1 means the holder is not bound to a current
            // item.
            int position = holder.getAdapterPosition();
            if (position != -1) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private ImageView iv_img;

        public ViewHolder(View inflate) {
            super(inflate);
            tv_title = inflate.findViewById(R.id.tv_title);
            iv_img = inflate.findViewById(R.id.iv_img);
        }

        private void bind(int position) {
            // When the name or photo is null, the matching setText or load is skipped and the view
            // keeps its current content.
            if (mList.get(position).getName() != null) {
                tv_title.setText(mList.get(position).getName());
            }
            if (mList.get(position).getPhoto() != null) {
                // No override or transformation is applied here; Glide sizes the photo to the
                // target ImageView itself.
                Glide.with(mContext)
                        .load(mList.get(position).getPhoto())
                        .into(iv_img);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
