/*
 * Shows one row per body-circumference entry, each with a ruler slider for picking a value, and
 * writes every pick back into the bean it came from. The bean's current number is the state that
 * all the row logic turns on. The scroll listener and the clear button change it and then call
 * refresh(). refresh() reads it to choose the title colour, the icon, the ruler range and default,
 * and which widgets show. A value above zero counts as entered; zero or below counts as unset.
 */
package com.callatro.aifit.pro.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.ui.main.bean.AddCircumBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.view.RulerSelectView;

import java.util.List;

public class AddCircumAdapter extends RecyclerView.Adapter<AddCircumAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The same list the caller passes in, not a copy, so setCurNum calls made here are visible to
     * whoever owns the list.
     */
    private List<AddCircumBean> mList;

    public AddCircumAdapter(Context context, List<AddCircumBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public AddCircumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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

        private void bind(int position) {
            // A recycled holder may still show the previous row's pointer; clear it so that
            // refresh() places this row's stored value.
            ruler_view.setDrawPointer(false);
            refresh(position);
            // Runs after refresh(), so the number text is set even while the row is unset and the
            // text is invisible.
            tv_num.setText(""+ NumUtil.getPreFloat(mList.get(position).getCurNum()));

            ruler_view.setDrawStyle(0.1f, 0.5f, 1);

            // The position is captured when the row is bound. Example with an unset row: a scroll
            // to 72.5 stores 72.5, and refresh() sees the pointer still off, so it calls
            // setSelectNum(72.5) once and turns the pointer on. Later scrolls skip setSelectNum
            // because the pointer is already drawn.
            ruler_view.setOnScrollListener((number, s)->{
                mList.get(position).setCurNum(s);
                refresh(position);
                tv_num.setText(""+ NumUtil.getPreFloat(s));
            });

            // The ruler's scroll animation is stopped before its offset and the stored value are
            // reset. With a stored value of 0, refresh() takes the unset branch: it moves the
            // ruler back to this type's default, hides the pointer, and hides the number, unit and
            // clear button.
            tv_clear.setOnClickListener(v -> {
                ruler_view.mScroller.forceFinished(true);
                ruler_view.mOffset = 0;  //重置滑动偏移量
                mList.get(position).setCurNum(0);
                refresh(position);
            });
        }

        /**
         * Derives this row's range and default from the bean type, then applies the entered or
         * unset state. Example for the second case type with cur 0: range 40 to 200, pointer
         * hidden, ruler placed at 70, grey title. With cur 85 the title turns purple and the
         * pointer is drawn at 85.
         */
        private void refresh(int position) {
            float cur = mList.get(position).getCurNum();
            float max = 0;
            float min = 0;
            float defaultNum = 0;

            int type = mList.get(position).getType();
            // There is no default branch, so an unknown type leaves min, max and the default at 0
            // and keeps the title and icon from whatever row this holder showed before.
            switch (type) {
                case EnumConfig.CIRCUM_TYPE_XW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_xw));
                    if (cur > 0) {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_xw_on));
                    } else {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_xw_off));
                    }
                    max = UserConfig.CIRCUM_XW_END;
                    min = UserConfig.CIRCUM_XW_START;
                    defaultNum = UserConfig.CIRCUM_XW_DEFAULT;
                    break;
                case EnumConfig.CIRCUM_TYPE_YW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_yw));
                    if (cur > 0) {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_yw_on));
                    } else {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_yw_off));
                    }
                    max = 200f;
                    min = 40f;
                    defaultNum = 70f;
                    break;
                case EnumConfig.CIRCUM_TYPE_TW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_tw));
                    if (cur > 0) {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_tw_on));
                    } else {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_tw_off));
                    }
                    max = 200f;
                    min = 40f;
                    defaultNum = 70f;
                    break;
                case EnumConfig.CIRCUM_TYPE_SBW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_sbw));
                    if (cur > 0) {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_sbw_on));
                    } else {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_sbw_off));
                    }
                    max = UserConfig.CIRCUM_SBW_END;
                    min = UserConfig.CIRCUM_SBW_START;
                    defaultNum = UserConfig.CIRCUM_SBW_DEFAULT;
                    break;
                case EnumConfig.CIRCUM_TYPE_DTW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_dtw));
                    if (cur > 0) {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_dtw_on));
                    } else {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_dtw_off));
                    }
                    max = 100f;
                    min = 18f;
                    defaultNum = 40f;
                    break;
                case EnumConfig.CIRCUM_TYPE_XTW:
                    tv_title.setText(mContext.getResources().getString(R.string.circum_xtw));
                    if (cur > 0) {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_xtw_on));
                    } else {
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_xtw_off));
                    }
                    max = 100f;
                    min = 18f;
                    defaultNum = 40f;
                    break;
            }
            // The range is applied before the select and old number calls below, so those values
            // are set against this row's bounds and not a recycled row's.
            ruler_view.setRange(min, max);
            if (cur > 0) {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.colorPurpleFont));
                // The ruler is moved to the stored value only when it goes from no pointer to
                // pointer; after that the user's own scrolling drives it.
                if (!ruler_view.isDrawPointer()) {
                    ruler_view.setSelectNum(cur);
                }
                ruler_view.setDrawPointer(true);
                tv_num.setVisibility(View.VISIBLE);
                tv_unit.setVisibility(View.VISIBLE);
                tv_clear.setVisibility(View.VISIBLE);
            } else {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.colorGrayFont));
                // The old number and the selected number both go to the default, so an unset row
                // always starts from the same place.
                ruler_view.setOldNum(defaultNum);
                ruler_view.setSelectNum(defaultNum);
                ruler_view.setDrawPointer(false);
                tv_num.setVisibility(View.INVISIBLE);
                tv_unit.setVisibility(View.INVISIBLE);
                tv_clear.setVisibility(View.INVISIBLE);
            }
            // Called last, after every range, number and pointer setter for this pass.
            ruler_view.refresh();
        }
    }
}
