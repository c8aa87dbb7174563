/*
 * Shows each string of a list as one read-only text row, with no click handling.
 */
package com.callatro.aifit.pro.ui.adapter.me.body_status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;

import java.util.List;

public class MeBodyStatusReportAdapter1 extends RecyclerView.Adapter<MeBodyStatusReportAdapter1.ViewHolder> {

    private Context mContext;

    /**
     * Kept by reference; its size is the row count.
     */
    private List<String> mList;

    public MeBodyStatusReportAdapter1(Context context, List<String> list) {
        this.mContext = context;

        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No listener is attached, so rows react to nothing.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_body_status_report_1, parent, false));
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
        private TextView tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }

        private void bind(int position) {

            // A null entry skips setText, so that row keeps whatever text the reused view last
            // held or the layout default.
            if (mList.get(position) != null) {
                tv_text.setText(mList.get(position));
            }

        }

    }
}
