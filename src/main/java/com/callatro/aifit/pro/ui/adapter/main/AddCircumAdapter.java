/*
 * Shows one row per body circumference entry, each with a title, an icon, a scrollable ruler and a
 * numeric readout, and lets the user pick or clear a value. Each row's value lives in its
 * AddCircumBean's curNum, where 0 or less means nothing entered. bind wires the ruler's scroll
 * callback and the clear button, and both write curNum and then call refresh, which redraws the
 * whole row from the bean's type and value. The ruler's pointer flag also acts as row state:
 * refresh moves the ruler to the stored value only while the pointer is hidden.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.ui.bean.main.AddCircumBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.view.RulerSelectView;

import java.util.List;

public class AddCircumAdapter extends RecyclerView.Adapter<AddCircumAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Rows read and write these beans directly, so after user input the caller's list holds each
     * entered value in curNum.
     */
    private List<AddCircumBean> mList;

    public AddCircumAdapter(Context context, List<AddCircumBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_add_circum, parent, false));
    }

    @Override
    public void onBindViewHolder(AddCircumAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private TextView tv_title;
        private RulerSelectView ruler_view;
        private TextView tv_num;
        private TextView tv_unit;
        private TextView tv_clear;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            tv_title = itemView.findViewById(R.id.tv_title);
            ruler_view = itemView.findViewById(R.id.ruler_view);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            tv_clear = itemView.findViewById(R.id.tv_clear);
        }

        /**
         * The order is deliberate: the pointer reset runs before refresh, and setDrawStyle runs
         * after it. Both listeners capture this position, so they index mList by the position
         * given at bind time.
         */
        private void bind(int position) {
            // A recycled holder may still show the previous row's pointer; clear it so that
            // refresh() places this row's stored value.
            ruler_view.setDrawPointer(false);
            refresh(position);
            ruler_view.setDrawStyle(0.1f, 0.5f, 1f);
            // Each scroll step stores the ruler's value in the bean and redraws the row. On the
            // first step of an empty row, e.g. curNum 0 and the ruler at 70, curNum becomes 70,
            // refresh sees the pointer hidden, calls setSelectNum(70) and shows the pointer; later
            // steps leave the ruler where the user put it.
            ruler_view.setOnScrollListener((int orientation, float scrollNum) -> {
                mList.get(position).setCurNum(scrollNum);
                refresh(position);

                tv_num.setText("" + NumUtil.getPreFloat(scrollNum));
            });
            // Clearing sets curNum to 0, so refresh takes the empty branch: grey title, off icon,
            // ruler reset to the type's default, and the readout, unit and clear button hidden.
            tv_clear.setOnClickListener(v -> {
                ruler_view.mScroller.forceFinished(true);//强制停止滚动
                ruler_view.mOffset = 0f;//归零滚动位置

                mList.get(position).setCurNum(0f);
                refresh(position);
            });
        }

        /**
         * Redraws the row from its bean: the type picks title text, icon and ruler range, and
         * curNum above 0 picks the filled or empty style. It ends with ruler_view.refresh() so the
         * ruler draws the new range and selection.
         */
        private void refresh(int position) {
            float curNum = mList.get(position).getCurNum();

            float minNum = 0f;
            float maxNum = 0f;
            float defaultNum = 0f;

            // Each case sets the title, picks the _on icon when a value exists and the _off icon
            // otherwise, and sets the ruler's min, max and default. YW and TW use 40 to 200 with
            // default 70, DTW and XTW use 18 to 100 with default 40, and XW and SBW take theirs
            // from UserConfig. A type matching no case leaves title and icon as they were and gets
            // a 0 to 0 range with default 0.
            switch (mList.get(position).getType()) {
                case EnumConfig.CIRCUM_TYPE_XW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_xw));
                    if (curNum > 0f) {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_xw_on));
                    } else {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_xw_off));
                    }

                    minNum = UserConfig.CIRCUM_XW_START;
                    maxNum = UserConfig.CIRCUM_XW_END;
                    defaultNum = UserConfig.CIRCUM_XW_DEFAULT;
                    break;
                case EnumConfig.CIRCUM_TYPE_YW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_yw));
                    if (curNum > 0f) {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_yw_on));
                    } else {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_yw_off));
                    }

                    minNum = 40f;
                    maxNum = 200f;
                    defaultNum = 70f;
                    break;
                case EnumConfig.CIRCUM_TYPE_TW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_tw));
                    if (curNum > 0f) {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_tw_on));
                    } else {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_tw_off));
                    }

                    minNum = 40f;
                    maxNum = 200f;
                    defaultNum = 70f;
                    break;
                case EnumConfig.CIRCUM_TYPE_SBW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_sbw));
                    if (curNum > 0f) {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_sbw_on));
                    } else {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_sbw_off));
                    }

                    minNum = UserConfig.CIRCUM_SBW_START;
                    maxNum = UserConfig.CIRCUM_SBW_END;
                    defaultNum = UserConfig.CIRCUM_SBW_DEFAULT;
                    break;
                case EnumConfig.CIRCUM_TYPE_DTW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_dtw));
                    if (curNum > 0f) {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_dtw_on));
                    } else {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_dtw_off));
                    }

                    minNum = 18f;
                    maxNum = 100f;
                    defaultNum = 40f;
                    break;
                case EnumConfig.CIRCUM_TYPE_XTW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_xtw));
                    if (curNum > 0f) {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_xtw_on));
                    } else {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.add_xtw_off));
                    }

                    minNum = 18f;
                    maxNum = 100f;
                    defaultNum = 40f;
                    break;
            }

            ruler_view.setRange(minNum, maxNum);

            if (curNum > 0f) {
                tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleFont));

                // The ruler is positioned only while the pointer is hidden, that is on a fresh
                // bind or the first scroll out of the empty state. While the user scrolls, the
                // pointer is already shown, so the ruler is not pushed back to a value it just
                // reported.
                if (!ruler_view.isDrawPointer()) {
                    ruler_view.setSelectNum(curNum);
                }

                ruler_view.setDrawPointer(true);

                tv_num.setText("" + NumUtil.getPreFloat(curNum));
                tv_num.setVisibility(View.VISIBLE);
                tv_unit.setVisibility(View.VISIBLE);
                tv_clear.setVisibility(View.VISIBLE);
            } else {
                tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayFont));

                // An empty row shows the type's default on the ruler without a pointer, e.g. 40
                // for DTW, while curNum stays 0.
                ruler_view.setOldNum(defaultNum);
                ruler_view.setSelectNum(defaultNum);
                ruler_view.setDrawPointer(false);

                tv_num.setVisibility(View.INVISIBLE);
                tv_unit.setVisibility(View.INVISIBLE);
                tv_clear.setVisibility(View.INVISIBLE);
            }

            ruler_view.refresh();
        }
    }
}
