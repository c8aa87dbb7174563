/*
 * Shows a read-only timeline of check-in records from one program-detail bean, one row per entry
 * in its sign-in list. The row count and each row's binding both read that same list, so the list
 * must not change without the adapter being notified. Each row gets a status icon, a time, a type
 * name and an optional remark. Connector lines above and below the icon are trimmed at the two
 * ends so the timeline starts and stops cleanly.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramSignInBean;

/**
 * 课程安排-签到
 */
public class NutritionistProgramSignInReadOnlyAdapter extends RecyclerView.Adapter<NutritionistProgramSignInReadOnlyAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Source of every row; may be null, in which case the list shows no rows.
     */
    private NutritionistProgramDetailBean mBean;

    public NutritionistProgramSignInReadOnlyAdapter(Context context, NutritionistProgramDetailBean bean) {
        mContext = context;
        mBean = bean;
    }

    @NonNull
    @Override
    public NutritionistProgramSignInReadOnlyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_study_has_plan_sign_in_other, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NutritionistProgramSignInReadOnlyAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Guards a null bean, a null list and an empty list alike, so each of these yields zero
        // rows instead of an exception.
        if (mBean != null && mBean.getSignInList() != null && mBean.getSignInList().size() > 0) {
            return mBean.getSignInList().size();
        } else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_sign_in;
        private View view_line_top;
        private View view_line_bottom;
        private TextView tv_time;
        private TextView tv_sign_in;
        private TextView tv_sign_in_remark;
        private ImageView iv_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_sign_in = itemView.findViewById(R.id.iv_sign_in);
            view_line_top = itemView.findViewById(R.id.view_line_top);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_sign_in = itemView.findViewById(R.id.tv_sign_in);
            tv_sign_in_remark = itemView.findViewById(R.id.tv_sign_in_remark);
            iv_img = itemView.findViewById(R.id.iv_img);
        }

        /**
         * Fills one row from the list entry at pos; relies on getItemCount having confirmed the
         * list is non-null.
         */
        private void bind(int pos) {
            NutritionistProgramSignInBean bean = mBean.getSignInList().get(pos);

            // Any non-zero card status counts as checked in and gets the done icon; only 0 gets
            // the off icon. The extra image is hidden in both cases.
            if(bean.getCardStatus() != 0) {
                iv_sign_in.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_check_plan_done));
                iv_img.setVisibility(View.GONE);
            } else {
                iv_sign_in.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_plan_off));
                iv_img.setVisibility(View.GONE);
            }

            // Both lines are reset to visible first because a recycled holder may still carry
            // INVISIBLE from its previous position. INVISIBLE rather than GONE keeps the row
            // height and icon alignment unchanged.
            view_line_top.setVisibility(View.VISIBLE);
            view_line_bottom.setVisibility(View.VISIBLE);

            if (pos == 0) {
                //第一个条目，隐藏上面的线
                view_line_top.setVisibility(View.INVISIBLE);
            }

            // With three rows, row 0 hides its top line, row 2 hides its bottom line and row 1
            // keeps both. A single row hides both lines, since it is both first and last.
            if (pos == getItemCount() - 1) {
                //最后一个条目，隐藏下面的线
                view_line_bottom.setVisibility(View.INVISIBLE);
            }

            tv_time.setText(bean.getCardTime());

            String typeName = bean.getTypeName();
            //有备注时显示备注
            if (!TextUtils.isEmpty(bean.getCardRemark())) {
                tv_sign_in.setText(typeName);
                // The remark is inserted into the remark_m string resource as its format argument.
                // The remark view is made visible only on this branch and hidden on the other, so
                // recycled rows never show a stale remark.
                tv_sign_in_remark.setText(String.format(mContext.getResources().getString(R.string.remark_m), bean.getCardRemark()));
                tv_sign_in_remark.setVisibility(View.VISIBLE);
            } else {
                tv_sign_in.setText(typeName);
                tv_sign_in_remark.setVisibility(View.GONE);
            }
        }
    }
}
