/*
 * Shows the discovery articles of one type, chosen by the "type" intent extra, and finishes at
 * once when that extra is absent. The rows come from the local database: each DiscoveryBean is
 * converted into a HotTopicBean and shown through HotTopicAdapter. Tapping a row opens its content
 * URL in WebActivity. When the type has no records, a no-data layout replaces the list.
 */
package com.callatro.aifit.pro.ui.activity.discovery;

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
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.adapter.main.HotTopicAdapter;
import com.callatro.aifit.pro.ui.bean.main.HotTopicBean;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Both the adapter and the row click listener hold this one list instance, so refresh()
     * changes it in place instead of replacing it.
     */
    private List<HotTopicBean> mHotTopicBeanList;
    private HotTopicAdapter mHotTopicAdapter;
    private RecyclerView rv_hot_topic;
    private ConstraintLayout cons_has_data, cons_no_data;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        mType = -1;

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        rv_hot_topic = findViewById(R.id.rv_hot_topic);
        cons_has_data = findViewById(R.id.cons_has_data);
        cons_no_data = findViewById(R.id.cons_no_data);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);


        // -1 is both the initial value and the default for a missing extra, so -1 means "no type
        // given". Returning here also skips the adapter setup and refresh(), which would otherwise
        // query with an invalid type.
        mType = getIntent().getIntExtra("type", -1);
        if (mType == -1) {
            finish();
            return;
        }

        tv_title.setText(EnumUtil.getDiscoveryTypeStr(mType));

        mHotTopicBeanList = new ArrayList<>();
        mHotTopicAdapter = new HotTopicAdapter(mContext, mHotTopicBeanList);
        // The position indexes the same list the adapter renders, so the URL belongs to the tapped
        // row.
        mHotTopicAdapter.setOnSelectListener(position -> {
            String url = mHotTopicBeanList.get(position).getUrl();
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });


        rv_hot_topic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_hot_topic.setAdapter(mHotTopicAdapter);

        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Rebuilds the list from the database on each call. For example, 3 stored records of mType
     * give 3 rows with the data layout visible, and 0 records leave the list empty with the
     * no-data layout shown.
     */
    private void refresh() {
        mHotTopicBeanList.clear();
        List<DiscoveryBean> l = DBHelper.getDiscoveryHelper().getDiscoveryListByType(mType);
        if (l.size() > 0) {
            for (int i = 0; i < l.size(); i++) {
                DiscoveryBean b = l.get(i);
                // The content URL becomes the row URL, which the click listener later opens in
                // WebActivity.
                HotTopicBean s = new HotTopicBean(b.getCoverImgUrl(), b.getTitle(),
                        b.getSubTitle(), b.getContentUrl());
                mHotTopicBeanList.add(s);
            }

            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }

        // This runs in both branches, so rows from an earlier call are also cleared when the query
        // comes back empty.
        mHotTopicAdapter.notifyDataSetChanged();
    }
}
