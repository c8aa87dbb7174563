/*
 * Shows a list that mixes month header rows and day rows, and lets the user mark at most two
 * selectable day rows as chosen. A row is a day row when its bean has a null month string, and
 * that same test picks the layout in getItemViewType and the branch in bind. Selection lives in
 * two places: the two index fields and each bean's choose flag. The row click handler clears the
 * old flags, moves the indices, sets the new flags, tells the listener and then redraws every row.
 * Tapping the date text calls onSelect and leaves the selection alone.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.scale.ScaleShareSelectBean;

import java.util.List;

public class ScaleShareSelectAdapter extends RecyclerView.Adapter<ScaleShareSelectAdapter.ViewHolder> {

    private final static int TYPE_MONTH = 0;
    private final static int TYPE_DAY = 1;

    private Context mContext;
    private List<ScaleShareSelectBean> mList;

    /**
     * Positions in mList, with -1 for an empty slot; firstSelectIndex holds the older of the two
     * picks and secondSelectIndex the newer one.
     */
    private int firstSelectIndex = -1;
    private int secondSelectIndex = -1;

    private OnSelectListener mOnSelectListener;

    public ScaleShareSelectAdapter(Context context, List<ScaleShareSelectBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Builds a new array on each call: slot 0 is the older pick and slot 1 the newer one, each -1
     * when unset.
     */
    public int[] getSelectIndex() {
        int[] selectIndex = new int[2];
        selectIndex[0] = firstSelectIndex;
        selectIndex[1] = secondSelectIndex;

        return selectIndex;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        // Only day rows get click handling; month headers are plain labels.
        if (viewType == TYPE_DAY) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_share_select_day, parent, false));

            holder.itemView.setOnClickListener(view -> {
                // NO_POSITION means the holder is no longer bound to a list row, so there is
                // nothing to select.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                // Rows that cannot be chosen ignore taps; bind also hides their choose icon.
                if (!mList.get(adapterPosition).isCanChoose()) {
                    return;
                }

                // Clear the flags of both old picks first, so only the indices chosen below end up
                // flagged.
                if (firstSelectIndex != -1) {
                    mList.get(firstSelectIndex).setChoose(false);
                }
                if (secondSelectIndex != -1) {
                    mList.get(secondSelectIndex).setChoose(false);
                }

                // Trace from empty: tap 3 gives (3,-1), tap 5 gives (3,5), tap 7 drops the oldest
                // and gives (5,7). Tapping 5 then promotes 7 and gives (7,-1). Tapping 7 again
                // gives (-1,-1).
                if (firstSelectIndex == adapterPosition && secondSelectIndex != -1) {
                    firstSelectIndex = secondSelectIndex;
                    secondSelectIndex = -1;
                } else {
                    if (firstSelectIndex == -1) {
                        firstSelectIndex = adapterPosition;
                    } else if (firstSelectIndex == adapterPosition) {
                        firstSelectIndex = -1;
                    } else {
                        if (secondSelectIndex == -1) {
                            secondSelectIndex = adapterPosition;
                        } else if (secondSelectIndex == adapterPosition) {
                            secondSelectIndex = -1;
                        } else {
                            firstSelectIndex = secondSelectIndex;
                            secondSelectIndex = adapterPosition;
                        }
                    }
                }

                if (firstSelectIndex != -1) {
                    mList.get(firstSelectIndex).setChoose(true);
                }
                if (secondSelectIndex != -1) {
                    mList.get(secondSelectIndex).setChoose(true);
                }

                // onChoose gets the tapped position, not the resulting selection; read
                // getSelectIndex for that.
                if (mOnSelectListener != null) {
                    mOnSelectListener.onChoose(adapterPosition);
                }

                // Up to three rows change look here (dropped, unpicked, newly picked), so the
                // whole list is redrawn.
                notifyDataSetChanged();
            });

            // A child view with its own click listener takes the tap, so tapping the date calls
            // onSelect and never reaches the row handler above.
            holder.tv_date.setOnClickListener(view -> {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(adapterPosition);
                }

            });

        } else {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_share_select_month, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.get(position).getMonthStr() == null) {
            return TYPE_DAY;
        } else {
            return TYPE_MONTH;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * One holder type serves both layouts; findViewById returns null for ids missing from the
     * inflated layout, so bind only touches the views of the branch that matches the row kind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_month;

        private ImageView iv_choose;
        private TextView tv_weight;
        private TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_month = itemView.findViewById(R.id.tv_month);

            iv_choose = itemView.findViewById(R.id.iv_choose);
            tv_weight = itemView.findViewById(R.id.tv_weight);
            tv_date = itemView.findViewById(R.id.tv_date);
        }

        private void bind(int position) {
            if (mList.get(position).getMonthStr() == null) {
                // The icon follows the bean's choose flag, which the click handler keeps in step
                // with the selected indices.
                iv_choose.setImageDrawable(ContextCompat.getDrawable(mContext, mList.get(position).isChoose() ? R.drawable.choose_data_on : R.drawable.choose_data_off));
                tv_weight.setText(mList.get(position).getWeightStr());
                tv_date.setText(mList.get(position).getDateStr());

                if (mList.get(position).isCanChoose()) {
                    iv_choose.setVisibility(View.VISIBLE);
                } else {
                    iv_choose.setVisibility(View.INVISIBLE);
                }

            } else {
                tv_month.setText(mList.get(position).getMonthStr());
            }
        }
    }

    /**
     * Callbacks for the two tap targets of a day row: the row itself (onChoose) and its date text
     * (onSelect).
     */
    public interface OnSelectListener {
        void onChoose(int index);

        void onSelect(int index);
    }

}
