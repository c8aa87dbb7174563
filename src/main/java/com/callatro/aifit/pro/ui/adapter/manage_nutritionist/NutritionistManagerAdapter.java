/*
 * Builds the rows of a student management list: avatar, nickname, gender, age, body-composition
 * changes, today's sign-in status with a remind icon, join date, last activity time and a warning
 * flag. onCreateViewHolder wires three click targets once per holder (the row, the remind icon and
 * the avatar), and each reports the current adapter position to a single OnSelectListener. bind
 * reads one NutritionistManagerBean and fills several resource templates, colouring the inserted
 * values black with spans found by searching the formatted text. Both date formatters are created
 * once in the constructor and reused for every row.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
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
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistManagerBean;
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

/**
 * 管理营养师—学生管理列表
 **/
public class NutritionistManagerAdapter extends RecyclerView.Adapter<NutritionistManagerAdapter.ViewHolder> {
    private Context mContext;
    private List<NutritionistManagerBean> mList;
    /**
     * The single receiver for all three click kinds; while it is null, every click is ignored.
     */
    private OnSelectListener mOnSelectListener;
    /**
     * Date-only format for the join time; the second formatter adds hours and minutes, after two
     * spaces, for the last upload. Both use Locale.US, so the output does not vary with the device
     * locale.
     */
    private SimpleDateFormat mSdfyyyyMMdd;
    private SimpleDateFormat mSdfyyyyMMddHHmm;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public NutritionistManagerAdapter(Context context, List<NutritionistManagerBean> list) {
        this.mContext = context;
        this.mList = list;
        mSdfyyyyMMdd = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        mSdfyyyyMMddHHmm = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_manager,
                parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        // Each lambda resolves the position when tapped rather than capturing a bind-time
        // position, so a reused holder reports the item it currently shows.
        viewHolder.iv_remind.setOnClickListener(view1 -> {
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (mOnSelectListener != null) {
                mOnSelectListener.onRemind(position);
            }
        });
        // The remind icon has its own click listener, so taps on it go to onRemind while taps
        // elsewhere on the row go to onSelect.
        viewHolder.itemView.setOnClickListener(view1 -> {
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
        });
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
        // Reads the list directly, so the caller must notify the adapter after changing it.
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private HeadPicView head_pic;
        private TextView tv_nick;
        private ImageView iv_gender;
        private TextView tv_age;
        private TextView tv_body_info;
        private ImageView iv_remind;
        private TextView tv_plan_status;
        private ImageView iv_early_warning;
        private TextView tv_add_time;
        private TextView tv_active_time;
        /**
         * The pending avatar load for this holder; it is cleared and set to null at the start of
         * each bind.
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

        private void bind(int position) {
            NutritionistManagerBean bean = mList.get(position);
            String nick = bean.getNick();
            if (nick != null) {
                tv_nick.setText(TextUtil.deUnicode(nick));
            }

            String headPicUrl = bean.getHeadPicUrl();
            // Cancels the earlier item's load before a new one starts, so a late image cannot land
            // on the reused holder.
            if (headTarget != null) {
                Glide.with(mContext).clear(headTarget);
                headTarget = null;
            }
            if (headPicUrl == null || headPicUrl.isEmpty()) {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            } else {
                // The default avatar is shown at once even when a URL exists, so the reused holder
                // does not display the previous item's picture while the new one loads.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
                headTarget = Glide.with(mContext)
                        .load(headPicUrl)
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

            //1:male 0:female
            switch (bean.getGender()) {
                // A gender value matching neither constant falls through both cases and sets no
                // icon.
                case UserConfig.GENDER_FEMALE:
                    iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_frmale_ic));
                    break;
                case UserConfig.GENDER_MALE:
                    iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_male_ic));
                    break;
            }

            tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), bean.getAge()));

            // Weight change is formatted with the user's scale decimal setting and muscle change
            // always with one decimal. Each value then gets a prefix chosen by comparing its raw
            // value to zero.
            String weight = UnitUtil.getWeightUnitStr(bean.getWeightChange(), SP.getScaleDecimal());
            // Negative changes get no prefix added, and positive changes get "+".
            if (bean.getWeightChange() < 0) {
                weight = "" + weight;
            }else if (bean.getWeightChange() > 0) {
                weight = "+" + weight;
            }else {
                weight = "-"+weight;
            }
            String bfr = "";
            if (bean.getBfrChange() < 0) {
                // Body-fat change goes through NumUtil.getPreFloat and gets "%" appended after the
                // prefix step; a zero change becomes the fixed text "-0.0%" without calling
                // getPreFloat.
                bfr = "" + NumUtil.getPreFloat(bean.getBfrChange());
            }else if (bean.getBfrChange() > 0) {
               bfr = "+" + NumUtil.getPreFloat(Math.abs(bean.getBfrChange()));
            }else {
                bfr = "-"+"0.0";
            }
            bfr += "%";

            String muscle = UnitUtil.getWeightUnitStr(bean.getMuscleChange(), 1);
            if (bean.getMuscleChange() < 0) {
                muscle = "" + muscle;
            }else if (bean.getMuscleChange() > 0) {
                muscle = "+" + muscle;
            }else {
                muscle = "+"+muscle;
            }
            // With no upload and all three changes zero, every value becomes "--", which also
            // drops the percent sign from the body-fat value.
            if((bean.getUploadStamp() == 0 && bean.getWeightChange() == 0 && bean.getBfrChange() == 0 && bean.getMuscleChange() == 0)){
                weight = "--";
                bfr  = "--";
                muscle = "--";
            }

            String bodyInfo = String.format(mContext.getResources().getString(R.string.study_body_info),
                    weight,
                    bfr,
                    muscle);

            // Each value is searched for starting at the end of the previous match, so three
            // identical strings such as "--" each get their own span instead of all matching the
            // first occurrence.
            int firstIndex = bodyInfo.indexOf(weight, 0);
            int firstEndIndex = firstIndex + weight.length();
            int secondIndex = bodyInfo.indexOf(bfr, firstEndIndex);
            int secondEndIndex = secondIndex + bfr.length();
            int thirdIndex = bodyInfo.indexOf(muscle, secondEndIndex);
            int thirdEndIndex = thirdIndex + muscle.length();

            // Only the inserted values are coloured black; the template text keeps the TextView's
            // own colour.
            @ColorInt int colorBlack = ContextCompat.getColor(mContext, R.color.colorBlack);
            SpannableString bodyInfoSpan = new SpannableString(bodyInfo);
            bodyInfoSpan.setSpan(new ForegroundColorSpan(colorBlack), firstIndex, firstEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bodyInfoSpan.setSpan(new ForegroundColorSpan(colorBlack), secondIndex, secondEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bodyInfoSpan.setSpan(new ForegroundColorSpan(colorBlack), thirdIndex, thirdEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_body_info.setText(bodyInfoSpan);

            //计划状态
            long stamp = bean.getUploadStamp();
            // The last upload time stands for activity, and a student with no upload falls back to
            // the creation time.
            if (stamp == 0) {
                stamp = bean.getCreateStamp();
            }
            long delt = System.currentTimeMillis() - stamp;
            long days = delt / (24 * 60 * 60 * 1000);
            String planStatus;
            // A student counts as signed in only when the stamp falls on today's date and differs
            // from the creation time. For example, uploadStamp 0 makes stamp equal createStamp, so
            // the second test fails and the row shows not signed in with the remind icon visible,
            // even for a student created today.
            if ((DateUtil.getZeroStamp(stamp) == DateUtil.getZeroStamp(System.currentTimeMillis()))
                    && stamp != bean.getCreateStamp()) {
                planStatus = mContext.getResources().getString(R.string.today_already_sign_in);
                iv_remind.setVisibility(View.GONE);
            } else {
                planStatus = mContext.getResources().getString(R.string.today_not_sign_in);
                iv_remind.setVisibility(View.VISIBLE);
            }

            String planS = String.format(mContext.getResources().getString(R.string.plan_status_s), planStatus);
            // The status word is located with indexOf in the formatted text and coloured black;
            // the same index and endIndex variables are reused below for the join and active time
            // labels.
            int index = planS.indexOf(planStatus);
            int endIndex = index + planStatus.length();
            SpannableString planSSpan = new SpannableString(planS);
            planSSpan.setSpan(new ForegroundColorSpan(colorBlack), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_plan_status.setText(planSSpan);

            // The join label uses passStamp formatted as year/month/day, with no time of day.
            String addTime = mSdfyyyyMMdd.format(new Date(bean.getPassStamp()));
            String addTimeS = String.format(mContext.getResources().getString(R.string.add_time_s),
                    addTime);
            index = addTimeS.indexOf(addTime);
            endIndex = index + addTime.length();
            SpannableString addTimeSSpan = new SpannableString(addTimeS);
            addTimeSSpan.setSpan(new ForegroundColorSpan(colorBlack), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_add_time.setText(addTimeSSpan);

            String activeTime;
            // An upload stamp of zero means no activity yet, so the no_data string takes the place
            // of a time and is coloured like one.
            if(bean.getUploadStamp()!=0){
                activeTime = mSdfyyyyMMddHHmm.format(new Date(bean.getUploadStamp()));
            }else{
                activeTime = mContext.getResources().getString(R.string.no_data);
            }
            String activeTimeS = String.format(mContext.getResources().getString(R.string.active_time_s),
                    activeTime);

            index = activeTimeS.indexOf(activeTime);
            endIndex = index + activeTime.length();
            SpannableString activeTimeSSpan = new SpannableString(activeTimeS);
            activeTimeSSpan.setSpan(new ForegroundColorSpan(colorBlack), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_active_time.setText(activeTimeSSpan);


            // The warning icon is set to shown or gone on every bind, so recycled rows do not keep
            // it from an earlier student.
            if (bean.isWarningStudy()) {
                //是否预警学员
                iv_early_warning.setVisibility(View.VISIBLE);
            } else {
                iv_early_warning.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the hosting screen; each callback receives the adapter position at tap time,
     * which indexes the same list given to the constructor.
     */
    public interface OnSelectListener {
        void onSelect(int position);

        void onRemind(int position);

        void onSelectHeadPic(int position);
    }
}
