/*
 * Lists the posts of one user created on one day, picked by the "createUserId" and "zeroStamp"
 * intent extras. The "nick" and "headPic" extras only go to the adapter for display. refresh
 * fetches that user's posts through HttpDynamicUtil and keeps those whose creation time maps to
 * the same DateUtil zero stamp as the requested one. It converts them to MeMyDynamicBean and
 * switches between the has-data and no-data panels. refresh runs once from onCreate, again after a
 * successful delete, and whenever a REFRESH_DYNAMIC broadcast reaches the BaseActivity hook.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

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

// study dynamic
public class CoachStudyDynamicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_date;
    private RecyclerView recycler_view;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;

    private LinearLayoutManager mLayoutManager;

    private long mCreateUserId;
    private String mNick;
    private String mHeadPic;
    /**
     * The day to show. It is fixed for the life of the activity and used both for the header date
     * and for filtering.
     */
    private long mZeroStamp;

    private MeMyDynamicAdapter mAdapter;
    /**
     * Backing list shared with mAdapter by reference. It is cleared and refilled in place, so
     * notifyDataSetChanged sees the new items.
     */
    private List<MeMyDynamicBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_study_dynamic);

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
        // Both extras are required. -1 is the default when either is absent, and then the screen
        // closes without loading.
        if (mCreateUserId == -1L || mZeroStamp == -1L) {
            finish();
            return;
        }

        // The date is formatted in the device's default time zone. Locale.US keeps the digits
        // fixed whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        tv_date.setText(format.format(mZeroStamp));

        // init list
        mList = new ArrayList<>();

        mAdapter = new MeMyDynamicAdapter(mContext, mList, mNick, mHeadPic, false, false);
        mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new MeMyDynamicAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                // click item
            }

            @Override
            public void onSelectImg(int pos, int imgPos, View view) {
                // select img
                List<String> imgList = new ArrayList<>();
                // getImgUrls holds a comma-separated string; for example, "a.jpg,b.jpg" becomes
                // two entries. ImgListActivity receives them as a JSON array in the "imgList"
                // extra, with the tapped image index in "pos".
                String[] urls = mList.get(pos).getImgUrls().split(",");
                for (String url : urls) {
                    imgList.add(url);
                }
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String imgListStr = new Gson().toJson(imgList, type);
                Intent intent = new Intent(mContext, ImgListActivity.class);
                intent.putExtra("imgList", imgListStr);
                intent.putExtra("pos", imgPos);
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onDelete(int pos) {
                // Deletion needs confirmation first. mList.get(pos) is read only when the user
                // confirms, against whatever the list holds at that moment.
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips),
                        getResources().getString(R.string.confirm_delete),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // delete
                                DialogUtil.showLoadingDialog(mActivity);
                                new HttpDynamicUtil().postDeleteDynamic(mList.get(pos).getId(),
                                        new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T bean) {
                                                super.onSuccess(bean);
                                                DialogUtil.dismissAllDialog();
                                                refresh();
                                            }

                                            @Override
                                            public <T> void onFail(T bean) {
                                                super.onFail(bean);
                                                DialogUtil.dismissAllDialog();
                                            }
                                        });
                            }
                        });
            }
        });

        // Initial load. Later reloads after deletes and broadcasts call the same method.
        refresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_add) {
            startActivity(new Intent(mContext, AddDynamicActivity.class));
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.REFRESH_DYNAMIC:
                // update
                refresh();
                break;
            default:
                break;
        }
    }

    private void refresh() {
        // The request is keyed on mCreateUserId, and the day filter is applied locally in the
        // callback.
        new HttpDynamicUtil().postGetDynamicList(1, mCreateUserId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                // Old items are dropped before new ones are added, so repeated refreshes never
                // duplicate posts.
                mList.clear();
                HttpGetDynamicBean httpBean = (HttpGetDynamicBean) bean;
                if (httpBean.getData().getList().size() > 0) {
                    for (HttpGetDynamicBean.DataBean.ListBean item : httpBean.getData().getList()) {
                        // Both sides go through DateUtil.getZeroStamp. A post therefore matches
                        // whenever its createTime maps to the same zero stamp as the requested
                        // one, not only when the two values are equal.
                        if (DateUtil.getZeroStamp(mZeroStamp) != DateUtil.getZeroStamp(item.getCreateTime())) {
                            continue;
                        }
                        MeMyDynamicBean myBean = new MeMyDynamicBean();
                        myBean.setId(item.getId());
                        // A post without a title shows its content text as the title.
                        if (item.getLogTitle() != null) {
                            myBean.setTitle(item.getLogTitle());
                        } else {
                            myBean.setTitle(item.getLogContent());
                        }
                        myBean.setCardType(item.getPunchCardType());
                        myBean.setDateMills(item.getCreateTime());
                        myBean.setImgUrls(item.getLogTopImg());
                        myBean.setCardClass(item.getTypeClassification());
                        mList.add(myBean);
                    }
                    changeToHasData();
                    mAdapter.notifyDataSetChanged();
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                // A failed request shows the no-data panel without touching mList or the adapter.
                changeToNoData();
            }
        });
    }

    /**
     * The two panels are always toggled together, so exactly one of them is visible.
     */
    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
