/*
 * Drives one row layout in two modes chosen by mCanSelect, which bind, bindRssi and the click
 * handler all read. In selecting mode a tap moves mCurSelect and redraws only the old and new
 * rows; the signal strength is shown and the delete area is hidden. In the other mode the delete
 * area is shown, no tick or signal is drawn, and taps only reach the listener. A partial bind with
 * any payload rewrites only the signal text, so signal updates do not rebind the name and address.
 */
package com.callatro.aifit.pro.ui.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.me.MeMyDeviceScaleBean;

import java.util.List;

/**
 * 体脂秤列表。扫描页（可选择）点一行会打勾并记住；我的设备页（setCanSelect(false)）点一行直接回调，
 * 并可左滑删除。payload 刷新只更新信号强度。
 */
public class MeMyDeviceScaleAdapter extends RecyclerView.Adapter<MeMyDeviceScaleAdapter.ViewHolder> {

    private Context mContext;
    private List<MeMyDeviceScaleBean> mList;
    private boolean mCanSelect = true;
    /**
     * Holds a position, not a device, so if items are inserted or removed before it, the tick
     * stays on whatever item now sits at that index.
     */
    private int mCurSelect = -1;

    private OnSelectListener mOnSelectListener;

    public MeMyDeviceScaleAdapter(Context context, List<MeMyDeviceScaleBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnSelectListener {
        void onSelect(int position);

        /**
         * The default does nothing, so listeners in selecting mode need to implement only
         * onSelect.
         */
        default void onDelete(int position) {
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public void setCanSelect(boolean canSelect) {
        // Does not refresh, so rows already bound keep their old mode until they are rebound.
        this.mCanSelect = canSelect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_my_device_scale, parent, false));
        holder.cons_content.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mCanSelect) {
                // 旧的选中行和新的选中行都要重画
                int old = mCurSelect;
                mCurSelect = pos;
                // Skipped on the first tap, when no row was selected yet. Tapping the row that is
                // already selected just redraws that one row.
                if (old != -1) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(pos);
            }
            // Runs in both modes; in selecting mode it runs after mCurSelect has been updated.
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(pos);
            }
        });
        holder.cons_delete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onDelete(pos);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            holder.bind(position);
        } else {
            holder.bindRssi(position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_content, cons_delete;
        private TextView tv_name, tv_mac, tv_rssi;
        private ImageView iv_select;

        ViewHolder(View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_mac = itemView.findViewById(R.id.tv_mac);
            tv_rssi = itemView.findViewById(R.id.tv_rssi);
            iv_select = itemView.findViewById(R.id.iv_select);
        }

        void bind(int position) {
            MeMyDeviceScaleBean bean = mList.get(position);
            tv_name.setText(bean.getName());
            tv_mac.setText(bean.getMac());
            // 扫描页没有删除，我的设备页没有选择
            cons_delete.setVisibility(mCanSelect ? View.GONE : View.VISIBLE);
            iv_select.setVisibility(mCanSelect && position == mCurSelect ? View.VISIBLE : View.GONE);
            bindRssi(position);
        }

        void bindRssi(int position) {
            MeMyDeviceScaleBean bean = mList.get(position);
            // 已绑定的设备没有扫描到的信号强度
            if (mCanSelect) {
                tv_rssi.setVisibility(View.VISIBLE);
                // Example: an rssi of -62 shows "-62dBm".
                tv_rssi.setText(bean.getRssi() + "dBm");
            } else {
                tv_rssi.setVisibility(View.GONE);
            }
        }
    }
}
