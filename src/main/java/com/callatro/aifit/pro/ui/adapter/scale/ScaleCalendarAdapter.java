/*
 * Shows scale measurement records as rows with time, weight, body fat and BMI, plus an icon for
 * each record's data source. The caller supplies the list and can turn on a choose mode and mark
 * up to two record ids as chosen. The setters do not notify, so the caller must refresh the
 * adapter before rows reflect them. Taps on a row's content or delete area are turned into the
 * current adapter position and passed to a single OnClickListener. Taps on a holder that has no
 * position are dropped.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScaleCalendarAdapter extends RecyclerView.Adapter<ScaleCalendarAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list is kept by reference, not copied. getItemCount and bind read it directly, so any
     * change the caller makes must be followed by a matching notify call.
     */
    private List<ScaleDataBean> mList;
    private OnClickListener mOnClickListener;

    private boolean mCanChoose = false;
    /**
     * -1 means nothing is chosen. Each value is compared for equality against every record's
     * getId() in bind.
     */
    private long mFirstId = -1, mSecondId = -1;

    public ScaleCalendarAdapter(Context context, List<ScaleDataBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * No notify is issued here, so rows already on screen keep their old choose state until the
     * caller refreshes them.
     */
    public void setCanChoose(boolean canChoose) {
        mCanChoose = canChoose;
    }

    /**
     * Either id may be -1 to leave that slot empty. Passing the same id twice marks a single row.
     */
    public void setChooseId(long firstId, long secondId) {
        mFirstId = firstId;
        mSecondId = secondId;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(int position);

        void onDelete(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are attached once per holder instead of in bind. The position is therefore
        // read at click time, which keeps it correct after rows are inserted or removed.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_calendar, parent, false));
        holder.cons_content.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                int position = holder.getAdapterPosition();
                // NO_POSITION is reported while the holder is being removed or a layout is
                // pending. Such a click is ignored instead of reaching the listener with an
                // invalid index.
                if (position != RecyclerView.NO_POSITION) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        holder.cons_delete.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mOnClickListener.onDelete(position);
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
        ConstraintLayout cons_content;
        ConstraintLayout cons_delete;

        TextView tv_time;
        TextView tv_weight_val;
        TextView tv_weight_text;
        TextView tv_bfr_val;
        TextView tv_bfr_text;
        TextView tv_bmi_val;
        TextView tv_bmi_text;

        ImageView iv_choose;
        ImageView iv_img;

        SimpleDateFormat sdf;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_weight_val = itemView.findViewById(R.id.tv_weight_val);
            tv_weight_text = itemView.findViewById(R.id.tv_weight_text);
            tv_bfr_val = itemView.findViewById(R.id.tv_bfr_val);
            tv_bfr_text = itemView.findViewById(R.id.tv_bfr_text);
            tv_bmi_val = itemView.findViewById(R.id.tv_bmi_val);
            tv_bmi_text = itemView.findViewById(R.id.tv_bmi_text);
            iv_choose = itemView.findViewById(R.id.iv_choose);
            iv_img = itemView.findViewById(R.id.iv_img);
            // Each holder owns its own formatter, so no formatter is shared across rows. Locale.US
            // keeps the 24-hour digits Latin; a record from 14:15 shows "14:15".
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
        }

        void bind(int position) {
            ScaleDataBean bean = mList.get(position);
            // getUploadTime is treated as epoch milliseconds when it is wrapped in a Date.
            tv_time.setText(sdf.format(new Date(bean.getUploadTime())));
            // The stored weight is divided by 1000 before formatting, so 72500 becomes 72.5f. The
            // unit and decimal count are then applied from the SP setting.
            tv_weight_val.setText(UnitUtil.getWeightStr(bean.getWeight() / 1000f, SP.getScaleDecimal()));
            // A body fat value of exactly 0 is shown as "--". BMI has no such check, so a zero BMI
            // prints as a number.
            tv_bfr_val.setText(bean.getBfr() != 0 ? ("" + NumUtil.getPreFloat(bean.getBfr())) : "--");
            tv_bmi_val.setText("" + NumUtil.getPreFloat(bean.getBmi()));

            // Both branches set the image and the visibility, because a recycled holder may still
            // carry the state of another record.
            if (mCanChoose) {
                if (bean.getId() == mFirstId || bean.getId() == mSecondId) {
                    iv_choose.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.share_round2));
                } else {
                    iv_choose.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.share_round));
                }
                iv_choose.setVisibility(View.VISIBLE);
            } else {
                iv_choose.setVisibility(View.GONE);
            }

            // Any data source other than the two listed constants falls to the default icon.
            switch (bean.getDataSource()) {
                case EnumConfig.DATA_SOURCE_MANUAL:
                    iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.aifit_manual_icon));
                    break;
                case EnumConfig.DATA_SOURCE_EIGHT:
                    iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.aifit_8_icon));
                    break;
                default:
                    iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.aifit_4_icon));
                    break;
            }
        }
    }
}
