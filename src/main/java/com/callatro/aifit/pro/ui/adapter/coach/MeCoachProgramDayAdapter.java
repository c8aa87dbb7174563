/*
 * Renders one cell per program day, labelled "maxDay-n" for n from 1 to maxDay, and colors each
 * cell by how it relates to the selected day and to today. The selected cell gets the
 * bg_round_green2_small background with white text. Other cells get one color when after mToday
 * and another when at or before it. The setters only store indexes, so callers notify the adapter
 * to redraw; taps are reported as positions to OnSelectListener.
 */
package com.callatro.aifit.pro.ui.adapter.coach;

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

public class MeCoachProgramDayAdapter extends RecyclerView.Adapter<MeCoachProgramDayAdapter.ViewHolder> {

    private Context mContext;
    private int mMaxDay;
    /**
     * -1 means no today marker, so every unselected cell counts as after today.
     */
    private int mToday=-1;

    private int mCurDay;
    private Drawable mDrawableCur;

    private int mColorCur,mColorAfter,mColorPrev;


    public MeCoachProgramDayAdapter(Context context,int maxDay){
        mContext=context;
        mMaxDay=maxDay;
        // -1 leaves no cell selected until setCurDay is called.
        mCurDay=-1;
        mDrawableCur= ContextCompat.getDrawable(context,R.drawable.bg_round_green2_small);
        mColorCur= ContextCompat.getColor(mContext,R.color.colorWhite);
        mColorAfter= ContextCompat.getColor(mContext,R.color.colorTransFont);
        mColorPrev= ContextCompat.getColor(mContext,R.color.colorTransBg);
    }

    /**
     * 设置当前时间的位置
     */
    public void setCurDay(int curDay){
        mCurDay=curDay;
    }

    /**
     * 设置当前时间的位置
     * @param curDay 总天数-第几天
     */
    public void setCurDay(String curDay){
        // Parses by matching against the generated labels. With maxDay 7, "7-3" equals the label
        // at i=2, so mCurDay becomes 2. A string that matches no label leaves mCurDay unchanged.
        for(int i=0;i<mMaxDay;i++){
            if((mMaxDay+"-"+(i+1)).equals(curDay)){
                mCurDay=i;
                break;
            }
        }
    }

    /**
     * 设置今天的位置
     */
    public void setToday(int day){
        mToday=day;
    }

    @NonNull
    @Override
    public MeCoachProgramDayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder=new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_me_my_coach_program_day,parent,false));
        holder.itemView.setOnClickListener((v)->{
            int position= holder.getAdapterPosition();
            if(position!=-1){
                if(mOnSelectListener!=null){
                    mOnSelectListener.onSelect(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MeCoachProgramDayAdapter.ViewHolder holder, int position) {
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        // The count comes from maxDay alone; there is no backing list.
        return mMaxDay;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_day;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_day=itemView.findViewById(R.id.tv_day);
        }

        private void bind(int position){
            tv_day.setText(mMaxDay+"-"+(position+1));
            // Selection wins over the today comparison, so the selected cell looks the same
            // whether it is before or after today.
            if(mCurDay==position){
                // 选中
                tv_day.setBackground(mDrawableCur);
                tv_day.setTextColor(mColorCur);
            }else{
                // A cell at mToday itself counts as before and shares mColorPrev.
                if(position>mToday){
                    // 之后
                    tv_day.setBackground(null);
                    tv_day.setTextColor(mColorAfter);
                }else{
                    // 之前
                    tv_day.setBackground(null);
                    tv_day.setTextColor(mColorPrev);
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
    private OnSelectListener mOnSelectListener;
    public interface OnSelectListener {
        void onSelect(int position);
    }

}
