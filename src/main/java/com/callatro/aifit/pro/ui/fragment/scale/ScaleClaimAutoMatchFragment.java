/*
 * Lists scale readings the local database marks as auto-matched for the current account, and lets
 * the user delete them one by one. Each time the list loads, every row that carries WiFi scale
 * JSON is rebuilt from that JSON and the current user's profile. It is posted to the server as a
 * claim, and a successful claim is saved with confirm status 1. The rows shown in the adapter and
 * the database beans behind them are kept in two parallel lists that share positions.
 */
package com.callatro.aifit.pro.ui.fragment.scale;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.scale_data.HttpWiFiScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleClaimAutoMatchAdapter;
import com.callatro.aifit.pro.ui.bean.scale.ScaleClaimAutoMatchBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScaleClaimAutoMatchFragment extends BaseFragment {
    /**
     * Display rows; index i here always describes mClaimList.get(i), and delete removes the same
     * index from both.
     */
    private List<ScaleClaimAutoMatchBean> mList;
    private List<ScaleDataBean> mClaimList;
    private DeleteRecyclerView recycler_view;
    private ScaleClaimAutoMatchAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scale_claim_auto_match;
    }

    @Override
    protected void initView(View findViewById) {
        recycler_view = findViewById.findViewById(R.id.recycler_view);
        mList = new ArrayList<>();
        mAdapter = new ScaleClaimAutoMatchAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnDeleteListener(this::delete);
        refresh();
    }

    private void refresh() {
        // Reloads from the database for the current account, replacing any earlier list.
        mClaimList = DBHelper.getScaleDataHelper().getAutoMatchList(DBHelper.getUserHelper().getCurUser().getAccountId());
        for (int i = 0; i < mClaimList.size(); i++) {
            ScaleDataBean scaleDataBean1 = mClaimList.get(i);
            String wifiJson = scaleDataBean1.getWifiJson();
            // Rows without WiFi JSON are shown exactly as stored.
            if (!TextUtils.isEmpty(wifiJson)) {
                HttpWiFiScaleDataBean beanScale = new Gson().fromJson(wifiJson, HttpWiFiScaleDataBean.class);
                // Every field arrives as a string; a malformed number throws NumberFormatException
                // out of refresh.
                float weightkg = Float.parseFloat(beanScale.getWeigh());
                int point = Integer.parseInt(beanScale.getPoint());
                // Converts the raw reading with its unit and decimal point count into the stored
                // weight.
                float weight = ScaleUtil.getWeightSource(weightkg, Integer.parseInt(beanScale.getUnit()), point);
                int bodyType = Integer.parseInt(beanScale.getAdc());
                int bodyAgeDataok = Integer.parseInt(beanScale.getHeartRate());
                int algorithm = Integer.parseInt(beanScale.getAlgorithm());
                // The UTC value is kept as is; the local zone is applied only when it is formatted.
                long measureTime = Long.parseLong(beanScale.getTimeUTC0());

                // 完善数据
                UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
                int height = userDetailBean.getHeight();
                int age = DateUtil.getAgeByBirth(userDetailBean.getBirthday());
                int gender = userDetailBean.getSex();
                // Recomputes the body data from the weight plus the user's current height, age
                // from birthday and sex.
                ScaleDataBean scaleDataBean = ScaleUtil.getScaleDataBean(DBHelper.getUserHelper().getCurUser().getAccountId(), weight, height,
                        age,
                        gender,
                        bodyType, algorithm, bodyAgeDataok, EnumConfig.DATA_SOURCE_DEVICE);
                // Copies identity and status fields from the stored bean so the rebuilt bean still
                // points at the same database row and server record.
                scaleDataBean.setId(scaleDataBean1.getId());
                scaleDataBean.setScaleDataId(scaleDataBean1.getScaleDataId());
                scaleDataBean.setUploadTime(measureTime);
                scaleDataBean.setDataSource(scaleDataBean1.getDataSource());
                scaleDataBean.setMatchStatus(scaleDataBean1.getMatchStatus());
                scaleDataBean.setConfirmStatus(scaleDataBean1.getConfirmStatus());
                scaleDataBean.setWifiJson(scaleDataBean1.getWifiJson());
                mClaimList.set(i, scaleDataBean);
                // The claim is posted for each such row on every refresh; responses arrive later,
                // so the list below is built before any claim completes. Only on success is the
                // bean saved with confirm status 1.
                new HttpScaleDataUtil().postClaimScaleData(scaleDataBean, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T str) {
                        super.onSuccess(str);
                        scaleDataBean.setConfirmStatus(1);
                        DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);
                    }
                });
            }
        }
        // The display rows are rebuilt from mClaimList, so they appear in database order.
        mList.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.US);
        for (ScaleDataBean bean : mClaimList) {
            ScaleClaimAutoMatchBean scaleClaimAutoMatchBean = new ScaleClaimAutoMatchBean();
            scaleClaimAutoMatchBean.setId(bean.getId());
            // Divides the weight by 1000 before formatting it to one decimal.
            scaleClaimAutoMatchBean.setTitle(getString(R.string.weight) + "：" + UnitUtil.getWeightUnitStr(bean.getWeight() / 1000, 1));
            scaleClaimAutoMatchBean.setDate(format.format(bean.getUploadTime()));
            mList.add(scaleClaimAutoMatchBean);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * On success, removes position pos from both lists, animates the removal and deletes the
     * database row; on failure, it only dismisses the dialog.
     */
    private void delete(int pos) {
        DialogUtil.showLoadingDialog(mActivity);
        ScaleDataBean scaleDataBean = mClaimList.get(pos);
        new HttpScaleDataUtil().getDeleteScaleData(scaleDataBean.getScaleDataId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T str) {
                super.onSuccess(str);
                DialogUtil.dismissAllDialog();
                // pos is the index captured when the delete was requested.
                mList.remove(pos);
                mClaimList.remove(pos);
                mAdapter.notifyItemRemoved(pos);
                DBHelper.getScaleDataHelper().delete(scaleDataBean);
            }

            @Override
            public <T> void onFail(T str) {
                super.onFail(str);
                DialogUtil.dismissAllDialog();
            }
        });
    }
}
