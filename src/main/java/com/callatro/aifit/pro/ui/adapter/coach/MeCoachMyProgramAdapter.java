/*
 * Lists coach programs from HttpGetCoachProgramListBean entries, showing name, day count, creation
 * date and a top image. One read-only flag decides the view type for every row. The normal layout
 * exposes content, delete, copy, edit-info and edit-content actions, while the read-only layout
 * reports only content taps. Both types share one ViewHolder and the same bind. Every action is
 * forwarded as an adapter position to an OnSelectListener whose methods default to no-ops.
 */
package com.callatro.aifit.pro.ui.adapter.coach;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.http.bean.coach.program.HttpGetCoachProgramListBean;
import com.callatro.aifit.pro.view.CoachProgramPicView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MeCoachMyProgramAdapter extends RecyclerView.Adapter<MeCoachMyProgramAdapter.ViewHolder> {

    private Context mContext;
    private List<HttpGetCoachProgramListBean.DataBean.ListBean> mList;
    private SimpleDateFormat sdf;

    public MeCoachMyProgramAdapter(Context context,List<HttpGetCoachProgramListBean.DataBean.ListBean> list){
        mContext=context;
        mList=list;
        sdf=new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    }

    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders.
     */
    private static final int TYPE_NORMAL=0;
    private static final int TYPE_READONLY=1;
    private boolean mIsReadOnly=false;

    /**
     * Only changes what getItemViewType returns next; rows already on screen switch layout after
     * the caller notifies the adapter.
     */
    public void setReadOnly(boolean readOnly){
        mIsReadOnly=readOnly;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // holder is reassigned inside the switch, so each lambda captures its own effectively
        // final copy (finalHolder3, finalHolder and the rest), as Java lambdas require.
        ViewHolder holder=null;
        switch (viewType){
            case TYPE_NORMAL:
                holder=new ViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.item_me_my_coach_program,parent,false));

                ViewHolder finalHolder3 = holder;
                // The position is looked up at tap time; -1 means the row is no longer bound, and
                // the tap is ignored.
                holder.cons_content.setOnClickListener((v)->{
                    int position= finalHolder3.getAdapterPosition();
                    if(position!=-1){
                        if(mOnSelectListener!=null){
                            mOnSelectListener.onSelect(position);
                        }
                    }
                });
                ViewHolder finalHolder = holder;
                holder.cons_delete.setOnClickListener((v)->{

                    int position= finalHolder.getAdapterPosition();
                    if(position!=-1){
                        if(mOnSelectListener!=null){
                            mOnSelectListener.onDelete(position);
                        }
                    }
                });
                ViewHolder finalHolder1 = holder;
                holder.tv_copy.setOnClickListener((v)->{
                    int position= finalHolder1.getAdapterPosition();
                    if(position!=-1){
                        if(mOnSelectListener!=null){
                            mOnSelectListener.onCopy(position);
                        }
                    }
                });

                ViewHolder finalHolder2 = holder;
                holder.tv_edit_info.setOnClickListener((v)->{
                    int position= finalHolder2.getAdapterPosition();
                    if(position!=-1){
                        if(mOnSelectListener!=null){
                            mOnSelectListener.onEditInfo(position);
                        }
                    }
                });

                ViewHolder finalHolder4 = holder;
                holder.tv_edit_content.setOnClickListener((v)->{
                    int position= finalHolder4.getAdapterPosition();
                    if(position!=-1){
                        if(mOnSelectListener!=null){
                            mOnSelectListener.onEditContent(position);
                        }
                    }
                });

                break;
            case TYPE_READONLY:
                // bind fills the title, day, date and program image for both types, so
                // item_me_my_coach_program_2 needs those ids too. The copy, delete and edit views
                // are looked up but never wired for this type.
                holder=new ViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.item_me_my_coach_program_2,parent,false));
                ViewHolder finalHolder5 = holder;
                holder.cons_content.setOnClickListener((v)->{
                    int position= finalHolder5.getAdapterPosition();
                    if(position!=-1){
                        if(mOnSelectListener!=null){
                            mOnSelectListener.onSelect(position);
                        }
                    }
                });
                break;
        }
        // Only the two types above come from getItemViewType, so the switch always assigns holder
        // before it is returned.
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MeCoachMyProgramAdapter.ViewHolder holder, int position) {
        // Both view types bind identically.
        switch (holder.getItemViewType()){
            case TYPE_NORMAL:
                holder.bind(position);
                break;
            case TYPE_READONLY:
                holder.bind(position);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(mIsReadOnly){
            return TYPE_READONLY;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout cons_content;
        private ConstraintLayout cons_delete;

        private CoachProgramPicView program_img;
        private TextView tv_title,tv_day,tv_date;
        private TextView tv_copy,tv_edit_info,tv_edit_content;
        /**
         * Glide target of the last image request, kept so the next bind can cancel it.
         */
        private SimpleTarget<Drawable> imgTarget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_content=itemView.findViewById(R.id.cons_content);
            cons_delete=itemView.findViewById(R.id.cons_delete);
            program_img=itemView.findViewById(R.id.program_img);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_day=itemView.findViewById(R.id.tv_day);
            tv_date=itemView.findViewById(R.id.tv_date);

            tv_copy=itemView.findViewById(R.id.tv_copy);
            tv_edit_info=itemView.findViewById(R.id.tv_edit_info);
            tv_edit_content=itemView.findViewById(R.id.tv_edit_content);
        }

        private void bind(int position){
            tv_title.setText(mList.get(position).getPlanName());
            // planDays fills the my_program_day format string.
            tv_day.setText(String.format(mContext.getResources().getString(R.string.my_program_day),
                    mList.get(position).getPlanDays()));
            // getCreateTime goes through DateFormat.format(Object), which accepts a Date or a
            // Number of epoch milliseconds and throws IllegalArgumentException for other types.
            tv_date.setText(sdf.format(mList.get(position).getCreateTime()));

            // With no top image the view draws the plan name instead. A recycled view has its
            // pending load cancelled and its old image cleared before binding.
            if(imgTarget!=null){
                Glide.with(mContext).clear(imgTarget);
                imgTarget=null;
            }
            // The name is set before any load, so it is in place whether or not an image arrives
            // later.
            program_img.setName(mList.get(position).getPlanName());
            program_img.refresh();
            if(mList.get(position).getPlanTopImg()!=null){
                imgTarget=Glide.with(mContext).load(mList.get(position).getPlanTopImg())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Reached only if the request was not cleared by a later bind of
                                // this holder.
                                program_img.setImg(resource);
                                program_img.refresh();
                            }
                        });
            }else{
                program_img.setName(mList.get(position).getPlanName());
                program_img.refresh();
            }
        }
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * Default no-op bodies let each screen implement only the actions its layout offers; a
         * read-only list needs only onSelect.
         */
        default void onSelect(int position){}
        default void onDelete(int position){}
        default void onCopy(int position){}
        default void onEditInfo(int position){}
        default void onEditContent(int position){}

    }
}
