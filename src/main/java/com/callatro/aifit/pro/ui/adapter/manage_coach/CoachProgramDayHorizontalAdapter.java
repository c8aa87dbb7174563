/*
 * Shows a row of numbered day circles, one for each position up to mMax, with zero-padded labels
 * and three styles: selected, today and other. A tap updates the selection itself: it stores the
 * position, redraws every row, then notifies the listener. mCur starts at 0, so the first day is
 * selected by default. mToday stays -1 with the two-argument constructor, so no row gets the today
 * style.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;

public class CoachProgramDayHorizontalAdapter extends RecyclerView.Adapter<CoachProgramDayHorizontalAdapter.ViewHolder> {
    private Context mContext;
    private OnSelectListener mOnSelectListener;

    private int mMax;
    private int mCur = 0;

    private int mToday = -1;

    public CoachProgramDayHorizontalAdapter(Context context, int max) {
        mContext = context;
        mMax = max;
    }

    public CoachProgramDayHorizontalAdapter(Context context, int max, int today) {
        mContext = context;
        mMax = max;

        mToday = today;
    }

    /**
     * setMax and setCur only store the value; the caller must call a notify method to redraw.
     */
    public void setMax(int max) {
        mMax = max;
    }

    public void setCur(int cur) {
        mCur = cur;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_program_horizontal_day, parent, false));
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The selection is stored before the redraw so that bind sees the new index.
                // notifyDataSetChanged is used because both the previously selected row and the
                // newly selected row need restyling.
                mCur = position;
                notifyDataSetChanged();
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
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
        // Returns mMax unchanged, so 0 gives an empty row.
        return mMax;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_num;
        private TextView tv_num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cons_num = itemView.findViewById(R.id.cons_num);
            tv_num = itemView.findViewById(R.id.tv_num);
        }

        private void bind(int position) {
            // Positions are zero-based and labels one-based: position 4 shows "05", position 9
            // shows "10", and position 99 shows "100" at the smaller text size.
            int day = position + 1;
            String strDay;
            if (day < 10) {
                strDay = "0" + day + "";
            } else {
                strDay = day + "";
            }
            tv_num.setText(strDay);//前面加0

            //两位数字14, 三位数字12
            if (day < 100) {
                tv_num.setTextSize(14);
            } else {
                tv_num.setTextSize(12);
            }

            //选择 绿色2背景, 白色字体
            //今天 绿色3背景, 绿色字体
            //其他 灰色背景, 灰色字体
            if (position == mCur) {
                // Selection is checked first, so when today is also the selected day it shows the
                // selected style. Drawables and colours are looked up again on every bind.
                cons_num.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_green2));
                tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            } else if (position == mToday) {
                cons_num.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_green3));
                tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen2));
            } else {
                cons_num.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_gray_edit));
                tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayFont));
            }
        }
    }
}
