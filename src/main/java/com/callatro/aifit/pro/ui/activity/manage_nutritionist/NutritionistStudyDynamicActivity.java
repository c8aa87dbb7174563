/*
 * Lists one student's posts for a single day, given the student id, nick, avatar URL and a
 * day-start stamp as intent extras. refresh requests the student's posts and keeps only those
 * whose creation time falls on the same day as the stamp. It converts these into MeMyDynamicBean
 * rows and switches between the has-data and no-data panels. Deleting a post asks for
 * confirmation, calls the delete request and reloads on success. Tapping an image opens
 * ImgListActivity at that image, and a REFRESH_DYNAMIC broadcast reloads the list.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Context;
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
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.dynamic.HttpGetDynamicBean;
import com.callatro.aifit.pro.http.util.HttpDynamicUtil;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.me.MeMyDynamicAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeMyDynamicBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 营养师 学员当日动态页面
 */
public class NutritionistStudyDynamicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private TextView tv_date;

    private ConstraintLayout cons_no_data, cons_has_data;

    private RecyclerView recycler_view;

    /**
     * Rows shown by the adapter; refresh clears and refills this same list in place before
     * notifying the adapter.
     */
    private List<MeMyDynamicBean> mList;
    private LinearLayoutManager mLayoutManager;
    private MeMyDynamicAdapter mAdapter;

    private long mCreateUserId;
    /**
     * Day to show, as received in the zeroStamp extra; refresh compares it with each post after
     * truncating both to the start of the day.
     */
    private long mZeroStamp;
    private String mNick;
    private String mHeadPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_study_dynamic);

        iv_back = findViewById(R.id.iv_back);
        tv_date = findViewById(R.id.tv_date);
        recycler_view = findViewById(R.id.recycler_view);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        mCreateUserId = getIntent().getLongExtra("createUserId", -1L);
        mNick = getIntent().getStringExtra("nick");
        mHeadPic = getIntent().getStringExtra("headPic");
        mZeroStamp = getIntent().getLongExtra("zeroStamp", -1L);
        // Both the user id and the day are required. -1 is the default when either extra is
        // absent, and the screen then closes without loading anything.
        if (mCreateUserId == -1L || mZeroStamp == -1L) {
            finish();
            return;
        }

        // Locale.US keeps the digits and separators fixed whatever the device locale, and format
        // accepts the long stamp as a Number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        tv_date.setText(sdf.format(mZeroStamp));

        mList = new ArrayList<>();
        mAdapter = new MeMyDynamicAdapter(mContext, mList, mNick, mHeadPic, false, false);
        mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new MeMyDynamicAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
            }

            @Override
            public void onDelete(int position) {
                DialogUtil.showTipsDialog(mActivity,
                        getResources().getString(R.string.warm_tips),
                        getResources().getString(R.string.confirm_delete),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                DialogUtil.showLoadingDialog(mActivity);
                                // On success the whole list is fetched again rather than removing
                                // the row locally; on failure only the loading dialog is closed
                                // and the rows stay as they were.
                                new HttpDynamicUtil().postDeleteDynamic(mList.get(position).getId(), new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T response) {
                                        super.onSuccess(response);
                                        DialogUtil.dismissAllDialog();
                                        refresh();
                                    }

                                    @Override
                                    public <T> void onFail(T response) {
                                        super.onFail(response);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onSelectImg(int position, int select, View imgView) {
                List<String> imgList = new ArrayList<>();
                // The row's image URLs are stored as one comma-joined string. They are split,
                // serialized back into a JSON string array, and passed together with the tapped
                // image index as "pos".
                String[] imgArr = mList.get(position).getImgUrls().split(",");
                for (String imgUrl : imgArr) {
                    imgList.add(imgUrl);
                }
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String json = new Gson().toJson(imgList, type);
                Intent intent = new Intent(mContext, ImgListActivity.class);
                intent.putExtra("imgList", json);
                intent.putExtra("pos", select);
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // First load; the adapter and its listener are already in place when the response arrives.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                startActivity(new Intent(mContext, AddDynamicActivity.class));
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int flag) {
        // Only the REFRESH_DYNAMIC flag reloads the list; any other flag is ignored.
        if (flag == BroadcastConfig.REFRESH_DYNAMIC) {
            refresh();
        }
    }

    private void refresh() {
        // The request is made only with the literal 1 and mCreateUserId, so the day filter is
        // applied on the client after the response arrives.
        new HttpDynamicUtil().postGetDynamicList(1, mCreateUserId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                mList.clear();

                HttpGetDynamicBean bean = (HttpGetDynamicBean) response;
                if (bean.getData().getList().size() > 0) {
                    // 只保留与所选日期同一天的动态
                    for (HttpGetDynamicBean.DataBean.ListBean dataBean : bean.getData().getList()) {
                        // Both sides are truncated to the start of the day, so a post at 23:59 on
                        // the selected day matches and one at 00:00 the next day does not.
                        if (DateUtil.getZeroStamp(mZeroStamp) == DateUtil.getZeroStamp(dataBean.getCreateTime())) {
                            MeMyDynamicBean dynamicBean = new MeMyDynamicBean();
                            dynamicBean.setId(dataBean.getId());
                            // A post without a title uses its body text as the row title.
                            if (dataBean.getLogTitle() != null) {
                                dynamicBean.setTitle(dataBean.getLogTitle());
                            } else {
                                dynamicBean.setTitle(dataBean.getLogContent());
                            }
                            dynamicBean.setCardType(dataBean.getPunchCardType());
                            dynamicBean.setDateMills(dataBean.getCreateTime());
                            dynamicBean.setImgUrls(dataBean.getLogTopImg());
                            dynamicBean.setCardClass(dataBean.getTypeClassification());
                            mList.add(dynamicBean);
                        }
                    }
                    changeToHasData();
                    mAdapter.notifyDataSetChanged();
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                // A failed request shows the no-data panel and leaves mList and the adapter
                // untouched.
                changeToNoData();
            }
        });
    }

    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
