/*
 * Shows nutritionist case cards in a single layout, each with an image, a title, a like count and
 * an evaluation count. A tap anywhere on a row reports that row's current adapter position through
 * OnSelectListener.onSelect. bind reads every value from the caller's list at the bound position.
 */
package com.callatro.aifit.pro.ui.adapter.study_nutritionist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistCaseBean;

import java.util.List;

public class StudyNutritionistCaseAdapter extends RecyclerView.Adapter<StudyNutritionistCaseAdapter.ViewHolder>{

    private Context mContext;
    private List<NutritionistCaseBean> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public StudyNutritionistCaseAdapter(Context context, List<NutritionistCaseBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;
        holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_nutritionist_tas_case, parent ,false));
        // holder is assigned on a separate line after its declaration, so this copy is what the
        // click lambda captures.
        ViewHolder finalHolder = holder;
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up at click time because the holder may now show a different
            // item; -1 means it is detached from the data, so the click is dropped.
            int position = finalHolder.getAdapterPosition();
            if (position != -1) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
                }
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

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_img;
        private TextView tv_text;
        private TextView tv_like;
        private TextView tv_eva;

        public ViewHolder(View inflate) {
            super(inflate);
            iv_img = inflate.findViewById(R.id.iv_img);
            tv_text = inflate.findViewById(R.id.tv_text);
            tv_like = inflate.findViewById(R.id.tv_like);
            tv_eva = inflate.findViewById(R.id.tv_eva);
        }

        private void bind(int position) {
            // Each field is read once into a local; only the image URL is fetched from the list
            // again for the Glide call.
            String img = mList.get(position).getImg();
            String title = mList.get(position).getTitle();
            int like = mList.get(position).getLike();
            int eva = mList.get(position).getEva();
            if (img != null) {
                // The override uses the view's measured size at bind time. CenterCrop runs before
                // RoundedCorners(20), so the corners are rounded on the cropped bitmap.
                Glide.with(mContext)
                        .load(mList.get(position).getImg())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)))
                        .into(iv_img);
            }
            // A null title skips setText, leaving whatever text the view already holds.
            if (title != null) {
                tv_text.setText(title);
            }
            // Appending an empty string turns the int into text; passing the int straight to
            // setText would treat it as a string resource id.
            tv_like.setText(like + "");
            tv_eva.setText(eva + "");
        }
    }

    /**
     * Unlike the other adapters' listeners, onSelect has no default, so any listener must
     * implement it.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }
}
