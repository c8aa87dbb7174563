/*
 * Keeps a list of certificate beans as the store that the rows edit in place. The name field
 * writes each change back into the bean at the row's adapter position, and a photo tap only
 * reports the position, leaving the image change to the listener. Bind fills the row from the
 * bean: a local drawable first, then a remote URL loaded with Glide, otherwise no image. The
 * mReadOnly flag is read live at tap time but is applied to the text field only on bind.
 */
package com.callatro.aifit.pro.ui.adapter.me;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.me.MeCardBean;

import java.util.List;

/**
 * 证书列表：每行一个证书名称输入框和证书照片。点照片回调 onSelect 去拍照/选图；
 * mReadOnly 为 true 时（已提交审核）名称和照片都不能改。
 */
public class MeCardAdapter extends RecyclerView.Adapter<MeCardAdapter.ViewHolder> {

    private Context mContext;
    private List<MeCardBean> mList;
    /**
     * Public, with no setter that refreshes, so after changing it the list must be rebound before
     * the name fields' enabled state follows. The photo tap check already uses the new value.
     */
    public boolean mReadOnly = false;

    private OnSelectListener mOnSelectListener;

    public MeCardAdapter(Context context, List<MeCardBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnSelectListener {
        void onSelect(int pos);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_card, parent, false));
        holder.iv_card_img.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && !mReadOnly && mOnSelectListener != null) {
                mOnSelectListener.onSelect(pos);
            }
        });
        // Added once per holder, not once per bind, so each text field keeps a single watcher.
        holder.et_card_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is looked up when the text changes, so the write goes to the bean
                // this holder currently shows.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mList.get(pos).setCardName(s.toString());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MeCardBean bean = mList.get(position);
        // setText fires the watcher above, which writes the shown text back into the same bean, so
        // after the first bind a null name is stored as an empty string.
        holder.et_card_name.setText(bean.getCardName() == null ? "" : bean.getCardName());
        holder.et_card_name.setEnabled(!mReadOnly);
        if (bean.getCardImg() != null) {
            holder.iv_card_img.setImageDrawable(bean.getCardImg());
        } else if (bean.getCardImgUrl() != null) {
            // 服务器上的证书照片：加载后存回 bean，重新提交时按本地图片上传
            Glide.with(mContext).load(bean.getCardImgUrl()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    bean.setCardImg(resource);
                    int pos = holder.getAdapterPosition();
                    // The load finishes later, and by then the holder may show another row. The
                    // image is set only if the holder's current row still holds this same bean,
                    // while the bean keeps the drawable either way.
                    if (pos != RecyclerView.NO_POSITION && mList.get(pos) == bean) {
                        holder.iv_card_img.setImageDrawable(resource);
                    }
                }
            });
        } else {
            // Cleared explicitly so a recycled view does not keep the previous row's photo.
            holder.iv_card_img.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private EditText et_card_name;
        private ImageView iv_card_img;

        ViewHolder(View itemView) {
            super(itemView);
            et_card_name = itemView.findViewById(R.id.et_card_name);
            iv_card_img = itemView.findViewById(R.id.iv_card_img);
        }
    }
}
