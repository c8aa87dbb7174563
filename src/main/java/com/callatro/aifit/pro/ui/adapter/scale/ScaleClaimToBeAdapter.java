/*
 * Lists claim candidates, each with a title, a date and a choose image. A tap on that image passes
 * the current adapter position to OnSelectListener. The adapter itself never changes isChoose, so
 * the listener's code must update the bean and notify the adapter. A notify with no payload
 * rebinds the whole row. Any payload redraws only the choose image, which leaves the title and
 * date untouched.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.scale.ScaleClaimToBeBean;

import java.util.List;

public class ScaleClaimToBeAdapter extends RecyclerView.Adapter<ScaleClaimToBeAdapter.ViewHolder> {
    private Context mContext;
    private List<ScaleClaimToBeBean> mList;
    /**
     * Both drawables are loaded once in the constructor and shared by every row. bindChoose only
     * swaps which one is shown.
     */
    private Drawable mChooseOn;
    private Drawable mChooseOff;
    private OnSelectListener mOnSelectListener;


    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public ScaleClaimToBeAdapter(Context context, List<ScaleClaimToBeBean> list) {
        mContext = context;
        mList = list;
        mChooseOn = ContextCompat.getDrawable(context, R.drawable.aifit_pro_select_offline_select_on);
        mChooseOff = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_select_offline_select_off);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_claim_to_be, parent, false));
        holder.iv_choose.setOnClickListener(v -> {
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

    /**
     * RecyclerView calls the payload overload below, which this class overrides. All binding
     * happens there, so this body stays empty.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, for example on first display or after a plain
        // notifyItemChanged(pos).
        if (payloads.size() == 0) {
            holder.bind(position);
        } else {
            // Any non-empty payload, such as notifyItemChanged(pos, x), skips the text fields and
            // redraws only the toggle.
            holder.bindChoose(position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_date;
        private ImageView iv_choose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            iv_choose = itemView.findViewById(R.id.iv_choose);
        }

        private void bind(int position) {
            ScaleClaimToBeBean bean = mList.get(position);
            tv_title.setText(bean.getTitle());
            tv_date.setText(bean.getDate());
            bindChoose(position);
        }

        /**
         * This reads isChoose from the list at bind time, so the bean must be updated before the
         * notify call.
         */
        private void bindChoose(int position) {
            if (mList.get(position).isChoose()) {
                iv_choose.setImageDrawable(mChooseOn);
            } else {
                iv_choose.setImageDrawable(mChooseOff);
            }
        }
    }
}
