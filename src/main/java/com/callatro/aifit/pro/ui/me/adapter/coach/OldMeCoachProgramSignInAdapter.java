/*
 * Shows a list of program content items followed by one trailing "add" row. getItemViewType
 * returns 1 for positions inside mList and 2 for the row after it; onCreateViewHolder picks a
 * layout and click wiring by that type, and onBindViewHolder repeats the same position test. Two
 * flags set after construction, mCanChange and mHasImg, decide how the icon and the add row look
 * and whether icon taps raise onRemind. All clicks go to an OnSelectListener whose methods default
 * to doing nothing. mList must not be null, because getItemCount calls size() on it directly.
 */
package com.callatro.aifit.pro.ui.me.adapter.coach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.http.bean.coach.old_program.OldHttpCoachProgramContentBean;

import java.util.List;

public class OldMeCoachProgramSignInAdapter extends RecyclerView.Adapter<OldMeCoachProgramSignInAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Both flags are read only in the bind methods and click handlers, and the setters do not
     * notify the adapter. A change therefore reaches a row only once that row is bound again.
     */
    private boolean mCanChange = false;
    private boolean mHasImg = false;

    private List<OldHttpCoachProgramContentBean> mList;

    private OnSelectListener mOnSelectListener;

    public OldMeCoachProgramSignInAdapter(Context context, List<OldHttpCoachProgramContentBean> list){
        this.mContext = context;
        this.mList = list;
    }

    public void setCanChange(boolean canChange){
        this.mCanChange = canChange;
    }

    public void setHasImg(boolean hasImg){
        this.mHasImg = hasImg;
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.mOnSelectListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // Type 2 is the single trailing add row. Both layouts share one ViewHolder class, and each
        // branch only wires views that belong to its own layout.
        if(viewType == 2){
            viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_old_me_my_coach_program_add, parent, false));
            viewHolder.cons_content.setOnClickListener(view -> {
                int position = viewHolder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION && mOnSelectListener != null){
                    // onAdd takes no position because there is only one add row, always at index
                    // mList.size().
                    mOnSelectListener.onAdd();
                }
            });
        }else{
            viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_old_me_my_coach_program_sign_in, parent, false));
            viewHolder.cons_content.setOnClickListener(view -> {
                int position = viewHolder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION && mOnSelectListener != null){
                    mOnSelectListener.onSelect(position);
                }
            });
            viewHolder.cons_delete.setOnClickListener(view -> {
                int position = viewHolder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION && mOnSelectListener != null){
                    mOnSelectListener.onDelete(position);
                }
            });
            viewHolder.iv_img.setOnClickListener(view -> {
                int position = viewHolder.getAdapterPosition();
                if(position != RecyclerView.NO_POSITION && mOnSelectListener != null){
                    // A tap raises onRemind only when mHasImg is set and the item is not signed
                    // (status 0). mCanChange is not checked here.
                    if(!mHasImg || mList.get(position).getPushCardStatus() != 0){
                        return;
                    }
                    mOnSelectListener.onRemind(position);
                }
            });
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the same split as getItemViewType, so a type-2 holder always gets bindAdd.
        if(position < mList.size()){
            holder.bindPlan(position);
        }else{
            holder.bindAdd(position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(position < mList.size()){
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // There is always one row more than the list holds; an empty list shows just the add row.
        return mList.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ConstraintLayout cons_content;

        private ConstraintLayout cons_delete;

        private TextView tv_time;

        private TextView tv_text;

        private ImageView iv_img;

        private TextView tv_add;

        private ImageView iv_add;

        private ImageView iv_add_2;

        private ImageView iv_circle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_text = itemView.findViewById(R.id.tv_text);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_add = itemView.findViewById(R.id.iv_add);
            iv_add_2 = itemView.findViewById(R.id.iv_add_2);
            tv_add = itemView.findViewById(R.id.tv_add);
            iv_circle = itemView.findViewById(R.id.iv_circle);
        }

        @SuppressLint("ResourceType")
        private void bindPlan(int position) {

            // In edit mode the icon is tinted green and keeps the drawable from the layout or the
            // last binding. Otherwise, with mHasImg set, a signed item gets the gray done icon and
            // an unsigned one the red remind icon. Without mHasImg the icon is made INVISIBLE, so
            // it still holds its space.
            if(mCanChange){
                int color = mContext.getResources().getColor(R.color.colorGreen2);
                iv_img.setVisibility(View.VISIBLE);
                iv_img.setColorFilter(color);
            }else{
                if(mHasImg){
                    if(mList.get(position).getPushCardStatus() != 0){
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.me_info_test_on));
                        iv_img.setColorFilter(mContext.getResources().getColor(R.color.colorGrayFont));
                    }else{
                        iv_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.remind_news_bt));
                        iv_img.setColorFilter(mContext.getResources().getColor(R.color.colorRedFont));
                    }
                }else{
                    iv_img.setVisibility(View.INVISIBLE);
                }

            }

            tv_time.setText(mList.get(position).getPunchCardTime());

            String text = mList.get(position).getTypeName();
            String transText = mList.get(position).getPunchCardRemark();
            // A null remark becomes "" so that the concatenation below adds nothing instead of the
            // text "null".
            if(transText == null){
                transText = "";
            }
            if(transText.length() > 0){
                transText = "（" + transText + "）";
            }
            text = text + transText;

            //备注在字符串中的起始位置
            int transStart = text.indexOf(transText);
            //字符串的长度
            int end = text.length();

            SpannableString spannableString = new SpannableString(text);

            // Without this check, an empty remark would tint the whole text, from 0 to the end.
            if(transText.length() > 0){
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorTransFont2)), transStart, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            tv_text.setText(spannableString);
        }

        @SuppressLint("ResourceType")
        private void bindAdd(int position) {

            // In edit mode the add text and plus icons are shown, tinted white over green, and the
            // plain circle is hidden. When editing is off, only the circle shows.
            if(mCanChange){
                int colorAdd = mContext.getResources().getColor(R.color.colorWhite);
                int colorCircle = mContext.getResources().getColor(R.color.colorGreen2);

                tv_add.setVisibility(View.VISIBLE);
                iv_add.setVisibility(View.VISIBLE);
                iv_add_2.setVisibility(View.VISIBLE);
                iv_circle.setVisibility(View.INVISIBLE);

                iv_add.setColorFilter(colorAdd);
                iv_add_2.setColorFilter(colorCircle);
            }else{
                tv_add.setVisibility(View.INVISIBLE);
                iv_add.setVisibility(View.INVISIBLE);
                iv_add_2.setVisibility(View.INVISIBLE);
                iv_circle.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Every callback has a no-op default, so a listener can override just the events it needs.
     */
    public interface OnSelectListener{
        default void onSelect(int position){};
        default void onAdd(){};
        default void onRemind(int position){};
        default void onDelete(int position){};
    }

}
