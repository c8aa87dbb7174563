/*
 * Supplies ViewPager pages, each built from one CircumHelpPagerBean as an image plus the bean's
 * readyWork and testWay texts. Pages are inflated on demand and added to the container, and the
 * view itself is the key that isViewFromObject compares.
 */
package com.callatro.aifit.pro.ui.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.main.CircumHelpPagerBean;

import java.util.List;

public class CircumHelpPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<CircumHelpPagerBean> mList;

    public CircumHelpPagerAdapter(Context context, List<CircumHelpPagerBean> list) {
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
        // POSITION_NONE forces every page to be rebuilt from mList after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = View.inflate(mContext, R.layout.item_circum_help, null);

        ImageView iv_img = (ImageView) contentView.findViewById(R.id.iv_img);
        TextView tv_ready_work_text = (TextView) contentView.findViewById(R.id.tv_ready_work_text);
        TextView tv_test_way_text = (TextView) contentView.findViewById(R.id.tv_test_way_text);

        // The bean supplies a ready Drawable, so no loading step is needed, and the texts are set
        // as given.
        iv_img.setImageDrawable(mList.get(position).getImg());
        tv_ready_work_text.setText(mList.get(position).getReadyWork());
        tv_test_way_text.setText(mList.get(position).getTestWay());

        container.addView(contentView);

        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned and added for this position.
        container.removeView((View) object);
    }

    protected int dp2px(float dipValue){
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
