/*
 * Lists auto-matched claim entries, each with a title, a date and the current user's head picture.
 * The picture URL is read from the user detail database once, at construction. Every row therefore
 * shares it, and a later change is seen only by a new adapter. A tap on a row's delete area passes
 * the current adapter position to OnDeleteListener, and stale taps are dropped.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.bean.scale.ScaleClaimAutoMatchBean;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.view.HeadPicView;

import java.util.List;

public class ScaleClaimAutoMatchAdapter extends RecyclerView.Adapter<ScaleClaimAutoMatchAdapter.ViewHolder> {
    private List<ScaleClaimAutoMatchBean> mList;
    private Context mContext;
    private String mHeadPic = null;
    private OnDeleteListener mOnDeleteListener;

    public ScaleClaimAutoMatchAdapter(Context context, List<ScaleClaimAutoMatchBean> list) {
        mContext = context;
        mList = list;
        // This call chain runs once per adapter. bind reuses the result for every row rather than
        // querying the database again.
        mHeadPic = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_claim_auto_match, parent, false));
        holder.itemView.setOnClickListener(v -> {

        });
        holder.cons_delete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // A holder that is being removed has no position, so the tap is discarded before the
            // listener is checked.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mOnDeleteListener != null) {
                mOnDeleteListener.onDelete(pos);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_delete;
        private HeadPicView head_pic;
        private TextView tv_title;
        private TextView tv_date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            head_pic = itemView.findViewById(R.id.head_pic);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
        }

        private void bind(int position) {
            ScaleClaimAutoMatchBean bean = mList.get(position);
            tv_title.setText(bean.getTitle());
            tv_date.setText(bean.getDate());
            // A null or empty URL falls to the bundled default avatar, so no load request is made.
            if (!TextUtils.isEmpty(mHeadPic)) {
                Glide.with(mContext)
                        .load(mHeadPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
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
}
