/*
 * Binds a list of day beans into round day cells and keeps one selected index, mCurSelect, which
 * the click handler and bind both use. A tap stores the tapped position, redraws the whole list so
 * the old cell loses its highlight, then tells the listener. setCurSelect lets the caller move the
 * selection from outside, with the same full redraw but no callback. Each cell shows the
 * zero-padded day, a progress text and one of three color states, and the selected state wins over
 * the today state.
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
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistMyStudyHasPlanDayBean;
import com.callatro.aifit.pro.util.DateUtil;

import java.util.List;

/**
 * Horizontal day strip of a student's running plan: day number and that day's sign-in progress
 * (progress -1 is a rest day); a click selects the day.
 */
public class NutritionistMyStudyHasPlanDayAdapter extends RecyclerView.Adapter<NutritionistMyStudyHasPlanDayAdapter.ViewHolder> {
    private Context mContext;
    private List<NutritionistMyStudyHasPlanDayBean> mList;
    private OnSelectListener mOnSelectListener;
    /**
     * Starts at 0, so the first cell is highlighted before any tap. It is a list position, not a
     * day number, and it is not checked against the list size.
     */
    private int mCurSelect = 0;

    public NutritionistMyStudyHasPlanDayAdapter(Context context, List<NutritionistMyStudyHasPlanDayBean> list) {
        mContext = context;
        mList = list;
    }

    public interface OnSelectListener {
        void onSelect(int pos);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Unlike a tap, this does not call onSelect, so content tied to the day is not reloaded by
     * this call.
     */
    public void setCurSelect(int curSelect) {
        mCurSelect = curSelect;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_study_has_plan_day, parent, false));
        // The listener is attached once per holder and reads getAdapterPosition at click time, so
        // a recycled holder reports its current row. NO_POSITION, as for a row being removed, is
        // ignored.
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mCurSelect = position;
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
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_num;
        private TextView tv_num, tv_progress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_num = itemView.findViewById(R.id.cons_num);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_progress = itemView.findViewById(R.id.tv_progress);
        }

        private void bind(NutritionistMyStudyHasPlanDayBean bean, int position) {
            int day = bean.getDay();
            // Example: day 7 shows "07" and day 12 shows "12". Every day below 10, including 0,
            // gets one leading zero.
            tv_num.setText(day < 10 ? "0" + day : day + "");//前面加0

            //-1 休息日
            if (bean.getProgress() == -1) {
                tv_progress.setText(mContext.getResources().getString(R.string.rest_day));
            } else {
                tv_progress.setText(bean.getProgress() + "%");
            }

            //选择 绿色2背景, 白色字体; 今天 绿色3背景, 绿色字体; 其他 灰色
            if (position == mCurSelect) {
                cons_num.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_green2));
                tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            } else if (bean.getStamp() == DateUtil.getZeroStamp(System.currentTimeMillis())) {
                cons_num.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_green3));
                tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen2));
            } else {
                cons_num.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_gray_edit));
                tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayFont));
            }
        }
    }
}
