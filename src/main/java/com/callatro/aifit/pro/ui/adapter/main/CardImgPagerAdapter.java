/*
 * Supplies ViewPager pages that each show one card image, loaded from a URL with Glide and given
 * rounded corners, and reports a tapped page's position to the listener set through
 * setOnSelectListener. Each page view is inflated on demand and added to the container, and the
 * view itself serves as the page key.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.main.CardImgPagerBean;

import java.util.List;

public class CardImgPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<CardImgPagerBean> mList;
    public interface OnSelectListener {
        void onSelect(int position);
    }
    /**
     * Typed as HotTopicAdapter.OnSelectListener, so callers pass that interface rather than the
     * one declared above.
     */
    private HotTopicAdapter.OnSelectListener mOnSelectListener;
    public void setOnSelectListener(HotTopicAdapter.OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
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
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager drop and re-create every page on
        // notifyDataSetChanged, so list changes always show.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = View.inflate(mContext, R.layout.card_img, null);

        ImageView iv_img = (ImageView) contentView.findViewById(R.id.iv_img);
        // The load is posted to run after the view is attached. RoundedCorners(20) is a radius in
        // pixels, not dp.
        iv_img.post(() -> {
            Glide.with(mContext).load(mList.get(position).getImgUrl()).transform(new MultiTransformation(new RoundedCorners(20))).into(iv_img);
        });

        // Reports the position the page was created for; with no listener set, taps are ignored.
        contentView.setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
        });

        container.addView(contentView);

        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    protected int dp2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
