/*
 * Binds a list of evaluation entries to rows showing the author's avatar, nickname, age with a
 * gender icon, date, score text, star icons and the evaluation text. The avatar loads
 * asynchronously through Glide into a per-holder target that is cleared at the start of every
 * bind. Taps on the avatar are reported by adapter position through a listener set from outside.
 * The list given to the constructor is read directly on every count and bind call, so changes to
 * it need an adapter notification.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.ui.adapter.study_coach.StudyCoachHelpStudyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachStudyEvaBean;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.util.List;

public class CoachStudyEvaAdapter extends RecyclerView.Adapter<CoachStudyEvaAdapter.ViewHolder> {
    private Context mContext;
    private List<CoachStudyEvaBean> mList;
    /**
     * Typed as StudyCoachHelpStudyAdapter's listener rather than this class's own
     * OnSelectListener, so callers must pass that type; while it is null, avatar taps are ignored.
     */
    private StudyCoachHelpStudyAdapter.OnSelectListener mOnSelectListener;

    public void setOnSelectListener(StudyCoachHelpStudyAdapter.OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public CoachStudyEvaAdapter(Context context, List<CoachStudyEvaBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coach_study_eva, parent,
                false);

        ViewHolder viewHolder = new ViewHolder(view);
        // Attached once per holder, not per bind, and reads the adapter position at tap time, so
        // it reports the item the holder currently shows after reuse or moves; NO_POSITION taps
        // are dropped.
        viewHolder.head_pic.setOnSelectListener(() -> {
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelectHeadPic(position);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private HeadPicView head_pic;
        private TextView tv_nick;
        private TextView tv_age;
        private TextView tv_score;
        private LinearLayout linear_star;
        private TextView tv_date;
        private TextView tv_eva;
        /**
         * Holds this holder's pending avatar request so the next bind can cancel it before the
         * recycled row loads a different image.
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

        private void bind(int position) {
            String nick = mList.get(position).getNick();
            String headPic = mList.get(position).getHeadPic();
            // Cancels the previous load first, so a slow image for the row's earlier item cannot
            // arrive later and replace this item's avatar.
            Glide.with(mContext).clear(headTarget);
            if (headPic == null || headPic.isEmpty()) {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            } else {
                headTarget = Glide.with(mContext)
                        .load(headPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                                        @Nullable Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            }
            tv_nick.setText(TextUtil.deUnicode(nick));
            tv_age.setText(mList.get(position).getAge() + "岁");
            Drawable sexDrawable;
            // Only GENDER_FEMALE gets the female icon; every other sex value gets the male icon,
            // drawn to the left of the age text.
            if (mList.get(position).getSex() == UserConfig.GENDER_FEMALE) {
                sexDrawable = ContextCompat.getDrawable(mContext,
                        R.drawable.student_gender_frmale_ic);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(sexDrawable, null, null, null);
            } else {
                sexDrawable = ContextCompat.getDrawable(mContext,
                        R.drawable.student_gender_male_ic);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(sexDrawable, null, null, null);
            }
            // A null date clears the text, so a recycled row does not keep the previous item's date.
            if (mList.get(position).getDate() != null) {
                tv_date.setText(mList.get(position).getDate());
            } else {
                tv_date.setText("");
            }
            // The star value drives both the score text and the icons; for example a star value of
            // 4 shows "4分" followed by four star images, each with a 5dp right margin.
            tv_score.setText(mList.get(position).getStar() + "分");
            // Stars are rebuilt on each bind, because otherwise a recycled row would keep the
            // previous item's icons and add more; a star value of 0 or less leaves the row empty.
            linear_star.removeAllViews();
            for (int i = 0; i < mList.get(position).getStar(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.coach_evaluation_star_on));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = dp2px(5);
                imageView.setLayoutParams(layoutParams);
                linear_star.addView(imageView);
            }
            if (mList.get(position).getEva() != null) {
                tv_eva.setText(mList.get(position).getEva());
            } else {
                tv_eva.setText("");
            }
        }
    }

    public interface OnSelectListener {
        void onSelectHeadPic(int position);
    }


    /**
     * Converts dp to pixels with the screen density, adding 0.5 before the int cast to round to
     * nearest; for example 5dp at density 2.75 gives 13.75 + 0.5 = 14.25, which is cast to 14.
     */
    private int dp2px(float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
