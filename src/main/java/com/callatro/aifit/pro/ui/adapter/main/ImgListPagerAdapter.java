/*
 * Shows one full-screen image per string in the list, each page being a plain ImageView whose
 * content Glide loads from that string, and reports taps with the page index. instantiateItem
 * builds the view, adds it to the container and returns the view itself as the page key. That is
 * why isViewFromObject compares by identity, and why destroyItem can cast the key back to a View
 * and remove it.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 大图浏览：每页一张图片，点击图片回调当前页
 */
public class ImgListPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mList;

    public interface OnSelectListener {
        void onSelect(int position);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public ImgListPagerAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv_img = new ImageView(mContext);
        iv_img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext).load(mList.get(position)).into(iv_img);
        // The position captured here is the one the page was created for, while the listener is
        // looked up at tap time, so it may be set after pages already exist.
        iv_img.setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
        });
        container.addView(iv_img);
        return iv_img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
