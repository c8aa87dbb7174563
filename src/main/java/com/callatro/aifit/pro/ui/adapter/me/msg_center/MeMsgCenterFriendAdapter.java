/*
 * Lists friend-request messages from the message center, turning each item's JSON content into a
 * title, nickname, status label, unread dot and avatar. onCreateViewHolder wires click handlers
 * once per holder, and each handler reports the holder's current adapter position to a single
 * OnSelectListener. bind picks the layout from the add status and the added value, stores the
 * chosen avatar URL in mHeadPic for the avatar click, and loads that avatar with Glide. Each
 * holder keeps its last Glide target, so a rebind clears the old request before starting a new
 * one.
 */
package com.callatro.aifit.pro.ui.adapter.me.msg_center;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterFriendContentBean;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 消息中心====好友消息
 */

public class MeMsgCenterFriendAdapter extends RecyclerView.Adapter<MeMsgCenterFriendAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Items are read by adapter position, so the caller must notify the adapter whenever it
     * changes this list.
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mList;

    public MeMsgCenterFriendAdapter(Context context, List<HttpGetMsgCenterBean.DataBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Every callback gets the adapter position at click time; onSelectHeadPic also gets the avatar
     * URL the row last bound, which may be null.
     */
    public interface OnSelectListener {
        void onAccept(int position);

        void onSelect(int position);

        void onSelectHeadPic(int position, String headPic);

        void onDelete(int position);
    }

    /**
     * Each click handler checks this for null, so clicks that come before a listener is set are
     * dropped.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Handlers are attached here, once per holder, rather than in bind; they look up the
        // position when clicked, so a recycled holder reports its current row.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_msg_center_friend, parent, false));
        holder.cons_content.setOnClickListener(view -> {
            // getAdapterPosition reflects inserts and removals made after binding; NO_POSITION,
            // for example while the row is being removed, drops the click.
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(p);
                }
            }
        });
        holder.cons_delete.setOnClickListener(view -> {
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onDelete(p);
                }
            }
        });
        holder.tv_accept.setOnClickListener(view -> {
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onAccept(p);
                }
            }
        });
        holder.head_pic.setOnSelectListener(() -> {
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    // mHeadPic is the holder's field as set by its latest bind, so the URL always
                    // matches the row that was clicked.
                    mOnSelectListener.onSelectHeadPic(p, holder.mHeadPic);
                }
            }
        });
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

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so every holder comes from the same layout.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private HeadPicView head_pic;
        private TextView tv_nick, tv_day, tv_status, tv_title;
        public TextView tv_accept;
        public ConstraintLayout cons_content, cons_delete;
        private ImageView iv_point;
        /**
         * Each holder has its own formatter, which produces dates like 2021/03/04 09:15.
         */
        private SimpleDateFormat sdf;
        private String mHeadPic;
        /**
         * The pending Glide target, kept so the next bind can clear it before loading again.
         */
        private SimpleTarget<Drawable> mHeadTarget;

        public ViewHolder(View itemView) {
            super(itemView);
            head_pic = (HeadPicView) itemView.findViewById(R.id.head_pic);
            tv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_accept = (TextView) itemView.findViewById(R.id.tv_accept);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            cons_content = (ConstraintLayout) itemView.findViewById(R.id.cons_content);
            cons_delete = (ConstraintLayout) itemView.findViewById(R.id.cons_delete);
            iv_point = (ImageView) itemView.findViewById(R.id.iv_point);
            sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        }

        private void bind(int position) {
            HttpGetMsgCenterBean.DataBean.ListBean bean = mList.get(position);
            // The message content is a JSON string parsed into the friend content bean on every
            // bind; its add status picks the switch case and its added value picks the branch
            // inside it.
            HttpGetMsgCenterFriendContentBean contentBean = new Gson().fromJson(bean.getMsgContent(), HttpGetMsgCenterFriendContentBean.class);
            // A read count of 0 shows the unread dot; INVISIBLE keeps the dot's space so the
            // layout does not shift between read and unread rows.
            if (mList.get(position).getMsgReadNum() == 0) {
                iv_point.setVisibility(View.VISIBLE);
            } else {
                iv_point.setVisibility(View.INVISIBLE);
            }
            String nick = contentBean.getFriendAlias();
            tv_nick.setText(TextUtil.deUnicode(nick));
            // The creation time goes here first; incoming-request branches below may replace it
            // with the remark.
            tv_day.setText(sdf.format(bean.getCreateTime()));
            int status = contentBean.getAddStatus();
            int day = contentBean.getAdded();
            String request, accept, deny, pending;
            // Reset so the URL from a recycled row is never reused; a status no case matches
            // leaves it null, and the default avatar is shown.
            mHeadPic = null;
            switch (status) {
                case EnumConfig.FRIEND_STATUS_TODO: // 待处理
                    // An added value of 0 builds the outgoing layout with a pending label and the
                    // add-ad avatar; any other value builds the incoming layout with an accept
                    // button and the add avatar.
                    if (day == 0) {
                        String account = contentBean.getFriendAlias();
                        account = TextUtil.deUnicode(account);
                        // When the decoded alias equals this fixed string, the name comes from the
                        // local friend table by added account id, or from a fixed literal when no
                        // friend is stored.
                        if (account.equals("1111111111111111111111111111111111111111")) {
                            FriendBean friendBean = DBHelper.getFriendHelper().getFriendById(contentBean.getAddedAccountId());
                            if (friendBean != null) {
                                account = TextUtil.deUnicode(friendBean.getNick());
                            } else {
                                account = "对方";
                            }
                        }
                        request = mContext.getResources().getString(R.string.you_request_add_friend);
                        tv_title.setText(String.format(request, account));
                        tv_nick.setVisibility(View.GONE);
                        tv_accept.setVisibility(View.INVISIBLE);
                        tv_status.setVisibility(View.VISIBLE);
                        pending = mContext.getResources().getString(R.string.pending);
                        tv_status.setText(pending);
                        mHeadPic = contentBean.getAddAdAvatarUrl();
                    } else {
                        request = mContext.getResources().getString(R.string.request_add_you_friend);
                        tv_title.setText(request);
                        if (contentBean.getRemark() != null) {
                            tv_day.setText(contentBean.getRemark());
                        }
                        tv_nick.setVisibility(View.VISIBLE);
                        tv_accept.setVisibility(View.VISIBLE);
                        tv_status.setVisibility(View.GONE);
                        mHeadPic = contentBean.getAddAvatarUrl();
                        //适配
                        tv_nick.post(() -> tv_nick.setMaxWidth(tv_accept.getLeft() - head_pic.getRight() - tv_title.getWidth() - dp2px(30f)));
                    }
                    break;
                // The accepted title is set before the check; an added value of 1 keeps it with
                // the add-ad avatar, and any other value replaces it with the incoming layout and
                // an already-accepted label.
                case EnumConfig.FRIEND_STATUS_ACCEPT: // 已同意
                    accept = mContext.getResources().getString(R.string.you_success_add_friend);
                    tv_title.setText(String.format(accept, TextUtil.deUnicode(contentBean.getFriendAlias())));
                    tv_nick.setVisibility(View.GONE);
                    tv_accept.setVisibility(View.INVISIBLE);
                    tv_status.setVisibility(View.GONE);
                    if (day == 1) {
                        accept = mContext.getResources().getString(R.string.you_success_add_friend);
                        tv_title.setText(String.format(accept, TextUtil.deUnicode(contentBean.getFriendAlias())));
                        tv_nick.setVisibility(View.GONE);
                        tv_accept.setVisibility(View.INVISIBLE);
                        tv_status.setVisibility(View.GONE);
                        mHeadPic = contentBean.getAddAdAvatarUrl();
                    } else {
                        request = mContext.getResources().getString(R.string.request_add_you_friend);
                        tv_title.setText(request);
                        if (contentBean.getRemark() != null) {
                            tv_day.setText(contentBean.getRemark());
                        }
                        tv_nick.setVisibility(View.VISIBLE);
                        tv_accept.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                        accept = mContext.getResources().getString(R.string.already_accept);
                        tv_status.setText(accept);
                        mHeadPic = contentBean.getAddAvatarUrl();
                        //适配
                        tv_nick.post(() -> tv_nick.setMaxWidth(tv_status.getLeft() - head_pic.getRight() - tv_title.getWidth() - dp2px(30f)));
                    }
                    break;
                case EnumConfig.FRIEND_STATUS_DENY: // 已拒绝
                    // A denied request uses the outgoing layout when added is 0 or when the
                    // message has been read, so a read incoming denial shows like an outgoing one;
                    // only unread incoming denials keep the nickname and the add avatar.
                    if (day == 0 || bean.getMsgReadNum() > 0) {
                        request = mContext.getResources().getString(R.string.you_request_add_friend);
                        tv_title.setText(String.format(request, TextUtil.deUnicode(contentBean.getFriendAlias())));
                        tv_nick.setVisibility(View.GONE);
                        tv_accept.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                        deny = mContext.getResources().getString(R.string.already_deny);
                        tv_status.setText(deny);
                        mHeadPic = contentBean.getAddAdAvatarUrl();
                    } else {
                        request = mContext.getResources().getString(R.string.request_add_you_friend);
                        tv_title.setText(request);
                        tv_nick.setVisibility(View.VISIBLE);
                        tv_accept.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                        deny = mContext.getResources().getString(R.string.already_deny);
                        tv_status.setText(deny);
                        mHeadPic = contentBean.getAddAvatarUrl();
                    }
                    break;
            }
            //显示头像
            if (mHeadTarget != null) {
                // Clearing cancels the earlier request, so a slow load for a previous row cannot
                // set its image on this recycled holder.
                Glide.with(mContext).clear(mHeadTarget);
                mHeadTarget = null;
            }
            // A null or empty URL shows the bundled default avatar straight away, with no Glide
            // request.
            if (mHeadPic == null || mHeadPic.isEmpty()) {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            } else {
                // The signature ties the cache key to the value stored by
                // SP.getLastRefreshHeadPic, so when that value changes the same URL loads again
                // instead of coming from cache.
                mHeadTarget = Glide.with(mContext).load(mHeadPic).signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                                head_pic.refresh();
                            }
                        });
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 30 dp at density 2.75 gives
     * 82.5 + 0.5 = 83 px.
     */
    protected int dp2px(float dpValue) {
        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final float scale = metrics.density;
        return (int) (dpValue * scale + 0.5f);
    }
}
