/*
 * Shows a list of region entries from the city lookup response, one row each with the name and an
 * arrow, and reports the tapped row's position through OnSelectListener. The constructor keeps the
 * caller's list by reference, so the caller owns it and must notify the adapter after changing it.
 */
package com.callatro.aifit.pro.ui.friend.adapter;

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

    private List<HttpGetCityBean.DataBean.ListBean> mList;
    private Context mContext;

    /**
     * Receives the adapter position; the caller indexes its own list with it.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public FriendRegionAdapter(Context context, List<HttpGetCityBean.DataBean.ListBean> data) {
        mContext = context;
        mList = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_region, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener is attached once per holder here rather than in bind, and it reads the
        // position at click time, so the position stays right after rows are recycled or shifted.
        // -1 is RecyclerView.NO_POSITION, seen while a row is being removed or before layout
        // settles. Such clicks are dropped, as are clicks when no listener is set.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != -1 && mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_arrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }

        private void bind(int position) {
            tv_name.setText(mList.get(position).getCityName());
            // Entries with levelType 2 or lower show the arrow and deeper levels hide it.
            // INVISIBLE, unlike GONE, keeps the arrow's space, so names stay aligned across rows.
            if (mList.get(position).getLevelType() <= 2) {
                iv_arrow.setVisibility(View.VISIBLE);
            } else {
                iv_arrow.setVisibility(View.INVISIBLE);
            }
        }
    }
}
