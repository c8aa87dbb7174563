/*
 * Shows coach certificate cards, each with a title and a photo taken from the HTTP certificate
 * beans. Only the image is clickable: a tap on it passes the holder's current adapter position to
 * the optional OnSelectListener, and taps elsewhere on the card are not handled here.
 */
package com.callatro.aifit.pro.ui.adapter.study_coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachCertBean;

import java.util.List;

/**
 * 教练证书卡片 适配器
 */
public class StudyCoachCertCardAdapter extends RecyclerView.Adapter<StudyCoachCertCardAdapter.ViewHolder> {
    private Context mContext;
    private List<HttpCoachCertBean> mList;

    public StudyCoachCertCardAdapter(Context context, List<HttpCoachCertBean> list) {
        mContext = context;
        mList = list;
    }


    /**
     * Stays null until setOnSelectListener is called; with a null listener, image taps do nothing.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {

        void onSelect(int position);

    }

    public StudyCoachCertCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_coach_cert_card, parent, false));
        // Attached once per holder; the position is read at tap time so it stays correct after the
        // holder is recycled, and NO_POSITION is skipped.
        viewHolder.iv_img.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (null != mOnSelectListener) {
                    mOnSelectListener.onSelect(position);
                }
            }
        });
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private ImageView iv_img;

        public ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            iv_img = view.findViewById(R.id.iv_img);
        }

        /**
         * A null name or photo skips that view; the photo is loaded by Glide with no size override
         * or transformation.
         */
        private void bind(int position) {
            if (mList.get(position).getName() != null) {
                tv_title.setText(mList.get(position).getName());
            }
            if (mList.get(position).getPhoto() != null) {
                Glide.with(mContext).load(mList.get(position).getPhoto()).into(iv_img);
            }
        }
    }

    @Override
    public void onBindViewHolder(StudyCoachCertCardAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
