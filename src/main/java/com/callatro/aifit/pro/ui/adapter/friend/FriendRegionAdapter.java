/*
 * Shows region entries by name, with a forward arrow on entries whose level type is 2 or lower. A
 * tapped row's adapter position goes to an optional OnSelectListener, and the caller looks that
 * position up in its own list. The adapter keeps a reference to that list and reads it on every
 * bind and count, so the caller must notify it after changes.
 */
package com.callatro.aifit.pro.ui.adapter.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.http.bean.general.HttpGetCityBean;

import java.util.List;

public class FriendRegionAdapter extends RecyclerView.Adapter<FriendRegionAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView iv_arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }

        /**
         * A level type of 2 or lower shows the arrow. Higher levels use INVISIBLE rather than
         * GONE, so the arrow still takes up its space in the row.
         */
        private void bind(int pos) {
            tv_name.setText(mList.get(pos).getCityName());
            if (mList.get(pos).getLevelType() <= 2) {
                iv_arrow.setVisibility(View.VISIBLE);
            } else {
                iv_arrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    private Context mContext;
    private List<HttpGetCityBean.DataBean.ListBean> mList;

    public interface OnSelectListener {
        void onSelect(int pos);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public FriendRegionAdapter(Context context, List<HttpGetCityBean.DataBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public FriendRegionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_region, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The handler is set once per holder and reads the position when tapped. NO_POSITION,
        // reported while a row is being removed or laid out, is ignored, and without a listener a
        // tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FriendRegionAdapter.ViewHolder holder, int position) {
        // The holder reads its row from the list at this position, so the list must not shrink
        // without the adapter being notified.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
