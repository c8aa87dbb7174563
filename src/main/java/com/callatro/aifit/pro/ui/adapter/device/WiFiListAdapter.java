/*
 * Shows a list of Wi-Fi entries. Each row gives the network name, a password text, and a signal
 * icon chosen from the entry's RSSI and whether it has a password. Row taps are reported by
 * adapter position to an optional OnSelectListener set after construction. The adapter reads
 * straight from the list reference it was given, so caller edits show once the adapter is
 * notified.
 */
package com.callatro.aifit.pro.ui.adapter.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.device.DeviceWiFiBean;

import java.util.List;

public class WiFiListAdapter extends RecyclerView.Adapter<WiFiListAdapter.ViewHolder>{
    private Context mContext;
    private List<DeviceWiFiBean> mList;
    /**
     * May stay null, in which case taps do nothing.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public WiFiListAdapter(Context context, List<DeviceWiFiBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_device_wifi, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // Read at click time rather than captured when the holder is created, because a
            // recycled holder is rebound to other rows. NO_POSITION, reported while the item is
            // removed or not yet laid out, is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(pos);
            }
        });
        return holder;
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
        private TextView tv_name;
        private TextView tv_pwd;
        private ImageView iv_rssi;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_pwd = view.findViewById(R.id.tv_pwd);
            iv_rssi = view.findViewById(R.id.iv_rssi);
        }

        private void bind(int pos) {
            // pos comes from onBindViewHolder and indexes the shared list directly.
            DeviceWiFiBean wiFiBean = mList.get(pos);
            tv_name.setText(wiFiBean.getWifiName());
            tv_pwd.setText(wiFiBean.getPwd());
            iv_rssi.setImageDrawable(getWiFiIcon(wiFiBean.isHasPwd(), wiFiBean.getRssi()));
        }
    }

    /**
     * Takes the absolute value, then picks one of four icons from the password set or the open
     * set. Above 90 gives icon 1, 61 to 90 icon 2, 31 to 60 icon 3, and 30 or less icon 4.
     * Example: rssi -72 becomes 72 and selects icon 2. Integer.MIN_VALUE stays negative under
     * Math.abs and falls to icon 4.
     */
    private Drawable getWiFiIcon(boolean pwd, int rssi) {
        rssi = Math.abs(rssi);
        return pwd ? (rssi > 90 ? ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_wifi_ble_wifi_signal_ps_1) :
                (rssi > 60 ? ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_wifi_ble_wifi_signal_ps_2) :
                        (rssi > 30 ? ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_wifi_ble_wifi_signal_ps_3) :
                                ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_wifi_ble_wifi_signal_ps_4))))
                : (rssi > 90 ? ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_wifi_ble_wifi_signal_1) :
                (rssi > 60 ? ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_wifi_ble_wifi_signal_2) :
                        (rssi > 30 ? ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_wifi_ble_wifi_signal_3) :
                                ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_wifi_ble_wifi_signal_4))));
    }

    public interface OnSelectListener {
        void onSelect(int pos);
    }
}
