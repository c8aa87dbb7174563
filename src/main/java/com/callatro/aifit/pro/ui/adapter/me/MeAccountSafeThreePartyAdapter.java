/*
 * Shows third-party account binding as a one-row list: an app icon, a name and a bind/unbind
 * action text. Only entry 0 of the supplied list is ever displayed, so the list must hold at least
 * one entry. The action text and its color follow the entry's bound flag. A tap on the action
 * reports the row position to an optional listener.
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
import com.callatro.aifit.pro.ui.bean.me.MeAccountSafeThreePartyBean;

import java.util.List;

public class MeAccountSafeThreePartyAdapter extends RecyclerView.Adapter<MeAccountSafeThreePartyAdapter.ViewHolder> {
    private Context mContext;
    private List<MeAccountSafeThreePartyBean> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(@NonNull OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public MeAccountSafeThreePartyAdapter(Context context, List<MeAccountSafeThreePartyBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public MeAccountSafeThreePartyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_account_safe_three_party, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MeAccountSafeThreePartyAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 1 regardless of list size, so only position 0 is bound.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bind;
        private TextView tv_app_name;
        private ImageView iv_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_bind = itemView.findViewById(R.id.tv_bind);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
            iv_img = itemView.findViewById(R.id.iv_img);
        }

        private void bind(int pos) {
            iv_img.setImageDrawable(mList.get(pos).getDrawable());
            tv_app_name.setText(mList.get(pos).getName());

            // A bound account offers "unbind" in the red font color; an unbound one offers "bind"
            // in the secondary font color.
            if (mList.get(pos).isBind()) {
                tv_bind.setText(mContext.getResources().getString(R.string.unbind));
                tv_bind.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
            } else {
                tv_bind.setText(mContext.getResources().getString(R.string.bind));
                tv_bind.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
            }

            // The click listener is replaced on every bind and captures this bind's position, so
            // with a single row the callback always receives 0.
            tv_bind.setOnClickListener(view -> {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(pos);
                }
            });
        }
    }

    public interface OnSelectListener {
        void onSelect(int pos);
    }
}
