/*
 * Shows one row per coached student from a list of CoachManagerBean: avatar, nickname, gender
 * icon, age, a body-change summary, today's sign-in status, join date and last upload time.
 * onCreateViewHolder wires three tap targets once per holder. Each tap resolves the holder's
 * current adapter position and forwards it to the single OnSelectListener. bind then refills every
 * view from mList. The list is held by reference, so callers change it and notify the adapter
 * themselves.
 */
package com.callatro.aifit.pro.ui.adapter.coach;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeCoachManagerAdapter extends RecyclerView.Adapter<MeCoachManagerAdapter.ViewHolder> {

    private Context mContext;
    private List<CoachManagerBean> mList;

    /**
     * Day-level dates for the join time and minute-level times for the last upload; both use
     * Locale.US so digits stay ASCII whatever the device locale, and both are shared by every bind
     * on the main thread.
     */
    private SimpleDateFormat mSdfyyyyMMdd, mSdfyyyyMMddHHmm;

    public MeCoachManagerAdapter(Context context, List<CoachManagerBean> list) {
        mContext = context;
        mList = list;
        mSdfyyyyMMdd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        mSdfyyyyMMddHHmm = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
    }

    @NonNull
    @Override
    public MeCoachManagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_me_coach_manager, parent, false));
        // Listeners are attached once here rather than in bind, so they read the position at tap
        // time. getAdapterPosition returns -1 (NO_POSITION) while a row is being removed or not
        // yet laid out, and such taps are dropped. mOnSelectListener is also read at tap time, so
        // it can be set after holders exist.
        holder.iv_remind.setOnClickListener((v) -> {
            int position = holder.getAdapterPosition();
            if (position != -1) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onRemind(position);
                }
            }
        });

        holder.itemView.setOnClickListener((v) -> {
            int position = holder.getAdapterPosition();
            if (position != -1) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
                }
            }
        });
        // Taps on the avatar are reported through onSelectHeadPic, separately from whole-row taps.
        holder.head_pic.setOnSelectListener(() -> {
            int position = holder.getAdapterPosition();
            if (position != -1) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelectHeadPic(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MeCoachManagerAdapter.ViewHolder holder, int position) {
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private HeadPicView head_pic;
        private TextView tv_nick;
        private ImageView iv_gender;
        private TextView tv_age;
        private TextView tv_body_info, tv_plan_status, tv_add_time, tv_active_time;
        private ImageView iv_remind;
        // The avatar load started by the last bind, cleared before this holder is bound again.
        private SimpleTarget<Drawable> mHeadTarget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            head_pic = itemView.findViewById(R.id.head_pic);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            iv_gender = itemView.findViewById(R.id.iv_gender);
            tv_age = itemView.findViewById(R.id.tv_age);
            tv_body_info = itemView.findViewById(R.id.tv_body_info);
            tv_plan_status = itemView.findViewById(R.id.tv_plan_status);
            tv_add_time = itemView.findViewById(R.id.tv_add_time);
            tv_active_time = itemView.findViewById(R.id.tv_active_time);
            iv_remind = itemView.findViewById(R.id.iv_remind);
        }

        /**
         * Every view is rewritten from mList.get(position) because the holder may be recycled from
         * another student. Each text section formats a localized template, then colors only the
         * inserted values black.
         */
        private void bind(int position) {
            CoachManagerBean bean = mList.get(position);
            // 昵称
            String nick = bean.getNick();
            // A null nickname leaves tv_nick untouched, so it keeps whatever text the holder
            // showed before.
            if (nick != null) {
                tv_nick.setText(TextUtil.deUnicode(nick));
            }

            // 头像
            String headPicUrl = bean.getHeadPicUrl();
            // Clearing cancels the earlier request, so a slow download for the previous student
            // cannot reach onResourceReady on this reused holder.
            if (mHeadTarget != null) {
                Glide.with(mContext).clear(mHeadTarget);
                mHeadTarget = null;
            }
            if (headPicUrl != null && !headPicUrl.isEmpty()) {
                // The signature adds SP.getLastRefreshHeadPic() to Glide's cache key, so when that
                // value changes the same URL is fetched again instead of being served from cache.
                mHeadTarget = Glide.with(mContext).load(headPicUrl)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            } else {
                // A null or empty URL falls back to the bundled default avatar. Every setHeadPic,
                // here and in the Glide callback, is followed by refresh.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }

            // 性别
            int gender = bean.getGender();
            // Only the two UserConfig gender constants set an icon; any other value leaves
            // iv_gender as it was last bound.
            switch (gender) {
                case UserConfig.GENDER_FEMALE:
                    iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_frmale_ic));
                    break;
                case UserConfig.GENDER_MALE:
                    iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_male_ic));
                    break;
            }

            // 年龄
            int age = bean.getAge();
            // R.string.d_age receives the integer age through String.format.
            tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), age));

            // 体重、体脂和肌肉的变化情况
            String contentWeight = UnitUtil.getWeightUnitStr(bean.getWeightChange(), SP.getScaleDecimal());
            if (bean.getWeightChange() < 0) {
                contentWeight = "" + contentWeight;
            } else if (bean.getWeightChange() > 0) {
                contentWeight = "+" + contentWeight;
            } else {
                contentWeight = "-" + contentWeight;
            }

            String contentBfr = "";
            if (bean.getBfrChange() < 0) {
                contentBfr = contentBfr + NumUtil.getPreFloat(bean.getBfrChange());
            } else if (bean.getBfrChange() > 0) {
                contentBfr = "+" + NumUtil.getPreFloat(Math.abs(bean.getBfrChange()));
            } else {
                contentBfr = "-0.0";
            }
            // The percent sign is appended after the sign is chosen. For example, a change of 1.2
            // becomes "+" plus getPreFloat(1.2) plus "%".
            contentBfr = contentBfr + "%";

            String contentMuscle = UnitUtil.getWeightUnitStr(bean.getMuscleChange(), 1);
            if (bean.getMuscleChange() < 0) {
                contentMuscle = contentMuscle;
            } else if (bean.getMuscleChange() > 0) {
                contentMuscle = "+" + contentMuscle;
            } else {
                contentMuscle = "+" + contentMuscle;
            }

            // A student with no upload and all three changes at zero shows "--" for each value
            // instead of signed zeros.
            if (bean.getUploadStamp() == 0 && bean.getWeightChange() == 0 && bean.getBfrChange() == 0
                    && bean.getMuscleChange() == 0) {
                contentWeight = "--";
                contentBfr = "--";
                contentMuscle = "--";
            }

            String content = String.format(mContext.getResources().getString(R.string.study_body_info), contentWeight, contentBfr, contentMuscle);
            // Each value is searched from the end of the previous match, so identical strings such
            // as three "--" placeholders each find their own occurrence. The template must
            // therefore present weight, body fat and muscle in that order. A value that is not
            // found gives -1, which setSpan rejects as a range.
            int indexWeightS = content.indexOf(contentWeight, 0);
            int indexWeightE = indexWeightS + contentWeight.length();
            int indexBfrS = content.indexOf(contentBfr, indexWeightE);
            int indexBfrE = indexBfrS + contentBfr.length();
            int indexMuscleS = content.indexOf(contentMuscle, indexBfrE);
            int indexMuscleE = indexMuscleS + contentMuscle.length();
            int colorBlack = ContextCompat.getColor(mContext, R.color.colorBlack);
            SpannableString sContent = new SpannableString(content);
            sContent.setSpan(new ForegroundColorSpan(colorBlack), indexWeightS, indexWeightE, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sContent.setSpan(new ForegroundColorSpan(colorBlack), indexBfrS, indexBfrE, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sContent.setSpan(new ForegroundColorSpan(colorBlack), indexMuscleS, indexMuscleE, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_body_info.setText(sContent);

            // 方案状态
            long uploadStamp = bean.getUploadStamp();
            if (uploadStamp == 0) {
                uploadStamp = bean.getCreateStamp();
            }
            String content0 = "";
            long day = (System.currentTimeMillis() - uploadStamp) / 24 / 3600 / 1000;
            // Signed in today means the upload stamp differs from the creation stamp and shares
            // its DateUtil.getZeroStamp day start with the current time. The remind button is
            // hidden only in that case.
            boolean f = uploadStamp != bean.getCreateStamp() && DateUtil.getZeroStamp(uploadStamp) == DateUtil.getZeroStamp(System.currentTimeMillis());
            if (f) {
                content0 = mContext.getResources().getString(R.string.today_already_sign_in);
                iv_remind.setVisibility(View.GONE);
            } else {
                content0 = mContext.getResources().getString(R.string.today_not_sign_in);
                iv_remind.setVisibility(View.VISIBLE);
            }
            String content1 = String.format(mContext.getResources().getString(R.string.plan_status_s), content0);
            // Same pattern as the body info: the inserted status string is colored black inside
            // the localized plan_status_s template.
            int indexContent0 = content1.indexOf(content0);
            int indexContent0S = indexContent0 + content0.length();
            SpannableString sContent1 = new SpannableString(content1);
            sContent1.setSpan(new ForegroundColorSpan(colorBlack), indexContent0, indexContent0S, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_plan_status.setText(sContent1);


            // passStamp is formatted in the device's default time zone as the join date.
            String content2 = mSdfyyyyMMdd.format(new Date(bean.getPassStamp()));
            String content3 = String.format(mContext.getResources().getString(R.string.add_time_s), content2);
            int indexContent2 = content3.indexOf(content2);
            int indexContent2S = indexContent2 + content2.length();
            SpannableString sContent3 = new SpannableString(content3);
            sContent3.setSpan(new ForegroundColorSpan(colorBlack), indexContent2, indexContent2S, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_add_time.setText(sContent3);

            String content4 = "";
            // A zero upload stamp shows the no_data string rather than formatting the epoch start.
            if (bean.getUploadStamp() != 0) {
                content4 = mSdfyyyyMMddHHmm.format(new Date(bean.getUploadStamp()));
            } else {
                content4 = mContext.getResources().getString(R.string.no_data);
            }
            String content5 = String.format(mContext.getResources().getString(R.string.active_time_s), content4);
            int indexContent4 = content5.indexOf(content4);
            int indexContent4S = indexContent4 + content4.length();
            SpannableString sContent5 = new SpannableString(content5);
            sContent5.setSpan(new ForegroundColorSpan(colorBlack), indexContent4, indexContent4S, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_active_time.setText(sContent5);
        }
    }


    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Each callback receives an adapter position, which indexes the list given to the constructor.
     */
    public interface OnSelectListener {
        void onSelect(int position);

        void onSelectHeadPic(int position);

        void onRemind(int position);
    }

}
