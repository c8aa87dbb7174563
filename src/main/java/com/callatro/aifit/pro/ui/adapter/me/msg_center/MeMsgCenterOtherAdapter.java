/*
 * Shows message-center rows of four kinds in one RecyclerView, each row built from a JSON message
 * body. getItemViewType picks a kind from the item's title, and onBindViewHolder passes that kind
 * to one of four bind methods in ViewHolder. Each bind method decodes msgContent with Gson into
 * its own bean, fills the title and text, sets the unread dot and arrow, and loads an avatar
 * through Glide. Click handlers are attached once per holder in onCreateViewHolder and report the
 * current adapter position to an OnSelectListener, which the caller sets and may replace at any
 * time.
 */
package com.callatro.aifit.pro.ui.adapter.me.msg_center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.http.bean.manage.HttpSendMakePlanMsgBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendRemindMakePlanBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendUnbindMsgBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean.DataBean.ListBean;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MeMsgCenterOtherAdapter extends RecyclerView.Adapter<MeMsgCenterOtherAdapter.ViewHolder> {

    /**
     * Used to inflate rows, read string resources and start Glide loads for the avatars.
     */
    private Context mContext;
    private OnSelectListener mOnSelectListener;
    /**
     * Held by reference, so the caller's later edits to this list show here once it calls one of
     * the notify methods.
     */
    private List<ListBean> mList;

    /**
     * Read at click time, so it can be set before or after holders exist; while it is null, clicks
     * do nothing.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public MeMsgCenterOtherAdapter(Context context, List<ListBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; the types differ only in how the bind methods
        // fill it.
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_other_make_plan, parent, false));
        viewHolder.cons_content.setOnClickListener(v -> {
            // Position is read at click time, not captured at creation, because a holder is reused
            // for many positions and rows can move; NO_POSITION means the item was removed or its
            // position is not yet known after a data change.
            int position = viewHolder.getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
        });
        viewHolder.cons_delete.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                mOnSelectListener.onDelete(position);
            }
        });
        viewHolder.head_pic.setOnSelectListener(() -> {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                // Passes mHeadPic, the avatar URL stored by the last bind, which is null if no
                // bind has run for this holder.
                mOnSelectListener.onSelectHeadPic(position, viewHolder.mHeadPic);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Switches on the holder's view type, which matches getItemViewType for this position;
        // type 0 has no case, so such a row keeps the layout as inflated.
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
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    // The view type is derived from the message title sent by the server.
    @Override
    public int getItemViewType(int position) {
        // The title is compared exactly against four fixed strings in order; a title equal to the
        // third string, for example, gives 3 and so bindUnbindCoach, and any other title gives 0.
        if (mList.get(position).getMsgTitle().equals("生成计划")) {
            return 1;
        } else if (mList.get(position).getMsgTitle().equals("请求制定计划")) {
            return 2;
        } else if (mList.get(position).getMsgTitle().equals("解绑教练")) {
            return 3;
        } else if (mList.get(position).getMsgTitle().equals("申请成为学员")) {
            return 4;
        }

        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_content;
        private ConstraintLayout cons_delete;
        private TextView tv_title;
        private TextView tv_text;
        private HeadPicView head_pic;
        private ImageView iv_point;
        private ImageView iv_arrow;

        /**
         * URL of the avatar from the last bind, handed to onSelectHeadPic; null or empty when the
         * default avatar is shown.
         */
        private String mHeadPic;
        /**
         * Target of the current avatar request, kept so the next bind on this recycled holder can
         * clear it before starting a new one.
         */
        private SimpleTarget<Drawable> mHeadPicTarget;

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
            ListBean listBean = mList.get(position);

            String msgContent = listBean.getMsgContent();
            // msgContent is a JSON string whose fields follow HttpSendMakePlanMsgBean; Gson
            // returns null for null content, and the getName call below needs a parsed object.
            HttpSendMakePlanMsgBean httpMakePlanMsgBean = new Gson().fromJson(msgContent, HttpSendMakePlanMsgBean.class);

            iv_arrow.setVisibility(View.VISIBLE);
            // A read count of zero marks the message unread and shows the dot; INVISIBLE rather
            // than GONE keeps the dot's space, so the row does not shift between read and unread.
            if (listBean.getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }
            // A new formatter per bind; Locale.US keeps the digits of the yyyy/MM/dd pattern
            // Western whatever the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

            // The message title is followed by the creation day inside full-width parentheses.
            tv_title.setText(listBean.getMsgTitle() + "（" + simpleDateFormat.format(listBean.getCreateTime()) + "）");
            String name = httpMakePlanMsgBean.getName();
            // User type 0 selects the coach wording and any other value the nutritionist wording,
            // each with the name from TextUtil.deUnicode filling the format slot.
            if (httpMakePlanMsgBean.getUserType() == 0) {
                tv_text.setText(String.format(mContext.getResources().getString(R.string.coach_make_plan_2), TextUtil.deUnicode(name)));
            } else {
                tv_text.setText(String.format(mContext.getResources().getString(R.string.nutritionist_make_plan_2), TextUtil.deUnicode(name)));
            }
            mHeadPic = httpMakePlanMsgBean.getHeadPic();
            // Cancels this holder's previous avatar request so a slow earlier load cannot finish
            // later and paint another row's picture into this reused view.
            Glide.with(mContext).clear(mHeadPicTarget);

            if (mHeadPic != null && !mHeadPic.isEmpty()) {
                // The signature adds the stored last-refresh value to the cache key, so changing
                // that value forces a fresh fetch of the same URL instead of a cached image.
                mHeadPicTarget = Glide.with(mContext).load(mHeadPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Runs when the image arrives; head_pic keeps its previous
                                // drawable until then, since this target does not override
                                // onLoadCleared.
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();

                            }
                        });
            } else {
                // A null or empty URL shows the bundled default avatar at once, with no Glide
                // request.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }
        }

        /**
         * Same steps as bindMakePlan, with the student's name and picture from
         * HttpSendRemindMakePlanBean and a single request-plan wording.
         */
        private void bindRemindMakePlan(int position) {
            ListBean listBean = mList.get(position);

            String msgContent = listBean.getMsgContent();
            HttpSendRemindMakePlanBean httpSendRemindMakePlanBean = new Gson().fromJson(msgContent, HttpSendRemindMakePlanBean.class);

            iv_arrow.setVisibility(View.VISIBLE);
            if (listBean.getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

            tv_title.setText(listBean.getMsgTitle() + "（" + simpleDateFormat.format(listBean.getCreateTime()) + "）");

            String studentName = httpSendRemindMakePlanBean.getStudentName();
            tv_text.setText(String.format(mContext.getResources().getString(R.string.request_make_plan_text_2), TextUtil.deUnicode(studentName)));

            String studentHeadPic = httpSendRemindMakePlanBean.getStudentHeadPic();
            // mHeadPic is set before the load starts, so a head-picture click reports this row's
            // URL even while the image is still loading.
            mHeadPic = studentHeadPic;
            Glide.with(mContext).clear(mHeadPicTarget);
            if (studentHeadPic != null && !studentHeadPic.isEmpty()) {
                mHeadPicTarget = Glide.with(mContext).load(studentHeadPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }
        }

        /**
         * Swaps title and text compared with the two plan kinds: the decoded student name goes
         * into the title format, and the creation day alone, without parentheses, becomes the
         * text.
         */
        private void bindUnbindCoach(int position) {
            ListBean listBean = mList.get(position);

            String msgContent = listBean.getMsgContent();

            HttpSendUnbindMsgBean httpSendUnbindMsgBean = new Gson().fromJson(msgContent, HttpSendUnbindMsgBean.class);

            iv_arrow.setVisibility(View.VISIBLE);
            if (mList.get(position).getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }

            String studentName = TextUtil.deUnicode(httpSendUnbindMsgBean.getStudentName());

            tv_title.setText(String.format(mContext.getResources().getString(R.string.s_unbind_coach), studentName));

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            tv_text.setText(simpleDateFormat.format(listBean.getCreateTime()));

            String studentPhoto = httpSendUnbindMsgBean.getStudentPhoto();
            mHeadPic = studentPhoto;
            // Same clear-then-load order as the other binds, for the same recycled-holder reason.
            Glide.with(mContext).clear(mHeadPicTarget);
            if (studentPhoto != null && !studentPhoto.isEmpty()) {
                mHeadPicTarget = Glide.with(mContext).load(studentPhoto)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }
        }

        /**
         * Request to become a student: a fixed title, the decoded name in the text, and the arrow
         * set GONE so it takes no space, unlike the other three kinds, which show it.
         */
        private void bindNewStudy(int position) {
            ListBean listBean = mList.get(position);

            String msgContent = listBean.getMsgContent();

            HttpSendNewStudyMsgBean httpSendNewStudyMsgBean = new Gson().fromJson(msgContent, HttpSendNewStudyMsgBean.class);

            iv_arrow.setVisibility(View.GONE);
            if (mList.get(position).getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }

            String studentName = TextUtil.deUnicode(httpSendNewStudyMsgBean.getStudentName());

            tv_title.setText(mContext.getResources().getString(R.string.request_be_study));

            tv_text.setText(String.format(mContext.getResources().getString(R.string.s_be_your_study), studentName));

            String studentHeadPic = httpSendNewStudyMsgBean.getStudentHeadPic();
            mHeadPic = studentHeadPic;
            // Clearing happens even when the new URL is empty, so an earlier load cannot later
            // replace the default avatar set below.
            Glide.with(mContext).clear(mHeadPicTarget);
            if (studentHeadPic != null && !studentHeadPic.isEmpty()) {
                mHeadPicTarget = Glide.with(mContext).load(studentHeadPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }

        }


    }

    /**
     * Implemented by the screen that owns the list; each method gets the adapter position at click
     * time, which indexes the same list passed to the constructor.
     */
    public interface OnSelectListener {
        void onSelect(int position);

        void onSelectHeadPic(int position, String headPic);

        /**
         * Called from the delete area; the adapter itself neither removes the item nor notifies,
         * so the implementer must do both.
         */
        void onDelete(int position);
    }
}
