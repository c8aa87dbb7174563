/*
 * Lists month headers and day rows for picking the dates to share, choosing the layout by whether
 * the bean has a month string. Tapping a selectable day row updates a selection of at most two
 * indices, kept in firstSelectIndex and secondSelectIndex. The adapter mirrors that selection into
 * each bean's choose flag, tells the listener, and redraws the list. Tapping the date text only
 * calls onSelect. Callers read the selection through getSelectIndex.
 */
package com.callatro.aifit.pro.ui.scale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.scale.bean.ScaleShareSelectBean;

import java.util.List;

/**
 * 体重体脂选择分享日期Adapter
 */
public class ScaleShareSelectAdapter extends RecyclerView.Adapter<ScaleShareSelectAdapter.ViewHolder> {


    private Context mContext;
    private List<ScaleShareSelectBean> mList;
    private static final int TYPE_MONTH=0;
    private static final int TYPE_DAY=1;

    //选中的日期index
    private int firstSelectIndex=-1;
    /**
     * -1 means empty. secondSelectIndex is only set while firstSelectIndex is set, and
     * firstSelectIndex only becomes -1 when the second is already empty, so a set second index
     * implies a set first one.
     */
    private int secondSelectIndex=-1;
    private OnSelectListener mOnSelectListener;

    /**
     * 获取选中的数据
     * @return 单个时 [firstSelectIndex,-1],   连个时 [firstSelectIndex,secondSelectIndex]
     */
    public int[] getSelectIndex(){
        return new int[]{firstSelectIndex,secondSelectIndex};
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public ScaleShareSelectAdapter(Context context, List<ScaleShareSelectBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ScaleShareSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder ;
        // Only day rows get click listeners, so month headers do nothing when tapped.
        if(viewType!=TYPE_DAY){
            viewHolder=new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_share_select_month, parent, false));
        }else{
            viewHolder=new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_share_select_day, parent, false));
            ViewHolder finalViewHolder = viewHolder;
            viewHolder.itemView.setOnClickListener(v -> {
                // The position is read at click time, and a holder that is no longer bound
                // (NO_POSITION) is ignored.
                int position = finalViewHolder.getAdapterPosition();
                if(position==RecyclerView.NO_POSITION){
                    return;
                }
                if(!mList.get(position).isCanChoose()){
                    return;
                }
                // The old flags are cleared before the indices change and set again afterwards, so
                // the beans always match the two indices.
                if(firstSelectIndex!=-1){
                    mList.get(firstSelectIndex).setChoose(false);
                }
                if(secondSelectIndex!=-1){
                    mList.get(secondSelectIndex).setChoose(false);
                }
                // Example: tapping 3 gives [3,-1], then 7 gives [3,7], then 9 drops the oldest and
                // gives [7,9]. Tapping 7 then gives [9,-1], and tapping 9 gives [-1,-1].
                if(firstSelectIndex==position&&secondSelectIndex!=-1){
                    firstSelectIndex=secondSelectIndex;
                    secondSelectIndex=-1;
                }else if(firstSelectIndex==-1){
                    firstSelectIndex=position;
                }else if(firstSelectIndex==position){
                    firstSelectIndex=-1;
                }else{
                    if(secondSelectIndex==-1){
                        secondSelectIndex=position;
                    }else if(secondSelectIndex==position){
                        secondSelectIndex=-1;
                    }else{
                        firstSelectIndex=secondSelectIndex;
                        secondSelectIndex=position;
                    }
                }
                if(firstSelectIndex!=-1){
                    mList.get(firstSelectIndex).setChoose(true);
                }
                if(secondSelectIndex!=-1){
                    mList.get(secondSelectIndex).setChoose(true);
                }
                // onChoose gets the tapped position even when that tap removed it from the
                // selection.
                if(mOnSelectListener!=null){
                    mOnSelectListener.onChoose(position);
                }
                // Up to three rows can change state, so the whole list is rebound.
                notifyDataSetChanged();
            });
            // The date text has its own listener, which calls onSelect without checking
            // isCanChoose and without changing the selection.
            viewHolder.tv_date.setOnClickListener(v -> {
                int position = finalViewHolder.getAdapterPosition();
                if(position==RecyclerView.NO_POSITION){
                    return;
                }
                if(mOnSelectListener!=null){
                    mOnSelectListener.onSelect(position);
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ScaleShareSelectAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A null month string marks a day row; anything else is a month header.
        if(mList.get(position).getMonthStr()==null){
            return TYPE_DAY;
        }else{
            return TYPE_MONTH;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_date;
        private TextView tv_month,tv_weight;
        private ImageView iv_choose;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_month = itemView.findViewById(R.id.tv_month);
            iv_choose = itemView.findViewById(R.id.iv_choose);
            tv_weight = itemView.findViewById(R.id.tv_weight);
            tv_date = itemView.findViewById(R.id.tv_date);
        }

        private void bind(int position) {
            if(mList.get(position).getMonthStr()==null){
                iv_choose.setImageDrawable(mList.get(position).isChoose()?mContext.getResources().getDrawable(R.drawable.choose_data_on):mContext.getResources().getDrawable(R.drawable.choose_data_off));
                tv_weight.setText(mList.get(position).getWeightStr());
                tv_date.setText(mList.get(position).getDateStr());
                // INVISIBLE rather than GONE keeps the icon's space, so rows that cannot be chosen
                // stay aligned with those that can.
                if(mList.get(position).isCanChoose()){
                    iv_choose.setVisibility(View.VISIBLE);
                }else{
                    iv_choose.setVisibility(View.INVISIBLE);
                }
            }else{
                tv_month.setText(mList.get(position).getMonthStr());
            }

        }
    }
    public interface OnSelectListener {
        /**
         * 日历选择点击操作
         */
        void onSelect(int position);
        /**
         * 选中
         * @param position  选中的日期index
         */
        void onChoose(int position);
    }
}
