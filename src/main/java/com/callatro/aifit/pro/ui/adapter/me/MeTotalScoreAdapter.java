/*
 * Renders scoring tasks as a vertical list joined by connector lines, showing each task's title, a
 * signed score, and a color and icon chosen by its done flag. A tap anywhere on a row passes the
 * row position plus that task's type and done flag to an optional listener. Colors and drawables
 * are looked up once per holder in its constructor and reused on every bind. The task list is kept
 * by reference, so a change to it needs a notify call before rows reflect it.
 */
package com.callatro.aifit.pro.ui.adapter.me;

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
import com.callatro.aifit.pro.ui.bean.me.MeTotalScoreBean;

import java.util.List;

public class MeTotalScoreAdapter extends RecyclerView.Adapter<MeTotalScoreAdapter.ViewHolder> {

    private Context mContext;

    private List<MeTotalScoreBean> mList;

    /**
     * Optional; while null, row taps do nothing.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public MeTotalScoreAdapter(Context context, List<MeTotalScoreBean> list) {
        this.mContext = context;

        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_total_score, parent, false));

        // Type and done flag are read from the list when the tap happens, so the listener sees the
        // current bean values, not those shown at the last bind.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(adapterPosition, mList.get(adapterPosition).getType(), mList.get(adapterPosition).isDone());
                }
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
        private View view_line_top;
        private View view_line_bottom;
        private TextView tv_title;
        private TextView tv_score;
        private ImageView iv_img;

        /**
         * Resolved once when the holder is built so bind only assigns them; a recycled holder
         * reuses these values for whichever row it shows next.
         */
        private int mColorRed;
        private int mColorTrans;

        private Drawable mDrawableDone;
        private Drawable mDrawableNotDone;

        public ViewHolder(View itemView) {
            super(itemView);
            view_line_top = itemView.findViewById(R.id.view_line_top);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_score = itemView.findViewById(R.id.tv_score);
            iv_img = itemView.findViewById(R.id.iv_img);

            mColorRed = ContextCompat.getColor(mContext, R.color.colorRedFont);
            mColorTrans = ContextCompat.getColor(mContext, R.color.colorTransFont2);

            mDrawableDone = ContextCompat.getDrawable(mContext, R.drawable.integral_new_task_done);
            mDrawableNotDone = ContextCompat.getDrawable(mContext, R.drawable.drawable_me_total_score_start);

        }

        private void bind(int position) {

            // The connector line above a row is hidden only on the first row, and the line below is
            // hidden only on the last row. With a single item, neither line shows. Both branches set
            // visibility, because recycled rows keep their old state.
            if (position == 0) {
                view_line_top.setVisibility(View.GONE);
            } else {
                view_line_top.setVisibility(View.VISIBLE);
            }
            if (position == mList.size() - 1) {
                view_line_bottom.setVisibility(View.GONE);
            } else {
                view_line_bottom.setVisibility(View.VISIBLE);
            }

            tv_title.setText(mList.get(position).getTitle());
            // Positive scores get an explicit plus sign, e.g. 5 gives "+5"; negative scores
            // already carry their minus sign, e.g. -3 gives "-3"; zero gives "0".
            int score = mList.get(position).getScore();
            String scoreStr = "";
            if (score > 0) {
                scoreStr = "+" + score;
            } else if (score < 0) {
                scoreStr = "" + score;
            } else {
                scoreStr = score + "";
            }

            tv_score.setText(scoreStr);

            // Both branches set color and icon, so a recycled row never keeps the previous task's
            // done styling.
            if (mList.get(position).isDone()) {
                tv_score.setTextColor(mColorRed);
                iv_img.setImageDrawable(mDrawableDone);
            } else {
                tv_score.setTextColor(mColorTrans);
                iv_img.setImageDrawable(mDrawableNotDone);
            }

            // FIT_XY stretches the drawable to the view bounds in both directions without keeping
            // its aspect ratio.
            iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        }

    }

    public interface OnSelectListener {
        /**
         * status is the tapped task's isDone value at the moment of the tap.
         */
        void onSelect(int position, int type, boolean status);
    }
}
