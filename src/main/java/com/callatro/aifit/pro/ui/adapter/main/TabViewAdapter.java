/*
 * Renders settings-style rows from TabViewBean, each with an optional icon, title, text, mail
 * marker, arrow and one of two divider lines, and reports taps as the row index plus the bean's
 * id. Views are looked up once per holder. Because holders are recycled between rows, bind
 * rewrites every optional view on each call, and a row that hides something must set it hidden
 * rather than rely on the layout default.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;

import java.util.List;

/**
 * 设置类列表：图标、标题、内容、箭头、分割线；点击回调位置和选项id
 */
public class TabViewAdapter extends RecyclerView.Adapter<TabViewAdapter.ViewHolder> {
    private Context mContext;
    private List<TabViewBean> mList;

    public TabViewAdapter(Context context, List<TabViewBean> list) {
        mContext = context;
        mList = list;
    }

    public interface OnTabClick {
        void onTabClick(int position, int tabId);
    }

    private OnTabClick mOnTabClick;

    public void setOnTabClick(OnTabClick onTabClick) {
        mOnTabClick = onTabClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_tab_view, parent, false));
        viewHolder.itemView.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            // NO_POSITION (-1) is skipped so a tap during removal or a pending update cannot index
            // the list at -1; the id is read from the list at tap time.
            if (position != -1 && mOnTabClick != null) {
                mOnTabClick.onTabClick(position, mList.get(position).getId());
            }
        });
        return viewHolder;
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
        private ImageView iv_img;
        private TextView tv_title;
        private TextView tv_text;
        private TextView tv_mail;
        private ImageView iv_arrow;
        private View view_line;
        private View view_last_line;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_text = itemView.findViewById(R.id.tv_text);
            tv_mail = itemView.findViewById(R.id.tv_mail);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            view_line = itemView.findViewById(R.id.view_line);
            view_last_line = itemView.findViewById(R.id.view_last_line);
        }

        void bind(int position) {
            TabViewBean bean = mList.get(position);
            // 没有图标的选项不占位
            if (bean.getImg() != null) {
                iv_img.setImageDrawable(bean.getImg());
                iv_img.setVisibility(View.VISIBLE);
            } else {
                iv_img.setVisibility(View.GONE);
            }
            tv_title.setText(bean.getTitle());
            // A null text is replaced by an empty string, so the row clears whatever text a
            // recycled holder last showed.
            tv_text.setText(bean.getText() != null ? bean.getText() : "");
            tv_mail.setVisibility(bean.isShowMail() ? View.VISIBLE : View.GONE);
            iv_arrow.setVisibility(bean.isShowArrow() ? View.VISIBLE : View.GONE);
            // 最后一项用通栏的线，其它用普通分割线
            view_last_line.setVisibility(bean.isShowLastLine() ? View.VISIBLE : View.GONE);
            // The two dividers never show together, and showLastLine wins: showLine true with
            // showLastLine true shows only view_last_line, showLine true with showLastLine false
            // shows only view_line, and both false shows neither.
            view_line.setVisibility(bean.isShowLine() && !bean.isShowLastLine() ? View.VISIBLE : View.GONE);
        }
    }
}
