/*
 * Fills each share-result row from a ScaleSingleShareBean: icon, title, evaluation badge and
 * coloured number. Each part is applied only when its bean field is present. A missing field
 * leaves the view as inflated or as it was last bound.
 */
package com.callatro.aifit.pro.ui.scale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.scale.bean.ScaleSingleShareBean;

import java.util.List;

/**
 * 体重体脂单独分享结果页adapter
 */
public class ScaleSingleShareResultAdapter extends RecyclerView.Adapter<ScaleSingleShareResultAdapter.ViewHolder> {

    private Context mContext;
    private List<ScaleSingleShareBean> mList;

    public ScaleSingleShareResultAdapter(Context context, List<ScaleSingleShareBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ScaleSingleShareResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_single_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ScaleSingleShareResultAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img;
        private TextView tv_title;
        private TextView tv_eva,tv_num;

        public ViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            tv_title = view.findViewById(R.id.tv_title);
            tv_eva = view.findViewById(R.id.tv_eva);
            tv_num = view.findViewById(R.id.tv_num);
        }

        /**
         * The bean is fetched from the list again for each check, and a null field skips the
         * matching view.
         */
        private void bind(int position) {
            if(mList.get(position).getImg()!=null){
                iv_img.setImageDrawable(mList.get(position).getImg());
            }
            if(mList.get(position).getTitle()!=null){
                tv_title.setText(mList.get(position).getTitle());
            }
            // The badge is set only when both its text and its background drawable exist, so a
            // bean never gets text without a background.
            if(mList.get(position).getEvaStr()!=null&&mList.get(position).getEvaDrawable()!=null){
                tv_eva.setText(mList.get(position).getEvaStr());
                tv_eva.setBackground(mList.get(position).getEvaDrawable());
            }
            // The colour is applied only together with the number text, so a null numStr leaves
            // both unchanged.
            if(mList.get(position).getNumStr()!=null){
                tv_num.setText(mList.get(position).getNumStr());
                tv_num.setTextColor(mList.get(position).getNumColor());
            }
        }
    }
}
