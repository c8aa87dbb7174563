/*
 * Renders the sign-in records held by one CoachProgramDetailBean as timeline rows with no click
 * handling. The row count comes from the bean's sign-in list, and each holder reads its record
 * from that same list by position, so the list must not change without notifying the adapter. Each
 * row shows a done or pending icon from the card status, the card time, the type name and an
 * optional remark. The connecting line is hidden above the first row and below the last.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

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
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;

public class CoachProgramSignInReadOnlyAdapter extends RecyclerView.Adapter<CoachProgramSignInReadOnlyAdapter.ViewHolder> {

    /**
     * Read on every count and bind call, so records added to this bean's list appear only after
     * the adapter is notified.
     */
    private CoachProgramDetailBean mBean;
    private Context mContext;

    public CoachProgramSignInReadOnlyAdapter(Context context, CoachProgramDetailBean bean) {
        this.mContext = context;
        this.mBean = bean;
    }

    @NonNull
    @Override
    public CoachProgramSignInReadOnlyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coach_my_study_has_plan_sign_in_other,
                parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoachProgramSignInReadOnlyAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the bean or its list is null or the list is empty, so bind is never
        // reached without a usable list.
        return mBean != null && mBean.getSignInList() != null && mBean.getSignInList().size() > 0 ? mBean.getSignInList().size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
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

        private void bind(int position) {
            // Only called for positions below getItemCount, which has already shown that the bean
            // and its list are non-null.
            CoachProgramSignInBean signInBean = mBean.getSignInList().get(position);
            // Any nonzero card status counts as done and only 0 shows the pending icon; the image
            // view is hidden in both branches.
            if (signInBean.getCardStatus() != 0) {
                iv_sign_in.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_check_plan_done));
                iv_img.setVisibility(View.GONE);
            } else {
                //未完成
                iv_sign_in.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_plan_off));
                iv_img.setVisibility(View.GONE);
            }
            // Both lines are reset to visible first because a recycled holder may still carry the
            // hidden state from an earlier first or last row.
            view_line_top.setVisibility(View.VISIBLE);
            view_line_bottom.setVisibility(View.VISIBLE);
            //去前后虚线
            if (position == 0) {
                view_line_top.setVisibility(View.INVISIBLE);
            }
            // With a single record, position 0 is also the last, so both lines end up hidden.
            if (position == getItemCount() - 1) {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }
            tv_time.setText(signInBean.getCardTime());
            String typeName = signInBean.getTypeName();
            // The type name is shown in both branches; a non-empty remark is formatted into the
            // remark_m string and shown, while a null or empty remark hides that line.
            if (!TextUtils.isEmpty(signInBean.getCardRemark())) {
                tv_sign_in.setText(typeName);
                tv_sign_in_remark.setText(String.format(mContext.getResources().getString(R.string.remark_m), signInBean.getCardRemark()));
                tv_sign_in_remark.setVisibility(View.VISIBLE);
            } else {
                tv_sign_in.setText(typeName);
                tv_sign_in_remark.setVisibility(View.GONE);
            }
        }
    }
}
