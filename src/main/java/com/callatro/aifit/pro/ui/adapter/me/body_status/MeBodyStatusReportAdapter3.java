/*
 * Shows report rows in a RecyclerView, pairing a title from the first list with text from the
 * second list at the same index. The row count comes from the title list alone, and the inner
 * holder reads both lists when it binds.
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

/**
 * 我的===身体状态===报告
 */
@SuppressWarnings("all")
public class MeBodyStatusReportAdapter3 extends RecyclerView.Adapter<MeBodyStatusReportAdapter3.ViewHolder> {

    private Context mContext;
    /**
     * The text list may be empty; when it is not empty it must hold at least as many entries as
     * the title list, because bind reads it at the same index.
     */
    private List<String> mTitleList, mTextList;

    public MeBodyStatusReportAdapter3(Context context, List<String> list, List<String> list2) {
        this.mContext = context;
        this.mTitleList = list;
        this.mTextList = list2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_body_status_report_3, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the title list only, so three titles give three rows whatever the
        // text list holds.
        return mTitleList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title, tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        }

        private void bind(int position) {
            // A null title leaves the title view as it was.
            if (mTitleList.get(position) != null) {
                tv_title.setText(mTitleList.get(position));
            }
            // An empty text list skips text for every row, so titles can be shown alone; a null
            // entry skips the text for that row only.
            if (!mTextList.isEmpty()) {
                if (mTextList.get(position) != null) {
                    tv_text.setText(mTextList.get(position));
                }
            }

        }

    }

}
