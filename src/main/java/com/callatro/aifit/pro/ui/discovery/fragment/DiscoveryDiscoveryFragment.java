/*
 * A lazily initialised discovery tab shows a paged card carousel above a vertical topic list, and
 * fills both from the local discovery records that DBHelper returns. onViewCreated only looks up
 * the views. onLazyLoad wires the listeners, builds both adapters over lists the fragment owns,
 * and calls refresh(). refresh rebuilds those same lists in place and notifies the adapters.
 * Pull-to-refresh does not reload directly: it sends request broadcasts, and refresh runs again
 * only when a REFRESH_DISCOVERY action reaches myBroadcastReceiver.
 */
package com.callatro.aifit.pro.ui.discovery.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.DiscoveryBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.discovery.activity.DiscoveryActivity;
import com.callatro.aifit.pro.ui.main.activity.WebActivity;
import com.callatro.aifit.pro.ui.main.adapter.CardImgPagerAdapter;
import com.callatro.aifit.pro.ui.main.adapter.HotTopicAdapter;
import com.callatro.aifit.pro.ui.main.bean.CardImgPagerBean;
import com.callatro.aifit.pro.ui.main.bean.HotTopicBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryDiscoveryFragment extends BaseLazyFragment implements View.OnClickListener {
    private ViewPager view_pager_card;
    private RecyclerView rv_hot_topic;
    private ConstraintLayout cons_img, cons_feature, cons_hot_door, cons_healthy, cons_lose_fat;
    /**
     * Card adapter's backing list; refresh clears and refills this same instance, so reassigning
     * it after the adapter is created would leave the adapter showing the old list. It stays null
     * until onLazyLoad, which refresh uses as its readiness check.
     */
    private List<CardImgPagerBean> mList;
    private CardImgPagerAdapter mCardImgPagerAdapter;

    private HotTopicAdapter mHotTopicAdapter;
    /**
     * Topic adapter's backing list, shared and refilled in place the same way as mList.
     */
    private List<HotTopicBean> mHotTopicBeanList;
    private SwipeRefreshLayout swipe_refresh;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery_discovery;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are only looked up here; onLazyLoad dereferences them, so it must run after this
        // method.
        view_pager_card = view.findViewById(R.id.view_pager_card);
        rv_hot_topic = view.findViewById(R.id.rv_hot_topic);
        cons_img = view.findViewById(R.id.cons_img);
        cons_feature = view.findViewById(R.id.cons_feature);
        cons_hot_door = view.findViewById(R.id.cons_hot_door);
        cons_healthy = view.findViewById(R.id.cons_healthy);
        cons_lose_fat = view.findViewById(R.id.cons_lose_fat);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
    }

    @Override
    protected void onLazyLoad() {
        cons_feature.setOnClickListener(this);
        cons_hot_door.setOnClickListener(this);
        cons_healthy.setOnClickListener(this);
        cons_lose_fat.setOnClickListener(this);
        // 创建数据
        mList = new ArrayList<>();
        mCardImgPagerAdapter = new CardImgPagerAdapter(mContext, mList);
        // The position indexes mList, the same list the adapter renders, so the URL matches the
        // tapped card as long as each change to the list is followed by notifyDataSetChanged.
        mCardImgPagerAdapter.setOnSelectListener(position -> {
            String url = mList.get(position).getTargetUrl();
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        view_pager_card.setAdapter(mCardImgPagerAdapter);

        // 添加页面之间的间距
        view_pager_card.setPageMargin((int) dp2px(10));

        // 设置预加载的页数
        view_pager_card.setOffscreenPageLimit(2);

        // 设置卡片的选择位置
        view_pager_card.setCurrentItem(0);

        mHotTopicBeanList = new ArrayList<>();
        mHotTopicAdapter = new HotTopicAdapter(mContext, mHotTopicBeanList);
        mHotTopicAdapter.setOnSelectListener(position -> {
            String url = mHotTopicBeanList.get(position).getUrl();
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        rv_hot_topic.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_hot_topic.setAdapter(mHotTopicAdapter);

        // The spinner is stopped at once; both broadcasts carry an empty extras list, and new data
        // appears only when a later REFRESH_DISCOVERY triggers refresh.
        swipe_refresh.setOnRefreshListener(() -> {
            swipe_refresh.setRefreshing(false);
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_DISCOVERY,
                    new ArrayList()));

            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_START_IMG,
                    new ArrayList()));
        });

        refresh();
    }

    @Override
    public void onClick(View v) {
        // The cases differ only in the type extra; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.cons_feature:
                Intent intent = new Intent(mContext, DiscoveryActivity.class);
                intent.putExtra("type", EnumConfig.DISCOVERY_TYPE_JINGXUAN);
                startActivity(intent);
                break;
            case R.id.cons_hot_door:
                intent = new Intent(mContext, DiscoveryActivity.class);
                intent.putExtra("type", EnumConfig.DISCOVERY_TYPE_REMEN);
                startActivity(intent);
                break;
            case R.id.cons_healthy:
                intent = new Intent(mContext, DiscoveryActivity.class);
                intent.putExtra("type", EnumConfig.DISCOVERY_TYPE_JIANKANG);
                startActivity(intent);
                break;
            case R.id.cons_lose_fat:
                intent = new Intent(mContext, DiscoveryActivity.class);
                intent.putExtra("type", EnumConfig.DISCOVERY_TYPE_JIANZHI);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        super.myBroadcastReceiver(context, intent, action);
        // Other actions are handled only by the base class.
        if (action == BroadcastConfig.REFRESH_DISCOVERY){
            refresh();
        }
    }

    private void refresh() {
        // If refresh is reached before onLazyLoad has built the lists and adapters, mList is still
        // null, so it returns without touching them.
        if (mList == null){
            return;
        }
        // Made visible on every refresh, even when the card list comes back empty.
        cons_img.setVisibility(View.VISIBLE);

        mList.clear();
        // Each record becomes one page built from its carousel image URL and content URL; three
        // records give three pages, and an empty result leaves the pager empty.
        List<DiscoveryBean> discoveryCardList = DBHelper.getDiscoveryHelper().getDiscoveryCardList();
        for (int i = 0; i < discoveryCardList.size(); i++) {
            DiscoveryBean discoveryBean = discoveryCardList.get(i);
            mList.add(new CardImgPagerBean(discoveryBean.getCarouselImgUrl(), discoveryBean.getContentUrl()));
        }
        mCardImgPagerAdapter.notifyDataSetChanged();

        mHotTopicBeanList.clear();
        // Topics come from a separate query and use the cover image, title, subtitle and content
        // URL.
        List<DiscoveryBean> discoveryList = DBHelper.getDiscoveryHelper().getDiscoveryList();
        for (int i = 0; i < discoveryList.size(); i++) {
            DiscoveryBean bean = discoveryList.get(i);
            HotTopicBean topicBean = new HotTopicBean(
                    bean.getCoverImgUrl(),
                    bean.getTitle(),
                    bean.getSubTitle(),
                    bean.getContentUrl()
            );
            mHotTopicBeanList.add(topicBean);
        }
        mHotTopicAdapter.notifyDataSetChanged();
    }

    /**
     * Decodes a named asset with RGB_565, two bytes per pixel instead of four for ARGB_8888. It
     * returns null when opening throws IOException, and also when decodeStream cannot decode the
     * data.
     */
    private Bitmap getAssetsBitmap(String imgName) {
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        try {
            InputStream is = am.open(imgName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            image = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }
}
