/*
 * Lists plan entries as a vertical timeline and, once there are more than mMaxSize entries,
 * appends a toggle row that expands or collapses the list. getItemCount, getItemViewType and
 * onBindViewHolder all apply the same three-way rule, chosen by list size and mIsShowMore: all
 * entries with no toggle, the first mMaxSize entries plus the toggle, or all entries plus the
 * toggle. Plan rows always come before the toggle, so an adapter position below the list size
 * equals the entry's index in mList.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.main.HomePlanBean;

import java.util.List;

public class HomePlanAdapter extends RecyclerView.Adapter<HomePlanAdapter.ViewHolder> {
    private Context mContext;
    private List<HomePlanBean> mList;

    /**
     * True when the long list is expanded; it only matters when the list exceeds mMaxSize.
     */
    private boolean mIsShowMore = false;
    private int mMaxSize = 5;

    public HomePlanAdapter(Context context, List<HomePlanBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Only sets the flag; the rows change on the next notify or rebind.
     */
    public void setShowMore(boolean showMore) {
        mIsShowMore = showMore;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
    private OnSelectListener mOnSelectListener;
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;

        // View type 2 is the toggle row and 1 is a plan row; each gets its own layout and its
        // click behavior is set once per holder.
        if (viewType != 2) {
            viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_plan, parent, false));
            viewHolder.itemView.setOnClickListener(v -> {
                // Reads the position at click time instead of capturing it, and skips -1
                // (RecyclerView.NO_POSITION), which a holder reports while it is not bound to a
                // current item.
                int position = viewHolder.getAdapterPosition();
                if (position != -1) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect(position);
                    }
                }
            });
        } else {
            viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_plan_more, parent, false));
            viewHolder.itemView.setOnClickListener(v -> {
                // Flipping the flag changes the item count and the view types, so the whole list
                // is refreshed rather than a single item.
                mIsShowMore = !mIsShowMore;
                // 刷新全部
                notifyDataSetChanged();
            });
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomePlanAdapter.ViewHolder holder, int position) {
        // Example with 8 entries: when collapsed, positions 0 to 4 bind entries and 5 is the
        // toggle; when expanded, 0 to 7 bind entries and 8 is the toggle. With 5 or fewer entries,
        // every position is an entry.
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
        // 8 entries give 6 items collapsed and 9 expanded; 3 entries give 3 in either state.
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
        private ImageView iv_circle;
        private ImageView iv_img;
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

        private void bind(int position) {
            // A non-empty remark is appended in full-width parentheses, e.g. typeName A with
            // remark B gives A（B）.
            String text = mList.get(position).getTypeName();
            if (!TextUtils.isEmpty(mList.get(position).getRemark())) {
                text += "（" + mList.get(position).getRemark() + "）";
            }

            tv_title.setText(text);
            tv_time.setText(mList.get(position).getActuallyTimeStr());

            if (mList.get(position).isCheck()) {
                iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_on));
            } else {
                iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_off));
            }

            iv_img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGrayFont));

            // The connector lines hide at the ends of the timeline: the first entry has no top
            // line, the last has no bottom line, and a single entry has neither. The last entry is
            // judged against the full list, so in the collapsed view the fifth entry keeps its
            // bottom line.
            if (position == 0) {
                view_line_top.setVisibility(View.GONE);
                if (mList.size() == 1) {
                    view_line_bottom.setVisibility(View.GONE);
                } else {
                    view_line_bottom.setVisibility(View.VISIBLE);
                }
            } else if (position == mList.size() - 1) {
                view_line_bottom.setVisibility(View.GONE);
                view_line_top.setVisibility(View.VISIBLE);
            } else {
                view_line_top.setVisibility(View.VISIBLE);
                view_line_bottom.setVisibility(View.VISIBLE);
            }
        }

        private void bindMore() {
            // Label and arrow show what a tap will do: collapse with an up arrow when expanded,
            // show more with a down arrow otherwise.
            if (mIsShowMore) {
                tv_title.setText(mContext.getResources().getString(R.string.collapse));
                iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_up));
            } else {
                tv_title.setText(mContext.getResources().getString(R.string.show_more));
                iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_down));
            }

            iv_img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlackFont));
        }
    }
}
