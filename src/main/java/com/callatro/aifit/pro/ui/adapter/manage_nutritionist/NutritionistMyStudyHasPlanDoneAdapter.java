/*
 * RecyclerView adapter for a list of finished plan entries: each row shows the title, a loaded
 * picture or a title-based placeholder, the date, cycle and completion percent, and a sentence on
 * weight, fat and body-fat-rate change with the numbers colored. The list passed to the
 * constructor is kept as given, so getItemCount and bind always read its current contents. Row
 * buttons report the clicked adapter position to an OnSelectListener that may be set at any time;
 * with none set, clicks do nothing.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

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
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistMyStudyHasPlanDoneBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.util.List;

public class NutritionistMyStudyHasPlanDoneAdapter
        extends RecyclerView.Adapter<NutritionistMyStudyHasPlanDoneAdapter.ViewHolder> {
    private OnSelectListener mOnSelectListener;
    private Context mContext;
    private List<NutritionistMyStudyHasPlanDoneBean> nutritionist;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }


    public NutritionistMyStudyHasPlanDoneAdapter(Context context,
                                                 List<NutritionistMyStudyHasPlanDoneBean> nutritionist) {
        this.mContext = context;
        this.nutritionist = nutritionist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_study_has_plan_done, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The listener is attached once per holder, and the position is read at click time rather
        // than captured, so it stays correct after the holder is rebound; taps that come while the
        // row has no position are dropped.
        viewHolder.tv_see_plan.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onSeePlan(position);
            }
        });
        // The evaluation button stays clickable when the entry has no evaluation (bind only
        // restyles it as disabled), so this isHasEva check is what stops those taps from reaching
        // the listener.
        viewHolder.tv_see_eva.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION
                    && mOnSelectListener != null
                    && nutritionist.get(position).isHasEva()) {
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
        return nutritionist.size();
    }

    public interface OnSelectListener {
        void onSeePlan(int position);

        void onSeeEva(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ProgramPicView program_img;
        /**
         * Keeps the Glide target of the last load so the next bind of this recycled holder can
         * cancel it; otherwise a slow earlier image could land on a row now showing another entry.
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
            tv_title.setText(nutritionist.get(position).getTitle());
            // Cancels the previous bind's request before choosing the new image source.
            Glide.with(mContext).clear(imgTarget);
            if (nutritionist.get(position).getImgUrl() != null) {
                imgTarget = Glide.with(mContext)
                        .load(nutritionist.get(position).getImgUrl())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource,
                                                        Transition<? super Drawable> transition) {
                                program_img.setImg(resource);
                                program_img.refresh();
                            }
                        });
            } else {
                // With no image URL the title is handed to ProgramPicView instead, and refresh is
                // called in both branches after the view's content changes.
                program_img.setName(nutritionist.get(position).getTitle());
                program_img.refresh();
            }
            tv_date.setText(nutritionist.get(position).getDateStr());
            tv_circle.setText(String.format(mContext.getResources()
                    .getString(R.string.plan_circle_d_day), nutritionist.get(position).getCircle()));
            tv_percent.setText(String.format(mContext.getResources()
                    .getString(R.string.done_percent_m_d), nutritionist.get(position).getPercent()));

            // The stored changes are divided by 1000 (a stored -2350 becomes -2.35) and then
            // formatted and parsed back, so the sign test and the shown number both use the
            // rounded value; weight uses the user's scale decimals, fat one decimal.
            float weightLoss = Float.parseFloat(UnitUtil.getWeightStr(
                    nutritionist.get(position).getWeightLoss() / 1000f, SP.getScaleDecimal()));
            float fatLoss = Float.parseFloat(UnitUtil.getWeightStr(
                    nutritionist.get(position).getFatLoss() / 1000f, 1));
            float bfrLoss = NumUtil.getPreFloat(nutritionist.get(position).getBfrLoss() / 1000f);

            // Absolute values are shown because the chosen word (lose/add, down/up) already
            // carries the direction; weight and fat end with a full-width comma as separator.
            String weightStr = Math.abs(weightLoss) + TextUtil.getWeightUnitStr(SP.getWeightUnit()) + "，";
            String fatStr = Math.abs(fatLoss) + TextUtil.getWeightUnitStr(SP.getWeightUnit()) + "，";
            String bfrStr = Math.abs(bfrLoss) + "%";

            String text = "";
            // A change of exactly zero falls into the lose branch, as do negative values; the same
            // rule holds for fat and body-fat rate below.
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

            // Highlight the values; the trailing comma of weight and fat stays uncolored
            int startWeight = text.indexOf(weightStr);
            // The search for fatStr starts at the weight part's comma so that equal texts, such as
            // weight and fat both "1.5kg，", do not make indexOf find the weight part again; the
            // body-fat search is offset the same way for the same reason.
            int startFat = text.indexOf(fatStr, startWeight + weightStr.length() - 1);
            int startBfr = text.indexOf(bfrStr, startFat + fatStr.length() - 1);
            int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);
            SpannableString spanStr = new SpannableString(text);
            // Span ends are exclusive, so length minus one leaves out the trailing comma; the
            // body-fat span below uses the full length because bfrStr has no comma.
            spanStr.setSpan(new ForegroundColorSpan(color), startWeight, startWeight + weightStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(color), startFat, startFat + fatStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(color), startBfr, startBfr + bfrStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            tv_text.setText(spanStr);

            // Text, color and background are set in both branches because holders are reused, and
            // a row would otherwise keep the styling of the entry it showed before.
            if (nutritionist.get(position).isHasEva()){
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
