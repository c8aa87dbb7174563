/*
 * Lists scale readings waiting to be claimed by the current account. The user can select rows and
 * then either claim them or ignore (delete) them on the server. Rows with WiFi scale JSON are
 * rebuilt from it and the user's profile on load, but nothing is posted until the user acts.
 * Display rows and database beans sit in two parallel lists that share positions. claim and ignore
 * record the selected indices in mDeleteList before sending one request per row, and delete uses
 * those indices to remove rows from both lists.
 */
package com.callatro.aifit.pro.ui.fragment.scale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.scale_data.HttpWiFiScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleClaimToBeAdapter;
import com.callatro.aifit.pro.ui.bean.scale.ScaleClaimToBeBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScaleClaimToBeFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recycler_view;
    private List<ScaleClaimToBeBean> mList;
    private List<ScaleDataBean> mClaimList;
    private ScaleClaimToBeAdapter mAdapter;
    private TextView tv_claim;
    private TextView tv_ignore;
    /**
     * Indices of the rows sent in the latest claim or ignore batch, added from high to low because
     * both loops run backwards.
     */
    private List<Integer> mDeleteList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scale_claim_to_be;
    }

    @Override
    protected void initView(View findViewById) {
        recycler_view = findViewById.findViewById(R.id.recycler_view);
        tv_claim = findViewById.findViewById(R.id.tv_claim);
        tv_ignore = findViewById.findViewById(R.id.tv_ignore);
        tv_claim.setOnClickListener(this);
        tv_ignore.setOnClickListener(this);
        mList = new ArrayList<>();
        mAdapter = new ScaleClaimToBeAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(mAdapter);
        // Toggles the tapped row's selection and rebinds it with a payload so the adapter can
        // update only that part.
        mAdapter.setOnSelectListener(i -> {
            ScaleClaimToBeBean bean = mList.get(i);
            bean.setChoose(!bean.isChoose());
            mAdapter.notifyItemChanged(i, 1);
        });
        mDeleteList = new ArrayList<>();
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_claim) {
            claim();
        } else if (id == R.id.tv_ignore) {
            ignore();
        }
    }

    /**
     * Works as a toggle: if every row is selected, all are cleared, otherwise all are selected.
     * With rows [true, false] the result is [true, true]; with [true, true] it is [false, false];
     * an empty list does nothing.
     */
    public void allChoose() {
        boolean isAllChoose = true;
        for (ScaleClaimToBeBean bean : mList) {
            if (!bean.isChoose()) {
                isAllChoose = false;
                break;
            }
        }
        for (ScaleClaimToBeBean bean : mList) {
            bean.setChoose(!isAllChoose);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void refresh() {
        // Same rebuild as the auto-match screen, except that no claim is posted here; rows without
        // WiFi JSON stay as stored.
        mClaimList = DBHelper.getScaleDataHelper().getToBeClaimList(DBHelper.getUserHelper().getCurUser().getAccountId());
        for (int i = 0; i < mClaimList.size(); i++) {
            ScaleDataBean scaleDataBean1 = mClaimList.get(i);
            String wifiJson = scaleDataBean1.getWifiJson();
            if (!TextUtils.isEmpty(wifiJson)) {
                HttpWiFiScaleDataBean beanScale = new Gson().fromJson(wifiJson, HttpWiFiScaleDataBean.class);
                float weightkg = Float.parseFloat(beanScale.getWeigh());
                int point = Integer.parseInt(beanScale.getPoint());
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
                ScaleDataBean scaleDataBean = ScaleUtil.getScaleDataBean(DBHelper.getUserHelper().getCurUser().getAccountId(), weight, height,
                        age,
                        gender,
                        bodyType, algorithm, bodyAgeDataok, EnumConfig.DATA_SOURCE_DEVICE);
                scaleDataBean.setId(scaleDataBean1.getId());
                scaleDataBean.setScaleDataId(scaleDataBean1.getScaleDataId());
                scaleDataBean.setUploadTime(measureTime);
                scaleDataBean.setDataSource(scaleDataBean1.getDataSource());
                scaleDataBean.setMatchStatus(scaleDataBean1.getMatchStatus());
                scaleDataBean.setConfirmStatus(scaleDataBean1.getConfirmStatus());
                scaleDataBean.setWifiJson(scaleDataBean1.getWifiJson());
                mClaimList.set(i, scaleDataBean);
            }
        }
        mList.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.US);
        for (ScaleDataBean bean : mClaimList) {
            ScaleClaimToBeBean scaleClaimToBeBean = new ScaleClaimToBeBean();
            scaleClaimToBeBean.setId(bean.getId());
            scaleClaimToBeBean.setTitle(getString(R.string.weight) + "：" + UnitUtil.getWeightUnitStr(bean.getWeight() / 1000, 1));
            scaleClaimToBeBean.setDate(format.format(bean.getUploadTime()));
            // Every row starts unselected after a reload.
            scaleClaimToBeBean.setChoose(false);
            mList.add(scaleClaimToBeBean);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void claim() {
        boolean isSelectItem = false;
        boolean isTips = false;
        // The account's latest stored reading is the reference for the large-change warning.
        ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).isChoose()) {
                isSelectItem = true;
                // Compares weights in the units getWeight returns, the same values divided by 1000
                // for display; e.g. 62000 against 59500 differs by 2500, which exceeds 2000 and
                // triggers the warning.
                float weightSubtract = Math.abs(mClaimList.get(i).getWeight() - scaleDataBean.getWeight());
                if (weightSubtract > 2000) {
                    isTips = true;
                    // One selected row over the limit is enough, so the scan stops there.
                    break;
                }
            }
        }
        if (!isSelectItem) {
            MyToast.s(getString(R.string.pls_select_claim_data));
            return;
        }
        // With a large change, the claim waits for the user to confirm in the tips dialog;
        // otherwise it is sent at once.
        if (isTips) {
            DialogUtil.showTipsDialog(mActivity, getString(R.string.warm_tips), getString(R.string.confirm_claim),
                    new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            httpClaim();
                        }
                    });
        } else {
            httpClaim();
        }
    }

    /**
     * Sends one claim request per selected row, scanning from the end so mDeleteList is in
     * descending order.
     */
    private void httpClaim() {
        mDeleteList.clear();
        DialogUtil.showLoadingDialog(mActivity);
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).isChoose()) {
                mDeleteList.add(i);
                ScaleDataBean scaleDataBean = mClaimList.get(i);
                new HttpScaleDataUtil().postClaimScaleData(scaleDataBean, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T str) {
                        super.onSuccess(str);
                        // The first success dismisses the dialog and runs delete, which removes
                        // every recorded row and clears mDeleteList. Later successes find it empty
                        // and only save their bean with confirm status 1.
                        DialogUtil.dismissAllDialog();
                        delete();
                        scaleDataBean.setConfirmStatus(1);
                        DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);
                    }

                    @Override
                    public <T> void onFail(T str) {
                        super.onFail(str);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }
        }
    }

    /**
     * Without a selection, only a toast is shown; otherwise the selected rows are collected and
     * deleted on the server as in httpClaim.
     */
    private void ignore() {
        boolean isSelectItem = false;
        for (ScaleClaimToBeBean scaleClaimToBeBean : mList) {
            if (scaleClaimToBeBean.isChoose()) {
                isSelectItem = true;
                break;
            }
        }
        if (!isSelectItem) {
            MyToast.s(getString(R.string.pls_select_ignore_data));
            return;
        }
        mDeleteList.clear();
        DialogUtil.showLoadingDialog(mActivity);
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).isChoose()) {
                mDeleteList.add(i);
                ScaleDataBean scaleDataBean = mClaimList.get(i);
                new HttpScaleDataUtil().getDeleteScaleData(scaleDataBean.getScaleDataId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T str) {
                        super.onSuccess(str);
                        DialogUtil.dismissAllDialog();
                        delete();
                        // The database row is removed only after the server confirms.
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

    }

    /**
     * Removes positions from high to low, so earlier removals never shift the indices still to
     * come; e.g. [4, 1] removes row 4 and then row 1. Unboxing to int pos makes remove take an
     * index rather than an object.
     */
    private void delete() {
        if (mDeleteList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mDeleteList.size(); i++) {
            int pos = mDeleteList.get(i);
            mList.remove(pos);
            mClaimList.remove(pos);
            mAdapter.notifyItemRemoved(pos);
        }
        mDeleteList.clear();
    }
}
