/*
 * Fills a RecyclerView with one row per CoachManagerBean, showing avatar, nickname, gender, age,
 * weight, body-fat and muscle changes, today's sign-in state, date added, last active time and a
 * warning icon. onCreateViewHolder attaches click handlers once per holder. Each handler reads the
 * holder's current adapter position at tap time and passes it to OnSelectListener for a row tap,
 * the remind icon or the avatar. onBindViewHolder hands off to ViewHolder.bind, which reads the
 * bean at that position and fills every view. The list is kept by reference, so callers must
 * notify the adapter after changing it.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

import android.annotation.SuppressLint;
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

public class CoachManagerAdapter extends RecyclerView.Adapter<CoachManagerAdapter.ViewHolder> {

    private Context mContext;
    private List<CoachManagerBean> mList;
    private OnSelectListener mOnSelectListener;
    /**
     * Each formatter is built once per adapter and reused in every bind. The second pattern puts
     * two spaces between the date and the time.
     */
    private SimpleDateFormat mSdfyyyyMMdd, mSdfyyyyMMddHHmm;

    /**
     * May be left null. Each click handler checks for null before calling it.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public CoachManagerAdapter(Context context, List<CoachManagerBean> list) {
        mContext = context;
        mList = list;
        mSdfyyyyMMdd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        mSdfyyyyMMddHHmm = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are set here rather than in bind, so a recycled holder keeps one set of
        // handlers.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_manager, parent, false));
        holder.iv_remind.setOnClickListener(v -> {
            // The position is read at click time because the holder may now show another item.
            // NO_POSITION, which is returned while the item is removed or awaiting layout, drops
            // the click.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onRemind(pos);
                }
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(pos);
                }
            }
        });
        // The avatar view's own select callback takes no arguments, so the position is looked up
        // from the holder in the same way as for the other clicks.
        holder.head_pic.setOnSelectListener(() -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelectHeadPic(pos);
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

    class ViewHolder extends RecyclerView.ViewHolder {
        private HeadPicView head_pic;
        private TextView tv_nick;
        private ImageView iv_gender;
        private TextView tv_age;
        private TextView tv_body_info;
        private TextView tv_plan_status;
        private TextView tv_add_time;
        private TextView tv_active_time;
        private ImageView iv_remind;
        private ImageView iv_early_warning;
        /**
         * Holds the Glide target of this holder's pending or last avatar request, so the next bind
         * can cancel it.
         */
        private SimpleTarget<Drawable> headTarget;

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
            iv_early_warning = itemView.findViewById(R.id.iv_early_warning);
        }

        @SuppressLint({"StringFormatMatches", "SetTextI18n"})
        private void bind(int position) {
            // The position must be valid for mList at bind time.
            CoachManagerBean data = mList.get(position);
            String nick = data.getNick();
            // A null nick skips setText entirely; a non-null one is passed through
            // TextUtil.deUnicode first.
            if (nick != null) {
                tv_nick.setText(TextUtil.deUnicode(nick));
            }
            String headPicUrl = data.getHeadPicUrl();
            // Clearing the old request stops a late result for a previous item's URL from landing
            // on this recycled row.
            if (headTarget != null) {
                Glide.with(mContext).clear(headTarget);
                headTarget = null;
            }
            if (headPicUrl != null && !headPicUrl.isEmpty()) {
                // The default avatar is drawn straight away and is replaced in onResourceReady
                // once Glide delivers the image.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
                // The ObjectKey built from SP.getLastRefreshHeadPic becomes part of Glide's cache
                // key. When that stored value changes, the same URL is fetched again instead of
                // served from cache.
                headTarget = Glide.with(mContext).load(headPicUrl).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }
            //gender
            int gender = data.getGender();
            // Gender values other than female or male leave whatever icon the recycled view
            // already had.
            switch (gender) {
                case UserConfig.GENDER_FEMALE: {
                    iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_frmale_ic));
                } break;
                case UserConfig.GENDER_MALE: {
                    iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_male_ic));
                } break;
                default: break;
            }
            tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), data.getAge()));
            //body_info
            String weightStr = UnitUtil.getWeightUnitStr(data.getWeightChange(), SP.getScaleDecimal());
            if (data.getWeightChange() < 0) {
                weightStr = "" + weightStr;
            } else if (data.getWeightChange() > 0) {
                weightStr = "+" + weightStr;
            } else {
                weightStr = "-" + weightStr;
            }

            String bfrChange;
            // A positive value is formatted from its absolute value after a "+". A zero value is
            // written as the literal "-0.0", so it shows as "-0.0%" once the percent sign is
            // added.
            if (data.getBfrChange() < 0) {
                bfrChange = "" + NumUtil.getPreFloat(data.getBfrChange());
            } else if (data.getBfrChange() > 0) {
                bfrChange = "+" + NumUtil.getPreFloat(Math.abs(data.getBfrChange()));
            } else {
                bfrChange = "-0.0";
            }
            bfrChange += "%";

            String muscleStr = UnitUtil.getWeightUnitStr(data.getMuscleChange(), 1);
            // Zero and positive muscle changes both get a "+".
            if (data.getMuscleChange() < 0) {
                muscleStr = "" + muscleStr;
            } else if (data.getMuscleChange() > 0) {
                muscleStr = "+" + muscleStr;
            } else {
                muscleStr = "+" + muscleStr;
            }

            // A row with no upload and all three changes at zero shows "--" for each value instead
            // of signed numbers.
            if (data.getUploadStamp() == 0 && data.getWeightChange() == 0 && data.getBfrChange() == 0 && data.getMuscleChange() == 0) {
                weightStr = "--";
                bfrChange = "--";
                muscleStr = "--";
            }

            String body_info = mContext.getResources().getString(R.string.study_body_info);
            body_info = String.format(body_info, weightStr, bfrChange, muscleStr);

            // Each search starts where the previous value ended, so repeated strings map to
            // successive spots. With all three set to "--", the weight span covers the first "--",
            // body fat the second and muscle the third. The study_body_info format must therefore
            // place the values in weight, body fat, muscle order.
            int weightStart = body_info.indexOf(weightStr, 0);
            int weightEnd = weightStart + weightStr.length();

            int bfrStart = body_info.indexOf(bfrChange, weightEnd);
            int bfrEnd = bfrStart + bfrChange.length();

            int muscleStart = body_info.indexOf(muscleStr, bfrEnd);
            int muscleEnd = muscleStart + muscleStr.length();

            // One colour is used for every highlighted value in this row's texts.
            int color = ContextCompat.getColor(mContext, R.color.colorBlack);

            SpannableString ss = new SpannableString(body_info);
            ss.setSpan(new ForegroundColorSpan(color), weightStart, weightEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), bfrStart, bfrEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), muscleStart, muscleEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_body_info.setText(ss);

            //remind icon || plan_status
            long uploadStamp = data.getUploadStamp();
            // With no upload, the creation time stands in as the last activity.
            if (uploadStamp == 0) {
                uploadStamp = data.getCreateStamp();
            }
            long days = (System.currentTimeMillis() - uploadStamp) / (24 * 60 * 60 * 1000);
            String hasUpload;
            // A row counts as not signed in today when the activity stamp's getZeroStamp differs
            // from that of now. It also counts as not signed in when the stamp equals the creation
            // time, which includes the fallback case above. Only then is the remind icon shown.
            if (DateUtil.getZeroStamp(uploadStamp) != DateUtil.getZeroStamp(System.currentTimeMillis()) || uploadStamp == data.getCreateStamp()) {
                hasUpload = mContext.getResources().getString(R.string.today_not_sign_in);
                iv_remind.setVisibility(View.VISIBLE);
            } else {
                hasUpload = mContext.getResources().getString(R.string.today_already_sign_in);
                iv_remind.setVisibility(View.GONE);
            }

            // The status word is highlighted by finding it in the formatted plan_status_s text.
            String planStatus = String.format(mContext.getResources().getString(R.string.plan_status_s), hasUpload);
            int statusStart = planStatus.indexOf(hasUpload);
            int statusEnd = statusStart + hasUpload.length();
            SpannableString ss2 = new SpannableString(planStatus);
            ss2.setSpan(new ForegroundColorSpan(color), statusStart, statusEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_plan_status.setText(ss2);

            //add_time
            String time = mSdfyyyyMMdd.format(new Date(data.getPassStamp()));
            String addTime = String.format(mContext.getResources().getString(R.string.add_time_s), time);

            int addTimeStart = addTime.indexOf(time);
            int addTimeEnd = addTimeStart + time.length();
            SpannableString ss3 = new SpannableString(addTime);
            ss3.setSpan(new ForegroundColorSpan(color), addTimeStart, addTimeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_add_time.setText(ss3);

            //active_time
            String activeTime;
            // Only a real upload stamp is formatted, with date and time. Otherwise the no_data
            // string takes its place and is highlighted the same way.
            if (data.getUploadStamp() != 0) {
                activeTime = mSdfyyyyMMddHHmm.format(new Date(data.getUploadStamp()));
            } else {
                activeTime = mContext.getResources().getString(R.string.no_data);
            }

            String activeTimeText = String.format(mContext.getResources().getString(R.string.active_time_s), activeTime);
            int activeTimeStart = activeTimeText.indexOf(activeTime);
            int activeTimeEnd = activeTimeStart + activeTime.length();
            SpannableString ss4 = new SpannableString(activeTimeText);
            ss4.setSpan(new ForegroundColorSpan(color), activeTimeStart, activeTimeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_active_time.setText(ss4);

            if (data.isWarningStudy()) {
                iv_early_warning.setVisibility(View.VISIBLE);
            } else {
                iv_early_warning.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All three methods are abstract, so implementers must handle each one. The int given is the
     * adapter position at the moment of the tap.
     */
    public interface OnSelectListener {
        void onSelect(int position);
        void onRemind(int position);
        void onSelectHeadPic(int position);
    }
}
