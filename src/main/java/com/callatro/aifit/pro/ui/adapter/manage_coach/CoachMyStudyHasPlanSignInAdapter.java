/*
 * Renders a coach's view of one student's plan sign-ins as a vertical timeline and picks a row
 * layout per entry. Checked entries use their source type (scale, dynamic post or circumference).
 * Unchecked entries, and checked ones of any other source, use the "other" layout with a reminder
 * image. Each type-specific bind method first runs the shared bind() for the timeline icon,
 * connector lines, time and remark, then fills its own data. Taps reach OnSelectListener with the
 * adapter position: scale rows through the whole row, reminder images through iv_img, and dynamic
 * rows through their image grid.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.bean.DynamicBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.ui.adapter.me.MeMyDynamicImgAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachMyStudyHasPlanSignInBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.MyItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoachMyStudyHasPlanSignInAdapter extends RecyclerView.Adapter<CoachMyStudyHasPlanSignInAdapter.ViewHolder> {

    private Context mContext;
    private List<CoachMyStudyHasPlanSignInBean> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Read only by bind() for unchecked rows. setCanRemind just stores the flag, so rows that are
     * already bound keep their old reminder visibility until the caller triggers a rebind.
     */
    private boolean mCanRemind;

    public void setCanRemind(boolean canRemind) {
        mCanRemind = canRemind;
    }

    public CoachMyStudyHasPlanSignInAdapter(Context context, List<CoachMyStudyHasPlanSignInBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Click listeners are attached once per created holder, not on every bind, so recycled
        // holders never stack listeners. The position is read when the click happens, not captured
        // here.
        switch (viewType) {
            case EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE: {
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_my_study_has_plan_sign_in_scale, parent, false));
                ViewHolder finalHolder = holder;
                holder.itemView.setOnClickListener(view -> {
                    // getAdapterPosition() returns -1 while the holder is being removed or while
                    // an adapter change awaits layout. Such clicks are dropped instead of passing
                    // an invalid index.
                    int position = finalHolder.getAdapterPosition();
                    if (position != -1 && mOnSelectListener != null) {
                        mOnSelectListener.onViewScaleData(position);
                    }
                });
                break;
            }
            // Dynamic rows get no row-level click. Their taps come from the image grid listener
            // set in bindDynamic on each bind.
            case EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC: {
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_my_study_has_plan_sign_in_dynamic, parent, false));
                break;
            }
            case EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM: {
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_my_study_has_plan_sign_in_circum, parent, false));
                break;
            }
            default: {
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_my_study_has_plan_sign_in_other, parent, false));
                ViewHolder finalHolder = holder;
                // In this layout iv_img is the reminder button. bind() shows it only for unchecked
                // entries when mCanRemind is true, so it can only be tapped then.
                holder.iv_img.setOnClickListener(view -> {
                    int position = finalHolder.getAdapterPosition();
                    if (position != -1) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onRemind(position);
                        }
                    }
                });
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Dispatch uses the holder's own view type, not a fresh lookup in the list, so the bind
        // method always matches the layout that was inflated for this holder.
        int type = holder.getItemViewType();
        switch (type) {
            case EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE: {
                holder.bindScale(position);
                break;
            }
            case EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC: {
                holder.bindDynamic(position);
                break;
            }
            case EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM: {
                holder.bindCircum(position);
                break;
            }
            default: {
                holder.bindOther(position);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        //签到类型
        CoachMyStudyHasPlanSignInBean bean = mList.get(position);
        // Only checked entries expose their source type. Every unchecked entry returns 0, whatever
        // its source, so that it shares the reminder-style layout.
        if (bean.isCheck()) {
            return bean.getSourceType();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * One holder class serves all four layouts, so these lookups return null for ids a layout
         * lacks. Each bind method must touch only the views bind() uses plus those in its own
         * layout.
         */
        private ImageView iv_sign_in, iv_img;
        private View view_line_top, view_line_bottom;
        private TextView tv_time, tv_sign_in, tv_sign_in_remark,
                tv_cur_data_weight_eva, tv_cur_data_weight_val, tv_cur_data_bmi_eva, tv_cur_data_bmi_val, tv_cur_data_bfr_eva, tv_cur_data_bfr_val,
                tv_xw_text, tv_yw_text, tv_tw_text, tv_sbw_text, tv_dtw_text, tv_xtw_text,
                tv_xw_val, tv_yw_val, tv_tw_val, tv_sbw_val, tv_dtw_val, tv_xtw_val,
                tv_dynamic;
        private ConstraintLayout cons_has_data, cons_no_data;

        private RecyclerView rv_dynamic;
        /**
         * The image adapter and list are rebuilt on every bindDynamic. The grid's click listener
         * reads mImgList from this holder at tap time, so it always sees the list from the latest
         * bind.
         */
        private MeMyDynamicImgAdapter mDynamicAdapter;
        private List<String> mImgList;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_sign_in = itemView.findViewById(R.id.iv_sign_in);
            view_line_top = itemView.findViewById(R.id.view_line_top);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_sign_in = itemView.findViewById(R.id.tv_sign_in);
            tv_sign_in_remark = itemView.findViewById(R.id.tv_sign_in_remark);
            iv_img = itemView.findViewById(R.id.iv_img);

            cons_has_data = itemView.findViewById(R.id.cons_has_data);
            cons_no_data = itemView.findViewById(R.id.cons_no_data);
            tv_cur_data_weight_eva = itemView.findViewById(R.id.tv_cur_data_weight_eva);
            tv_cur_data_weight_val = itemView.findViewById(R.id.tv_cur_data_weight_val);
            tv_cur_data_bmi_eva = itemView.findViewById(R.id.tv_cur_data_bmi_eva);
            tv_cur_data_bmi_val = itemView.findViewById(R.id.tv_cur_data_bmi_val);
            tv_cur_data_bfr_eva = itemView.findViewById(R.id.tv_cur_data_bfr_eva);
            tv_cur_data_bfr_val = itemView.findViewById(R.id.tv_cur_data_bfr_val);

            tv_xw_text = itemView.findViewById(R.id.tv_xw_text);
            tv_yw_text = itemView.findViewById(R.id.tv_yw_text);
            tv_tw_text = itemView.findViewById(R.id.tv_tw_text);
            tv_sbw_text = itemView.findViewById(R.id.tv_sbw_text);
            tv_dtw_text = itemView.findViewById(R.id.tv_dtw_text);
            tv_xtw_text = itemView.findViewById(R.id.tv_xtw_text);

            tv_xw_val = itemView.findViewById(R.id.tv_xw_val);
            tv_yw_val = itemView.findViewById(R.id.tv_yw_val);
            tv_tw_val = itemView.findViewById(R.id.tv_tw_val);
            tv_sbw_val = itemView.findViewById(R.id.tv_sbw_val);
            tv_dtw_val = itemView.findViewById(R.id.tv_dtw_val);
            tv_xtw_val = itemView.findViewById(R.id.tv_xtw_val);

            tv_dynamic = itemView.findViewById(R.id.tv_dynamic);
            rv_dynamic = itemView.findViewById(R.id.rv_dynamic);
        }

        /**
         * Sets the timeline state shared by all row types. A checked entry gets the "done" icon
         * and a hidden iv_img. An unchecked entry gets the "off" icon, and iv_img appears only
         * when reminders are allowed.
         */
        private void bind(int position) {
            if (mList.get(position).isCheck()) {
                iv_sign_in.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_check_plan_done));
                iv_img.setVisibility(View.GONE);
            } else {
                iv_sign_in.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_plan_off));
                if (mCanRemind) {
                    iv_img.setVisibility(View.VISIBLE);
                } else {
                    iv_img.setVisibility(View.GONE);
                }
            }
            // Both lines are reset first because holders are recycled. Without this, a holder last
            // bound at position 0 would keep its hidden top line when reused in the middle of the
            // list. With three items, row 0 hides its top line, row 2 hides its bottom line and
            // row 1 shows both. A single item hides both.
            view_line_top.setVisibility(View.VISIBLE);
            view_line_bottom.setVisibility(View.VISIBLE);

            if (position == 0) {
                view_line_top.setVisibility(View.INVISIBLE);
            }
            if (position == mList.size() - 1) {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }

            tv_time.setText(mList.get(position).getSignInTime());
            String typeName = mList.get(position).getTypeName();
            // The type name is always shown. The remark line, formatted through the remark_m
            // string, appears only when the remark is non-empty and is GONE otherwise, so it takes
            // no space.
            if (!TextUtils.isEmpty(mList.get(position).getRemark())) {
                tv_sign_in.setText(typeName);
                tv_sign_in_remark.setText(String.format(mContext.getResources().getString(R.string.remark_m), "" + mList.get(position).getRemark()));
                tv_sign_in_remark.setVisibility(View.VISIBLE);
            } else {
                tv_sign_in.setText(typeName);
                tv_sign_in_remark.setVisibility(View.GONE);
            }
        }

        private void bindOther(int position) {
            bind(position);
        }

        private void bindScale(int position) {
            bind(position);
            // Overrides bind(), which hides iv_img for checked entries. Scale rows exist only for
            // checked entries, so iv_img always ends up visible on them.
            iv_img.setVisibility(View.VISIBLE);
            ScaleDataBean scaleDataBean = mList.get(position).getScaleDataBean();
            if (scaleDataBean != null) {
                cons_has_data.setVisibility(View.VISIBLE);
                cons_no_data.setVisibility(View.GONE);

                //体重范围
                int white = ContextCompat.getColor(mContext, R.color.colorWhite);
                ScaleTypeBean bean;
                // Each metric follows the same pattern. An evaluation bean is looked up from the
                // stored result code. With a bean, the badge shows the evaluation text on its
                // drawable and the value takes the evaluation colour. With none, the badge turns
                // INVISIBLE (keeping its space) and the value shows "--" in the muted colour.
                bean = ScaleUtil.getEvaByResult(ScaleConfig.WEIGHT, scaleDataBean.getWeightResult());
                if (bean != null) {
                    //判空
                    tv_cur_data_weight_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_weight_eva.setText(bean.getEvaStr());
                    tv_cur_data_weight_eva.setTextColor(white);
                    tv_cur_data_weight_eva.setBackground(bean.getShareSingleDrawable());

                    tv_cur_data_weight_val.setVisibility(View.VISIBLE);
                    tv_cur_data_weight_val.setTextColor(bean.getEvaColor());
                    // The stored weight is divided by 1000 before unit formatting with the saved
                    // decimal setting. For example, a stored 65500 is passed on as 65.5.
                    tv_cur_data_weight_val.setText(UnitUtil.getWeightUnitStr((scaleDataBean.getWeight().floatValue() / 1000f), SP.getScaleDecimal()));
                } else {
                    tv_cur_data_weight_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_weight_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                    tv_cur_data_weight_val.setText("--");
                }

                //体质指数范围
                bean = ScaleUtil.getEvaByResult(ScaleConfig.BMI, scaleDataBean.getBmiResult());
                if (bean != null) {
                    //判空
                    tv_cur_data_bmi_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_bmi_eva.setText(bean.getEvaStr());
                    tv_cur_data_bmi_eva.setTextColor(white);
                    tv_cur_data_bmi_eva.setBackground(bean.getShareSingleDrawable());

                    tv_cur_data_bmi_val.setTextColor(bean.getEvaColor());
                    // The BMI is passed through NumUtil.getPreFloat before display. Concatenating
                    // it with "" prints the float's default Java string form.
                    float bmi = NumUtil.getPreFloat(scaleDataBean.getBmi().floatValue());
                    tv_cur_data_bmi_val.setText("" + (bmi));
                } else {
                    tv_cur_data_bmi_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_bmi_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                    tv_cur_data_bmi_val.setText("--");
                }

                //体脂率
                if (scaleDataBean.getBfr().floatValue() != 0) {
                    bean = ScaleUtil.getEvaByResult(ScaleConfig.BFR, scaleDataBean.getBfrResult());
                    if (bean != null) {
                        //判空
                        tv_cur_data_bfr_eva.setVisibility(View.VISIBLE);
                        tv_cur_data_bfr_eva.setText(bean.getEvaStr());
                        tv_cur_data_bfr_eva.setTextColor(white);
                        tv_cur_data_bfr_eva.setBackground(bean.getShareSingleDrawable());

                        tv_cur_data_bfr_val.setVisibility(View.VISIBLE);
                        tv_cur_data_bfr_val.setTextColor(bean.getEvaColor());
                        float bfr = NumUtil.getPreFloat(scaleDataBean.getBfr().floatValue());
                        tv_cur_data_bfr_val.setText("" + (bfr) + "%");
                    } else {
                        tv_cur_data_bfr_eva.setVisibility(View.INVISIBLE);
                        tv_cur_data_bfr_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                        tv_cur_data_bfr_val.setText("--");
                    }
                } else {
                    tv_cur_data_bfr_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_bfr_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                    tv_cur_data_bfr_val.setText("--");
                }
            } else {
                // With no scale record attached, the whole metrics group is hidden and the no-data
                // placeholder takes its place.
                cons_has_data.setVisibility(View.GONE);
                cons_no_data.setVisibility(View.VISIBLE);
            }
        }

        private void bindDynamic(int position) {
            bind(position);
            DynamicBean dynamicBean = mList.get(position).getDynamicBean();
            if (dynamicBean != null) {
                cons_has_data.setVisibility(View.VISIBLE);
                cons_no_data.setVisibility(View.GONE);

                // An empty or null title falls back to the post's content. Whichever text is
                // chosen goes through TextUtil.deUnicode before display.
                String text = dynamicBean.getTitle();
                if (TextUtils.isEmpty(text)) {
                    text = dynamicBean.getContent();
                }
                tv_dynamic.setText(TextUtil.deUnicode(text));
                //图片
                String imgStr = dynamicBean.getImg();
                // The image field is a comma-separated string, and null or empty gives an empty
                // list. String.split drops trailing empty pieces, so "a,b," yields two entries,
                // while an empty piece in the middle such as "a,,b" is kept.
                mImgList = new ArrayList<>();
                if (!TextUtils.isEmpty(imgStr)) {
                    String[] split = imgStr.split(",");
                    mImgList.addAll(Arrays.asList(split));
                }
                mDynamicAdapter = new MeMyDynamicImgAdapter(mContext, mImgList);
                // Column count depends on image count: 1, 2 or 4 images use 2 columns (4 images
                // form a 2×2 grid). Any other count, including 0, 3 or 5 or more, uses 3 columns.
                int colSpace = 3;
                if (mImgList.size() == 1 || mImgList.size() == 2 || mImgList.size() == 4) {
                    colSpace = 2;
                }

                rv_dynamic.setLayoutManager(new GridLayoutManager(mContext, colSpace));
                rv_dynamic.setAdapter(mDynamicAdapter);
                // The inner RecyclerView stays with this holder across rebinds, so the spacing
                // decoration is added only once. Adding it on every bind would stack spacing.
                if (rv_dynamic.getItemDecorationCount() == 0) {
                    MyItemDecoration decoration = new MyItemDecoration(mContext, 5.0F);
                    rv_dynamic.addItemDecoration(decoration);
                }
                //监听
                mDynamicAdapter.setOnSelectListener(new MeMyDynamicImgAdapter.OnSelectListener() {
                    @Override
                    public void onSelect(int index, View view) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onSelectDynamic(mImgList, index);
                        }
                    }
                });
            } else {
                cons_has_data.setVisibility(View.GONE);
                cons_no_data.setVisibility(View.VISIBLE);
            }
        }

        private void bindCircum(int position) {
            bind(position);
            CircumBean circumBean = mList.get(position).getCircumBean();
            if (circumBean != null) {
                cons_has_data.setVisibility(View.VISIBLE);
                cons_no_data.setVisibility(View.GONE);

                //显示内容
                String unit = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
                tv_xw_text.setText(mContext.getResources().getString(R.string.circum_xw) + "/" + unit);
                tv_yw_text.setText(mContext.getResources().getString(R.string.circum_yw) + "/" + unit);
                tv_tw_text.setText(mContext.getResources().getString(R.string.circum_tw) + "/" + unit);
                tv_sbw_text.setText(mContext.getResources().getString(R.string.circum_sbw) + "/" + unit);
                tv_dtw_text.setText(mContext.getResources().getString(R.string.circum_dtw) + "/" + unit);
                tv_xtw_text.setText(mContext.getResources().getString(R.string.circum_xtw) + "/" + unit);
                // Stored circumferences are divided by 10, then passed to NumUtil.getPreFloat. For
                // example, a stored 825 becomes 82.5.
                float xw_val = NumUtil.getPreFloat(circumBean.getXw().floatValue() / 10);
                float yw_val = NumUtil.getPreFloat(circumBean.getYw().floatValue() / 10);
                float tw_val = NumUtil.getPreFloat(circumBean.getTw().floatValue() / 10);
                float sbw_val = NumUtil.getPreFloat(circumBean.getSbw().floatValue() / 10);
                float dtw_val = NumUtil.getPreFloat(circumBean.getDtw().floatValue() / 10);
                float xtw_val = NumUtil.getPreFloat(circumBean.getXtw().floatValue() / 10);

                //显示内容
                tv_xw_val.setText(xw_val > 0 ? "" + xw_val : "--");
                tv_yw_val.setText(yw_val > 0 ? "" + yw_val : "--");
                tv_tw_val.setText(tw_val > 0 ? "" + tw_val : "--");
                tv_sbw_val.setText(sbw_val > 0 ? "" + sbw_val : "--");
                tv_dtw_val.setText(dtw_val > 0 ? "" + dtw_val : "--");
                tv_xtw_val.setText(xtw_val > 0 ? "" + xtw_val : "--");
            } else {
                cons_has_data.setVisibility(View.GONE);
                cons_no_data.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Every int argument is an adapter position in the list given to the constructor. In
     * onSelectDynamic, position is instead an index into the image list passed with it.
     */
    public interface OnSelectListener {

        void onRemind(int position);

        void onViewScaleData(int position);

        void onSelectDynamic(List<String> list, int position);

    }
}
