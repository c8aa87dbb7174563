/*
 * Lists single-measurement result rows from ScaleSingleShareBean, each with an image, a title, an
 * evaluation label with its own background, and a coloured number, all in one layout. The bean
 * supplies ready-made drawables, strings and colours, and bind copies them onto the views. Each
 * part is written only when its value is present. A null value leaves that view's current content
 * unchanged.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.scale.ScaleSingleShareBean;

import java.util.List;

public class ScaleSingleShareResultAdapter extends RecyclerView.Adapter<ScaleSingleShareResultAdapter.ViewHolder> {

    private Context mContext;
    private List<ScaleSingleShareBean> mList;

    public ScaleSingleShareResultAdapter(Context context, List<ScaleSingleShareBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_single_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the four views once per holder so bind does no view searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img;
        private TextView tv_title;
        private TextView tv_eva;
        private TextView tv_num;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_eva = itemView.findViewById(R.id.tv_eva);
            tv_num = itemView.findViewById(R.id.tv_num);
        }

        private void bind(int position) {
            if (mList.get(position).getImg() != null) {
                iv_img.setImageDrawable(mList.get(position).getImg());
            }

            if (mList.get(position).getTitle() != null) {
                tv_title.setText(mList.get(position).getTitle());
            }

            // The label text and its background are applied together, and only when the bean has
            // both.
            if (mList.get(position).getEvaStr() != null && mList.get(position).getEvaDrawable() != null) {
                tv_eva.setText(mList.get(position).getEvaStr());
                tv_eva.setBackground(mList.get(position).getEvaDrawable());
            }

            if (mList.get(position).getNumStr() != null) {
                tv_num.setText(mList.get(position).getNumStr());
                // The number colour comes from the bean and is applied only together with the
                // number text.
                tv_num.setTextColor(mList.get(position).getNumColor());
            }
        }
    }

}
