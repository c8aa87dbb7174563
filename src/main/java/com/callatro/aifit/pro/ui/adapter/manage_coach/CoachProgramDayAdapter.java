/*
 * Shows a fixed number of day chips labelled "max-n" and colours each one by comparing its
 * position with a selected index and a today index. The selected index is set from outside, either
 * as a position or parsed from the same "max-n" label. A tap only reports the tapped position to
 * the listener and does not change the selection, so the caller must set it and refresh the list.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;

public class CoachProgramDayAdapter extends RecyclerView.Adapter<CoachProgramDayAdapter.ViewHolder> {
    private Context mContext;
    private OnSelectListener mOnSelectListener;

    private int mCurDay;
    private int mToday = -1;
    private int mMaxDay;

    /**
     * Loaded once in the constructor, and the same instance is given to whichever row matches the
     * current day instead of being fetched on each bind.
     */
    private Drawable mDrawableCur;
    private int mColorCur;
    private int mColorAfter;
    private int mColorPrev;

    public CoachProgramDayAdapter(Context context, int max) {
        mContext = context;
        mMaxDay = max;

        // -1 matches no position, so no row is highlighted until a setter is called.
        mCurDay = -1;

        mDrawableCur = ContextCompat.getDrawable(mContext, R.drawable.bg_round_green2_small);
        mColorCur = ContextCompat.getColor(mContext, R.color.colorWhite);
        mColorAfter = ContextCompat.getColor(mContext, R.color.colorTransFont);
        mColorPrev = ContextCompat.getColor(mContext, R.color.colorTransBg);
    }

    public interface OnSelectListener {
        void onSelect(int day);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setCurDay(int day) {
        mCurDay = day;
    }

    /**
     * Matches the label built in bind. For example, with mMaxDay 7 the string "7-3" matches at i =
     * 2 and sets mCurDay to 2. A string with another prefix, or a day past mMaxDay, leaves mCurDay
     * unchanged. Neither setter refreshes the list.
     */
    public void setCurDay(String day) {
        //解析"周期-天"格式
        for (int i = 0; i < mMaxDay; i++) {
            if ((mMaxDay + "-" + (i+1)).equals(day)) {
                mCurDay = i;
                break;
            }
        }
    }

    public void setToday(int today) {
        mToday = today;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_program_day, parent, false));
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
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
        return mMaxDay;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_day;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_day = itemView.findViewById(R.id.tv_day);
        }

        private void bind(int position) {
            tv_day.setText(mMaxDay + "-" + (position + 1));

            // The current day takes priority over the today split. With mToday left at -1, every
            // other row gets the after colour, since every position is greater than -1.
            if (mCurDay == position) {
                tv_day.setBackground(mDrawableCur);
                tv_day.setTextColor(mColorCur);
            } else if (position > mToday) {
                // The background is cleared on both non-current branches because a recycled holder
                // may still carry the current-day drawable.
                tv_day.setBackground(null);
                tv_day.setTextColor(mColorAfter);
            } else {
                tv_day.setBackground(null);
                tv_day.setTextColor(mColorPrev);
            }
        }
    }
}
