/*
 * Shows a student's most recent body circumference record in a nutritionist screen and offers the
 * same plan and reminder buttons. requestCircumBean fetches the record asynchronously, copies the
 * first returned row into mCircumBean and switches between the data and empty panels.
 * changeToHasData formats the date, labels the six measurements with the unit string for UNIT_CM,
 * and shows each value divided by ten, or "--" when it is not positive. The reminder uses the id
 * and name stored by setNutritionistName, not the id given to requestCircumBean.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.circum_data.HttpGetCircumDataBean;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistMyStudyScaleAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NutritionistMyStudyNoPlanFragment2 extends BaseFragment implements View.OnClickListener {
    //view
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private TextView tv_make_plan;
    private TextView tv_make_later;
    private TextView tv_remind_test;
    private TextView tv_continue_set;
    private TextView tv_date;
    private TextView tv_xw_text;
    private TextView tv_xw_val;
    private TextView tv_yw_text;
    private TextView tv_yw_val;
    private TextView tv_tw_text;
    private TextView tv_tw_val;
    private TextView tv_sbw_text;
    private TextView tv_sbw_val;
    private TextView tv_dtw_text;
    private TextView tv_dtw_val;
    private TextView tv_xtw_text;
    private TextView tv_xtw_val;
    //data
    private long mId;
    /**
     * Receives the reminder notice; it stays 0 until setNutritionistName is called.
     */
    private long mStudyId;
    private String mNutritionistName = "";
    private CircumBean mCircumBean;
    private NutritionistMyStudyScaleAdapter mAdapter;


    /**
     * Binds every view and wires the four buttons. The response callbacks depend on this having
     * run, since both panel switchers return early while the panels are null.
     */
    @Override
    protected void initView(View view) {
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        tv_make_plan = view.findViewById(R.id.tv_make_plan);
        tv_make_later = view.findViewById(R.id.tv_make_later);
        tv_remind_test = view.findViewById(R.id.tv_remind_test);
        tv_continue_set = view.findViewById(R.id.tv_continue_set);
        tv_date = view.findViewById(R.id.tv_date);
        tv_xw_text = view.findViewById(R.id.tv_xw_text);
        tv_xw_val = view.findViewById(R.id.tv_xw_val);
        tv_yw_text = view.findViewById(R.id.tv_yw_text);
        tv_yw_val = view.findViewById(R.id.tv_yw_val);
        tv_tw_text = view.findViewById(R.id.tv_tw_text);
        tv_tw_val = view.findViewById(R.id.tv_tw_val);
        tv_sbw_text = view.findViewById(R.id.tv_sbw_text);
        tv_sbw_val = view.findViewById(R.id.tv_sbw_val);
        tv_dtw_text = view.findViewById(R.id.tv_dtw_text);
        tv_dtw_val = view.findViewById(R.id.tv_dtw_val);
        tv_xtw_text = view.findViewById(R.id.tv_xtw_text);
        tv_xtw_val = view.findViewById(R.id.tv_xtw_val);

        tv_make_plan.setOnClickListener(this);
        tv_make_later.setOnClickListener(this);
        tv_remind_test.setOnClickListener(this);
        tv_continue_set.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutritionist_my_study_no_plan_2;
    }

    /**
     * tv_make_plan and tv_continue_set both send PLAN_CONTINUE_SET and tv_make_later sends
     * PLAN_MAKE_LATER, each with an empty extra list.
     */
    @Override
    public void onClick(View v) {
        final ArrayList extra = new ArrayList();
        switch (v.getId()) {
            case R.id.tv_make_plan:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, extra));
                break;
            case R.id.tv_make_later:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_MAKE_LATER, extra));
                break;
            case R.id.tv_remind_test:
                // The notice goes to mStudyId and names mNutritionistName, both set by
                // setNutritionistName. Either callback closes the loading dialog, and only success
                // shows a toast.
                String title = "\u8425\u517b\u5e08\u6d88\u606f";

                String msg = "\u60a8\u7684\u8425\u517b\u5e08" + mNutritionistName + "\u63d0\u9192\u4f60\u8981\u6d4b\u91cf\u4f53\u56f4";
                DialogUtil.showLoadingDialog(mActivity);

                new HttpMsgUtil().postSendNotice(mStudyId, title, msg, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                    }

                    @Override
                    public <T> void onFail(T result) {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            case R.id.tv_continue_set:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, extra));
                break;
        }
    }

    /**
     * Stores the reminder target and the name quoted in its message; it starts no request by
     * itself.
     */
    public void setNutritionistName(long studyId, String nutritionistName) {
        mStudyId = studyId;
        mNutritionistName = nutritionistName;
    }

    /**
     * Loads the latest circumference record for the id. The panels change only when the callback
     * runs, and a failure or an empty list shows the empty panel.
     */
    public void requestCircumBean(long id) {
        mId = id;

        HttpCircumDataUtil httpUtil = new HttpCircumDataUtil();
        // Only the first row of the response is used, so whichever record the server lists first
        // is the one displayed.
        httpUtil.postGetCircumDataList(1, mId, 1, -1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                HttpGetCircumDataBean bean = (HttpGetCircumDataBean) result;
                if (bean.getData().getList().size() > 0) {
                    HttpGetCircumDataBean.DataBean.ListBean listBean = bean.getData().getList().get(0);
                    CircumBean circumBean = new CircumBean();
                    circumBean.setCircumId(listBean.getId());
                    circumBean.setCreateTime(listBean.getCreateTime());
                    // The creator id is the signed-in account from the local database, not a field
                    // of the returned row.
                    circumBean.setCreateUserId(DBHelper.getUserHelper().getCurUser().getAccountId());
                    circumBean.setUploadTime(listBean.getUploadTime());
                    // Each server measurement is narrowed to float as it is copied into the bean.
                    circumBean.setXw((float) listBean.getBust());
                    circumBean.setYw((float) listBean.getWaistline());
                    circumBean.setTw((float) listBean.getHips());
                    circumBean.setSbw((float) listBean.getUpperArmCircumference());
                    circumBean.setDtw((float) listBean.getThighCircumference());
                    circumBean.setXtw((float) listBean.getCalfCircumference());
                    // mCircumBean must be set before changeToHasData, which reads it without a
                    // null check.
                    mCircumBean = circumBean;
                    changeToHasData();
                } else {
                    changeToNoData();
                }
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                changeToNoData();
            }
        });
    }

    /**
     * Fills the date, six labels and six values from mCircumBean. If initView has not yet bound
     * the panels it returns at once; the fetched record stays in mCircumBean but is not shown.
     */
    private void changeToHasData() {
        if (cons_has_data == null || cons_no_data == null) return;
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
        // The date comes from createTime, read as epoch milliseconds; the pattern includes the
        // year, and Locale.US keeps the digits independent of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        tv_date.setText(sdf.format(new Date(mCircumBean.getCreateTime())));

        //围度文字
        String heightUnitStr = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
        tv_xw_text.setText(mContext.getResources().getString(R.string.circum_xw) + "/" + heightUnitStr);
        tv_yw_text.setText(mContext.getResources().getString(R.string.circum_yw) + "/" + heightUnitStr);
        tv_tw_text.setText(mContext.getResources().getString(R.string.circum_tw) + "/" + heightUnitStr);
        tv_sbw_text.setText(mContext.getResources().getString(R.string.circum_sbw) + "/" + heightUnitStr);
        tv_dtw_text.setText(mContext.getResources().getString(R.string.circum_dtw) + "/" + heightUnitStr);
        tv_xtw_text.setText(mContext.getResources().getString(R.string.circum_xtw) + "/" + heightUnitStr);
        //围度
        float xw = NumUtil.getPreFloat(mCircumBean.getXw() / 10);
        float yw = NumUtil.getPreFloat(mCircumBean.getYw() / 10);
        float tw = NumUtil.getPreFloat(mCircumBean.getTw() / 10);
        float sbw = NumUtil.getPreFloat(mCircumBean.getSbw() / 10);
        float dtw = NumUtil.getPreFloat(mCircumBean.getDtw() / 10);
        float xtw = NumUtil.getPreFloat(mCircumBean.getXtw() / 10);

        // A result of zero or below, for example from a stored 0, shows as -- instead of a number.
        tv_xw_val.setText(xw > 0 ? xw + "" : "--");
        tv_yw_val.setText(yw > 0 ? yw + "" : "--");
        tv_tw_val.setText(tw > 0 ? tw + "" : "--");
        tv_sbw_val.setText(sbw > 0 ? sbw + "" : "--");
        tv_dtw_val.setText(dtw > 0 ? dtw + "" : "--");
        tv_xtw_val.setText(xtw > 0 ? xtw + "" : "--");
    }

    /**
     * Hides the data panel without clearing its texts; like changeToHasData, it does nothing
     * before initView.
     */
    private void changeToNoData() {
        if (cons_has_data == null || cons_no_data == null) return;
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

}
