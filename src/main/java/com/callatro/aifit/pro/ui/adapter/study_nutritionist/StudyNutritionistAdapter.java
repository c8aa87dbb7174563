/*
 * Shows nutritionist entries in a RecyclerView, using one of two item layouts depending on the
 * entry's isAlreadyIsNutritionist flag: type 1 when it is set, type 0 when it is not.
 * onCreateViewHolder inflates the layout for the type and wires click handlers. Each handler looks
 * up the holder's position at click time and forwards it to the optional OnSelectListener. bind
 * then fills the avatar, nick, address, help summary and score from the same list. The adapter
 * keeps the caller's list itself, so callers must notify it after changing that list.
 */
package com.callatro.aifit.pro.ui.adapter.study_nutritionist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;

import java.util.List;

public class StudyNutritionistAdapter extends RecyclerView.Adapter<StudyNutritionistAdapter.ViewHolder>{

    private Context mContext;
    private List<NutritionistBean> mList;
    /**
     * May stay null; every click path checks it, so clicks are simply ignored until a listener is
     * set.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * The list must be non-null, since getItemCount calls size on it directly.
     */
    public StudyNutritionistAdapter(Context context, List<NutritionistBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The view type comes from getItemViewType, so 0 and 1 here must match the values returned
        // there.
        switch (viewType) {

            // default falls through to case 0, so an unexpected view type gets the not-yet-coached
            // layout and holder is always assigned.
            default:
            case 0:
                //未被辅导
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_nutritionist_be, parent ,false));
                break;

            case 1:
                //已辅导
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_nutritionist_already, parent ,false));
                break;
        }
        // holder is assigned inside the switch and so is not effectively final; this copy lets the
        // lambdas capture it.
        ViewHolder finalHolder = holder;
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens rather than when the holder is created,
            // because holders are recycled across items; -1 means the holder no longer maps to an
            // adapter item.
            int position = finalHolder.getAdapterPosition();
            if (position != -1) {
                if (mOnSelectListener != null) {
                    // A tap anywhere on the row reports onBeStudy, whichever layout was inflated.
                    mOnSelectListener.onBeStudy(position);
                }
            }
        });
        // Not every item layout contains these buttons
        if (holder.tv_see_detail != null) {
            holder.tv_see_detail.setOnClickListener(v -> {
                int position = finalHolder.getAdapterPosition();
                if (position != -1) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSeeDetail(position);
                    }
                }
            });
        }

        // Same guard as above, for a layout that has no online-ask button.
        if (holder.tv_online_ask != null) {
            holder.tv_online_ask.setOnClickListener(v -> {
                int position = finalHolder.getAdapterPosition();
                if (position != -1) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onOnlineAsk(position);
                    }
                }
            });
        }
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

    /**
     * Called per position, so a list change that flips the flag must be notified for the row to
     * switch layouts.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList.get(position).isAlreadyIsNutritionist()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * An inner, non-static class, so bind reads the adapter's mList and mContext directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_img;
        private TextView tv_nick;
        private TextView tv_address;
        private TextView tv_help;
        private TextView tv_score;
        private TextView tv_be_study;
        /**
         * findViewById returns null for ids the inflated layout lacks, which is why these two
         * fields are null-checked before use.
         */
        private TextView tv_see_detail;
        private TextView tv_online_ask;

        public ViewHolder(View inflate) {
            super(inflate);
            iv_img = inflate.findViewById(R.id.iv_img);
            tv_nick = inflate.findViewById(R.id.tv_nick);
            tv_address = inflate.findViewById(R.id.tv_address);
            tv_help = inflate.findViewById(R.id.tv_help);
            tv_score = inflate.findViewById(R.id.tv_score);
            tv_be_study = inflate.findViewById(R.id.tv_be_study);
            tv_see_detail = inflate.findViewById(R.id.tv_see_detail);
            tv_online_ask = inflate.findViewById(R.id.tv_online_ask);
        }

        private void bind(int position) {
            if (mList.get(position).getImgUrl() != null) {
                // Posting defers the load so the measured width and height passed to override are
                // read after the view has had a chance to be laid out. The lambda reads mList at
                // position again when it runs.
                iv_img.post(() -> Glide.with(mContext)
                        .load(mList.get(position).getImgUrl())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)))
                        .into(iv_img));
            }
            tv_nick.setText(TextUtil.deUnicode(mList.get(position).getNick()));
            tv_address.setText(mList.get(position).getAddress());
            // A zero help count shows the no-data text. Otherwise the sign of lose selects the
            // wording, and its absolute value is turned into a unit string. For example, lose = -3
            // gives help_lose_fat, and lose = 0 also gives help_lose_fat because only a positive
            // value picks help_add_fat.
            if (mList.get(position).getHelp() != 0) {
                String unit = UnitUtil.getWeightUnitStr(Math.abs(mList.get(position).getLose()), SP.getScaleDecimal());
                if (mList.get(position).getLose() > 0) {
                    // The format string receives the help count first and the unit string second.
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat), mList.get(position).getHelp(), unit));
                } else {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat), mList.get(position).getHelp(), unit));
                }
            } else {
                tv_help.setText(mContext.getResources().getString(R.string.now_no_data));
            }
            // The score is passed through NumUtil.getPreFloat before being put into the f_score
            // format.
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mList.get(position).getScore())));
        }
    }

    /**
     * Every method has an empty default, so a caller can override only the callbacks it needs.
     */
    public interface OnSelectListener {

        default void onSeeDetail(int position) {}
        default void onOnlineAsk(int position) {}
        default void onBeStudy(int position) {}
    }

    protected int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int)(dpValue * scale + 0.5f);
    }
}
