/*
 * Shows the user's plans in one list whose row layout and content depend on each plan's status,
 * and reports taps to an outside listener. The status value doubles as the view type, so
 * onCreateViewHolder picks the layout and wires the click handlers, and onBindViewHolder picks the
 * matching bind method. Not-started and in-progress plans share the first layout and report a
 * selection. Finished and evaluated plans can be evaluated or deleted, and invalid plans can only
 * be deleted. Every bind loads the plan image through Glide, or draws the title instead when there
 * is no image URL.
 */
package com.callatro.aifit.pro.ui.adapter.study;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.ui.bean.study.StudyMyPlanBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * study my plan adapter
 */
public class StudyMyPlanAdapter extends RecyclerView.Adapter<StudyMyPlanAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference; the adapter reads it on every bind and never changes it, so callers must
     * notify after editing it.
     */
    private List<StudyMyPlanBean> mList;
    /**
     * May stay null; every click handler checks it and drops the event if no listener is set.
     */
    private StudyMyPlanAdapter.OnSelectListener mOnSelectListener;

    public void setOnSelectListener(StudyMyPlanAdapter.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Each callback receives the adapter position at tap time, which the receiver uses to index
     * the same list.
     */
    public interface OnSelectListener {
        void onSelect(int position);

        void onEva(int position);

        void onDelete(int position);
    }

    public StudyMyPlanAdapter(Context context, List<StudyMyPlanBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // Statuses with no case here, including PLAN_STATUS_ING, fall to the default layout, which
        // is the only one that reports onSelect.
        switch (viewType) {
            case EnumConfig.PLAN_STATUS_DONE:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_my_coach_plan_2, parent, false));
                // Registers a click handler that does nothing, so taps on the row body of a
                // finished plan report no selection.
                viewHolder.cons_content.setOnClickListener(v -> {
                });
                // Handlers are attached once per holder, so they look up the position when tapped;
                // NO_POSITION means the row is leaving or not yet laid out, and the tap is
                // ignored.
                viewHolder.cons_delete.setOnClickListener(view -> {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onDelete(position);
                        }
                    }
                });
                // Only the finished layout reports evaluation; the evaluated layout reuses its
                // bind method but gets no handler here.
                viewHolder.tv_eva.setOnClickListener(view -> {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onEva(position);
                        }
                    }
                });
                break;
            case EnumConfig.PLAN_STATUS_INVALID:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_my_coach_plan_3, parent, false));
                viewHolder.cons_content.setOnClickListener(v -> {
                });
                viewHolder.cons_delete.setOnClickListener(view -> {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onDelete(position);
                        }
                    }
                });
                break;
            case EnumConfig.PLAN_STATUS_EVA:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_my_coach_plan_4, parent, false));
                viewHolder.cons_content.setOnClickListener(v -> {
                });
                viewHolder.cons_delete.setOnClickListener(view -> {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onDelete(position);
                        }
                    }
                });
                break;
            default:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_my_coach_plan_1, parent, false));
                viewHolder.cons_content.setOnClickListener(v -> {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onSelect(position);
                        }
                    }
                });
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the type recorded when the holder was created, which always matches the layout
        // inflated for it. Finished and evaluated rows share one bind; any unknown status is
        // treated as not started, like the default layout above.
        int itemType = holder.getItemViewType();

        switch (itemType) {
            case EnumConfig.PLAN_STATUS_ING:
                holder.bindIng(position);
                break;
            case EnumConfig.PLAN_STATUS_DONE:
            case EnumConfig.PLAN_STATUS_EVA:
                holder.bindDone(position);
                break;
            case EnumConfig.PLAN_STATUS_INVALID:
                holder.bindInvalid(position);
                break;
            default:
                holder.bindTodo(position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The raw status is the view type, so only the status values handled in the two switches
        // get their own layout.
        return mList.get(position).getStatus();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout cons_content;
        private ConstraintLayout cons_delete;

        private TextView tv_title;
        private TextView tv_text;
        private TextView tv_date;
        private TextView tv_eva;

        private ProgramPicView program_img;
        /**
         * The pending or last Glide target for this holder, kept so the next bind can clear it
         * before loading the new row's image.
         */
        private SimpleTarget<Drawable> imgTarget;

        public ViewHolder(View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            cons_delete = itemView.findViewById(R.id.cons_delete);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_text = itemView.findViewById(R.id.tv_text);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_eva = itemView.findViewById(R.id.tv_eva);

            program_img = itemView.findViewById(R.id.program_img);
        }

        /**
         * Fills a not-started row with its title, its image or a title-drawn placeholder, and the
         * fixed not-started text.
         */
        private void bindTodo(int position) {
            tv_title.setText(mList.get(position).getTitle());

            Glide.with(mContext).clear(imgTarget);
            if (mList.get(position).getImgUrl() != null) {
                // Glide delivers the drawable asynchronously into a target kept on this holder;
                // the previous target is cleared on each bind so a late image cannot land on
                // another row.
                imgTarget = Glide.with(mContext).load(mList.get(position).getImgUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        program_img.setImg(resource);
                        program_img.refresh();
                    }
                });
            } else {
                program_img.setName(mList.get(position).getTitle());
                program_img.refresh();

            }

            tv_text.setText(mContext.getResources().getString(R.string.plan_not_start));
        }

        /**
         * In-progress rows load the image the same way as bindTodo, then show either the day
         * progress or the sign-in start date.
         */
        private void bindIng(int position) {
            tv_title.setText(mList.get(position).getTitle());

            Glide.with(mContext).clear(imgTarget);
            if (mList.get(position).getImgUrl() != null) {
                imgTarget = Glide.with(mContext).load(mList.get(position).getImgUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        program_img.setImg(resource);
                        program_img.refresh();
                    }
                });
            } else {
                program_img.setName(mList.get(position).getTitle());
                program_img.refresh();
            }

            int curDay = mList.get(position).getCurDay();
            int maxDay = mList.get(position).getMaxDay();

            // A current day of zero means the plan has not started.
            if (curDay != 0) {
                // The format receives the current day twice and then the total, for example 3, 3,
                // 21 for day 3 of a 21-day plan.
                tv_text.setText(String.format(mContext.getResources().getString(R.string.my_plan_d), curDay, curDay, maxDay));
            } else {
                // Locale.US keeps the digits ASCII; the date uses the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                // not started yet: sign-in begins tomorrow
                tv_text.setText(sdf.format(new Date(System.currentTimeMillis() + 86400000L)) + " " + mContext.getResources().getString(R.string.start_sign_in));
            }
        }

        /**
         * Shared by finished and evaluated rows: after the image and date, it builds one sentence
         * with the weight, fat and body-fat-rate losses and colors each number.
         */
        private void bindDone(int position) {
            tv_title.setText(mList.get(position).getTitle());

            Glide.with(mContext).clear(imgTarget);
            if (mList.get(position).getImgUrl() != null) {
                imgTarget = Glide.with(mContext).load(mList.get(position).getImgUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        program_img.setImg(resource);
                        program_img.refresh();
                    }
                });
            } else {
                program_img.setName(mList.get(position).getTitle());
                program_img.refresh();
            }

            tv_date.setText(mList.get(position).getDateStr());

            // Only the weight uses the user's chosen decimal count; fat is fixed at one decimal.
            int scale = SP.getScaleDecimal();

            // The losses are stored in thousandths and scaled here, so a stored 2500 becomes 2.5.
            float weightLoss = mList.get(position).getWeightLoss() / 1000f;
            float fatLoss = mList.get(position).getFatLoss() / 1000f;
            float bfrLoss = mList.get(position).getBfrLoss() / 1000f;

            // The full-width comma is part of each piece so the format string can place the pieces
            // side by side.
            String wStr = UnitUtil.getWeightUnitStr(weightLoss, scale) + "，";
            String fStr = UnitUtil.getWeightUnitStr(fatLoss, 1) + "，";
            String bStr = NumUtil.getPreFloat(bfrLoss) + "%";

            // The spans below depend on each piece appearing word for word in the formatted
            // sentence.
            String allStr = String.format(mContext.getResources().getString(R.string.my_plan_loss_s), wStr, fStr, bStr);

            // highlight each value, leaving the trailing separator uncolored
            int wi = allStr.indexOf(wStr);
            int wi_ = wi + wStr.length() - 1;

            // Each search starts after the previous piece, so a fat text identical to the weight
            // text still finds its own, later copy.
            int fi = allStr.indexOf(fStr, wi_);
            int fi_ = fi + fStr.length() - 1;

            int bi = allStr.indexOf(bStr, fi_);
            // No minus one here: the rate piece ends in the percent sign, not a separator, so the
            // sign is colored too.
            int bi_ = bi + bStr.length();


            int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);

            SpannableString spannable = new SpannableString(allStr);

            // Span ends are exclusive. For example, a six-character weight piece at index 5 gives
            // the range 5 to 10, which covers its first five characters and leaves the comma at
            // index 10 uncolored.
            spannable.setSpan(new ForegroundColorSpan(color), wi, wi_, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), fi, fi_, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), bi, bi_, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            tv_text.setText(spannable);
        }

        /**
         * Invalid rows show the title, the image and a fixed invalid label.
         */
        private void bindInvalid(int position) {
            tv_title.setText(mList.get(position).getTitle());

            Glide.with(mContext).clear(imgTarget);
            if (mList.get(position).getImgUrl() != null) {
                imgTarget = Glide.with(mContext).load(mList.get(position).getImgUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        program_img.setImg(resource);
                        program_img.refresh();
                    }
                });
            } else {
                program_img.setName(mList.get(position).getTitle());
                program_img.refresh();
            }

            int curDay = mList.get(position).getCurDay();
            int maxDay = mList.get(position).getMaxDay();

            // The text is fixed, so the day values read above do not affect what this row shows.
            tv_text.setText(mContext.getResources().getString(R.string.plan_already_invalid));
        }

    }

}
