package com.callatro.aifit.pro.ui.me.adapter.msg_center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.http.bean.coach.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpSendMakePlanMsgBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpSendRemindMakePlanBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpSendUnbindCoachMsgBean;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists message-center entries, choosing one of four row kinds from each entry's title. Every kind
 * uses the same item layout, and each bind method sets all its views again, because RecyclerView
 * reuses holders.
 */
public class MeMsgCenterOtherAdapter extends RecyclerView.Adapter<MeMsgCenterOtherAdapter.ViewHolder> {

    private Context mContext;
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mList;

    private OnSelectListener mOnSelectListener;
    public interface OnSelectListener{
        void onSelect(int position);
        void onDelete(int position);
        void onSelectHeadPic(int position, String mHeadPic);
    }
    public void setOnSelectListener(OnSelectListener onSelectListener){
        mOnSelectListener = onSelectListener;
    }


    /**
     * The caller's list is kept by reference, not copied, so any change to it must be followed by
     * a notify call on this adapter. The list must not be null, since getItemCount reads its size.
     */
    public MeMsgCenterOtherAdapter(Context context, List<HttpGetMsgCenterBean.DataBean.ListBean> list){
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public MeMsgCenterOtherAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_other_make_plan,
                parent,
                false);
        MeMsgCenterOtherAdapter.ViewHolder viewHolder = new MeMsgCenterOtherAdapter.ViewHolder(view);
        // Listeners are attached once per holder. Each one reads the adapter position only when
        // clicked, so it reports the row's current place after moves or removals.
        viewHolder.cons_content.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            // NO_POSITION means the holder has been removed and layout has not caught up yet, so
            // the click is dropped.
            if (position != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
                }
            }
        });
        viewHolder.cons_delete.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onDelete(position);
                }
            }
        });
        viewHolder.head_pic.setOnSelectListener(() -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    // mHeadPic is whatever URL the last bind stored for this holder. It can be
                    // null or empty when the row shows the default avatar.
                    mOnSelectListener.onSelectHeadPic(position, viewHolder.mHeadPic);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MeMsgCenterOtherAdapter.ViewHolder holder, int position) {
        // Type 0 has no case here, so those rows keep the layout's inflated defaults. RecyclerView
        // pools holders by view type, so a type 0 holder never carries another kind's content.
        switch (holder.getItemViewType()) {
            case 1:
                holder.bindMakePlan(position);
                break;
            case 2:
                holder.bindRemindMakePlan(position);
                break;
            case 3:
                holder.bindUnbindCoach(position);
                break;
            case 4:
                holder.bindNewStudy(position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    // The view type is derived from the message title sent by the server
    @Override
    public int getItemViewType(int position) {
        // Titles must match exactly, and a null title throws here. Any other title maps to 0.
        if (mList.get(position).getMsgTitle().equals("生成计划")) {
            return 1;
        } else if (mList.get(position).getMsgTitle().equals("请求制定计划")) {
            return 2;
        }else if (mList.get(position).getMsgTitle().equals("解绑教练")) {
            return 3;
        } else if (mList.get(position).getMsgTitle().equals("申请成为学员")) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Also holds the head-picture URL from the last bind, which is what the head-picture click
     * reports.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_text;
        private ImageView iv_point;
        private HeadPicView head_pic;
        private ImageView iv_arrow;
        private ConstraintLayout cons_content;
        private ConstraintLayout cons_delete;
        private String mHeadPic;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_text = itemView.findViewById(R.id.tv_text);
            head_pic = itemView.findViewById(R.id.head_pic);
            iv_point = itemView.findViewById(R.id.iv_point);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }

        private void bindMakePlan(int position) {
            HttpGetMsgCenterBean.DataBean.ListBean listBean = mList.get(position);

            // msgContent must be a JSON object. Gson returns null for null or empty input, and the
            // getter calls below would then throw.
            HttpSendMakePlanMsgBean sendMakePlanMsgBean = new Gson().fromJson(listBean.getMsgContent(), HttpSendMakePlanMsgBean.class);
            iv_arrow.setVisibility(View.VISIBLE);
            // The unread dot shows only when the read count is exactly 0. INVISIBLE keeps its
            // space, so the text does not shift between read and unread rows.
            if (listBean.getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }
            // Locale.US keeps the digits ASCII whatever the device language. The title becomes the
            // message title followed by fullwidth parentheses around yyyy/MM/dd. createTime must
            // be a Date or a millisecond Number for format to accept it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            tv_title.setText(listBean.getMsgTitle() + "（" + sdf.format(listBean.getCreateTime()) + "）");
            String coachName = sendMakePlanMsgBean.getCoachName();
            tv_text.setText(String.format(mContext.getResources().getString(R.string.coach_make_plan_2), TextUtil.deUnicode(coachName)));

            String coachHeadPic = sendMakePlanMsgBean.getCoachHeadPic();
            mHeadPic = coachHeadPic;
            if (coachHeadPic != null && !coachHeadPic.isEmpty()) {
                Glide.with(mContext).load(mHeadPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            }else{
                // A null or empty URL shows the default avatar at once, with no Glide request.
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            }
        }

        private void bindRemindMakePlan(int position) {
            HttpGetMsgCenterBean.DataBean.ListBean listBean = mList.get(position);
            HttpSendRemindMakePlanBean sendRemindMakePlanBean = new Gson().fromJson(listBean.getMsgContent(), HttpSendRemindMakePlanBean.class);
            iv_arrow.setVisibility(View.VISIBLE);
            if (listBean.getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            tv_title.setText(listBean.getMsgTitle() + "（" + sdf.format(listBean.getCreateTime()) + "）");
            String studentName = sendRemindMakePlanBean.getStudentName();
            tv_text.setText(String.format(mContext.getResources().getString(R.string.request_make_plan_text_2), TextUtil.deUnicode(studentName)));

            String studentHeadPic = sendRemindMakePlanBean.getStudentHeadPic();
            mHeadPic = studentHeadPic;
            if (studentHeadPic != null && !studentHeadPic.isEmpty()) {
                Glide.with(mContext).load(studentHeadPic).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            }else{
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            }


        }

        private void bindUnbindCoach(int position) {
            HttpGetMsgCenterBean.DataBean.ListBean listBean = mList.get(position);
            HttpSendUnbindCoachMsgBean sendUnbindCoachMsgBean = new Gson().fromJson(listBean.getMsgContent(), HttpSendUnbindCoachMsgBean.class);
            iv_arrow.setVisibility(View.VISIBLE);
            if (mList.get(position).getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }
            String studentName = sendUnbindCoachMsgBean.getStudentName();
            // This kind is laid out differently from the others: the name goes in the title, and
            // the date alone fills the body text.
            studentName = TextUtil.deUnicode(studentName);
            tv_title.setText(String.format(mContext.getResources().getString(R.string.s_unbind_coach), studentName));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

            tv_text.setText(sdf.format(listBean.getCreateTime()));
            String studentPhoto = sendUnbindCoachMsgBean.getStudentPhoto();
            mHeadPic = studentPhoto;
            if (studentPhoto != null && !studentPhoto.isEmpty()) {
                Glide.with(mContext).load(studentPhoto)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            }else{
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            }


        }

        private void bindNewStudy(int position) {
            HttpGetMsgCenterBean.DataBean.ListBean listBean = mList.get(position);
            HttpSendNewStudyMsgBean sendNewStudyBean = new Gson().fromJson(listBean.getMsgContent(), HttpSendNewStudyMsgBean.class);
            // Only this kind hides the arrow with GONE, which removes its space. It also shows no
            // date.
            iv_arrow.setVisibility(View.GONE);
            if (mList.get(position).getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }
            String studentName = sendNewStudyBean.getStudentName();
            studentName = TextUtil.deUnicode(studentName);
            tv_title.setText(mContext.getResources().getString(R.string.request_be_study));
            tv_text.setText(String.format(mContext.getResources().getString(R.string.s_be_your_study), studentName));
            String studentHeadPic = sendNewStudyBean.getStudentHeadPic();
            mHeadPic = studentHeadPic;
            if (studentHeadPic != null && !studentHeadPic.isEmpty()) {
                Glide.with(mContext).load(studentHeadPic).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            }else{
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            }
        }
    }
}
