/*
 * Shows one page per bean as an image loaded from its URL with Glide and cut to rounded corners.
 * Each page is built fresh in instantiateItem and removed in destroyItem. A tap on a page reports
 * that page's position to the listener given to setOnSelectListener, if one is set.
 */
package com.callatro.aifit.pro.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.main.bean.CardImgPagerBean;

import java.util.List;

public class CardImgPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<CardImgPagerBean> mList;
    private HotTopicAdapter.OnSelectListener mOnSelectListener;

    public void setOnSelectListener(HotTopicAdapter.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public CardImgPagerAdapter(Context context, List<CardImgPagerBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with no parent; the view is added to the container by hand below and returned
        // as the page key for isViewFromObject.
        View convertView =  View.inflate(mContext, R.layout.card_img, null);
        ImageView iv_img = convertView.findViewById(R.id.iv_img);

        // The load is posted, so it runs on a later pass of the main loop, after the view has been
        // added to the container.
        iv_img.post(() -> {
            Glide.with(mContext).load(mList.get(position).getImgUrl())
                    .transform(new MultiTransformation(
                            new RoundedCorners(20)))
                    .into(iv_img);
        });

        // The position is the one captured when the page was created; getItemPosition discards
        // every page on data changes, so pages are rebuilt with fresh positions.
        convertView.setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
        });

        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }


    /**
     * Rounds to the nearest pixel. Example: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, which
     * becomes 14.
     */
    protected int dp2px(float dp)
    {
        float density = this.mContext.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, not
     * just the ones that changed.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
