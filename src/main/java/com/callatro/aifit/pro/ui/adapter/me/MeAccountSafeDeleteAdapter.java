/*
 * Lists account-deletion reasons as single-choice rows, each with a check icon and reason text. A
 * tap reports the row position to a listener, then records it as the selection and rebinds every
 * row. Only the selected row shows the "on" icon. Callers read the result through getCurSelect,
 * which is -1 until a row is chosen.
 */
package com.callatro.aifit.pro.ui.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.me.MeAccountSafeDeleteBean;
import com.callatro.aifit.pro.util.EnumUtil;

import java.util.List;

/**
 * 注销账户
 */
public class MeAccountSafeDeleteAdapter extends RecyclerView.Adapter<MeAccountSafeDeleteAdapter.ViewHolder> {
    private Context mContext;
    private List<MeAccountSafeDeleteBean> mList;
    private int mCurSelect = -1; // -1表示没选择
    /**
     * Optional, but a tap changes the selection only while a listener is set.
     */
    private OnCheckListener mOnCheckListener;

    public void setOnCheckListener(@NonNull OnCheckListener onCheckListener) {
        this.mOnCheckListener = onCheckListener;
    }

    public List<MeAccountSafeDeleteBean> getList() {
        return mList;
    }

    public MeAccountSafeDeleteAdapter(Context context, List<MeAccountSafeDeleteBean> list) {
        mContext = context;
        mList = list;
    }

    public int getCurSelect() {
        return mCurSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_account_safe_delete, parent, false));
        // The tap first hands the position to the listener, then stores it. notifyDataSetChanged
        // rebinds all rows so the previously chosen row switches back to the off icon.
        viewHolder.itemView.setOnClickListener(view -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mOnCheckListener != null) {
                mOnCheckListener.onCheck(pos);

                mCurSelect = pos;
                notifyDataSetChanged();
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MeAccountSafeDeleteAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_check;
        private TextView tv_reason;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_check = itemView.findViewById(R.id.iv_check);
            tv_reason = itemView.findViewById(R.id.tv_reason);
        }

        private void bind(int pos) {
            tv_reason.setText(EnumUtil.getDeleteReasonStr(mList.get(pos).getReason()));

            // Compares against the stored selection, so at most one row is shown as chosen; with
            // -1, every row shows the off icon.
            if (mCurSelect == pos) {
                iv_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_account_disable_choose_on));
            } else {
                iv_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_account_disable_choose_off));
            }
        }
    }

    public interface OnCheckListener {
        void onCheck(int pos);
    }
}
