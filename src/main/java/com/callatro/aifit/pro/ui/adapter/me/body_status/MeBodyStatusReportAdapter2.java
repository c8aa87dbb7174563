/*
 * Builds rows from two parallel lists matched by index, the title list giving each row's heading
 * and the text list its body. The row count comes from the title list alone, so the text list must
 * be at least as long or binding a row past its end throws IndexOutOfBoundsException.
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

public class MeBodyStatusReportAdapter2 extends RecyclerView.Adapter<MeBodyStatusReportAdapter2.ViewHolder> {

    private Context mContext;

    private List<String> mTitleList;
    /**
     * Parallel to mTitleList: entry i is shown under title i.
     */
    private List<String> mTextList;

    public MeBodyStatusReportAdapter2(Context context, List<String> titleList, List<String> textList) {
        this.mContext = context;

        this.mTitleList = titleList;
        this.mTextList = textList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_body_status_report_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Only the title list sets the count, so extra text entries beyond it are never shown.
        return mTitleList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_text = itemView.findViewById(R.id.tv_text);
        }

        private void bind(int position) {

            // Null entries in either list skip setText, leaving that view with the text from its
            // last use or the layout default.
            if (mTitleList.get(position) != null) {
                tv_title.setText(mTitleList.get(position));
            }

            if (mTextList.get(position) != null) {
                tv_text.setText(mTextList.get(position));
            }

        }

    }
}
