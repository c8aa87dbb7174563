/*
 * Lists plan sign-in entries and always follows them with one "add" row, even when the list is
 * empty. getItemViewType returns 1 for entries and 2 for the add row. onCreateViewHolder and the
 * ViewHolder constructor pick the layout, views and click handlers by that type, and
 * onBindViewHolder repeats the same position test to call bindPlan or bindAdd. Two flags set
 * through setters, mCanChange and mHasImg, are read at bind and click time to style the icons and
 * the add row. Taps go to OnSelectListener, whose methods all default to no-ops.
 */
package com.callatro.aifit.pro.ui.adapter.coach;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.http.bean.coach.old_program.OldHttpCoachProgramContentBean;

import java.util.List;

public class OldMeCoachProgramSignInAdapter extends RecyclerView.Adapter<OldMeCoachProgramSignInAdapter.ViewHolder> {

    private Context mContext;
    private List<OldHttpCoachProgramContentBean> mList;
    private OnSelectListener mOnSelectListener;

    /**
     * Edit mode: in bindPlan it overrides mHasImg and tints the icon green, and in bindAdd it
     * shows the plus controls instead of the circle.
     */
    private boolean mCanChange = false;
    /**
     * Lets bindPlan show the remind or check icon and lets the icon's click reach onRemind.
     */
    private boolean mHasImg = false;

    /**
     * The list must not be null, because getItemCount, getItemViewType and onBindViewHolder call
     * size() on it without a check.
     */
    public OldMeCoachProgramSignInAdapter(Context context, List<OldHttpCoachProgramContentBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Read only when rows are bound, so rows already on screen keep their old look until they are
     * rebound.
     */
    public void setCanChange(boolean canChange) {
        this.mCanChange = canChange;
    }

    public void setHasImg(boolean hasImg) {
        this.mHasImg = hasImg;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    // 创建ViewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder baseHolder;
        // viewType comes from getItemViewType: 2 is the add row, and any other value inflates the
        // entry layout.
        switch (viewType) {
            case 2:// 添加：添加一条
                // 获取添加后项布局
                baseHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_old_me_my_coach_program_add, parent, false), viewType);
                ViewHolder viewHolder = baseHolder;
                // 点击添加
                viewHolder.cons_content.setOnClickListener(v -> {
                    // The position is checked only to drop taps on a detached holder; onAdd itself
                    // takes no position.
                    int position = viewHolder.getAdapterPosition();
                    // 数据正确
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        mOnSelectListener.onAdd();
                    }
                });
                break;
            default:// 内容：签到项
                // 获取项布局
                baseHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_old_me_my_coach_program_sign_in, parent, false), viewType);
                // 强转其VH
                ViewHolder viewHolder1 = baseHolder;
                // 点击选择
                viewHolder1.cons_content.setOnClickListener(v -> {
                    int position = viewHolder1.getAdapterPosition();
                    // 数据正确
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        mOnSelectListener.onSelect(position);
                    }
                });
                // 点击删除
                viewHolder1.cons_delete.setOnClickListener(v -> {
                    int position = viewHolder1.getAdapterPosition();
                    // 数据正确
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        mOnSelectListener.onDelete(position);
                    }
                });
                // This click needs mHasImg and a status of 0. It does not check mCanChange, so
                // with both flags on, the green icon of an unpunched entry still calls onRemind.
                viewHolder1.iv_img.setOnClickListener(v -> {
                    int position = viewHolder1.getAdapterPosition();
                    // 数据正确
                    if (position != RecyclerView.NO_POSITION
                            && mOnSelectListener != null
                            && mHasImg) {
                        if (mList.get(position).getPushCardStatus() == 0) {
                            mOnSelectListener.onRemind(position);
                        }
                    }
                });
                break;
        }
        return baseHolder;
    }

    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions 0 to size-1 are entries and position size is the add row, the same split
        // getItemViewType uses, so each bind call gets a holder whose fields were looked up.
        if (position < mList.size()) {
            holder.bindPlan(position);
        } else {
            holder.bindAdd(position);
        }
    }

    // 处理正常的显示类型
    @Override
    public int getItemViewType(int position) {
        // 判断展示赛选
        if (position < mList.size()) {
            return 1;
        }
        return 2;
    }

    // 获取列表数量
    @Override
    public int getItemCount() {
        // Always one more than the list size, so an empty list still shows a single add row.
        return mList.size() + 1;
    }

    // 自定holder组件
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * cons_content exists in both layouts. The other fields are looked up only for their own
         * view type and stay null in the other holder type.
         */
        private ConstraintLayout cons_content;// 内容组件
        private ConstraintLayout cons_delete;// 删除组件
        // 内容区域
        private TextView tv_time;
        private TextView tv_text;
        private ImageView iv_img;

        // 添加区域
        private ImageView iv_add;
        private ImageView iv_add_2;
        private TextView tv_add;

        /**
         * The circle shows on the add row when editing is off, in place of the plus controls.
         */
        private ImageView iv_circle;

        // 初始化
        ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // 根据类型进行不同的实例化操作
            switch (viewType) {
                case 2:
                    // 添加区域
                    cons_content = itemView.findViewById(R.id.cons_content);
                    tv_add = itemView.findViewById(R.id.tv_add);
                    iv_add = itemView.findViewById(R.id.iv_add);
                    iv_add_2 = itemView.findViewById(R.id.iv_add_2);
                    iv_circle = itemView.findViewById(R.id.iv_circle);
                    break;
                default:
                    // 内容区域
                    cons_content = itemView.findViewById(R.id.cons_content);
                    cons_delete = itemView.findViewById(R.id.cons_delete);
                    tv_time = itemView.findViewById(R.id.tv_time);
                    tv_text = itemView.findViewById(R.id.tv_text);
                    iv_img = itemView.findViewById(R.id.iv_img);
                    break;
            }
        }

        // 绑定训练计划
        private void bindPlan(int position) {
            // Edit mode changes only the tint and visibility and keeps whatever drawable the icon
            // already had.
            if (mCanChange) {
                int color = ContextCompat.getColor(mContext, R.color.colorGreen2);
                iv_img.setVisibility(View.VISIBLE);
                iv_img.setColorFilter(color);
            } else {
                if (mHasImg) {
                    // A non-zero status shows a grey check, and a status of 0 shows the red remind
                    // icon that the click handler acts on.
                    if (mList.get(position).getPushCardStatus() != 0) {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_on));
                        iv_img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGrayFont));
                    } else {
                        iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.remind_news_bt));
                        iv_img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorRedFont));
                    }
                } else {
                    iv_img.setVisibility(View.INVISIBLE);
                }
            }

            // Only the scheduled punch time is shown.
            tv_time.setText(mList.get(position).getPunchCardTime());

            String typeName = mList.get(position).getTypeName();
            String punchCardRemark = mList.get(position).getPunchCardRemark();

            // 处理备注的显示
            if (punchCardRemark != null && punchCardRemark.length() > 0) {
                // An empty or null remark becomes "", so the text is just the type name. Example:
                // "Run" and "5km" give "Run（5km）", with the span running from 3 to 8.
                punchCardRemark = "（" + punchCardRemark + "）";
            } else {
                punchCardRemark = "";
            }
            // 创建一个 SpannableString对象
            String text = typeName + punchCardRemark;
            // When the remark is empty, indexOf returns 0, but the guard below skips the span, so
            // nothing is tinted.
            int start = text.indexOf(punchCardRemark);
            int end = text.length();
            SpannableString sb = new SpannableString(text);
            // 设置指定位置textView的样式
            if (punchCardRemark.length() > 0) {
                sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTransFont2)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            tv_text.setText(sb);
        }

        // 绑定添加
        private void bindAdd(int position) {
            // In edit mode the add row shows its label and two plus icons tinted white and green
            // and hides the circle.
            if (mCanChange) {
                int colorWhite = ContextCompat.getColor(mContext, R.color.colorWhite);
                int colorGreen = ContextCompat.getColor(mContext, R.color.colorGreen2);
                tv_add.setVisibility(View.VISIBLE);
                iv_add.setVisibility(View.VISIBLE);
                iv_add_2.setVisibility(View.VISIBLE);
                iv_circle.setVisibility(View.INVISIBLE);
                iv_add.setColorFilter(colorWhite);
                iv_add_2.setColorFilter(colorGreen);
            } else {
                // INVISIBLE rather than GONE keeps the row's size the same in both modes.
                tv_add.setVisibility(View.INVISIBLE);
                iv_add.setVisibility(View.INVISIBLE);
                iv_add_2.setVisibility(View.INVISIBLE);
                iv_circle.setVisibility(View.VISIBLE);
            }
        }
    }

    // 暴露选择接口
    public interface OnSelectListener {
        /**
         * Every callback has an empty default, so callers override only the events they handle.
         */
        default void onSelect(int position) {

        }

        default void onAdd() {

        }

        default void onDelete(int position) {

        }

        /**
         * Fires only when mHasImg is on and the tapped entry's status is 0.
         */
        default void onRemind(int position) {

        }
    }

}
