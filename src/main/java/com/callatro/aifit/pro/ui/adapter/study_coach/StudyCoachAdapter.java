/*
 * Shows a list of coaches, choosing one of two row layouts per item from the bean's
 * isAlreadyIsCoach flag through getItemViewType. Click listeners are attached once per holder in
 * onCreateViewHolder. Each one looks up the holder's adapter position only when clicked and
 * forwards it to the optional OnSelectListener. Binding reads each row from the list passed to the
 * constructor, kept by reference, so changes to that list show only after the caller notifies the
 * adapter.
 */
package com.callatro.aifit.pro.ui.adapter.study_coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;

import java.util.List;

/**
 * 热门教练界面---适配器
 */
public class StudyCoachAdapter extends RecyclerView.Adapter<StudyCoachAdapter.ViewHolder> {
    private Context mContext;
    private List<CoachBean> mList;

    public StudyCoachAdapter(Context context, List<CoachBean> list) {
        mContext = context;
        mList = list;
    }


    /**
     * Optional, and null until setOnSelectListener is called; every click handler checks it before
     * use.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Every method has an empty default body, so a caller implements only the callbacks it needs.
     */
    public interface OnSelectListener {
        /**
         * 选择学习哪个教练
         *
         * @param position 教练在列表的位置
         */
        default void onBeStudy(int position) {

        }

        /**
         * 选择哪个教练 查看更多详细资料
         *
         * @param position 教练在列表的位置
         */
        default void onSeeDetail(int position) {

        }

        /**
         * 选择哪个教练 在线咨询
         *
         * @param position 教练在列表的位置
         */
        default void onOnlineAsk(int position) {

        }
    }

    /**
     * viewType comes from getItemViewType: 1 inflates the layout for an existing coach, and any
     * other value inflates the layout for a row that is not yet a coach; both share one ViewHolder
     * class.
     */
    public StudyCoachAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType != 1) {
            //尚未是教练的条目
            viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_coach_be, parent, false));
        } else {
            //已是教练的条目
            viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_coach_already, parent, false));
        }

        if (viewHolder.itemView != null) {
            // A tap anywhere on the row reports onBeStudy.
            viewHolder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than captured at creation, because a
                // recycled holder moves between positions; NO_POSITION, seen while the holder has
                // no current item, is ignored.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (null != mOnSelectListener) {
                        mOnSelectListener.onBeStudy(position);
                    }
                }
            });
        }
        // findViewById returns null when a layout lacks the id, so these checks let both layouts
        // share one holder even if only one has the detail or ask buttons.
        if (viewHolder.tv_see_detail != null) {
            viewHolder.tv_see_detail.setOnClickListener(v -> {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (null != mOnSelectListener) {
                        mOnSelectListener.onSeeDetail(position);
                    }
                }
            });
        }
        if (viewHolder.tv_online_ask != null) {
            viewHolder.tv_online_ask.setOnClickListener(v -> {
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (null != mOnSelectListener) {
                        mOnSelectListener.onOnlineAsk(position);
                    }
                }
            });
        }
        return viewHolder;
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncating to round half
     * up: 1 dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px.
     */
    protected int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img;
        private TextView tv_nick;
        private TextView tv_address;
        private TextView tv_help;
        private TextView tv_score;
        private TextView tv_be_study;
        private TextView tv_see_detail;
        private TextView tv_online_ask;

        public ViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            tv_nick = view.findViewById(R.id.tv_nick);
            tv_address = view.findViewById(R.id.tv_address);
            tv_help = view.findViewById(R.id.tv_help);
            tv_score = view.findViewById(R.id.tv_score);
            tv_be_study = view.findViewById(R.id.tv_be_study);
            tv_see_detail = view.findViewById(R.id.tv_see_detail);
            tv_online_ask = view.findViewById(R.id.tv_online_ask);
        }

        private void bind(int position) {
            if (mList.get(position).getImgUrl() != null) {
                // The load is posted so it runs after the view has been laid out, giving override
                // a measured width and height; the image is center-cropped, then given 20 px
                // rounded corners.
                iv_img.post(() -> Glide.with(mContext).load(mList.get(position).getImgUrl())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)))
                        .into(iv_img));
            }
            tv_nick.setText(TextUtil.deUnicode(mList.get(position).getNick()));
            tv_address.setText(mList.get(position).getAddress());
            // A help count of zero shows the no-data text. Otherwise the sign of getLose picks the
            // string and its absolute value is formatted: a lose of -2.5 uses help_lose_fat with
            // 2.5, while a positive value uses help_add_fat.
            if (mList.get(position).getHelp() != 0) {
                String num = UnitUtil.getWeightUnitStr(Math.abs(mList.get(position).getLose()), SP.getScaleDecimal());
                if (mList.get(position).getLose() > 0) {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat), mList.get(position).getHelp(), num));
                } else {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat), mList.get(position).getHelp(), num));
                }
            } else {
                tv_help.setText(mContext.getResources().getString(R.string.now_no_data));
            }
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mList.get(position).getScore())));
        }
    }

    @Override
    public void onBindViewHolder(StudyCoachAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the viewType consumed by onCreateViewHolder: 1 for an existing coach, 0
        // otherwise.
        if (mList.get(position).isAlreadyIsCoach()) {
            return 1;
        } else {
            return 0;
        }
    }

}
