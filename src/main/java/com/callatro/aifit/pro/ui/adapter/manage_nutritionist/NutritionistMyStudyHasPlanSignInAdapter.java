/*
 * Renders a plan's sign-in entries as a timeline list, with one of four row layouts per entry.
 * getItemViewType gives a checked entry its own source type and an unchecked entry 0, and
 * onCreateViewHolder inflates the matching layout and wires any click listener. onBindViewHolder
 * then calls one ViewHolder bind method, which first runs the shared bind step (status icon,
 * timeline lines, time, name, remark) and then fills the scale, dynamic or circumference panel.
 * Clicks are reported through OnSelectListener by adapter position, and mCanRemind controls
 * whether unchecked rows show the remind icon.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistMyStudyHasPlanSignInBean;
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

public class NutritionistMyStudyHasPlanSignInAdapter extends RecyclerView.Adapter<NutritionistMyStudyHasPlanSignInAdapter.ViewHolder> {

    /**
     * Held as passed, not copied, and every position in this adapter indexes into it, so the
     * caller must notify the adapter after changing the list.
     */
    private List<NutritionistMyStudyHasPlanSignInBean> nutritionist;
    private Context mContext;

    /**
     * May stay null; every callback site checks for null before calling it.
     */
    private OnSelectListener mOnSelectListener;

    /**
     * Read only in bind for unchecked rows. Changing it affects rows only when they are bound
     * again.
     */
    private boolean mCanRemind;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setCanRemind(boolean canRemind) {
        mCanRemind = canRemind;
    }

    public NutritionistMyStudyHasPlanSignInAdapter(Context context, List<NutritionistMyStudyHasPlanSignInBean> list) {
        mContext = context;
        nutritionist = list;
    }

    /**
     * Picks the layout from the view type that getItemViewType returns. Only the scale row and the
     * default row get click handling here, so dynamic and circumference rows react to clicks only
     * through the image grid set up in bindDynamic.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        switch (viewType) {
            case EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE:
                //体重
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_study_has_plan_sign_in_scale, parent, false));
                // The position is read at click time rather than captured at creation, because
                // holders are recycled across positions. It is -1 (RecyclerView.NO_POSITION) when
                // the row's item has been removed or is waiting for layout, and such clicks are
                // dropped.
                viewHolder.itemView.setOnClickListener(v -> {
                    int position = viewHolder.getAdapterPosition();
                    if (position != -1) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onViewScaleData(position);
                        }
                    }
                });
                break;
            case EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC:
                //动态
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_study_has_plan_sign_in_dynamic, parent, false));
                break;
            case EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_study_has_plan_sign_in_circum, parent, false));
                break;
            default:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_study_has_plan_sign_in_other, parent, false));
                // The remind tap is wired on iv_img only in the default layout. bind shows that
                // icon only for unchecked rows when mCanRemind is true.
                viewHolder.iv_img.setOnClickListener(v -> {
                    int position = viewHolder.getAdapterPosition();
                    if (position != -1) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onRemind(position);
                        }
                    }
                });
                break;
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's view type rather than re-reading the bean, so the bind method
     * always matches the inflated layout.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE:
                holder.bindScale(position);
                break;
            case EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC:
                holder.bindDynamic(position);
                break;
            case EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM:
                holder.bindCircum(position);
                break;
            default:
                holder.bindOther(position);
                break;
        }
    }

    /**
     * A row gets its source-type layout only after sign-in. Before that, every entry uses view
     * type 0 regardless of its source type, so an unsigned scale entry is drawn with the plain
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        NutritionistMyStudyHasPlanSignInBean bean = nutritionist.get(position);
        //判断是否签到
        if (bean.isCheck()) {
            return bean.getSourceType();
        } else {
            return 0;
        }

    }

    @Override
    public int getItemCount() {
        return nutritionist.size();
    }

    /**
     * One holder class serves all four layouts. findViewById returns null for ids a layout lacks,
     * so the type-specific fields are usable only in their own bind method. Every layout must
     * contain the views used by the shared bind step.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_sign_in;
        private View view_line_top;
        private View view_line_bottom;
        private TextView tv_time;
        private TextView tv_sign_in;
        private TextView tv_sign_in_remark;
        private ImageView iv_img;

        //有数据时显示
        private ConstraintLayout cons_has_data;
        //没有数据时显示
        private ConstraintLayout cons_no_data;

        /**
         * scale 有数据时
         */
        private TextView tv_cur_data_weight_eva;
        private TextView tv_cur_data_weight_val;
        private TextView tv_cur_data_bmi_eva;
        private TextView tv_cur_data_bmi_val;
        private TextView tv_cur_data_bfr_eva;
        private TextView tv_cur_data_bfr_val;

        /**
         * circum 有数据时
         */
        private TextView tv_xw_text;
        private TextView tv_yw_text;
        private TextView tv_tw_text;
        private TextView tv_sbw_text;
        private TextView tv_dtw_text;
        private TextView tv_xtw_text;
        private TextView tv_xw_val;
        private TextView tv_yw_val;
        private TextView tv_tw_val;
        private TextView tv_sbw_val;
        private TextView tv_dtw_val;
        private TextView tv_xtw_val;

        /**
         * dynamic 有数据时
         */
        private TextView tv_dynamic;
        private RecyclerView rv_dynamic;

        /**
         * Rebuilt on every bindDynamic call, so it always wraps the current row's images.
         */
        private MeMyDynamicImgAdapter mDynamicAdapter;

        /**
         * Replaced on each dynamic bind. The grid click callback reports this list, which
         * therefore belongs to the row the holder last showed.
         */
        private List<String> mImgList;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_sign_in = (ImageView) itemView.findViewById(R.id.iv_sign_in);
            view_line_top = itemView.findViewById(R.id.view_line_top);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_sign_in = (TextView) itemView.findViewById(R.id.tv_sign_in);
            tv_sign_in_remark = (TextView) itemView.findViewById(R.id.tv_sign_in_remark);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);

            cons_has_data = (ConstraintLayout) itemView.findViewById(R.id.cons_has_data);
            cons_no_data = (ConstraintLayout) itemView.findViewById(R.id.cons_no_data);

            tv_cur_data_weight_eva = (TextView) itemView.findViewById(R.id.tv_cur_data_weight_eva);
            tv_cur_data_weight_val = (TextView) itemView.findViewById(R.id.tv_cur_data_weight_val);
            tv_cur_data_bmi_eva = (TextView) itemView.findViewById(R.id.tv_cur_data_bmi_eva);
            tv_cur_data_bmi_val = (TextView) itemView.findViewById(R.id.tv_cur_data_bmi_val);
            tv_cur_data_bfr_eva = (TextView) itemView.findViewById(R.id.tv_cur_data_bfr_eva);
            tv_cur_data_bfr_val = (TextView) itemView.findViewById(R.id.tv_cur_data_bfr_val);

            tv_xw_text = (TextView) itemView.findViewById(R.id.tv_xw_text);
            tv_yw_text = (TextView) itemView.findViewById(R.id.tv_yw_text);
            tv_tw_text = (TextView) itemView.findViewById(R.id.tv_tw_text);
            tv_sbw_text = (TextView) itemView.findViewById(R.id.tv_sbw_text);
            tv_dtw_text = (TextView) itemView.findViewById(R.id.tv_dtw_text);
            tv_xtw_text = (TextView) itemView.findViewById(R.id.tv_xtw_text);
            tv_xw_val = (TextView) itemView.findViewById(R.id.tv_xw_val);
            tv_yw_val = (TextView) itemView.findViewById(R.id.tv_yw_val);
            tv_tw_val = (TextView) itemView.findViewById(R.id.tv_tw_val);
            tv_sbw_val = (TextView) itemView.findViewById(R.id.tv_sbw_val);
            tv_dtw_val = (TextView) itemView.findViewById(R.id.tv_dtw_val);
            tv_xtw_val = (TextView) itemView.findViewById(R.id.tv_xtw_val);

            tv_dynamic = (TextView) itemView.findViewById(R.id.tv_dynamic);
            rv_dynamic = (RecyclerView) itemView.findViewById(R.id.rv_dynamic);
        }

        //设置共同的
        private void bind(int position) {
            //img
            if (nutritionist.get(position).isCheck()) {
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

            //line
            view_line_top.setVisibility(View.VISIBLE);
            view_line_bottom.setVisibility(View.VISIBLE);
            if (position == 0) {
                view_line_top.setVisibility(View.INVISIBLE);
            }
            if (position == nutritionist.size() - 1) {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }
            //time
            tv_time.setText(nutritionist.get(position).getSignInTime());
            // The title is set the same way in both branches. Only the remark line differs: it is
            // formatted into the remark_m string when present and hidden when null or empty.
            String typeName = nutritionist.get(position).getTypeName();
            //remark
            if (!TextUtils.isEmpty(nutritionist.get(position).getRemark())) {
                tv_sign_in.setText(typeName);
                tv_sign_in_remark.setText(String.format(mContext.getResources().getString(R.string.remark_m), nutritionist.get(position).getRemark()));
                tv_sign_in_remark.setVisibility(View.VISIBLE);
            } else {
                tv_sign_in.setText(typeName);
                tv_sign_in_remark.setVisibility(View.GONE);
            }
        }

        /**
         * The default layout has no extra panel, so only the shared fields are filled.
         */
        private void bindOther(int position) {
            bind(position);
        }

        /**
         * Only created for signed-in scale entries. If the entry has no ScaleDataBean, the no-data
         * panel is shown instead of the metric panel.
         */
        private void bindScale(int position) {
            bind(position);

            //scale
            iv_img.setVisibility(View.VISIBLE);
            ScaleDataBean scaleDataBean = nutritionist.get(position).getScaleDataBean();
            if (scaleDataBean != null) {
                cons_has_data.setVisibility(View.VISIBLE);
                cons_no_data.setVisibility(View.GONE);

                //白色
                int colorWhite = ContextCompat.getColor(mContext, R.color.colorWhite);
                //weight
                ScaleTypeBean resultBean = ScaleUtil.getEvaByResult(ScaleConfig.WEIGHT, scaleDataBean.getWeightResult());
                if (resultBean != null) {
                    tv_cur_data_weight_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_weight_eva.setText(resultBean.getEvaStr());
                    tv_cur_data_weight_eva.setTextColor(colorWhite);
                    tv_cur_data_weight_eva.setBackground(resultBean.getShareSingleDrawable());

                    tv_cur_data_weight_val.setVisibility(View.VISIBLE);
                    tv_cur_data_weight_val.setTextColor(resultBean.getEvaColor());
                    // The stored weight is divided by 1000f before unit formatting, so 65500
                    // becomes 65.5. It is then formatted with the decimal setting read from SP.
                    tv_cur_data_weight_val.setText(UnitUtil.getWeightUnitStr(scaleDataBean.getWeight() / 1000f, SP.getScaleDecimal()));
                } else {
                    tv_cur_data_weight_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_weight_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                    tv_cur_data_weight_val.setText("--");
                }

                //bmi
                ScaleTypeBean bmiResultBean = ScaleUtil.getEvaByResult(ScaleConfig.BMI, scaleDataBean.getBmiResult());
                if (bmiResultBean != null) {
                    tv_cur_data_bmi_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_bmi_eva.setText(bmiResultBean.getEvaStr());
                    tv_cur_data_bmi_eva.setTextColor(colorWhite);
                    tv_cur_data_bmi_eva.setBackground(bmiResultBean.getShareSingleDrawable());

                    tv_cur_data_bmi_val.setTextColor(bmiResultBean.getEvaColor());
                    // The BMI is passed through NumUtil.getPreFloat and printed with Float's
                    // default string form, with no unit.
                    float bmi = NumUtil.getPreFloat(scaleDataBean.getBmi());
                    tv_cur_data_bmi_val.setText(bmi + "");
                } else {
                    tv_cur_data_bmi_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_bmi_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                    tv_cur_data_bmi_val.setText("--");
                }

                //bfr
                if (scaleDataBean.getBfr() != 0) {
                    ScaleTypeBean bfrResultBean = ScaleUtil.getEvaByResult(ScaleConfig.BFR, scaleDataBean.getBfrResult());
                    if (bfrResultBean != null) {
                        tv_cur_data_bfr_eva.setVisibility(View.VISIBLE);
                        tv_cur_data_bfr_eva.setText(bfrResultBean.getEvaStr());
                        tv_cur_data_bfr_eva.setTextColor(colorWhite);
                        tv_cur_data_bfr_eva.setBackground(bfrResultBean.getShareSingleDrawable());

                        tv_cur_data_bfr_val.setVisibility(View.VISIBLE);
                        tv_cur_data_bfr_val.setTextColor(bfrResultBean.getEvaColor());
                        float bfr = NumUtil.getPreFloat(scaleDataBean.getBfr());
                        tv_cur_data_bfr_val.setText(bfr + "%");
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
                // Without scale data, only the empty-state panel is shown.
                cons_has_data.setVisibility(View.GONE);
                cons_no_data.setVisibility(View.VISIBLE);
            }
        }

        private void bindDynamic(int position) {
            bind(position);

            //dynamic
            DynamicBean dynamicBean = nutritionist.get(position).getDynamicBean();
            if (dynamicBean != null) {
                cons_has_data.setVisibility(View.VISIBLE);
                cons_no_data.setVisibility(View.GONE);

                // Falls back to the content when the title is null or empty. The result goes
                // through TextUtil.deUnicode before display.
                String title = dynamicBean.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = dynamicBean.getContent();
                }
                tv_dynamic.setText(TextUtil.deUnicode(title));

                //设置九宫格图片
                String img = dynamicBean.getImg();
                mImgList = new ArrayList<>();
                if (!TextUtils.isEmpty(img)) {
                    String[] split = img.split(",");
                    mImgList.addAll(Arrays.asList(split));
                }
                mDynamicAdapter = new MeMyDynamicImgAdapter(mContext, mImgList);
                // Counts of 1, 2 or 4 images use a 2-column grid, for example 4 images as 2×2.
                // Every other count, including 0 and 3, uses 3 columns.
                int columns = 3;
                if (mImgList.size() == 1
                        || mImgList.size() == 2
                        || mImgList.size() == 4) {
                    columns = 2;
                }
                rv_dynamic.setLayoutManager(new GridLayoutManager(mContext, columns));
                rv_dynamic.setAdapter(mDynamicAdapter);
                // The holder's RecyclerView survives recycling, so the spacing decoration is added
                // only once. Adding it on every bind would stack the spacing.
                if (rv_dynamic.getItemDecorationCount() == 0) {
                    rv_dynamic.addItemDecoration(new MyItemDecoration(mContext, 5));
                }
                // Forwards the tapped image index together with this holder's whole image list,
                // not the row position.
                mDynamicAdapter.setOnSelectListener(new MeMyDynamicImgAdapter.OnSelectListener() {
                    @Override
                    public void onSelect(int imgPosition, View view) {
                        if (mOnSelectListener != null) {
                            mOnSelectListener.onSelectDynamic(mImgList, imgPosition);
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

            //circum
            CircumBean circumBean = nutritionist.get(position).getCircumBean();
            if (circumBean != null) {
                cons_has_data.setVisibility(View.VISIBLE);
                cons_no_data.setVisibility(View.GONE);
                //单位
                String heightUnitStr = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
                tv_xw_text.setText(mContext.getResources().getString(R.string.circum_xw) + "/" + heightUnitStr);
                tv_yw_text.setText(mContext.getResources().getString(R.string.circum_yw) + "/" + heightUnitStr);
                tv_tw_text.setText(mContext.getResources().getString(R.string.circum_tw) + "/" + heightUnitStr);
                tv_sbw_text.setText(mContext.getResources().getString(R.string.circum_sbw) + "/" + heightUnitStr);
                tv_dtw_text.setText(mContext.getResources().getString(R.string.circum_dtw) + "/" + heightUnitStr);
                tv_xtw_text.setText(mContext.getResources().getString(R.string.circum_xtw) + "/" + heightUnitStr);

                //数据
                float xw = NumUtil.getPreFloat(circumBean.getXw() / 10f);
                float yw = NumUtil.getPreFloat(circumBean.getYw() / 10f);
                float tw = NumUtil.getPreFloat(circumBean.getTw() / 10f);
                float sbw = NumUtil.getPreFloat(circumBean.getSbw() / 10f);
                float dtw = NumUtil.getPreFloat(circumBean.getDtw() / 10f);
                float xtw = NumUtil.getPreFloat(circumBean.getXtw() / 10f);

                tv_xw_val.setText(xw > 0 ? xw + "" : "--");
                tv_yw_val.setText(yw > 0 ? yw + "" : "--");
                tv_tw_val.setText(tw > 0 ? tw + "" : "--");
                tv_sbw_val.setText(sbw > 0 ? sbw + "" : "--");
                tv_dtw_val.setText(dtw > 0 ? dtw + "" : "--");
                tv_xtw_val.setText(xtw > 0 ? xtw + "" : "--");
            } else {
                cons_has_data.setVisibility(View.GONE);
                cons_no_data.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Every callback gets an adapter position, except onSelectDynamic, which gets the row's image
     * list and the index of the tapped image within it.
     */
    public interface OnSelectListener {
        void onViewScaleData(int position);

        void onSelectDynamic(List<String> imgList, int position);

        void onRemind(int position);
    }
}
