/*
 * Shows feedback entries in a RecyclerView, with a formatted time, the content and any reply on
 * each row. The content and the reply each get a label from string resources in front of them, and
 * only that label is coloured red. A part whose text is empty is hidden (GONE), so rows can show
 * content only, reply only, both or neither.
 */
package com.callatro.aifit.pro.ui.adapter.me.feedback;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.me.feedback.MeFeedbackListBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 我的===反馈===
 */
@SuppressWarnings("all")
public class MeFeedbackListAdapter extends RecyclerView.Adapter<MeFeedbackListAdapter.ViewHolder> {

    private Context mContext;
    private List<MeFeedbackListBean> mList;
    /**
     * One formatter is shared by all rows; its pattern puts two spaces between date and time, so a
     * stamp prints like 2020/01/05  14:30.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);

    public MeFeedbackListAdapter(Context context, List<MeFeedbackListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_feedback_list, parent, false));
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

        private TextView tv_time, tv_content, tv_reply;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
        }

        private void bind(int position) {
            MeFeedbackListBean bean = mList.get(position);
            // Whatever getStamp returns goes straight to SimpleDateFormat.format, so it must be a
            // Date or a Number of epoch milliseconds.
            tv_time.setText(mSdf.format(bean.getStamp()));
            if (!TextUtils.isEmpty(bean.getContent())) {
                // The label comes from resources on every bind, so it follows the current locale.
                String content = mContext.getResources().getString(R.string.feedback_content_m);
                String allContent = content + bean.getContent();
                // allContent starts with the label, so indexOf always gives 0 and the span covers
                // just the label: a 3-character label spans 0 to 3 and the user text stays in the
                // default colour.
                int start = allContent.indexOf(content);
                int end = start + content.length();
                SpannableString ss = new SpannableString(allContent);
                // SPAN_INCLUSIVE_INCLUSIVE only matters if text is later inserted at the span
                // edges; here the text is set once and not edited.
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRedFont)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tv_content.setText(ss);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a row with no content takes no space for it.
                tv_content.setVisibility(View.GONE);
            }
            // The reply is built the same way as the content, with its own label resource.
            if (!TextUtils.isEmpty(bean.getReply())) {
                String reply = mContext.getResources().getString(R.string.feedback_reply_m);
                String allReply = reply + bean.getReply();
                int start = allReply.indexOf(reply);
                int end = start + reply.length();
                SpannableString ss = new SpannableString(allReply);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRedFont)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tv_reply.setText(ss);
                tv_reply.setVisibility(View.VISIBLE);
            } else {
                tv_reply.setVisibility(View.GONE);
            }
        }


    }

}
