/*
 * Shows a nutritionist's programs with one of two layouts chosen for every row by mIsReadOnly. The
 * normal layout wires select, delete, copy, edit-info and edit-content taps, while the read-only
 * layout wires only the content tap to onSelect. Both layouts share one ViewHolder, and bind
 * writes the title, day, date and picture views for either type, so both layouts must provide
 * those ids. tv_type is null-checked and is skipped when a layout lacks it. Each tap handler
 * resolves the row at tap time and ignores NO_POSITION.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramListBean;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists a nutritionist's programs; read-only mode uses a second layout with only the open action (mirrors CoachMyProgramAdapter).
 */
public class NutritionistMyProgramAdapter extends RecyclerView.Adapter<NutritionistMyProgramAdapter.ViewHolder> {

    private Context mContext;
    private List<HttpNutritionistGetProgramListBean.DataBean.ListBean> mList;
    private SimpleDateFormat sdf;
    private OnSelectListener mOnSelectListener;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_READONLY = 1;
    /**
     * setReadOnly does not notify the adapter, so rows already created keep their layout until the
     * caller refreshes the adapter and getItemViewType is asked again.
     */
    private boolean mIsReadOnly;

    public NutritionistMyProgramAdapter(Context context, List<HttpNutritionistGetProgramListBean.DataBean.ListBean> list) {
        mIsReadOnly = false;
        mContext = context;
        mList = list;
        // Dates always use the yyyy/MM/dd pattern with Locale.US, so digits and separators do not
        // change with the device locale.
        sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    }

    public void setReadOnly(boolean readOnly) {
        mIsReadOnly = readOnly;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ViewHolder holder;
        // Any view type other than TYPE_READONLY gets the full layout with all five actions.
        if (viewType != TYPE_READONLY) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_program, parent, false));
            holder.cons_content.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect(pos);
                    }
                }
            });
            holder.cons_delete.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onDelete(pos);
                    }
                }
            });
            holder.tv_copy.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onCopy(pos);
                    }
                }
            });
            holder.tv_edit_info.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onEditInfo(pos);
                    }
                }
            });
            holder.tv_edit_content.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onEditContent(pos);
                    }
                }
            });
        } else {
            // Only the content area is wired here, so while read-only is on the listener receives
            // only onSelect.
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_program_2, parent, false));
            holder.cons_content.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect(pos);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both types bind the same way, and getItemViewType only ever returns these two values, so
        // the default branch does nothing.
        switch (holder.getItemViewType()) {
            case TYPE_NORMAL:
            case TYPE_READONLY: {
                holder.bind(position);
            } break;
            default: break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the flag, never on position, so all rows share one layout at a
        // time.
        if (mIsReadOnly) {
            return TYPE_READONLY;
        }
        return TYPE_NORMAL;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_content;
        private ConstraintLayout cons_delete;
        private ProgramPicView program_img;
        private TextView tv_title;
        private TextView tv_day;
        private TextView tv_date;
        private TextView tv_copy;
        private TextView tv_edit_info;
        private TextView tv_edit_content;
        private TextView tv_type;
        /**
         * The cover load started by the last bind of this holder, kept so the next bind can cancel
         * it before starting another.
         */
        private SimpleTarget<Drawable> mImgTarget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            program_img = itemView.findViewById(R.id.program_img);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_copy = itemView.findViewById(R.id.tv_copy);
            tv_edit_info = itemView.findViewById(R.id.tv_edit_info);
            tv_edit_content = itemView.findViewById(R.id.tv_edit_content);
            tv_type = itemView.findViewById(R.id.tv_type);
        }

        private void bind(int position) {
            tv_title.setText(mList.get(position).getPlanName());
            tv_day.setText(String.format(mContext.getResources().getString(R.string.my_program_day), mList.get(position).getPlanDays()));
            // DateFormat.format accepts a Date or a Number of epoch milliseconds and throws
            // IllegalArgumentException for any other type.
            tv_date.setText(sdf.format(mList.get(position).getCreateTime()));
            // Clearing first stops an image still loading for this holder's previous row from
            // replacing the new row's picture when it arrives.
            if (mImgTarget != null) {
                Glide.with(mContext).clear(mImgTarget);
                mImgTarget = null;
            }
            if (mList.get(position).getPlanTopImg() != null) {
                mImgTarget = Glide.with(mContext).load(mList.get(position).getPlanTopImg()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        program_img.setImg(resource);
                        program_img.refresh();
                    }
                });
            } else {
                // With no cover URL the picture view gets the plan name in place of an image.
                program_img.setName(mList.get(position).getPlanName());
                program_img.refresh();
            }

            if (tv_type != null) {
                // A plan type whose label is empty or null hides the tag instead of showing an
                // empty one.
                String planTypeStr = TextUtil.getProgramTypeStr(mList.get(position).getPlanType());
                if (TextUtils.isEmpty(planTypeStr)) {
                    tv_type.setVisibility(View.GONE);
                } else {
                    tv_type.setVisibility(View.VISIBLE);
                    tv_type.setText(planTypeStr);
                }
            }
        }
    }

    /**
     * Every callback has an empty default, so a listener overrides only the actions it handles and
     * the rest are ignored.
     */
    public interface OnSelectListener {
        default void onSelect(int position) {}
        default void onDelete(int position) {}
        default void onCopy(int position) {}
        default void onEditInfo(int position) {}
        default void onEditContent(int position) {}
    }
}
