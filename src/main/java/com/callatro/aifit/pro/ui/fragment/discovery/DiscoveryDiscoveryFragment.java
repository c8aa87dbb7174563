/*
 * Discovery tab showing a card carousel and a hot-topic list, both filled from the local database.
 * initView only finds views. onLazyLoad attaches listeners and creates the adapters and backing
 * lists, then refresh() rebuilds both lists from DBHelper. Pull-to-refresh broadcasts
 * REQUEST_DISCOVERY and REQUEST_START_IMG, and a REFRESH_DISCOVERY broadcast runs refresh() again.
 * Tapping a card or topic opens WebActivity with its URL, while the four category tiles open
 * DiscoveryActivity with a type constant.
 */
package com.callatro.aifit.pro.ui.fragment.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.callatro.aifit.pro.ui.activity.discovery.DiscoveryActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.adapter.main.CardImgPagerAdapter;
import com.callatro.aifit.pro.ui.adapter.main.HotTopicAdapter;
import com.callatro.aifit.pro.ui.bean.main.CardImgPagerBean;
import com.callatro.aifit.pro.ui.bean.main.HotTopicBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryDiscoveryFragment extends BaseLazyFragment implements View.OnClickListener {
    private ViewPager view_pager_card;
    private RecyclerView rv_hot_topic;
    private ConstraintLayout cons_feature;
    private ConstraintLayout cons_hot_door;
    private ConstraintLayout cons_healthy;
    private ConstraintLayout cons_lose_fat;
    private ConstraintLayout cons_img;
    private SwipeRefreshLayout swipe_refresh;

    /**
     * Null until onLazyLoad runs. refresh() uses this as its sign that the adapters exist.
     */
    private List<CardImgPagerBean> mList;
    private CardImgPagerAdapter mCardImgPagerAdapter;
    private HotTopicAdapter mHotTopicAdapter;
    private List<HotTopicBean> mHotTopicBeanList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery_discovery;
    }

    @Override
    protected void initView(View view) {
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

        mList = new ArrayList<>();
        mCardImgPagerAdapter = new CardImgPagerAdapter(mContext, mList);
        // The adapter reports a position, which indexes mList to fetch that card's target URL for
        // WebActivity.
        mCardImgPagerAdapter.setOnSelectListener(position -> {
            String url = mList.get(position).getTargetUrl();
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        view_pager_card.setAdapter(mCardImgPagerAdapter);
        view_pager_card.setPageMargin(dp2px(10));
        // Keeps up to 1000 pages on each side of the current one alive, so carousel pages are not
        // rebuilt while swiping.
        view_pager_card.setOffscreenPageLimit(1000);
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

        // The spinner is stopped at once, because the broadcasts only ask for new data. The screen
        // changes only when a later REFRESH_DISCOVERY triggers refresh().
        swipe_refresh.setOnRefreshListener(() -> {
            swipe_refresh.setRefreshing(false);
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_DISCOVERY, new ArrayList<>()));
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_START_IMG, new ArrayList<>()));
        });

        // The first fill uses whatever the database already holds.
        refresh();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cons_feature) {
            Intent intent = new Intent(mContext, DiscoveryActivity.class);
            // The four tiles differ only in the type constant passed to DiscoveryActivity.
            intent.putExtra("type", EnumConfig.DISCOVERY_TYPE_JINGXUAN);
            startActivity(intent);
        } else if (id == R.id.cons_hot_door) {
            Intent intent = new Intent(mContext, DiscoveryActivity.class);
            intent.putExtra("type", EnumConfig.DISCOVERY_TYPE_REMEN);
            startActivity(intent);
        } else if (id == R.id.cons_healthy) {
            Intent intent = new Intent(mContext, DiscoveryActivity.class);
            intent.putExtra("type", EnumConfig.DISCOVERY_TYPE_JIANKANG);
            startActivity(intent);
        } else if (id == R.id.cons_lose_fat) {
            Intent intent = new Intent(mContext, DiscoveryActivity.class);
            intent.putExtra("type", EnumConfig.DISCOVERY_TYPE_JIANZHI);
            startActivity(intent);
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int operation) {
        // Base handling runs first, and then only REFRESH_DISCOVERY is acted on here.
        super.myBroadcastReceiver(context, intent, operation);
        if (operation == BroadcastConfig.REFRESH_DISCOVERY) {
            refresh();
        }
    }

    private void refresh() {
        // A REFRESH_DISCOVERY arriving before onLazyLoad is ignored. onLazyLoad calls refresh()
        // itself, so no data is lost.
        if (mList == null) {
            return;
        }
        // The image block is shown on every refresh, even when the card list comes back empty.
        cons_img.setVisibility(View.VISIBLE);
        // Both lists are cleared and refilled in place, and each adapter is then notified.
        mList.clear();
        List<DiscoveryBean> datas = DBHelper.getDiscoveryHelper().getDiscoveryCardList();
        for (int i = 0; i < datas.size(); i++) {
            DiscoveryBean bean = datas.get(i);
            // A card keeps the carousel image and the content URL. Topics below use the cover
            // image, title, subtitle and the same content URL.
            mList.add(new CardImgPagerBean(bean.getCarouselImgUrl(), bean.getContentUrl()));
        }
        mCardImgPagerAdapter.notifyDataSetChanged();

        mHotTopicBeanList.clear();
        datas = DBHelper.getDiscoveryHelper().getDiscoveryList();
        for (int i = 0; i < datas.size(); i++) {
            DiscoveryBean bean = datas.get(i);
            HotTopicBean hotTopicBean = new HotTopicBean(bean.getCoverImgUrl(), bean.getTitle(), bean.getSubTitle(), bean.getContentUrl());
            mHotTopicBeanList.add(hotTopicBean);
        }
        mHotTopicAdapter.notifyDataSetChanged();
    }

    /**
     * Decodes an asset file into a bitmap. An IOException is caught and printed, and null is then
     * returned.
     */
    private Bitmap getAssetsBitmap(String imageName) {
        AssetManager assetManager = mContext.getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = assetManager.open(imageName);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel and no alpha. A 100x100 image takes 20,000 bytes
            // instead of 40,000 with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // 生成位图
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
