/*
 * Compares two scale records in a list of rows, using each row's position as the measurement type
 * code. Each row shows both values with their evaluation text and background, a type label, and an
 * arrow comparing the first record with the second. Only two rows are shown unless both records
 * have body fat above zero; then there are eleven. Values and evaluations all come from ScaleUtil,
 * keyed by the type, and weight-like types are formatted with the unit and decimals from SP.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.UnitUtil;

public class ScaleCompareShareResultAdapter extends RecyclerView.Adapter<ScaleCompareShareResultAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Both records must be non-null, because getItemCount reads getBfr on each without a check.
     */
    private ScaleDataBean mData1, mData2;

    public ScaleCompareShareResultAdapter(Context context, ScaleDataBean data1, ScaleDataBean data2) {
        mContext = context;
        mData1 = data1;
        mData2 = data2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_share_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // With a body fat of 0 on either record, only positions 0 and 1 are bound, so only those
        // two type codes are compared.
        if (mData1.getBfr() > 0 && mData2.getBfr() > 0) {
            return 11;
        } else {
            return 2;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_num_1;
        private TextView tv_num_2;

        private TextView tv_eva_1;
        private TextView tv_eva_2;

        private TextView tv_center;

        private ImageView iv_arrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_num_1 = itemView.findViewById(R.id.tv_num_1);
            tv_num_2 = itemView.findViewById(R.id.tv_num_2);
            tv_eva_1 = itemView.findViewById(R.id.tv_eva_1);
            tv_eva_2 = itemView.findViewById(R.id.tv_eva_2);
            tv_center = itemView.findViewById(R.id.tv_center);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }

        /**
         * The adapter position arrives here as the type code. The switch and the ScaleUtil lookups
         * rely on the ScaleConfig constants lining up with row positions.
         */
        private void bind(int type) {
            int result1 = ScaleUtil.getScaleDataResultByType(mData1, type);
            int result2 = ScaleUtil.getScaleDataResultByType(mData2, type);

            ScaleTypeBean eva1 = ScaleUtil.getEvaByResult(type, result1);
            ScaleTypeBean eva2 = ScaleUtil.getEvaByResult(type, result2);

            // If either record has no evaluation for this type the row is cleared, so a recycled
            // holder shows nothing from another type.
            if (eva1 == null || eva2 == null) {
                tv_num_1.setText("");
                tv_num_2.setText("");
                tv_eva_1.setText("");
                tv_eva_2.setText("");
                tv_eva_1.setBackground(null);
                tv_eva_2.setBackground(null);
                tv_center.setText("");
                iv_arrow.setVisibility(View.GONE);
                return;
            }

            // The centre label is taken from the first record's evaluation only. The second
            // evaluation supplies just its text and background.
            String typeText = eva1.getShareCompareUnitStr();
            String e1 = eva1.getEvaStr();
            String e2 = eva2.getEvaStr();
            Drawable eva1Background = eva1.getShareSingleDrawable();
            Drawable eva2Background = eva2.getShareSingleDrawable();
            String show1;
            String show2;

            // The listed weight-like types go through the unit formatter. UVI is truncated to an
            // integer, so 7.9 shows as 7. Every other type is formatted by NumUtil.getPreFloat.
            switch (type) {
                case ScaleConfig.WEIGHT:
                case ScaleConfig.BM:
                case ScaleConfig.WEIGHT_CONTROL:
                case ScaleConfig.FAT:
                case ScaleConfig.FAT_WITHOUT:
                case ScaleConfig.MUSCLE_MASS:
                case ScaleConfig.PRO:
                    show1 = UnitUtil.getWeightStr(ScaleUtil.getScaleDataValueByType(mData1, type), SP.getScaleDecimal());
                    show2 = UnitUtil.getWeightStr(ScaleUtil.getScaleDataValueByType(mData2, type), SP.getScaleDecimal());
                    break;
                case ScaleConfig.UVI:
                    show1 = "" + (int) ScaleUtil.getScaleDataValueByType(mData1, type);
                    show2 = "" + (int) ScaleUtil.getScaleDataValueByType(mData2, type);
                    break;
                default:
                    show1 = "" + NumUtil.getPreFloat(ScaleUtil.getScaleDataValueByType(mData1, type));
                    show2 = "" + NumUtil.getPreFloat(ScaleUtil.getScaleDataValueByType(mData2, type));
                    break;
            }

            // The difference is first minus second: 70.0 and 68.5 give 1.5. Equal values give 0,
            // which hides the arrow.
            float compare = ScaleUtil.getScaleDataValueByType(mData1, type) - ScaleUtil.getScaleDataValueByType(mData2, type);

            tv_num_1.setText(show1);
            tv_num_2.setText(show2);
            tv_eva_1.setText(e1);
            tv_eva_2.setText(e2);
            tv_eva_1.setBackground(eva1Background);
            tv_eva_2.setBackground(eva2Background);
            tv_center.setText(typeText);

            // A positive difference shows the down arrow and a negative one shows the up arrow.
            if (compare > 0) {
                iv_arrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.data_share_down));
                iv_arrow.setVisibility(View.VISIBLE);
            } else if (compare < 0) {
                iv_arrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.data_share_up));
                iv_arrow.setVisibility(View.VISIBLE);
            } else {
                iv_arrow.setVisibility(View.GONE);
            }
        }
    }
}
