/*
 * Lets the user enter six body circumference values, prefilled from a stored record, and uploads
 * them as today's entry. onCreate binds mList to the adapter and then calls refresh, which fills
 * six rows in a fixed type order. save later reads those same beans back, scales them, and posts
 * them with the server id of any record already uploaded today. On success the returned record is
 * written to the local database, a daily score is requested at most once per day, broadcasts tell
 * other screens to refresh, and the screen closes.
 */
package com.callatro.aifit.pro.ui.activity.main;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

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
import com.callatro.aifit.pro.ui.adapter.main.AddCircumAdapter;
import com.callatro.aifit.pro.ui.bean.main.AddCircumBean;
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
     * Holds the six rows built by refresh and is shared with the adapter; save reads the current
     * values back from these same objects, so the list is only cleared and refilled, never
     * replaced.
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

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_help.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new AddCircumAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        // Must run after mAdapter is created, because refresh ends with notifyDataSetChanged on
        // it.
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
     * Collects each row's value by its type into six locals; a type outside the six is ignored,
     * and if two rows share a type the later row wins. Example: a row holding 85.5 is sent as 855,
     * the tenths scale that refresh divides back out.
     */
    private void save() {
        float tempXw = 0;
        float tempYw = 0;
        float tempTw = 0;
        float tempSbw = 0;
        float tempDtw = 0;
        float tempXtw = 0;
        for (AddCircumBean bean : mList) {
            int type = bean.getType();
            float tempCurNum = bean.getCurNum() * 10;//保存时乘以十
            switch (type) {
                case EnumConfig.CIRCUM_TYPE_XW:
                    tempXw = tempCurNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_YW:
                    tempYw = tempCurNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_TW:
                    tempTw = tempCurNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_SBW:
                    tempSbw = tempCurNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_DTW:
                    tempDtw = tempCurNum;
                    break;
                case EnumConfig.CIRCUM_TYPE_XTW:
                    tempXtw = tempCurNum;
                    break;
            }
        }

        // Rejects only the case where every value is zero; a mix of zero and non-zero values is
        // sent as is, zeros included.
        if (tempXw == 0 && tempYw == 0 && tempTw == 0 && tempSbw == 0 && tempDtw == 0 && tempXtw == 0) {
            MyToast.s(getResources().getString(R.string.cant_add_null_circum));
            return;
        }

        //判断今天有无数据
        long todayCircumId = -1;
        // Scans local records for one whose upload time falls on the same start-of-day stamp as
        // now; the first match supplies its server circumId, otherwise -1 goes to postCircum.
        List<CircumBean> list = DBHelper.getCircumHelper().getCircumList();
        long dayStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        for (CircumBean bean : list) {
            if (DateUtil.getZeroStamp(bean.getUploadTime()) == dayStamp) {
                todayCircumId = bean.getCircumId();
                break;
            }
        }


        // Shown before the request and dismissed in both onSuccess and onFail, so a failed upload
        // leaves the screen open for another try.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCircumDataUtil().postCircum(todayCircumId, tempXw, tempYw, tempTw, tempSbw, tempDtw, tempXtw,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        HttpCircumDataBean bean = (HttpCircumDataBean) t;

                        CircumBean circumBean = new CircumBean();

                        // Looks up the local row id for the returned server id, shadowing the
                        // outer todayCircumId; a hit sets that id on the new bean and reports a
                        // change, while -1 reports an add.
                        long todayCircumId = DBHelper.getCircumHelper().getIdByCircumId(bean.getData().getId());
                        if (todayCircumId != -1) {
                            circumBean.setId(todayCircumId);
                            MyToast.s(getResources().getString(R.string.change_success));
                        } else {
                            MyToast.s(getResources().getString(R.string.add_success));
                        }

                        circumBean.setCircumId(bean.getData().getId());
                        circumBean.setCreateTime(bean.getData().getCreateTime());
                        circumBean.setUpdateTime(bean.getData().getUpdateTime());
                        circumBean.setCreateUserId(DBHelper.getUserHelper().getCurUser().getAccountId());
                        circumBean.setUploadTime(bean.getData().getUploadTime());
                        // Copies the server's bust, waistline, hips, upper arm, thigh and calf
                        // values into Xw through Xtw unchanged, still on the tenths scale that
                        // refresh divides by 10.
                        circumBean.setXw((float) bean.getData().getBust());
                        circumBean.setYw((float) bean.getData().getWaistline());
                        circumBean.setTw((float) bean.getData().getHips());
                        circumBean.setSbw((float) bean.getData().getUpperArmCircumference());
                        circumBean.setDtw((float) bean.getData().getThighCircumference());
                        circumBean.setXtw((float) bean.getData().getCalfCircumference());

                        DBHelper.getCircumHelper().addCircum(circumBean);
                        // Tells listeners the circumference data changed; the empty list carries
                        // no extras.
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_CIRCUM, new ArrayList<>()));

                        //双重判断，首先确认必须做完一条，再多做则不加积分
                        if (!DBHelper.getTotalScoreHelper().hasSourceTypeToday(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_CIRCUM_DATA)) {
                            // Reached only when no score of this source is recorded today for the
                            // current user; the server's reply is saved locally before the score
                            // refresh broadcast is sent.
                            new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_CIRCUM_DATA, EnumConfig.SCORE_DISPLAY_DAILY, EnumConfig.SCORE_CIRCUM_DATA,
                                    new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T t) {
                                            super.onSuccess(t);

                                            HttpTotalScoreBean httpBean = (HttpTotalScoreBean) t;
                                            DBHelper.getTotalScoreHelper().addScoreByHttp(httpBean);

                                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                                        }
                                    });
                        }

                        // The sign-in broadcast always carries the server id as sourceId and adds
                        // the time extra only when the launching intent supplied one.
                        String time = getIntent().getStringExtra("time");
                        if (time != null) {
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.SIGN_IN_CIRCUM, new ArrayList<Pair<String, Object>>() {{
                                add(new Pair<>("time", time));
                                add(new Pair<>("sourceId", bean.getData().getId()));
                            }}));
                        } else {
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.SIGN_IN_CIRCUM, new ArrayList<Pair<String, Object>>() {{
                                add(new Pair<>("sourceId", bean.getData().getId()));
                            }}));
                        }

                        finish();
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });

    }

    /**
     * Prefills the rows from the record returned by getLastCircum, which is not filtered to today
     * here, dividing each stored value by 10 before NumUtil.getPreFloat; for example 855 becomes
     * 85.5. With no record every row starts at 0.
     */
    private void refresh() {
        CircumBean todayCircum = DBHelper.getCircumHelper().getLastCircum();
        float tempXw = 0;
        float tempYw = 0;
        float tempTw = 0;
        float tempSbw = 0;
        float tempDtw = 0;
        float tempXtw = 0;
        if (todayCircum != null) {
            tempXw = NumUtil.getPreFloat(todayCircum.getXw() / 10);
            tempYw = NumUtil.getPreFloat(todayCircum.getYw() / 10);
            tempTw = NumUtil.getPreFloat(todayCircum.getTw() / 10);
            tempSbw = NumUtil.getPreFloat(todayCircum.getSbw() / 10);
            tempDtw = NumUtil.getPreFloat(todayCircum.getDtw() / 10);
            tempXtw = NumUtil.getPreFloat(todayCircum.getXtw() / 10);
        }

        mList.clear();

        // This add order fixes the row order the adapter shows.
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_XW, tempXw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_YW, tempYw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_TW, tempTw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_SBW, tempSbw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_DTW, tempDtw));
        mList.add(new AddCircumBean(EnumConfig.CIRCUM_TYPE_XTW, tempXtw));

        mAdapter.notifyDataSetChanged();
    }


}
