/*
 * Shows plan entries as a vertical timeline. When the list has more than mMaxSize entries, it adds
 * a trailing toggle row that collapses the list to the first mMaxSize entries or expands it to all
 * of them. getItemCount, getItemViewType and onBindViewHolder each repeat the same three-way
 * decision on list size and mIsShowMore, so they must stay in step. The toggle row flips
 * mIsShowMore itself, while taps on entry rows go to the outside listener.
 */
package com.callatro.aifit.pro.ui.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.main.bean.HomePlanBean;

import java.util.List;

public class HomePlanAdapter extends RecyclerView.Adapter<HomePlanAdapter.ViewHolder> {
    private Context mContext;
    private List<HomePlanBean> mList;
    private OnSelectListener mOnSelectListener;
    /**
     * Whether the list is expanded; it only has an effect when the list is longer than mMaxSize.
     */
    private boolean mIsShowMore = false;
    private int mMaxSize = 5;

    public HomePlanAdapter(Context context, List<HomePlanBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Does not notify; the caller must refresh the adapter for the new state to show.
     */
    public void setShowMore(boolean isShowMore) {
        mIsShowMore = isShowMore;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    @Override
    public HomePlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomePlanAdapter.ViewHolder viewHolder;
        // View type 2 is the toggle row. A full notifyDataSetChanged is used because flipping the
        // state changes both the item count and which positions are toggle rows.
        if (viewType == 2) {
            viewHolder = new HomePlanAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_plan_more, parent, false));
            viewHolder.itemView.setOnClickListener(v -> {
                mIsShowMore = !mIsShowMore;
                notifyDataSetChanged();
            });
        } else {
            viewHolder = new HomePlanAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_plan, parent, false));
            ViewHolder finalViewHolder = viewHolder;
            viewHolder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, so a holder that has moved or is being removed
                // reports correctly or not at all.
                int position = finalViewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
                }
            });
        }
        return viewHolder;
    }

    /**
     * Example with 8 entries: collapsed, the count is 6, positions 0 to 4 are entries and 5 is the
     * toggle. Expanded, the count is 9, positions 0 to 7 are entries and 8 is the toggle. With 5
     * or fewer entries, every position is an entry.
     */
    @Override
    public void onBindViewHolder(HomePlanAdapter.ViewHolder holder, int position) {
        if (mList.size() <= mMaxSize) {
            holder.bind(position);
        } else {
            if (mIsShowMore) {
                if (position < mList.size()) {
                    holder.bind(position);
                } else {
                    holder.bindMore();
                }
            } else {
                if (position < mMaxSize) {
                    holder.bind(position);
                } else {
                    holder.bindMore();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 in each branch is the toggle row; with 5 or fewer entries there is none.
        if (mList.size() <= mMaxSize) {
            return mList.size();
        } else {
            if (mIsShowMore) {
                return mList.size() + 1;
            } else {
                return mMaxSize + 1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.size() <= mMaxSize) {
            return 1;
        } else {
            if (mIsShowMore) {
                if (position < mList.size()) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                if (position < mMaxSize) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_img;
        private ImageView iv_circle;
        private View view_line_top;
        private View view_line_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_circle = itemView.findViewById(R.id.iv_circle);
            view_line_top = itemView.findViewById(R.id.view_line_top);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
        }

        /**
         * A non-empty remark is appended in full-width brackets after the type name. The connector
         * lines are hidden above the first entry and below the last entry, and both are hidden for
         * a single entry. The last-entry test uses the full list size, so in collapsed mode the
         * fifth of 8 entries still shows its bottom line.
         */
        private void bind(int position) {
            String typeName = mList.get(position).getTypeName();
            if (!TextUtils.isEmpty(mList.get(position).getRemark())) {
                typeName = typeName + "（" + mList.get(position).getRemark() + "）";
            }
            tv_title.setText(typeName);
            tv_time.setText(mList.get(position).getActuallyTimeStr());
            if (mList.get(position).isCheck()) {
                iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.me_info_test_on));
            } else {
                iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.me_info_test_off));
            }
            iv_img.setColorFilter(mContext.getResources().getColor(R.color.colorGrayFont));
            if (position == 0) {
                view_line_top.setVisibility(View.GONE);
                if (mList.size() == 1) {
                    view_line_bottom.setVisibility(View.GONE);
                } else {
                    view_line_bottom.setVisibility(View.VISIBLE);
                }
            } else {
                if (position == mList.size() - 1) {
                    view_line_bottom.setVisibility(View.GONE);
                    view_line_top.setVisibility(View.VISIBLE);
                } else {
                    view_line_top.setVisibility(View.VISIBLE);
                    view_line_bottom.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The label and arrow describe what a tap will do next: collapse while expanded, show more
         * while collapsed.
         */
        private void bindMore() {
            if (mIsShowMore) {
                tv_title.setText(mContext.getResources().getString(R.string.collapse));
                iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.weight_data_arrow_up));
            } else {
                tv_title.setText(mContext.getResources().getString(R.string.show_more));
                iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.weight_data_arrow_down));
            }
            iv_img.setColorFilter(mContext.getResources().getColor(R.color.colorBlackFont));
        }
    }
}
