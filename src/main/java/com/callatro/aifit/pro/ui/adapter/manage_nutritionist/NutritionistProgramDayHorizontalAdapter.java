/*
 * Shows numbered circles for a count of pages, marks one as current and optionally one as today,
 * and lets a tap move the current mark. A tap records the new position and rebinds every row so
 * the old mark clears, then tells the listener, so the listener sees the updated state. setMax and
 * setCur only store values; visible rows follow them once the adapter is notified.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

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

public class NutritionistProgramDayHorizontalAdapter extends RecyclerView.Adapter<NutritionistProgramDayHorizontalAdapter.ViewHolder> {
    private Context mContext;
    private int mMax;
    /**
     * The first circle is current by default.
     */
    private int mCur = 0;
    /**
     * -1 matches no position, so unless the three-argument constructor is used, no circle gets
     * today styling.
     */
    private int mToday = -1;
    private OnSelectListener mOnSelectListener;

    public NutritionistProgramDayHorizontalAdapter(Context context, int maxPage) {
        mContext = context;
        mMax = maxPage;
    }

    public NutritionistProgramDayHorizontalAdapter(Context context, int maxPage, int today) {
        mContext = context;
        mMax = maxPage;
        mToday = today;
    }

    /**
     * This also changes getItemCount, so RecyclerView needs a notify call before it sees the new
     * size.
     */
    public void setMax(int maxPage) {
        mMax = maxPage;
    }

    public void setCur(int curPage) {
        mCur = curPage;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_program_horizontal_day, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mCur = position;
                // A full rebind is used because the position of the previously current row is not
                // kept anywhere.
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
            // Labels are one-based and padded to two digits: position 4 shows "05" and position 11
            // shows "12". From the 100th circle on, the label has three digits and the text
            // shrinks from 14 to 12 sp.
            int num = position + 1;
            String strNum;
            if (num < 10) {
                strNum = "0" + num;
            } else {
                strNum = num + "";
            }
            tv_num.setText(strNum);
            if (num < 100) {
                tv_num.setTextSize(14);
            } else {
                tv_num.setTextSize(12);
            }
            // Current styling wins when the current and today positions are the same. Every branch
            // sets both the background and the text colour, so recycled rows carry nothing over.
            if (position == mCur) {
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

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
