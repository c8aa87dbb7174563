/*
 * Binds each finished plan into a card: title, a cover image or the title in ProgramPicView, date,
 * cycle length, completion percent, a sentence on the weight, fat and body-fat-rate change with
 * the numbers coloured, and an evaluation button styled by whether the plan has one. The two
 * buttons get their listeners once per holder and resolve the row at tap time. The evaluation
 * button only calls back for plans whose bean reports an evaluation. All other work happens in
 * ViewHolder.bind, which reads everything from mList by position.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachMyStudyHasPlanDoneBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.util.List;

/**
 * Finished plans of a student, with a results sentence and buttons to view the plan and its evaluation.
 */
public class CoachMyStudyHasPlanDoneAdapter extends RecyclerView.Adapter<CoachMyStudyHasPlanDoneAdapter.ViewHolder> {
    private OnSelectListener mOnSelectListener;
    private Context mContext;
    private List<CoachMyStudyHasPlanDoneBean> mList;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }


    public CoachMyStudyHasPlanDoneAdapter(Context context,
                                          List<CoachMyStudyHasPlanDoneBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coach_my_study_has_plan_done, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_see_plan.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onSeePlan(position);
            }
        });
        viewHolder.tv_see_eva.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            // Besides NO_POSITION, the tap is dropped when the plan has no evaluation; bind gives
            // such a button the grey disabled look, but it stays clickable.
            if (position != RecyclerView.NO_POSITION
                    && mOnSelectListener != null
                    && mList.get(position).isHasEva()) {
                mOnSelectListener.onSeeEva(position);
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

    public interface OnSelectListener {
        void onSeePlan(int position);

        void onSeeEva(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ProgramPicView program_img;
        /**
         * Holds the Glide target of the cover load started by the last bind of this holder, so the
         * next bind can cancel it.
         */
        private SimpleTarget<Drawable> imgTarget;
        private TextView tv_title, tv_date, tv_circle, tv_percent,
                tv_text, tv_see_plan, tv_see_eva;

        public ViewHolder(View itemView) {
            super(itemView);
            program_img = itemView.findViewById(R.id.program_img);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_circle = itemView.findViewById(R.id.tv_circle);
            tv_percent = itemView.findViewById(R.id.tv_percent);
            tv_text = itemView.findViewById(R.id.tv_text);
            tv_see_plan = itemView.findViewById(R.id.tv_see_plan);
            tv_see_eva = itemView.findViewById(R.id.tv_see_eva);

        }


        private void bind(final int position) {
            tv_title.setText(mList.get(position).getTitle());
            // Clearing the previous load first stops a slow image, requested for the row this
            // holder used to show, from arriving after rebinding and replacing the new row's
            // picture.
            if (imgTarget != null) {
                Glide.with(mContext).clear(imgTarget);
                imgTarget = null;
            }
            if (mList.get(position).getImgUrl() != null) {
                imgTarget = Glide.with(mContext)
                        .load(mList.get(position).getImgUrl())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource,
                                                        Transition<? super Drawable> transition) {
                                program_img.setImg(resource);
                                program_img.refresh();
                            }
                        });
            } else {
                program_img.setName(mList.get(position).getTitle());
                program_img.refresh();
            }
            tv_date.setText(mList.get(position).getDateStr());
            tv_circle.setText(String.format(mContext.getResources()
                    .getString(R.string.plan_circle_d_day), mList.get(position).getCircle()));
            tv_percent.setText(String.format(mContext.getResources()
                    .getString(R.string.done_percent_m_d), mList.get(position).getPercent()));

            // The stored change is divided by 1000, formatted by UnitUtil.getWeightStr with the
            // decimal setting from SP, and parsed back, so the sign test and the shown number both
            // use the rounded value; a stored -2500 becomes -2.5 before formatting.
            // Float.parseFloat throws NumberFormatException if the formatted string is not a plain
            // number.
            float weightLoss = Float.parseFloat(UnitUtil.getWeightStr(
                    mList.get(position).getWeightLoss() / 1000f, SP.getScaleDecimal()));
            // Fat uses a fixed one decimal place instead of the SP setting.
            float fatLoss = Float.parseFloat(UnitUtil.getWeightStr(
                    mList.get(position).getFatLoss() / 1000f, 1));
            float bfrLoss = NumUtil.getPreFloat(mList.get(position).getBfrLoss() / 1000f);

            // Only the magnitude is printed, and the direction is carried by the word chosen
            // below. The weight and fat parts end with a full-width comma that separates the
            // clauses.
            String weightStr = Math.abs(weightLoss) + TextUtil.getWeightUnitStr(SP.getWeightUnit()) + "，";
            String fatStr = Math.abs(fatLoss) + TextUtil.getWeightUnitStr(SP.getWeightUnit()) + "，";
            String bfrStr = Math.abs(bfrLoss) + "%";

            String text = "";
            // Zero counts as a decrease: a change of 0 or below uses the lose wording and anything
            // above uses the gain wording, and the fat and body-fat-rate tests below follow the
            // same rule.
            if (weightLoss <= 0) {
                text += mContext.getResources().getString(R.string.lose_weight);
            } else {
                text += mContext.getResources().getString(R.string.add_weight);
            }
            text += weightStr;
            if (fatLoss <= 0) {
                text += mContext.getResources().getString(R.string.lose_fat);
            } else {
                text += mContext.getResources().getString(R.string.add_fat);
            }
            text += fatStr;

            text += mContext.getResources().getString(R.string.scale_bfr);
            if (bfrLoss <= 0) {
                text += mContext.getResources().getString(R.string.down);
            } else {
                text += mContext.getResources().getString(R.string.up);
            }
            text += bfrStr;

            // Each number is found by searching the finished sentence, and each later search
            // starts at the last character of the previous match, so if fatStr equals weightStr
            // (both "2.5kg，", say), the fat search finds the second copy. A weightStr of length 6
            // found at index 4 makes the fat search begin at 9.
            int startWeight = text.indexOf(weightStr);
            int startFat = text.indexOf(fatStr, startWeight + weightStr.length() - 1);
            int startBfr = text.indexOf(bfrStr, startFat + fatStr.length() - 1);
            int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);
            SpannableString spanStr = new SpannableString(text);
            // The end index stops one character short, leaving the trailing comma uncoloured: a
            // weightStr of "2.5kg，" at index 4 colours indices 4 to 8, just "2.5kg". The body-fat
            // span uses the full length because bfrStr has no comma.
            spanStr.setSpan(new ForegroundColorSpan(color), startWeight, startWeight + weightStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(color), startFat, startFat + fatStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(color), startBfr, startBfr + bfrStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            tv_text.setText(spanStr);

            // Both branches set text, colour and background, so a recycled holder never keeps the
            // look of the other state.
            if (mList.get(position).isHasEva()){
                tv_see_eva.setText(mContext.getResources().getString(R.string.see_eva));
                tv_see_eva.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed2));
                tv_see_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_border_circle_red2));
            }else{
                tv_see_eva.setText(mContext.getResources().getString(R.string.study_not_eva));
                tv_see_eva.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont));
                tv_see_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_gray_disable));
            }

        }
    }

}
