/*
 * Shows coach case cards, each with an image, a title, and like and eva counts, and reports row
 * taps through OnSelectListener.onSelect. The listener is attached once per holder at creation and
 * resolves the adapter position when tapped. Rows read their data by position from the list given
 * to the constructor.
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachCaseBean;

import java.util.List;

/**
 * 教练案例--适配器
 */
public class StudyCoachCaseAdapter extends RecyclerView.Adapter<StudyCoachCaseAdapter.ViewHolder> {
    private Context mContext;
    private List<CoachCaseBean> mList;

    public StudyCoachCaseAdapter(Context context, List<CoachCaseBean> list) {
        mContext = context;
        mList = list;
    }


    /**
     * Optional; taps are dropped while it is null.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public StudyCoachCaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_coach_tas_case, parent, false));
        // Registered once here rather than in bind, so rebinding a recycled holder adds no
        // listeners; the position is fetched at tap time, and NO_POSITION, meaning the holder has
        // no current item, is ignored.
        viewHolder.itemView.setOnClickListener(v -> {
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

        private ImageView iv_img;
        private TextView tv_text;
        private TextView tv_like;
        private TextView tv_eva;

        public ViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            tv_text = view.findViewById(R.id.tv_text);
            tv_like = view.findViewById(R.id.tv_like);
            tv_eva = view.findViewById(R.id.tv_eva);
        }

        /**
         * A null image or title leaves that view untouched; the counts always render as decimal
         * text, so a like count of 12 becomes "12".
         */
        private void bind(int position) {
            String img = mList.get(position).getImg();
            String text = mList.get(position).getTitle();
            int like = mList.get(position).getLike();
            int eva = mList.get(position).getEva();
            if (img != null) {
                // The image is resized to the view's measured size, center-cropped, then given 20
                // px rounded corners.
                Glide.with(mContext).load(mList.get(position).getImg())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)))
                        .into(iv_img);
            }
            if (text != null) {
                tv_text.setText(text);
            }
            tv_like.setText(like + "");
            tv_eva.setText(eva + "");
        }
    }

    @Override
    public void onBindViewHolder(StudyCoachCaseAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
