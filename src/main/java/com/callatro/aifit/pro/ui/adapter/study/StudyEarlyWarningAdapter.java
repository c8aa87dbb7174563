/*
 * Shows a list of warning items, each a title with an on/off choose icon, and lets the user toggle
 * them. A tap flips the choose flag on the bean in the list given to the constructor and rebinds
 * that row, so the selection lives in the caller's beans.
 */
package com.callatro.aifit.pro.ui.adapter.study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.study.StudyEarlyWarningBean;

import java.util.List;

public class StudyEarlyWarningAdapter extends RecyclerView.Adapter<StudyEarlyWarningAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied: toggles write into the caller's beans, and any change to the
     * list's size must be followed by a notify call before the next layout.
     */
    private List<StudyEarlyWarningBean> mList;

    public StudyEarlyWarningAdapter(Context context, List<StudyEarlyWarningBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_early_warning, parent, false));
        // Set once per holder rather than per bind, so the row is looked up at tap time; a
        // NO_POSITION result means the item is being removed or is not yet laid out, and the tap
        // is dropped.
        viewHolder.iv_choose.setOnClickListener(view -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mList.get(position).setChoose(!mList.get(position).isChoose());
                // Rebinds only this row, so bind swaps the icon to match the new flag.
                notifyItemChanged(position);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private ImageView iv_choose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_choose = itemView.findViewById(R.id.iv_choose);
        }

        /**
         * Both branches set a drawable because holders are recycled and would otherwise keep the
         * previous row's icon.
         */
        void bind(int position) {
            StudyEarlyWarningBean bean = mList.get(position);
            tv_title.setText(bean.getTitle());
            if(bean.isChoose()){
                iv_choose.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.aifitpro_warm_choose_on));
            }else{
                iv_choose.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.aifitpro_warm_choose_off));
            }
        }

    }

}
