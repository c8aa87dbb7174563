/*
 * Lists the metrics of one scale measurement, one row per metric. Each row's adapter position
 * serves as the metric type index for ScaleUtil. That index fetches the stored result code, the
 * evaluation bean (label, unit, colours, badge) and the numeric value, so row order follows
 * ScaleUtil's type numbering.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScaleUtil;

public class CoachMyStudyScaleAdapter extends RecyclerView.Adapter<CoachMyStudyScaleAdapter.ViewHolder> {

    private Context mContext;
    private ScaleDataBean mData;

    public CoachMyStudyScaleAdapter(Context context, ScaleDataBean scaleDataBean) {
        mContext = context;
        mData = scaleDataBean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_my_study_scale, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // When body fat is above zero, all 18 type indexes are listed. Otherwise only indexes 0
        // and 1 appear.
        if (mData.getBfr() > 0) {
            return 18;
        } else {
            return 2;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_text, tv_num, tv_eva;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_text = itemView.findViewById(R.id.tv_text);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_eva = itemView.findViewById(R.id.tv_eva);
        }

        private void bind(int position) {
            int result;
            result = ScaleUtil.getScaleDataResultByType(mData, position);

            ScaleTypeBean bean;
            // The row position is reused as the type when looking up the evaluation, so position
            // and result must refer to the same metric.
            bean = ScaleUtil.getEvaByResult(position, result);
            int unitType = bean.getUnitType();
            String unitStr = bean.getUnitStr();
            String evaStr = bean.getEvaStr();
            Drawable shareCompareDrawable = bean.getShareCompareDrawable();
            int evaColor = bean.getEvaColor();
            String text = bean.getText();
            String num = "";
            //判断小数点
            switch (unitType) {
                case 4:
                    num = "" + (int) ScaleUtil.getScaleDataValueByType(mData, position);
                    break;
                case 6:
                    //无数值时以评价文字代替数值显示
                    num = evaStr;
                    evaStr = "";
                    break;
                default:
                    num = "" + NumUtil.getPreFloat(ScaleUtil.getScaleDataValueByType(mData, position));
                    break;
            }

            tv_text.setText(text);
            tv_num.setText(num + unitStr);
            // A colour of 0 means the bean gives no evaluation colour, so the value falls back to
            // the default black font colour.
            if (evaColor != 0) {
                tv_num.setTextColor(bean.getEvaColor());
            } else {
                tv_num.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
            }
            // The badge appears only with non-empty evaluation text and otherwise is GONE, so it
            // takes no space.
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
