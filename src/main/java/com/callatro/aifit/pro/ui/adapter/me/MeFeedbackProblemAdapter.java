/*
 * Keeps only the selected index. A tap records the tapped position and redraws all rows so only
 * that row shows its check mark. Nothing is reported on tap, so the caller reads getCurSelect when
 * it needs the choice.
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

import java.util.List;

/**
 * Single-choice list of texts (feedback problem types, unbind reasons). Tapping a row selects it;
 * getCurSelect is the selected position, -1 while nothing is chosen.
 */
public class MeFeedbackProblemAdapter extends RecyclerView.Adapter<MeFeedbackProblemAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    /**
     * -1 matches no position, so no row shows a check until the first tap. Tapping the selected
     * row again keeps it selected, and no tap clears the choice.
     */
    private int mCurSelect = -1;

    public MeFeedbackProblemAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public int getCurSelect() {
        return mCurSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_feedback_problem, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                mCurSelect = pos;
                // 旧的选中行要取消勾选，所以整表刷新
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_text.setText(mList.get(position));
        // INVISIBLE keeps the check mark's space in the layout while it is hidden.
        holder.iv_check.setVisibility(position == mCurSelect ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;
        private ImageView iv_check;

        ViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
            iv_check = itemView.findViewById(R.id.iv_check);
        }
    }
}
