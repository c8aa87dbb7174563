/*
 * Shows one day's sign-in entries in a RecyclerView, each row with a time, a type name plus an
 * optional grey remark, and an icon whose look depends on mDayType and the entry's punch status.
 * getItemCount adds one blank trailing row after a non-empty list, and bindSignIn hides every view
 * in that row. Icon clicks go to OnSelectListener: status 0 calls onRemind, and other statuses
 * call onSeeDynamic only for the four meal types. The constructor keeps the caller's list
 * reference, so later changes to it appear once the adapter is notified.
 */
package com.callatro.aifit.pro.ui.adapter.coach;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.util.EnumUtil;

import java.util.List;

public class MeCoachProgramSignInRemindAdapter extends RecyclerView.Adapter<MeCoachProgramSignInRemindAdapter.ViewHolder> {

    private Context mContext;
    private List<HttpCoachPlanUtil.PlanSignIn> mList;
    private OnSelectListener mOnSelectListener;

    /**
     * Chooses the icon style in bindSignIn: 0 and 2 show a grey check only for punched entries,
     * and 1 also shows a red remind icon for unpunched ones. There is no setter, so the mode is
     * fixed for the adapter's lifetime.
     */
    private int mDayType = 0;

    public MeCoachProgramSignInRemindAdapter(Context context, List<HttpCoachPlanUtil.PlanSignIn> list, int dayType) {
        this.mContext = context;
        this.mList = list;
        this.mDayType = dayType;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    // 创建ViewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 获取我的教练签到的子项布局
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_my_coach_program_sign_in, parent, false));

        // 点击控件提醒教练
        holder.iv_img.setOnClickListener(v -> {
            // The position is read at click time rather than when the holder is created, because
            // recycled holders move between positions; NO_POSITION is returned while the holder is
            // detached or awaiting layout.
            int position = holder.getAdapterPosition();
            // 数据正确
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                // The trailing row's icon is GONE, so this click only arrives for positions inside
                // mList. In modes 0 and 2 the icon of an unpunched entry is also GONE, so onRemind
                // can in practice only fire in mode 1.
                if (mList.get(position).getPushCardStatus() == 0) {
                    mOnSelectListener.onRemind(position);
                } else {
                    // Falls back to punchCardTypeId when typeNo is 0; bindSignIn checks the two in
                    // the opposite order. Example: typeNo 0 with punchCardTypeId equal to
                    // SIGN_IN_TYPE_LUNCH passes the test below and calls onSeeDynamic.
                    int typeNo = mList.get(position).getTypeNo();
                    if (typeNo == 0) {
                        typeNo = mList.get(position).getPunchCardTypeId();
                    }

                    // Punched entries of any non-meal type ignore the click.
                    if (typeNo == EnumConfig.SIGN_IN_TYPE_BREAKFAST ||
                            typeNo == EnumConfig.SIGN_IN_TYPE_LUNCH ||
                            typeNo == EnumConfig.SIGN_IN_TYPE_DINNER ||
                            typeNo == EnumConfig.SIGN_IN_TYPE_ADD_MEAL) {
                        mOnSelectListener.onSeeDynamic(position);
                    }
                }
            }
        });
        return holder;
    }

    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // There is a single view type, so every position, including the trailing blank row, is
        // bound by the same holder method.
        holder.bindSignIn(position);
    }

    // 获取列表数量
    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows with no trailing row; otherwise the count is size + 1,
        // so 3 entries give 4 rows, the last one blank.
        int count = 0;
        if (mList != null && mList.size() > 0) {
            count += mList.size() + 1;
        }
        return count;
    }

    // 自定holder组件
    class ViewHolder extends RecyclerView.ViewHolder {

        // 内容区域
        private TextView tv_time;
        private TextView tv_text;
        private ImageView iv_img;
        // 底部分隔线
        private View view_line_bottom;

        // 初始化

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 内容区域
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_text = itemView.findViewById(R.id.tv_text);
            iv_img = itemView.findViewById(R.id.iv_img);
            // Shown under each entry and hidden on the trailing row.
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
        }

        // 绑定签到
        private void bindSignIn(int position) {
            // 判断展示赛选
            if (position < mList.size()) {
                // 填充内容
                String timeText = TextUtils.isEmpty(mList.get(position).getActualPunchCardTime()) ? mList.get(position).getPunchCardTime() : mList.get(position).getActualPunchCardTime();
                // Prefers the actual punch time and uses the scheduled time when it is null or
                // empty, since TextUtils.isEmpty covers both.
                tv_time.setText(timeText);

                int punchCardTypeId = mList.get(position).getPunchCardTypeId();
                // Uses punchCardTypeId first and falls back to typeNo when it is 0.
                String typeName = EnumUtil.getSignInNameByType(punchCardTypeId == 0 ? mList.get(position).getTypeNo() : punchCardTypeId);
                String punchCardRemark = mList.get(position).getPunchCardRemark();
                // 处理备注的显示
                if (punchCardRemark != null && punchCardRemark.length() > 0) {
                    // The remark is wrapped in full-width parentheses and only that part is
                    // tinted. Example: "Lunch" and "late" give "Lunch（late）", so the span runs
                    // from index 5 to 11.
                    String remark = "（" + punchCardRemark + "）";
                    // 创建一个 SpannableString对象
                    String text = typeName + remark;
                    int start = text.indexOf(remark);
                    int end = text.length();
                    SpannableString sb = new SpannableString(text);
                    // 设置指定位置textView的样式
                    sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTransFont2)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_text.setText(sb);
                } else {
                    tv_text.setText(typeName);
                }

                // The views are made visible again because a recycled holder may last have been
                // bound as the trailing row, where all of them were hidden.
                tv_text.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                view_line_bottom.setVisibility(View.VISIBLE);
                iv_img.setVisibility(View.VISIBLE);

                // 根据状态判断显示的样式
                switch (mDayType) {
                    // Punched entries get a grey check, and unpunched ones hide the icon.
                    case 0: // 普通显示
                        if (mList.get(position).getPushCardStatus() > 0) {
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_on));
                            iv_img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGrayLine));
                        } else {
                            iv_img.setVisibility(View.GONE);
                        }
                        break;
                    // Unpunched entries get the red remind icon, and tapping it triggers onRemind.
                    case 1: { // 展示提醒教练（未打卡都可以提醒，否则显示“√”）

                        if (mList.get(position).getPushCardStatus() > 0) {
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_on));
                            iv_img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGrayLine));
                        } else {
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.i_am_coach_remind_bt));
                            iv_img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorRed));
                        }
                    }
                    break;
                    // In the shown code this branch does the same as mode 0.
                    case 2: { // 展示是否提醒
                        if (mList.get(position).getPushCardStatus() > 0) {
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_on));
                            iv_img.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGrayLine));
                        } else {
                            iv_img.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            } else {
                // The extra row past the list stays blank, acting as a bottom spacer with no line
                // or icon.
                tv_text.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                view_line_bottom.setVisibility(View.GONE);
                iv_img.setVisibility(View.GONE);
            }
        }
    }

    // 暴露选择接口
    public interface OnSelectListener {
        /**
         * Receives the tapped entry's adapter position, which indexes the list passed to the
         * constructor.
         */
        void onRemind(int position);

        /**
         * Called only for punched entries of a breakfast, lunch, dinner or extra-meal type.
         */
        void onSeeDynamic(int position);
    }

}
