/*
 * Shows body-circumference records, each with a time and six measurements, in one of two row
 * layouts chosen by mStyle. getItemViewType returns mStyle for every row, so the style picks the
 * layout inflated in onCreateViewHolder and only affects holders created after it is set. Row taps
 * and delete taps both resolve the adapter position at click time and go to the one listener. The
 * delete button exists only in layouts that contain cons_delete and is shown only while mCanDelete
 * is true. Binding builds the time text, unit labels and value texts fresh for every row.
 */
package com.callatro.aifit.pro.ui.adapter.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 体围记录列表：每行是一次记录的时间和六项体围。style 0 是自己的记录（可开启删除），
 * style 1 是教练/营养师查看学员的记录（只读的卡片样式）。
 */
public class MeCircumAdapter extends RecyclerView.Adapter<MeCircumAdapter.ViewHolder> {

    private Context mContext;
    private List<CircumBean> mList;
    /**
     * Read only in bind, so a change through setCanDelete shows as rows are next bound; the setter
     * itself does not refresh.
     */
    private boolean mCanDelete = false;
    /**
     * 1 selects item_me_circum_2; 0, and any other value, selects item_me_circum.
     */
    private int mStyle = 0;

    private OnSelectListener mOnSelectListener;

    public MeCircumAdapter(Context context, List<CircumBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnSelectListener {
        void onDelete(int pos);

        void onSelect(int pos);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public void setCanDelete(boolean canDelete) {
        this.mCanDelete = canDelete;
    }

    public void setStyle(int style) {
        this.mStyle = style;
    }

    @Override
    public int getItemViewType(int position) {
        return mStyle;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_me_circum_2 : R.layout.item_me_circum;
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
        holder.cons_content.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onSelect(pos);
            }
        });
        // findViewById returns null when the inflated layout has no cons_delete, so the delete
        // click is wired only for layouts that include it.
        if (holder.cons_delete != null) {
            holder.cons_delete.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                    mOnSelectListener.onDelete(pos);
                }
            });
        }
        return holder;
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
        private ConstraintLayout cons_content, cons_delete;
        private TextView tv_time;
        private TextView tv_xw_text, tv_yw_text, tv_tw_text, tv_sbw_text, tv_dtw_text, tv_xtw_text;
        private TextView tv_xw_val, tv_yw_val, tv_tw_val, tv_sbw_val, tv_dtw_val, tv_xtw_val;

        ViewHolder(View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            tv_time = itemView.findViewById(R.id.tv_time);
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
        }

        void bind(int position) {
            CircumBean bean = mList.get(position);
            if (cons_delete != null) {
                cons_delete.setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
            }
            // 上传时间为空时（仅本地的记录）用创建时间
            Long time = bean.getUploadTime() != null && bean.getUploadTime() > 0 ? bean.getUploadTime() : bean.getCreateTime();
            // Locale.US fixes how the digits are formatted, whatever the device locale.
            tv_time.setText(time == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time)));

            // All six labels share this one unit string from TextUtil.getHeightUnitStr for the
            // centimetre setting, added after a slash.
            String unit = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
            tv_xw_text.setText(mContext.getResources().getString(R.string.circum_xw) + "/" + unit);
            tv_yw_text.setText(mContext.getResources().getString(R.string.circum_yw) + "/" + unit);
            tv_tw_text.setText(mContext.getResources().getString(R.string.circum_tw) + "/" + unit);
            tv_sbw_text.setText(mContext.getResources().getString(R.string.circum_sbw) + "/" + unit);
            tv_dtw_text.setText(mContext.getResources().getString(R.string.circum_dtw) + "/" + unit);
            tv_xtw_text.setText(mContext.getResources().getString(R.string.circum_xtw) + "/" + unit);
            // 存储值是毫米，显示厘米，如 825 显示 82.5
            setVal(tv_xw_val, bean.getXw());
            setVal(tv_yw_val, bean.getYw());
            setVal(tv_tw_val, bean.getTw());
            setVal(tv_sbw_val, bean.getSbw());
            setVal(tv_dtw_val, bean.getDtw());
            setVal(tv_xtw_val, bean.getXtw());
        }

        private void setVal(TextView tv, Float val) {
            // Null becomes 0; any other value is divided by 10 and passed through
            // NumUtil.getPreFloat.
            float cm = val == null ? 0 : NumUtil.getPreFloat(val / 10);
            // Any result not above zero, including null and 0, shows "--" instead of a number.
            tv.setText(cm > 0 ? "" + cm : "--");
        }
    }
}
