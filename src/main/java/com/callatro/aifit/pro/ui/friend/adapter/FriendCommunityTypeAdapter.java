/*
 * Shows community type labels as chips with one position highlighted, starting with the first. A
 * tap first reports the row's position to the optional listener. It then marks that row as
 * selected and rebinds every row, so the old chip loses its highlight and the tapped one gains it.
 */
package com.callatro.aifit.pro.ui.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.friend.bean.FriendCommunityTypeBean;

import java.util.List;

public class FriendCommunityTypeAdapter extends RecyclerView.Adapter<FriendCommunityTypeAdapter.ViewHolder>{

    private Context mContext;
    private List<FriendCommunityTypeBean> mList;
    /**
     * Index of the highlighted chip. It is never checked against the list size, so with an empty
     * or shorter list no row is highlighted.
     */
    private int mCurSelect = 0;
    private OnSelectListener mOnSelectListener;

    public FriendCommunityTypeAdapter(Context context, List<FriendCommunityTypeBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @NonNull
    @Override
    public FriendCommunityTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FriendCommunityTypeAdapter.ViewHolder viewHolder = new FriendCommunityTypeAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_community_type, parent, false));
        viewHolder.cons_content.setOnClickListener(view -> {
            int position = viewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener is told even when the tapped chip is already the selected one.
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
            mCurSelect = position;
            // A full refresh is used because both the previously selected row and the tapped row
            // must be redrawn.
            notifyDataSetChanged();
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FriendCommunityTypeAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout cons_content;
        private TextView tv_type;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            tv_type = itemView.findViewById(R.id.tv_type);
        }

        private void bind(int position) {
            // Background and text color are set in both branches, because a recycled holder may
            // still carry the other state.
            if (mCurSelect == position) {
                cons_content.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_main));
                tv_type.setTextColor(mContext.getResources().getColor(R.color.colorBlackFont));
            } else {
                cons_content.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_gray_disable));
                tv_type.setTextColor(mContext.getResources().getColor(R.color.colorTransFont));
            }
            tv_type.setText(mList.get(position).getTypeName());
        }

    }

    public interface OnSelectListener {
        void onSelect(int pos);
    }
}
