/*
 * Shows one help page per bean: an image plus preparation and measuring-method text, all taken
 * straight from the bean. Pages are inflated in instantiateItem, added to the container and used
 * as their own keys. They are removed in destroyItem.
 */
package com.callatro.aifit.pro.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.main.bean.CircumHelpPagerBean;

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
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent because it is attached explicitly by container.addView below.
        View itemView =  View.inflate(mContext, R.layout.item_circum_help, null);
        ImageView iv_img = itemView.findViewById(R.id.iv_img);
        TextView tv_ready_work_text = itemView.findViewById(R.id.tv_ready_work_text);
        TextView tv_test_way_text = itemView.findViewById(R.id.tv_test_way_text);

        // The bean supplies a ready Drawable, so nothing is loaded asynchronously here.
        iv_img.setImageDrawable(mList.get(position).getImg());
        tv_ready_work_text.setText(mList.get(position).getReadyWork());
        tv_test_way_text.setText(mList.get(position).getTestWay());

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    /**
     * Adds 0.5 before truncating so that the result rounds. Example: 10 dp at density 3 gives
     * 30.5, which becomes 30.
     */
    protected int dp2px(float dp)
    {
        float density = this.mContext.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    /**
     * With POSITION_NONE, every page is re-created whenever the adapter reports a data change.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
