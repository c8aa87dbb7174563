/*
 * Holds several single-choice questions in one flat list: each bean carries a group number, and a
 * tap checks the tapped row and clears every other row in that group only. Rows with a title show
 * it above the option, rows carrying a text color use it, and a checked row whose text is "有"
 * shows an edit box. Typed text is saved to the bean with ASCII commas turned into full-width
 * ones, and all changes go straight into the shared beans before notifyDataSetChanged redraws the
 * list.
 */
package com.callatro.aifit.pro.ui.adapter.me.body_status;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusRadioBean;

import java.util.List;

public class MeBodyStatusRadioAdapter extends RecyclerView.Adapter<MeBodyStatusRadioAdapter.ViewHolder> {

    private Context mContext;

    private List<MeBodyStatusRadioBean> mList;

    public MeBodyStatusRadioAdapter(Context context, List<MeBodyStatusRadioBean> list) {
        this.mContext = context;

        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_body_status_radio, parent, false));

        viewHolder.cons_content.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // Example with groups [1, 1, 2, 2] and rows 0 and 2 checked: tapping row 1 clears rows
            // 0 and 1, then checks row 1, leaving rows 2 and 3 untouched. Tapping a row that is
            // already checked leaves it checked, so a group cannot be emptied by tapping.
            int group = mList.get(position).getGroup();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getGroup() == group) {
                    mList.get(i).setCheck(false);
                    if (i == position) {
                        mList.get(i).setCheck(true);
                    }
                }
            }

            // Other rows in the group may have lost their check, so every row is rebound.
            notifyDataSetChanged();
        });

        // Added once per holder; the position is read on every change so input is saved to the
        // bean currently shown. The setText in bind also fires this watcher.
        viewHolder.et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // The setText call re-enters this watcher with comma-free text, which then reaches
                // the else branch and is stored; moving the selection to the end keeps the cursor
                // after the replaced text.
                if (str.contains(",")) {
                    str = str.replace(",", "，");
                    viewHolder.et_other.setText(str);
                    viewHolder.et_other.setSelection(str.length());
                } else {
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    mList.get(position).setOtherStr(str);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return viewHolder;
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
        private TextView tv_title;
        private ConstraintLayout cons_content;
        private ImageView iv_radio;
        private TextView tv_text;
        private EditText et_other;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            cons_content = itemView.findViewById(R.id.cons_content);
            iv_radio = itemView.findViewById(R.id.iv_radio);
            tv_text = itemView.findViewById(R.id.tv_text);
            et_other = itemView.findViewById(R.id.et_other);
        }

        private void bind(int position) {

            if (mList.get(position).getText() != null) {
                tv_text.setText(mList.get(position).getText());
            }

            // A color of 0 means none was set and falls back to the resource color, so a bean
            // cannot request the int value 0 itself.
            if (mList.get(position).getTextColor() != 0) {
                tv_text.setTextColor(mList.get(position).getTextColor());
            } else {
                tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
            }

            if (mList.get(position).isCheck()) {
                iv_radio.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_status_on));
            } else {
                iv_radio.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_status_off));
            }

            // A null title hides the heading; the visibility is set either way so recycled rows do
            // not keep a stale heading.
            if (mList.get(position).getTitle() != null) {
                tv_title.setText(mList.get(position).getTitle());
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            // The box is filled from this bean's stored text so a recycled holder never shows
            // another row's input.
            if (mList.get(position).isCheck() && mList.get(position).getText().equals("有")) { //选中“有”时显示输入框
                et_other.setVisibility(View.VISIBLE);
                et_other.setText(mList.get(position).getOtherStr());
            } else {
                et_other.setVisibility(View.GONE);
            }
        }

    }
}
