/*
 * Fills a RecyclerView of evaluation rows from a list of CoachStudyEvaBean items. Each row shows
 * an avatar, a nickname, the age with a gender icon, a date, a numeric score, a row of star images
 * and the evaluation text. The adapter holds the caller's list by reference, so whoever changes
 * that list must notify the adapter. Each holder wires its avatar tap once, when it is created,
 * and passes the row's current adapter position to the listener set through setOnSelectListener;
 * that listener may be left null.
 */
package com.callatro.aifit.pro.ui.friend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class FriendCoachStudyEvaAdapter extends RecyclerView.Adapter<FriendCoachStudyEvaAdapter.ViewHolder>{

    private Context mContext;
    /**
     * This uses the callback type from StudyCoachHelpStudyAdapter, not the interface nested in
     * this class; while it is null, avatar taps do nothing.
     */
    private StudyCoachHelpStudyAdapter.OnSelectListener mOnSelectListener;
    private List<CoachStudyEvaBean> mList;

    public void setOnSelectListener(StudyCoachHelpStudyAdapter.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public FriendCoachStudyEvaAdapter(Context context, List<CoachStudyEvaBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public FriendCoachStudyEvaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FriendCoachStudyEvaAdapter.ViewHolder viewHolder = new FriendCoachStudyEvaAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_coach_study_eva, parent, false));
        // The position is read when the tap happens, so it matches the row's current place in the
        // list. NO_POSITION shows up while a row is being removed or its layout is pending, and
        // such taps are dropped.
        viewHolder.head_pic.setOnSelectListener(() -> {
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelectHeadPic(position);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FriendCoachStudyEvaAdapter.ViewHolder holder, int position) {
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
         * Holds this holder's pending avatar request so that the next bind can cancel it.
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
            String headUrl = mList.get(position).getHeadPic();
            // Cancels the load started for whichever item this recycled holder showed before, so a
            // late result cannot replace the new item's avatar.
            Glide.with(mContext).clear(headTarget);
            // A null or empty URL shows the bundled default avatar and starts no load.
            if (headUrl == null || headUrl.isEmpty()) {
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            } else {
                headTarget = Glide.with(mContext)
                        .load(headUrl)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Both branches call refresh() right after setHeadPic(); in this
                                // branch that happens only once Glide delivers the drawable.
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            }
            tv_nick.setText(TextUtil.deUnicode(nick));
            tv_age.setText(mList.get(position).getAge() + "岁");
            // Any sex value other than GENDER_FEMALE, including unknown ones, gets the male icon.
            if (mList.get(position).getSex() == UserConfig.GENDER_FEMALE) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.student_gender_frmale_ic);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.student_gender_male_ic);
                tv_age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // A null date or evaluation text clears the field, so a recycled row does not keep the
            // previous item's text.
            if (mList.get(position).getDate() != null) {
                tv_date.setText(mList.get(position).getDate());
            } else {
                tv_date.setText("");
            }
            tv_score.setText(mList.get(position).getStar() + "分");
            // The stars are rebuilt on every bind, because otherwise a recycled row would add its
            // stars after the previous item's. A star value of 4 adds four images; 0 or less adds
            // none, while the score text still shows that value.
            linear_star.removeAllViews();
            for (int i = 0; i < mList.get(position).getStar(); i ++ ) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.coach_evaluation_star_on));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each star gets a 5dp right margin, converted to pixels for the screen's density.
                params.rightMargin = dp2px(5);
                imageView.setLayoutParams(params);
                linear_star.addView(imageView);
            }
            if (mList.get(position).getEva() != null) {
                tv_eva.setText(mList.get(position).getEva());
            } else {
                tv_eva.setText("");
            }
        }

    }

    /**
     * Converts dp to whole pixels, rounded to the nearest one: at density 2.75, 5dp gives 13.75 +
     * 0.5 = 14.25, which the cast turns into 14.
     */
    private int dp2px(float value) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    public interface OnSelectListener {
        void onSelectHeadPic(int pos);
    }

}
