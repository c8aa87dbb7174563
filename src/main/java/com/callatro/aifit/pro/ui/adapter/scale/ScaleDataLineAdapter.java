/*
 * Shows a fixed strip of 18 metric labels with no backing list, so the position is the metric
 * type. A tap stores the position in mSelect and redraws all labels so only the selected one uses
 * the main color. It then passes the position to the listener as both the position and the type.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.util.ScaleUtil;

/**
 * 趋势图的指标选择条：指标类型 0~17，默认选中体重（0），点击回调位置和类型
 */
public class ScaleDataLineAdapter extends RecyclerView.Adapter<ScaleDataLineAdapter.ViewHolder> {
    /**
     * Fixes the row count. Positions 0 to 17 go straight to ScaleUtil.getEvaByResult as the type,
     * so the count must stay within the types that call handles.
     */
    private static final int TYPE_COUNT = 18;
    private Context mContext;
    private int mSelect = 0;

    public ScaleDataLineAdapter(Context context) {
        mContext = context;
    }

    public interface OnSelectListener {
        void onSelect(int position, int type);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_data_line_type, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            mSelect = position;
            notifyDataSetChanged();
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label is the text of the evaluation ScaleUtil returns for this type with a value of
        // 0; nothing else from that result is used.
        holder.tv_text.setText(ScaleUtil.getEvaByResult(position, 0).getText());
        holder.tv_text.setTextColor(ContextCompat.getColor(mContext, position == mSelect ? R.color.colorMain : R.color.colorGrayFont));
    }

    @Override
    public int getItemCount() {
        return TYPE_COUNT;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;

        ViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }
}
