/*
 * Shows a fixed number of day cells, each labelled with the total day count, a dash and the
 * one-based day number, and styles each cell by comparing its position with a selected index and a
 * today index. The owner sets the selection by index or by label text, and sets today. Neither
 * setter refreshes the list, so bound rows change only after the adapter is notified. Taps are
 * passed by position to a listener and do not change the selection here.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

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

public class NutritionistProgramDayAdapter extends RecyclerView.Adapter<NutritionistProgramDayAdapter.ViewHolder> {
    private Context mContext;
    private int mMaxDay;
    private int mCurDay;
    /**
     * Stays -1 until setToday is called, so every non-selected position counts as after today.
     */
    private int mToday = -1;
    private Drawable mDrawableCur;
    private int mColorCur;
    private int mColorAfter;
    private int mColorPrev;
    private OnSelectListener mOnSelectListener;

    public NutritionistProgramDayAdapter(Context context, int maxDay) {
        mContext = context;
        mMaxDay = maxDay;
        // -1 matches no position, so no cell starts highlighted.
        mCurDay = -1;
        mDrawableCur = ContextCompat.getDrawable(context, R.drawable.bg_round_green2_small);
        mColorCur = ContextCompat.getColor(mContext, R.color.colorWhite);
        mColorAfter = ContextCompat.getColor(mContext, R.color.colorTransFont);
        mColorPrev = ContextCompat.getColor(mContext, R.color.colorTransBg);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setCurDay(int curDay) {
        mCurDay = curDay;
    }

    public void setCurDay(String day) {
        // Rebuilds each label the way bind writes it and takes the first match; for a max of 7,
        // "7-3" sets index 2. A string that matches no label leaves the previous selection in
        // place.
        for (int i = 0; i < mMaxDay; i++) {
            String str = mMaxDay + "-" + (i + 1);
            if (str.equals(day)) {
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
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_program_day, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION is returned while the holder's item is being removed or is not yet laid
            // out, so such taps are dropped.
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
            // The selected day takes priority over the today comparison. Later days get the after
            // colour, and today and earlier days get the previous colour. Both of those branches
            // clear any background left from an earlier binding of this recycled view.
            if (mCurDay == position) {
                tv_day.setBackground(mDrawableCur);
                tv_day.setTextColor(mColorCur);
            } else if (position > mToday) {
                tv_day.setBackground(null);
                tv_day.setTextColor(mColorAfter);
            } else {
                tv_day.setBackground(null);
                tv_day.setTextColor(mColorPrev);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
