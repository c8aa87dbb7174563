/*
 * Shows community type names as single-select chips. The item whose index is in mCurSelect gets
 * the main circle background and dark text, and the other items get the gray disabled background
 * and faded text. A click on an item's content area first sends the adapter position to the
 * optional OnSelectListener. It then moves the selection and rebinds every row. The adapter keeps
 * a reference to the caller's list, so after changing that list the caller must notify the
 * adapter.
 */
package com.callatro.aifit.pro.ui.adapter.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityTypeBean;

import java.util.List;

public class FriendCommunityTypeAdapter extends RecyclerView.Adapter<FriendCommunityTypeAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_content;
        private TextView tv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            tv_type = itemView.findViewById(R.id.tv_type);
        }

        /**
         * Both branches set the background and the text color, so a recycled holder never keeps
         * the previous row's highlight. The label is read from the list at the bound position.
         */
        private void bind(int pos) {
            if (mCurSelect == pos) {
                cons_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_main));
                tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
            } else {
                cons_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_gray_disable));
                tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont));
            }
            tv_type.setText(mList.get(pos).getTypeName());
        }
    }

    private Context mContext;
    private List<FriendCommunityTypeBean> mList;
    /**
     * Index of the highlighted item. It starts at 0, so the first type is highlighted before any
     * click, and it is never checked against the list size.
     */
    private int mCurSelect = 0;

    public FriendCommunityTypeAdapter(Context context, List<FriendCommunityTypeBean> list) {
        mContext = context;
        mList = list;
    }

    public interface OnSelectListener {
        void onSelect(int pos);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @NonNull
    @Override
    public FriendCommunityTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_community_type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The handler is attached once per holder and reads the adapter position at click time,
        // because the position at creation goes stale after rebinding. NO_POSITION, seen while a
        // row is pending removal or layout, is ignored.
        holder.cons_content.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(pos);
                }
                mCurSelect = pos;
                // A full refresh rebinds both the row that was selected and the new one. The
                // listener has already been called with the new position by this point.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FriendCommunityTypeAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
