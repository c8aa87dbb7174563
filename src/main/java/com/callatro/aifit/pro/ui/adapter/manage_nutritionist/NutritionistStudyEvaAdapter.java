/*
 * Lists student evaluations as rows, each with an avatar, nickname, age with a gender icon, date,
 * numeric score, a row of star images and the evaluation text. Each holder loads its avatar
 * asynchronously through Glide and keeps the pending target so a rebind can cancel it. A tap on
 * the avatar is reported to an optional listener with the row's current adapter position. Every
 * text field is set or cleared on each bind, so recycled rows carry nothing over from earlier
 * items.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.ui.adapter.study_nutritionist.StudyNutritionistHelpStudyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistStudyEvaBean;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.util.List;

public class NutritionistStudyEvaAdapter extends RecyclerView.Adapter<NutritionistStudyEvaAdapter.ViewHolder> {
    private Context mContext;
    private List<NutritionistStudyEvaBean> mList;
    /**
     * Optional; when unset, avatar taps are ignored.
     */
    private StudyNutritionistHelpStudyAdapter.OnSelectListener mOnSelectListener;

    public void setOnSelectListener(@NonNull StudyNutritionistHelpStudyAdapter.OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public NutritionistStudyEvaAdapter(Context context, List<NutritionistStudyEvaBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public NutritionistStudyEvaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_study_eva, parent, false));
        // The listener is attached once per holder, not per bind. The position is read at tap
        // time, so it stays correct after items move. NO_POSITION means the holder is no longer
        // tied to an item, and the tap is dropped.
        viewHolder.head_pic.setOnSelectListener(() -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelectHeadPic(pos);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NutritionistStudyEvaAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private HeadPicView head_pic;
        private TextView tv_nick;
        private TextView tv_age;//年龄，左侧图标表示性别
        private TextView tv_date;
        private TextView tv_score;
        private LinearLayout linear_star;
        private TextView tv_eva;
        /**
         * Pending avatar load for this holder, kept so the next bind can cancel it.
         */
        private SimpleTarget<Drawable> headTarget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            head_pic = itemView.findViewById(R.id.head_pic);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_score = itemView.findViewById(R.id.tv_score);
            linear_star = itemView.findViewById(R.id.linear_star);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_eva = itemView.findViewById(R.id.tv_eva);
        }

        private void bind(int pos) {
            String nick = mList.get(pos).getNick();
            String headPicUrl = mList.get(pos).getHeadPic();

            // Cancels the previous load, so an image still arriving for this holder's old item
            // cannot overwrite the new item's avatar.
            Glide.with(mContext).clear(headTarget);
            if (headPicUrl != null && !headPicUrl.isEmpty()) {
                headTarget = Glide.with(mContext)
                        .load(headPicUrl)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(drawable);
                                head_pic.refresh();
                            }
                        });
            } else {
                // An empty or null URL falls back to the default avatar at once, with no load
                // started.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }

            tv_nick.setText(TextUtil.deUnicode(nick));
            tv_age.setText(mList.get(pos).getAge() + "岁");
            // Only GENDER_FEMALE gets the female icon; every other sex value, unknown ones
            // included, shows the male icon.
            if (mList.get(pos).getSex() == UserConfig.GENDER_FEMALE) {
                Drawable femaleDrawable = ContextCompat.getDrawable(mContext, R.drawable.student_gender_frmale_ic);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(femaleDrawable, null, null, null);
            } else {
                Drawable maleDrawable = ContextCompat.getDrawable(mContext, R.drawable.student_gender_male_ic);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(maleDrawable, null, null, null);
            }

            // A null date clears the text, so a recycled row does not keep the previous row's
            // date.
            if (mList.get(pos).getDate() != null) {
                tv_date.setText(mList.get(pos).getDate());
            } else {
                tv_date.setText("");
            }

            tv_score.setText(mList.get(pos).getStar() + "分");
            // Stars are rebuilt from scratch on each bind. Without the clear, a recycled row would
            // keep the previous item's stars and add new ones to them.
            linear_star.removeAllViews();
            // One image per whole star, each with a 5dp right margin; a score of 4 adds four
            // images, and 0 or a negative score adds none.
            for (int i = 0; i < mList.get(pos).getStar(); i++) {
                ImageView starView = new ImageView(mContext);
                starView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_evaluation_star_on));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = dp2px(5);
                starView.setLayoutParams(params);
                linear_star.addView(starView);
            }

            if (mList.get(pos).getEva() != null) {
                tv_eva.setText(mList.get(pos).getEva());
            } else {
                tv_eva.setText("");
            }
        }
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. For example, 5dp at density 3.0 gives 5
     * × 3.0 + 0.5 = 15.5, which truncates to 15 px.
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnSelectListener {
        void onSelectHeadPic(int pos);
    }

}
