/*
 * Lists the measurement indicators of one ScaleDataBean as rows of name, value with unit, and an
 * optional evaluation tag. The row position doubles as the indicator type passed to ScaleUtil,
 * both for the evaluation lookup and for the raw value. Each row's unit type chooses how the value
 * is formatted. How many rows are listed depends on whether the data has a body-fat rate.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScaleUtil;

public class NutritionistMyStudyScaleAdapter extends RecyclerView.Adapter<NutritionistMyStudyScaleAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Read on every getItemCount and bind call, so it must be non-null before the list is laid
     * out.
     */
    private ScaleDataBean mData;

    public NutritionistMyStudyScaleAdapter(Context context, ScaleDataBean scaleDataBean) {
        mContext = context;
        mData = scaleDataBean;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_my_study_scale, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // With a body-fat rate above 0, positions 0 to 17 are listed, and without one only
        // positions 0 and 1 are.
        if (mData.getBfr() > 0) {
            //有脂肪率时显示全部指标
           return 18;
        } else {
            return 2;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;
        private TextView tv_num;
        private TextView tv_eva;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_eva = (TextView) itemView.findViewById(R.id.tv_eva);
        }

        /**
         * The position is used directly as the ScaleUtil indicator type. The returned bean is used
         * without a null check, so the lookup must yield a bean for every listed position.
         */
        private void bind(int position) {
            ScaleTypeBean resultTypeBean = ScaleUtil.getEvaByResult(position, ScaleUtil.getScaleDataResultByType(mData, position));
            int unitType = resultTypeBean.getUnitType();
            String unitStr = resultTypeBean.getUnitStr();
            String result = "";
            String evaStr = resultTypeBean.getEvaStr();
            Drawable shareCompareDrawable = resultTypeBean.getShareCompareDrawable();
            int evaColor = resultTypeBean.getEvaColor();
            String text = resultTypeBean.getText();
            // Unit type 4 truncates toward zero, so 7.9 shows as "7". Type 6 shows the evaluation
            // text as the value and clears evaStr to hide the tag. All other types are rounded by
            // NumUtil.getPreFloat.
            if (unitType == 4) {
                //取整显示
                result = (int) ScaleUtil.getScaleDataValueByType(mData, position) + "";
            } else if (unitType == 6) {
                //直接显示评价文字，不显示评价标签
                result = evaStr;
                evaStr = "";
            } else {
                //普通类 需要保留小数的
                float ff = ScaleUtil.getScaleDataValueByType(mData, position);
                result = NumUtil.getPreFloat(ff) + "";
            }

            tv_text.setText(text);
            // The unit string is appended with no separator.
            tv_num.setText(result + unitStr);
            // An evaluation color of 0 means no evaluation, so the default black font is used
            // instead.
            if (evaColor!=0) {
                tv_num.setTextColor(resultTypeBean.getEvaColor());
            } else {
                //没有评价的默认黑色
                tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
            }
            //评价
            if (!evaStr.isEmpty()) {
                tv_eva.setVisibility(View.VISIBLE);
                tv_eva.setText(evaStr);
                tv_eva.setBackground(shareCompareDrawable);
            } else {
                tv_eva.setVisibility(View.GONE);
            }
        }
    }
}
