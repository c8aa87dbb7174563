/*
 * Lists result rows from ScaleSingleShareBean in a compact text-only layout with a title, a number
 * and an evaluation label. The bean's type decides which of the number and label are shown and how
 * they are coloured. Texts are copied only when non-null. The black colour is resolved once in the
 * constructor and reused for every row.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.ui.bean.scale.ScaleSingleShareBean;

import java.util.List;

public class ScaleSingleShareResultAdapter2 extends RecyclerView.Adapter<ScaleSingleShareResultAdapter2.ViewHolder> {

    private Context mContext;
    private List<ScaleSingleShareBean> mList;

    /**
     * Resolved once from resources at construction, then used for the types whose number is always
     * black.
     */
    private int mColorBlack;

    public ScaleSingleShareResultAdapter2(Context context, List<ScaleSingleShareBean> list) {
        mContext = context;
        mList = list;

        mColorBlack = ContextCompat.getColor(mContext, R.color.colorBlack);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_single_share_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_num;
        private TextView tv_eva;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_eva = itemView.findViewById(R.id.tv_eva);
        }

        private void bind(int position) {
            if (mList.get(position).getTitle() != null) {
                tv_title.setText(mList.get(position).getTitle());
            }
            if (mList.get(position).getEvaStr() != null) {
                tv_eva.setText(mList.get(position).getEvaStr());
            }
            if (mList.get(position).getNumStr() != null) {
                tv_num.setText(mList.get(position).getNumStr());
            }

            // The case labels must be compile-time constants from ScaleConfig. The switch has no
            // default, so a type not listed keeps whatever visibility and colours the recycled
            // views last had.
            switch (mList.get(position).getType()) {
                // Both number and label are shown, in the bean's colour.
                case ScaleConfig.BMI:
                case ScaleConfig.BODY_AGE:
                    tv_eva.setVisibility(View.VISIBLE);
                    tv_num.setVisibility(View.VISIBLE);

                    tv_eva.setTextColor(mList.get(position).getNumColor());
                    tv_num.setTextColor(mList.get(position).getNumColor());
                    break;

                // Only the label is shown, coloured by the bean. The number is GONE, so it takes
                // no space in the layout.
                case ScaleConfig.FAT_LEVEL:
                case ScaleConfig.BODY_TYPE:
                    tv_eva.setVisibility(View.VISIBLE);
                    tv_num.setVisibility(View.GONE);

                    tv_eva.setTextColor(mList.get(position).getNumColor());
                    break;

                // Only the number is shown, in the cached black rather than the bean's colour, and
                // the label is GONE.
                case ScaleConfig.WEIGHT_CONTROL:
                case ScaleConfig.FAT_WITHOUT:
                    tv_eva.setVisibility(View.GONE);
                    tv_num.setVisibility(View.VISIBLE);

                    tv_num.setTextColor(mColorBlack);
                    break;
            }
        }
    }

}
