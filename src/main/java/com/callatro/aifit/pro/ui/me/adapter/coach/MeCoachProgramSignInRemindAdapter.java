/*
 * Shows one day's sign-in entries in a RecyclerView. Each row shows a time, a type name with an
 * optional remark in a second color, and an icon whose look depends on mDayType and the entry's
 * sign-in status. Tapping the icon calls onRemind for an entry not yet signed, or onSeeDynamic for
 * a signed meal entry. getItemCount adds one trailing row past the list, and bindSignIn hides
 * every view in that row by checking its position against the list size.
 */
package com.callatro.aifit.pro.ui.me.adapter.coach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.util.HttpPlanUtil;
import com.callatro.aifit.pro.util.EnumUtil;

import java.util.List;

public class MeCoachProgramSignInRemindAdapter extends RecyclerView.Adapter<MeCoachProgramSignInRemindAdapter.ViewHolder> {

    private Context mContext;

    private List<HttpPlanUtil.PlanSignIn> mList;

    private OnSelectListener mOnSelectListener;

    /**
     * Chosen once in the constructor. Cases 0 and 2 show the icon only for signed entries. Case 1
     * also shows a red remind icon for unsigned ones. Any other value leaves the icon visible with
     * whatever drawable the layout or a recycled row left.
     */
    private int mDayType = 0;

    public MeCoachProgramSignInRemindAdapter(Context context, List<HttpPlanUtil.PlanSignIn> list, int dayType){
        this.mContext = context;
        this.mList = list;
        this.mDayType = dayType;
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.mOnSelectListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_my_coach_program_sign_in, parent, false));

        // The listener is attached once per holder, so the row is looked up at click time through
        // getAdapterPosition instead of being captured at creation.
        viewHolder.iv_img.setOnClickListener(view -> {
            int position = viewHolder.getAdapterPosition();
            if(position != RecyclerView.NO_POSITION && mOnSelectListener != null){
                // Status 0 means the entry is not signed yet. In day types 0 and 2 the icon is
                // GONE for such entries, so only other day types can reach this branch.
                if(mList.get(position).getPushCardStatus() == 0){
                    mOnSelectListener.onRemind(position);
                }else{
                    // Prefers typeNo and falls back to punchCardTypeId when typeNo is 0. This is
                    // the reverse of the order bindSignIn uses for the label.
                    int typeNo = mList.get(position).getTypeNo();
                    if(typeNo == 0){
                        typeNo = mList.get(position).getPunchCardTypeId();
                    }
                    // Signed entries that are not breakfast, lunch, dinner or an added meal do
                    // nothing on tap.
                    if(typeNo == EnumConfig.SIGN_IN_TYPE_BREAKFAST
                            || typeNo == EnumConfig.SIGN_IN_TYPE_LUNCH
                            || typeNo == EnumConfig.SIGN_IN_TYPE_DINNER
                            || typeNo == EnumConfig.SIGN_IN_TYPE_ADD_MEAL
                    ){
                        mOnSelectListener.onSeeDynamic(position);
                    }
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindSignIn(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null or empty list gives 0 rows, with no trailing row; 3 entries give 4 rows.
        if(mList != null && mList.size() > 0){
            count += mList.size();
            //末尾的隐藏占位行
            count += 1;
        }
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_time;

        private TextView tv_text;

        private ImageView iv_img;

        private View view_line_bottom;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_text = itemView.findViewById(R.id.tv_text);
            iv_img = itemView.findViewById(R.id.iv_img);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
        }

        @SuppressLint("ResourceType")
        private void bindSignIn(int position) {
            // Positions at or past the list size are the trailing row.
            if(position < mList.size()){
                String timeStr = "";
                // The actual sign-in time wins; the scheduled punchCardTime is shown when the
                // actual time is null or empty.
                if(TextUtils.isEmpty(mList.get(position).getActualPunchCardTime())){
                    timeStr = mList.get(position).getPunchCardTime();
                }else{
                    timeStr = mList.get(position).getActualPunchCardTime();
                }
                tv_time.setText(timeStr);

                // A type id of 0 counts as unset, so typeNo is used instead; EnumUtil then maps
                // the id to a display name.
                int type = mList.get(position).getPunchCardTypeId();
                if(type == 0){
                    type = mList.get(position).getTypeNo();
                }
                String text = EnumUtil.getSignInNameByType(type);
                String transText = mList.get(position).getPunchCardRemark();
                if(transText != null && transText.length() > 0){
                    // The remark goes in full-width parentheses. For example, name "Lunch" and
                    // remark "rice" give "Lunch（rice）". indexOf finds the first match at 5, and
                    // the span covers 5 to 11.
                    transText = "（" + transText + "）";
                    text = text + transText;

                    //备注在字符串中的起始位置
                    int transStart = text.indexOf(transText);
                    //字符串的长度
                    int end = text.length();

                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTransFont2)), transStart, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_text.setText(spannableString);
                }else{
                    tv_text.setText(text);
                }

                // Holders are recycled and may last have been the trailing row with every view
                // GONE, so visibility is restored before the icon state is chosen.
                tv_text.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                view_line_bottom.setVisibility(View.VISIBLE);
                iv_img.setVisibility(View.VISIBLE);

                switch (mDayType){
                    case 0:
                        if(mList.get(position).getPushCardStatus() > 0){
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.me_info_test_on));
                            iv_img.setColorFilter(mContext.getResources().getColor(R.color.colorGrayLine));
                        }else{
                            iv_img.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if(mList.get(position).getPushCardStatus() > 0){
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.me_info_test_on));
                            iv_img.setColorFilter(mContext.getResources().getColor(R.color.colorGrayLine));
                        }else{
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.i_am_coach_remind_bt));
                            iv_img.setColorFilter(mContext.getResources().getColor(R.color.colorRed));
                        }
                        break;
                    case 2:
                        if(mList.get(position).getPushCardStatus() > 0){
                            iv_img.setVisibility(View.VISIBLE);
                            iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.me_info_test_on));
                            iv_img.setColorFilter(mContext.getResources().getColor(R.color.colorGrayLine));
                        }else{
                            iv_img.setVisibility(View.GONE);
                        }
                        break;
                }
            }else{
                // Only the child views are hidden; the row itself still takes a slot at the end of
                // the list.
                tv_text.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                view_line_bottom.setVisibility(View.GONE);
                iv_img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Positions passed to both callbacks are adapter positions, which index straight into the list
     * given to the constructor.
     */
    public interface OnSelectListener{
        void onRemind(int position);
        void onSeeDynamic(int position);
    }

}
