/*
 * Lists coached members, each with an avatar, a nick, a day count and a one-line summary of
 * changes in weight, fat and body-fat percentage in which the numeric parts are coloured black.
 * The avatar is loaded into a HeadPicView through a SimpleTarget stored on the holder, so
 * rebinding cancels the earlier request. Tapping the avatar reports the holder's current position
 * through onSelectHeadPic.
 */
package com.callatro.aifit.pro.ui.adapter.study_nutritionist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistHelpStudyBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.util.List;

public class StudyNutritionistHelpStudyAdapter extends RecyclerView.Adapter<StudyNutritionistHelpStudyAdapter.ViewHolder> {

    private Context mContext;
    private List<NutritionistHelpStudyBean> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public StudyNutritionistHelpStudyAdapter(Context context, List<NutritionistHelpStudyBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_nutritionist_help_study, parent, false));
        // HeadPicView's own listener takes no arguments, so the position is looked up from the
        // holder when the tap happens.
        holder.head_pic.setOnSelectListener(() -> {
            int position = holder.getAdapterPosition();
            // -1 means the holder has no current adapter item, so the tap is not forwarded.
            if (position != -1) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelectHeadPic(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int pos) {
        vh.bind(pos);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private HeadPicView head_pic;
        private TextView tv_nick;
        private TextView tv_day;
        private TextView tv_lose;
        /**
         * Holds the most recent Glide target for this holder, so the next bind can cancel it
         * before starting a new load.
         */
        private SimpleTarget<Drawable> headTarget;

        public ViewHolder(View inflate) {
            super(inflate);
            head_pic = inflate.findViewById(R.id.head_pic);
            tv_nick = inflate.findViewById(R.id.tv_nick);
            tv_day = inflate.findViewById(R.id.tv_day);
            tv_lose = inflate.findViewById(R.id.tv_lose);
        }

        private void bind(int pos) {
            String nick = mList.get(pos).getNick();
            String headPic = mList.get(pos).getHeadPic();
            // Clearing first keeps a slow load for the item previously bound here from replacing
            // the avatar of the item bound now.
            Glide.with(mContext).clear(headTarget);
            // A null or empty URL shows the bundled default avatar, and refresh is called just as
            // on the network path.
            if (headPic == null || headPic.isEmpty()) {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            } else {
                Glide.with(mContext)
                        .load(headPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(headTarget = new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            }
            tv_nick.setText(TextUtil.deUnicode(nick));

            String day = String.format(mContext.getResources().getString(R.string.lose_fat_day), mList.get(pos).getDay());
            // The formatted day text is wrapped in full-width parentheses.
            tv_day.setText("（" + day + "）");

            // Weight and fat are divided by 1000, and the fat percentage is scaled by 100 to a
            // percent. For example, getWeight of -2500 becomes -2.5, and getFatPercent of -0.012
            // becomes -1.2 before NumUtil.getPreFloat is applied.
            float weight = mList.get(pos).getWeight() / 1000F;
            float fat = mList.get(pos).getFat() / 1000F;
            fat = NumUtil.getPreFloat(fat);
            float bfr = mList.get(pos).getFatPercent() * 100F;
            bfr = NumUtil.getPreFloat(bfr);
            // Weight uses the user's scale decimal setting, while the fat string below always
            // passes 1.
            String weightStr = UnitUtil.getWeightUnitStr(Math.abs(weight), SP.getScaleDecimal());
            String fullText = "";
            // Only a positive value picks the add or up wording, so zero is shown as lose or down.
            // The number itself is always shown as an absolute value.
            if (weight > 0) {
                fullText = mContext.getResources().getString(R.string.add_weight) + weightStr + "，";
            } else {
                fullText = mContext.getResources().getString(R.string.lose_weight) + weightStr + "，";
            }
            String fatStr = UnitUtil.getWeightUnitStr(Math.abs(fat), 1);
            if (fat > 0) {
                fullText = fullText + mContext.getResources().getString(R.string.add_fat) + fatStr + "，";
            } else {
                fullText = fullText + mContext.getResources().getString(R.string.lose_fat) + fatStr + "，";
            }
            fullText = fullText + mContext.getResources().getString(R.string.scale_bfr);
            // The percentage is Float's default string form of the absolute value, so -1.2 becomes
            // "1.2%".
            String bfrStr = Math.abs(bfr) + "%";
            if (bfr > 0) {
                fullText = fullText + mContext.getResources().getString(R.string.up) + bfrStr;
            } else {
                fullText = fullText + mContext.getResources().getString(R.string.down) + bfrStr;
            }
            // Each search starts where the previous match ended. This way, when fat and weight
            // produce the same text (say both "2.5kg"), the fat span lands on the second
            // occurrence rather than the first.
            int weightStrIndex = fullText.indexOf(weightStr);
            int weightIndex = weightStrIndex + weightStr.length();
            int fatStrIndex = fullText.indexOf(fatStr, weightIndex);
            int fatIndex = fatStrIndex + fatStr.length();
            int bfrStrIndex = fullText.indexOf(bfrStr, fatIndex);
            int bfrIndex = bfrStrIndex + bfrStr.length();
            int black = ContextCompat.getColor(mContext, R.color.colorBlackFont);
            SpannableString span = new SpannableString(fullText);
            // Only the three numeric parts are coloured; the labels keep the TextView's own
            // colour.
            span.setSpan(new ForegroundColorSpan(black), weightStrIndex, weightIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(black), fatStrIndex, fatIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(black), bfrStrIndex, bfrIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_lose.setText(span);
        }
    }

    /**
     * onSelectHeadPic has no default, so any listener must implement it.
     */
    public interface OnSelectListener {

        void onSelectHeadPic(int position);
    }
}
