/*
 * Renders PopMenuBean entries as icon-and-text rows and forwards a tap as the row index plus that
 * entry's type. The click listener is attached once per holder when the holder is created. It
 * looks up the holder's current adapter position only when tapped, so a recycled holder reports
 * the row it shows at that moment, not the one it was first bound to.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.main.PopMenuBean;

import java.util.List;

/**
 * 弹出菜单列表，点击回调位置和菜单类型
 */
public class PopMenuAdapter extends RecyclerView.Adapter<PopMenuAdapter.ViewHolder> {
    private Context mContext;
    private List<PopMenuBean> mList;

    public PopMenuAdapter(Context context, List<PopMenuBean> list) {
        mContext = context;
        mList = list;
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position, int type);
    }

    private OnMenuClickListener mOnMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_pop_menu, parent, false));
        viewHolder.itemView.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the holder is being removed or a data
            // change is pending; skipping it keeps mList.get from being called with index -1, and
            // the type is read from the list at tap time.
            if (position != -1 && mOnMenuClickListener != null) {
                mOnMenuClickListener.onMenuClick(position, mList.get(position).getType());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.iv_img.setImageDrawable(mList.get(position).getImg());
        holder.tv_text.setText(mList.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private TextView tv_text;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }
}
