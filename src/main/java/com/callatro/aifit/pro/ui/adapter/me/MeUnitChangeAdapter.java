/*
 * Lists integer weight-unit codes as rows labelled by TextUtil.getWeightUnitChangeStr, with a
 * check mark on every row whose code equals the current unit. Tapping a row makes its code
 * current, reports the position and code to an optional listener, then rebinds all rows so the
 * mark moves. The current unit is stored as a code, not a position, so reordering the list does
 * not change which unit is marked.
 */
package com.callatro.aifit.pro.ui.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.List;

public class MeUnitChangeAdapter extends RecyclerView.Adapter<MeUnitChangeAdapter.ViewHolder> {

    private Context mContext;

    private List<Integer> mList;
    /**
     * Holds the selected unit code, not a position; when no list entry equals it, no row shows a
     * check mark.
     */
    private int mCurUnit = 0;

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public MeUnitChangeAdapter(Context context, List<Integer> list, int curUnit) {
        this.mContext = context;

        this.mList = list;
        this.mCurUnit = curUnit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_unit_change, parent, false));

        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Set before the listener runs so the listener and the following rebind both see
                // the new code; notifyDataSetChanged is needed because the old marked row must
                // also lose its check.
                mCurUnit = mList.get(adapterPosition);
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(adapterPosition, mCurUnit);
                }
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_unit;
        private ImageView iv_check;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            iv_check = itemView.findViewById(R.id.iv_check);
        }

        private void bind(int position) {
            // A null label falls back to empty text so a recycled row does not keep the previous
            // unit's label.
            String weightUnitChangeStr = TextUtil.getWeightUnitChangeStr(mList.get(position));
            if (weightUnitChangeStr != null) {
                tv_unit.setText(weightUnitChangeStr);
            } else {
                tv_unit.setText("");
            }

            // The Integer from the list is unboxed against the int field, so this compares values
            // rather than object identity.
            if (mList.get(position) == mCurUnit) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.GONE);
            }
        }

    }

    public interface OnSelectListener {
        /**
         * weightType is the tapped row's unit code, the same value just stored as the current
         * unit.
         */
        void onSelect(int position, int weightType);
    }
}
