/*
 * Lets the user enter six body-circumference values, seeded from the most recently stored record,
 * and saves them to the server and then to the local database. onCreate builds the six-row list
 * and refresh fills it; the save button runs save, which turns the rows into numbers and sends
 * them with the server id of any record already uploaded today. On success the reply is written to
 * the local database and broadcasts tell other screens to refresh, with a daily score request
 * added at most once per day. Then the screen closes; on failure only the loading dialog is
 * dismissed.
 */
package com.callatro.aifit.pro.ui.main.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.circum_data.HttpCircumDataBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.main.adapter.AddCircumAdapter;
import com.callatro.aifit.pro.ui.main.bean.AddCircumBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AddCircumActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_save;
    private ImageView iv_help;
    private RecyclerView recycler_view;


    /**
     * Backing list for the adapter, shared by refresh (which fills it) and save (which reads the
     * values edited through the adapter).
     */
    private List<AddCircumBean> mList;
    private AddCircumAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circum);
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        iv_help = findViewById(R.id.iv_help);
        recycler_view = findViewById(R.id.recycler_view);

        // Pushes the back button below the status bar by the status bar's height.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_help.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new AddCircumAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        refresh();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                save();
                break;
            case R.id.iv_help:
                DialogUtil.showCircumHelpDialog(mActivity);
                break;
        }
    }

    /**
     * Reads each row's current value by type, rejects an all-zero entry, then posts the values and
     * handles the reply in the listener below.
     */
    private void save() {
        // Any type with no row in the list stays 0 and is sent as 0.
        float xw = 0, yw = 0, tw = 0, sbw = 0, dtw = 0, xtw = 0;
        for (AddCircumBean bean : mList) {
            int type = bean.getType();
            // Values are sent scaled by ten, so an entry of 85.5 is posted as 855; refresh divides
            // by ten to undo this.
            float curNum = bean.getCurNum() * 10;
            switch (type) {
                case EnumConfig.CIRCUM_TYPE_XW:
                    xw = curNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_YW:
                    yw = curNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_TW:
                    tw = curNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_SBW:
                    sbw = curNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_DTW:
                    dtw = curNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_XTW:
                    xtw = curNum;
                    break;
            }
        }
        // Only when all six values are zero is the save refused; a single non-zero value is enough
        // to post.
        if (xw == 0 && yw == 0 && tw == 0 && sbw == 0 && dtw == 0 && xtw == 0) {
            MyToast.s(getResources().getString(R.string.cant_add_null_circum));
            return;
        }
        // Scans the stored records for one uploaded on the same calendar day as now, by comparing
        // day-start stamps, and takes the first match's server id. If nothing matches, -1 is
        // passed to postCircum.
        long id = -1;
        List<CircumBean> list = DBHelper.getCircumHelper().getCircumList();
        long zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        for (CircumBean bean : list) {
            if (DateUtil.getZeroStamp(bean.getUploadTime()) == zeroStamp) {
                id = bean.getCircumId();
                break;
            }
        }
        // The loading dialog stays up until onSuccess or onFail dismisses it.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCircumDataUtil().postCircum(id, xw, yw, tw, sbw, dtw, xtw, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                DialogUtil.dismissAllDialog();
                HttpCircumDataBean httpCircumDataBean = (HttpCircumDataBean) data;
                CircumBean circumBean = new CircumBean();
                // A local row already holding this server id gets its primary key copied in, and
                // the toast reads as a change rather than an add.
                long localId = DBHelper.getCircumHelper().getIdByCircumId(httpCircumDataBean.getData().getId());
                if (localId != -1) {
                    circumBean.setId(localId);
                    MyToast.s(getResources().getString(R.string.change_success));
                } else {
                    MyToast.s(getResources().getString(R.string.add_success));
                }
                // Copies the server's id, times and six measurements into the local bean, stored
                // with the current user's account id.
                circumBean.setCircumId((long) httpCircumDataBean.getData().getId());
                circumBean.setCreateTime(httpCircumDataBean.getData().getCreateTime());
                circumBean.setUpdateTime(httpCircumDataBean.getData().getUpdateTime());
                circumBean.setCreateUserId(DBHelper.getUserHelper().getCurUser().getAccountId());
                circumBean.setUploadTime(httpCircumDataBean.getData().getUploadTime());
                circumBean.setXw((float) httpCircumDataBean.getData().getBust());
                circumBean.setYw((float) httpCircumDataBean.getData().getWaistline());
                circumBean.setTw((float) httpCircumDataBean.getData().getHips());
                circumBean.setSbw((float) httpCircumDataBean.getData().getUpperArmCircumference());
                circumBean.setDtw((float) httpCircumDataBean.getData().getThighCircumference());
                circumBean.setXtw((float) httpCircumDataBean.getData().getCalfCircumference());
                DBHelper.getCircumHelper().addCircum(circumBean);
                // Tells listening screens that circumference data changed, with an empty extras
                // list.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_CIRCUM, new ArrayList<>()));

                //记录是否已经获取积分
                boolean hasSourceTypeToday = DBHelper.getTotalScoreHelper().hasSourceTypeToday(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_CIRCUM_DATA);
                // The score request is sent only if no score of the circumference source is
                // recorded today for the current user. Its own success handler stores the result
                // and broadcasts a total-score refresh.
                if (!hasSourceTypeToday) {
                    new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_CIRCUM_DATA, EnumConfig.SCORE_DISPLAY_DAILY, EnumConfig.SCORE_CIRCUM_DATA, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) data;
                            DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));

                        }
                    });
                }

                // When the launching intent carried a "time" extra it is forwarded in the sign-in
                // broadcast together with the server id. Otherwise only the server id is sent.
                String time = getIntent().getStringExtra("time");
                if (time != null) {
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.SIGN_IN_CIRCUM, new ArrayList<Pair<String, Object>>() {
                        {
                            add(new Pair<>("time", time));
                            add(new Pair<>("sourceId", (long) httpCircumDataBean.getData().getId()));
                        }
                    }));
                } else {
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.SIGN_IN_CIRCUM, new ArrayList<Pair<String, Object>>() {
                        {
                            add(new Pair<>("sourceId", (long) httpCircumDataBean.getData().getId()));
                        }
                    }));
                }

                // Closes the screen right after the broadcasts, without waiting for the score
                // request.
                finish();
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * Builds the six rows in fixed order from the last stored record, dividing by ten to reverse
     * the scaling in save. With no stored record, every row starts at 0.
     */
    private void refresh() {
        float xw = 0, yw = 0, tw = 0, sbw = 0, dtw = 0, xtw = 0;

        CircumBean circumBean = DBHelper.getCircumHelper().getLastCircum();
        if (null != circumBean) {
            xw = NumUtil.getPreFloat(circumBean.getXw() / 10);
            yw = NumUtil.getPreFloat(circumBean.getYw() / 10);
            tw = NumUtil.getPreFloat(circumBean.getTw() / 10);
            sbw = NumUtil.getPreFloat(circumBean.getSbw() / 10);
            dtw = NumUtil.getPreFloat(circumBean.getDtw() / 10);
            xtw = NumUtil.getPreFloat(circumBean.getXtw() / 10);
        }

        // Clearing first keeps exactly six rows even if refresh runs more than once.
        mList.clear();
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_XW, xw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_YW, yw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_TW, tw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_SBW, sbw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_DTW, dtw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_XTW, xtw));
        mAdapter.notifyDataSetChanged();



    }
}
