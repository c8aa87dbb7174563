/*
 * Lists the locally stored discovery entries of one type, taken from the "type" extra, and opens a
 * tapped entry's content URL in WebActivity. onCreate binds the views and leaves at once if no
 * type was passed. Otherwise it wires the adapter to mHotTopicBeanList and calls refresh(), which
 * copies the matching database rows into that list and switches between the list layout and an
 * empty-state layout.
 */
package com.callatro.aifit.pro.ui.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.greendao.bean.DiscoveryBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.main.activity.WebActivity;
import com.callatro.aifit.pro.ui.main.adapter.HotTopicAdapter;
import com.callatro.aifit.pro.ui.main.bean.HotTopicBean;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView rv_hot_topic;

    private List<HotTopicBean> mHotTopicBeanList;
    private HotTopicAdapter mHotTopicAdapter;
    private ConstraintLayout cons_has_data;
    private ConstraintLayout cons_no_data;
    /**
     * -1 means no type was given, and it is also the default used when reading the extra.
     */
    private int mType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discovery);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        rv_hot_topic = findViewById(R.id.rv_hot_topic);
        cons_has_data = findViewById(R.id.cons_has_data);
        cons_no_data = findViewById(R.id.cons_no_data);

        // A top margin equal to the status bar height keeps the back button clear of the status
        // bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);

        mType = getIntent().getIntExtra("type", -1);
        // finish() does not end onCreate, so the return is needed to skip the title, adapter and
        // refresh setup for an activity that is closing.
        if (mType == -1) {
            finish();
            return;
        }
        tv_title.setText(EnumUtil.getDiscoveryTypeStr(mType));
        mHotTopicBeanList = new ArrayList<>();
        mHotTopicAdapter = new HotTopicAdapter(mContext, mHotTopicBeanList);
        // The index is a position in mHotTopicBeanList. The adapter was built from this same list,
        // so its positions line up with these entries.
        mHotTopicAdapter.setOnSelectListener(index -> {
            String url = mHotTopicBeanList.get(index).getUrl();

            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        rv_hot_topic.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_hot_topic.setAdapter(mHotTopicAdapter);

        refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void refresh() {
        // Clearing first makes a repeated refresh replace the entries instead of appending
        // duplicates.
        mHotTopicBeanList.clear();

        List<DiscoveryBean> discoveryList = DBHelper.getDiscoveryHelper().getDiscoveryListByType(mType);
        if (discoveryList.size() > 0) {
            for (int i = 0; i < discoveryList.size(); i++) {
                DiscoveryBean discoveryBean = discoveryList.get(i);
                // Each row keeps only its cover image, title, subtitle and content URL, and that
                // content URL is the page opened on tap.
                HotTopicBean hotTopicBean = new HotTopicBean(discoveryBean.getCoverImgUrl(), discoveryBean.getTitle(),
                        discoveryBean.getSubTitle(), discoveryBean.getContentUrl());
                mHotTopicBeanList.add(hotTopicBean);
            }
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }

        // The adapter is notified in both branches, so an empty result also removes any rows shown
        // before.
        mHotTopicAdapter.notifyDataSetChanged();
    }
}
