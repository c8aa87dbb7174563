/*
 * Runs a multi-select checklist in which the last row is exclusive: checking it clears every other
 * row, and toggling any other row clears it. Check state and typed text live in the beans, which
 * click and text handlers change directly before notifyDataSetChanged redraws every row. A row
 * whose text matches EnumUtil.getBodyStatusOther() shows an edit box while checked, and what is
 * typed there is stored on that bean with ASCII commas replaced by full-width ones.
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
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusCheckBean;
import com.callatro.aifit.pro.util.EnumUtil;

import java.util.List;

public class MeBodyStatusCheckAdapter extends RecyclerView.Adapter<MeBodyStatusCheckAdapter.ViewHolder> {

    private Context mContext;

    private List<MeBodyStatusCheckBean> mList;

    public MeBodyStatusCheckAdapter(Context context, List<MeBodyStatusCheckBean> list) {
        this.mContext = context;

        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_body_status_check, parent, false));

        viewHolder.cons_content.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // Toggles the tapped row first, then enforces exclusivity. Example with four rows,
            // rows 0 and 2 checked: tapping row 3 checks it and clears rows 0 to 2; tapping row 1
            // afterwards checks row 1 and clears row 3; tapping a checked row 3 just unchecks it.
            boolean checked = mList.get(position).isCheck();
            mList.get(position).setCheck(!checked);

            if (position == mList.size() - 1) { //最后一项选中时其他项都取消选中
                if (!checked) {
                    for (int i = 0; i < mList.size() - 1; i++) {
                        mList.get(i).setCheck(false);
                    }
                }
            } else {
                mList.get(mList.size() - 1).setCheck(false);
            }

            // A single tap can change several rows, so every row is rebound rather than one item.
            notifyDataSetChanged();
        });


        // Attached once per holder; the position is looked up on each change so the text goes to
        // whichever bean the holder is showing. The setText in bind also fires this watcher.
        viewHolder.et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Calling setText here re-enters this watcher with the replaced text, which has no
                // ASCII comma, so that second pass stores it through the else branch; the cursor
                // is moved to the end because setText resets it.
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
        private ConstraintLayout cons_content;
        private ImageView iv_check;
        private TextView tv_text;
        private EditText et_other;

        public ViewHolder(View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            iv_check = itemView.findViewById(R.id.iv_check);
            tv_text = itemView.findViewById(R.id.tv_text);
            et_other = itemView.findViewById(R.id.et_other);
        }

        private void bind(int position) {

            if (mList.get(position).getText() != null) {
                tv_text.setText(mList.get(position).getText());
            }

            // Both states set a drawable so recycled rows never keep another row's check icon.
            if (mList.get(position).isCheck()) {
                iv_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_on));
            } else {
                iv_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_off));
            }

            // The box is refilled from the bean's own stored text so a recycled holder does not
            // show another row's input; when hidden its text is left as is.
            if (mList.get(position).isCheck() && mList.get(position).getText().equals(EnumUtil.getBodyStatusOther())) { //选中“其他”时显示输入框
                et_other.setVisibility(View.VISIBLE);
                et_other.setText(mList.get(position).getOtherStr());
            } else {
                et_other.setVisibility(View.GONE);
            }
        }

    }
}
