/*
 * Lists the students a coach has helped, each row showing a head picture, a nickname, a day count
 * and one sentence summarizing changes in weight, fat and body-fat rate. Glide fetches the head
 * picture into a SimpleTarget, which hands the drawable to HeadPicView and calls refresh. Each
 * holder keeps that target so the next bind can cancel it. The summary is assembled from string
 * resources and formatted numbers; the three numbers are then found again in the text and colored.
 * Taps on the head picture report the adapter position through OnSelectListener.
 */
package com.callatro.aifit.pro.ui.adapter.study_coach;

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
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachHelpStudyBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.util.List;

/**
 * 热门教练---教过的学员--适配器
 */
public class StudyCoachHelpStudyAdapter extends RecyclerView.Adapter<StudyCoachHelpStudyAdapter.ViewHolder> {
    private Context mContext;
    private List<CoachHelpStudyBean> mList;

    public StudyCoachHelpStudyAdapter(Context context, List<CoachHelpStudyBean> list) {
        mContext = context;
        mList = list;
    }


    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        /**
         * 点击学员头像
         * @param position 学员在列表的位置
         */
        void onSelectHeadPic(int position);
    }

    public StudyCoachHelpStudyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_coach_help_study, parent, false));
        // Uses HeadPicView's own select callback rather than a row click, so only the picture
        // reports a selection; the position is read at tap time, and NO_POSITION is skipped.
        viewHolder.head_pic.setOnSelectListener(() -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (null != mOnSelectListener) {
                    mOnSelectListener.onSelectHeadPic(position);
                }
            }
        });

        return viewHolder;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private HeadPicView head_pic;
        private TextView tv_nick;
        private TextView tv_day;
        private TextView tv_lose;
        /**
         * The pending head picture load for the item bound to this holder, or null when none was
         * started.
         */
        private SimpleTarget<Drawable> headTarget;

        public ViewHolder(View view) {
            super(view);
            head_pic = view.findViewById(R.id.head_pic);
            tv_nick = view.findViewById(R.id.tv_nick);
            tv_day = view.findViewById(R.id.tv_day);
            tv_lose = view.findViewById(R.id.tv_lose);
        }

        private void bind(int position) {
            String nick = mList.get(position).getNick();
            String headUrl = mList.get(position).getHeadPic();
            // Clearing the previous target before rebinding stops a load started for an earlier
            // row from landing in this recycled holder after the new row is shown.
            if (headTarget != null) {
                Glide.with(mContext).clear(headTarget);
                headTarget = null;
            }
            // A null or empty URL shows the default avatar at once, without Glide.
            if (headUrl == null || headUrl.isEmpty()) {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            } else {
                // The signature adds SP.getLastRefreshHeadPic() to the cache key, so when that
                // value changes Glide loads again instead of reusing a cached picture for the same
                // URL.
                headTarget = Glide.with(mContext).load(headUrl).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            }
            tv_nick.setText(TextUtil.deUnicode(nick));
            String day = String.format(mContext.getResources().getString(R.string.lose_fat_day), mList.get(position).getDay());
            // The formatted day text is wrapped in full-width parentheses.
            tv_day.setText("（" + day + "）");
            // Raw weight and fat are divided by 1000, and the fat percent is multiplied by 100: a
            // weight of -2500 becomes -2.5, and a fat percent of 0.032 becomes 3.2 before the
            // percent sign is added.
            float weight = mList.get(position).getWeight() / 1000f;
            float fat = NumUtil.getPreFloat(mList.get(position).getFat() / 1000f);
            float fatRate = NumUtil.getPreFloat(mList.get(position).getFatPercent() * 100f);
            String dWeight = UnitUtil.getWeightUnitStr(Math.abs(weight), SP.getScaleDecimal());
            String dLong0 = "";
            // Only a positive value takes the add wording; zero and negative values take the lose
            // wording with the absolute value, so -2.5 reads as lose_weight followed by 2.5
            // formatted.
            if (weight > 0) {
                String str = mContext.getResources().getString(R.string.add_weight);
                dLong0 = str + dWeight;
            } else {
                String str = mContext.getResources().getString(R.string.lose_weight);
                dLong0 = str + dWeight;
            }
            dLong0 += "，";
            // Fat is formatted with a fixed 1 as the second UnitUtil argument, while weight uses
            // SP.getScaleDecimal().
            String dFat = UnitUtil.getWeightUnitStr(Math.abs(fat), 1);
            String dLong1="";
            if (fat > 0) {
                String str = mContext.getResources().getString(R.string.add_fat);
                dLong1 = dLong0 + str + dFat;
            } else {
                String str = mContext.getResources().getString(R.string.lose_fat);
                dLong1 = dLong0  + str + dFat;
            }
            dLong1+= "，";
            String str = mContext.getResources().getString(R.string.scale_bfr);
            dLong1+=str;
                String dFatRate = Math.abs(fatRate) + "%";
            String content  = "";
            // As with weight and fat, a rate of zero falls into the down branch.
            if (fatRate > 0) {
                String st = mContext.getResources().getString(R.string.up);
                content = dLong1 + st + dFatRate;
            } else {
                String st = mContext.getResources().getString(R.string.down);
                content = dLong1  + st + dFatRate;
            }
            // Each search starts where the previous match ended, so when two numbers format to the
            // same text, such as weight and fat both rendering as 2.5, each span still covers its
            // own occurrence.
            int posWeight = content.indexOf(dWeight);
            int posWeightEnd = posWeight + dWeight.length();
            int posFat = content.indexOf(dFat, posWeightEnd);
            int posFatEnd = posFat + dFat.length();
            int posFatRate = content.indexOf(dFatRate, posFatEnd);
            int posFatRateEnd = posFatRate + dFatRate.length();

            int mainColor = ContextCompat.getColor(mContext, R.color.colorBlackFont);
            SpannableString string = new SpannableString(content);
            // The three numeric parts get the main font color; the rest keeps the TextView's own
            // color.
            string.setSpan(new ForegroundColorSpan(mainColor), posWeight, posWeightEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new ForegroundColorSpan(mainColor), posFat, posFatEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new ForegroundColorSpan(mainColor), posFatRate, posFatRateEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_lose.setText(string);
        }
    }

    @Override
    public void onBindViewHolder(StudyCoachHelpStudyAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
