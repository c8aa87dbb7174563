/*
 * Shows a coach the most recent body-fat scale reading of one student who has no training plan
 * yet, or an empty panel when there is none. A caller passes the student id to
 * requestStudyScaleData, and the HTTP callback picks a qualifying record and stores it in
 * mScaleDataBean. It then switches the two panels, and refresh sorts 18 indicators into three
 * lists that back the adapters built in initView. The four buttons either broadcast a plan action
 * or post a reminder notice to the stored student. initView must run before a response arrives for
 * any view to change.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleSingleShareResultAdapter;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleSingleShareResultAdapter2;
import com.callatro.aifit.pro.ui.bean.scale.ScaleSingleShareBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScaleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoachMyStudyNoPlanFragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * Exactly one of these two panels is left visible after each response, provided the views
     * exist.
     */
    private ConstraintLayout cons_no_data, cons_has_data;
    private TextView tv_make_plan,tv_make_later,tv_remind_test,tv_continue_set;
    private TextView tv_date,tv_score,tv_tips;
    private ConstraintLayout cons_abnormal,cons_normal,cons_body;
    private RecyclerView rv_abnormal,rv_normal,rv_body;

    /**
     * These list objects are shared with the adapters; refresh clears and refills them in place,
     * so assigning new lists would leave the adapters showing the old ones.
     */
    private List<ScaleSingleShareBean> mAbnormalList,mNormalList;
    private List<ScaleSingleShareBean> mBodyList;
    private ScaleSingleShareResultAdapter mAbnormalAdapter,mNormalAdapter;
    private ScaleSingleShareResultAdapter2 mBodyAdapter;

    /**
     * -1 means no student has been set yet, and the remind button does nothing until
     * requestStudyScaleData stores a real id.
     */
    private long mId = -1;// 学员id

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study_no_plan_1;
    }

    @Override
    protected void initView(View view) {
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        tv_date = view.findViewById(R.id.tv_date);
        tv_score = view.findViewById(R.id.tv_score);
        tv_tips = view.findViewById(R.id.tv_tips);
        cons_abnormal = view.findViewById(R.id.cons_abnormal);
        cons_normal = view.findViewById(R.id.cons_normal);
        cons_body = view.findViewById(R.id.cons_body);
        rv_abnormal = view.findViewById(R.id.rv_abnormal);
        rv_normal = view.findViewById(R.id.rv_normal);
        rv_body = view.findViewById(R.id.rv_body);
        tv_make_plan = view.findViewById(R.id.tv_make_plan);
        tv_make_later = view.findViewById(R.id.tv_make_later);
        tv_remind_test = view.findViewById(R.id.tv_remind_test);
        tv_continue_set = view.findViewById(R.id.tv_continue_set);

        tv_make_plan.setOnClickListener(this);
        tv_make_later.setOnClickListener(this);
        tv_remind_test.setOnClickListener(this);
        tv_continue_set.setOnClickListener(this);

        mAbnormalList = new ArrayList<>();
        mNormalList = new ArrayList<>();
        mBodyList = new ArrayList<>();
        // Each adapter is bound here to its list instance; refresh relies on that binding when it
        // calls notifyDataSetChanged.
        mAbnormalAdapter = new ScaleSingleShareResultAdapter(mContext,mAbnormalList);
        mNormalAdapter = new ScaleSingleShareResultAdapter(mContext,mNormalList);
        mBodyAdapter = new ScaleSingleShareResultAdapter2(mContext,mBodyList);

        rv_abnormal.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_normal.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Body-composition items are laid out three per row, unlike the two single-column lists
        // above.
        rv_body.setLayoutManager(new GridLayoutManager(mContext, 3));

        rv_abnormal.setAdapter(mAbnormalAdapter);
        rv_normal.setAdapter(mNormalAdapter);
        rv_body.setAdapter(mBodyAdapter);

    }

    @Override
    public void onClick(View v) {
        // An empty list is attached to every broadcast; receivers get the action with no payload.
        ArrayList obj = new ArrayList<>();
        switch (v.getId()) {
            case R.id.tv_make_plan:// 制定训练方案
                // The make-plan and continue-set buttons send the same PLAN_CONTINUE_SET action.
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, obj));
                break;
            case R.id.tv_make_later:// 稍后制定
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_MAKE_LATER, obj));
                break;
            case R.id.tv_remind_test:// 提醒学员测身体
                if(mId == -1){
                    return;
                }
                // The coach's nickname comes from the locally stored user detail of the logged-in
                // account.
                String detailStr = "您的教练" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "提醒你要测量体脂";
                // The loading dialog is dismissed on both success and failure, so the user is
                // never left blocked; a failure shows no message.
                DialogUtil.showLoadingDialog(mActivity);
                HttpMsgUtil util = new HttpMsgUtil();
                util.postSendNotice(mId, "教练消息", detailStr, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                    }

                    @Override
                    public <T> void onFail(T msg) {
                        super.onFail(msg);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            case R.id.tv_continue_set:// 继续设置
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, obj));
                break;

        }
    }

    // ============页面刷新===============

    private ScaleDataBean mScaleDataBean;
    /**
     * Stores the student id, then fetches up to 20 records and shows the first one that counts as
     * body-fat data. Each call first clears mScaleDataBean.
     */
    public void requestStudyScaleData(long id){
        mId = id;
        mScaleDataBean = null;
        // 请求数据,包括历史数据
        HttpScaleDataUtil util = new HttpScaleDataUtil();
        // The request goes out with the student id just stored; the result can arrive after a
        // later call has already changed mId.
        util.postGetScaleDataList(1,mId,20,-1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpGetScaleDataBean bean = (HttpGetScaleDataBean) response;
                // getData().getList() is used without a null check, so the response must always
                // carry a list, even an empty one.
                if(bean.getData().getList().size() > 0){

                    for (HttpGetScaleDataBean.DataBean.ListBean e : bean.getData().getList()) {
                        // Each server record is converted field by field into a ScaleDataBean so
                        // the ScaleUtil helpers in refresh can read it.
                        ScaleDataBean scaleDataBean = ScaleUtil.getScaleData(e.getId(),e.getCreateUserId(),e.getBmi(),
                                e.getBmiResult(),e.getBfr(),e.getBfrResult(),e.getSfr(),e.getSfrResult(),
                                e.getUvi(),e.getUviResult(),e.getRom(),e.getRomResult(),e.getBmr(),e.getBmrResult(),
                                e.getBm(),e.getBmResult(),e.getVwc(),e.getVwcResult(),e.getBodyAge(),e.getBodyAgeResult(),
                                e.getPp(),e.getPpResult(),e.getAdc(),e.getHeartRate(),e.getHeartRateResult(),
                                e.getBodyLevel(),e.getFatLevel(),e.getWeightControl(),e.getFatWeight(),e.getFatWeightResult(),
                                e.getRemoveFatWeight(),e.getRomWeight(),e.getRomWeightResult(),e.getPpWeight(),e.getPpWeightResult(),
                                e.getDeviceAlgorithm(),e.getWeight(),e.getWeightResult(),e.getWeighScore(),
                                e.getDataSource(),e.getUploadTime(),
                                e.getCreateTime(),e.getUserHeight(),e.getUserSex(),e.getUserAge(),
                                e.getFatMassRightTop(),e.getFatMassRightBottom(),e.getFatMassLeftTop(),e.getFatMassLeftBottom(),e.getFatMassBody(),
                                e.getMusleMassRightTop(),e.getMusleMassRightBottom(),e.getMusleMassLeftTop(),e.getMusleMassLeftBottom(),e.getMusleMassBody(),
                                e.getMusleMassLimbs(),e.getMusleMassLimbsResult());
                        // 数据来源不为1且有体脂数据时，算是有数据
                        if(scaleDataBean.getDataSource() == EnumConfig.DATA_SOURCE_MANUAL
                                || scaleDataBean.getBfr() <= 0) {
                            // Manual entries and entries with bfr <= 0 are skipped; for [manual
                            // with bfr 25, scale with bfr 0, scale with bfr 22.5] only the third
                            // qualifies.
                            continue;
                        }

                        // This must be assigned before changeToHasData, because refresh returns at
                        // once when mScaleDataBean is null.
                        mScaleDataBean = scaleDataBean;

                        changeToHasData();

                        break;// 取第一条符合的数据
                    }

                    // Only true when no record in this response qualified, since the value is
                    // cleared at each request.
                    if(mScaleDataBean == null){
                        changeToNoData();
                    }

                }else{
                    changeToNoData();
                }

            }

            @Override
            public <T> void onFail(T msg) {
                super.onFail(msg);
                // A failed request shows the empty panel; mScaleDataBean is already null from the
                // start of the request.
                changeToNoData();
            }
        });
    }

    /**
     * Rebuilds all three lists from mScaleDataBean. Each type index gets its result code and value
     * from ScaleUtil, and ScaleUtil.getEvaByResult supplies the title, colors, images, unit and
     * target list.
     */
    private void refresh(){

        if(mScaleDataBean == null){
            return;
        }

        mAbnormalList.clear();
        mNormalList.clear();
        mBodyList.clear();

        // Type indices 0 to 17 are all evaluated; every one lands in at most one of the three
        // lists.
        for (int i = 0; i < 18; i++) {
            int result = ScaleUtil.getScaleDataResultByType(mScaleDataBean,i);
            ScaleTypeBean st = ScaleUtil.getEvaByResult(i,result);
            ScaleSingleShareBean ssb = new ScaleSingleShareBean();
            ssb.setType(i);
            ssb.setTitle(st.getText());
            ssb.setEvaStr(st.getEvaStr());
            ssb.setEvaDrawable(st.getShareSingleDrawable());
            ssb.setNumColor(st.getEvaColor());
            ssb.setImg(st.getShareSingleImg());
            float val = ScaleUtil.getScaleDataValueByType(mScaleDataBean,i);
            String valStr;
            // 单位类型4按整数显示
            if(st.getUnitType() == 4){
                // Unit type 4 is truncated toward zero by the int cast, so 23.7 becomes "23"
                // followed by the unit string; other types go through NumUtil.getPreFloat.
                valStr = ((int)val) + st.getUnitStr();
            }else{
                valStr = NumUtil.getPreFloat(val) + st.getUnitStr();
            }
            ssb.setNumStr(valStr);

            // 0 means abnormal, 1 normal and 2 body grid; any other value leaves the indicator out
            // of all lists.
            switch (st.getShareSingleWhere()){
                case 0:
                    mAbnormalList.add(ssb);
                    break;
                case 1:
                    mNormalList.add(ssb);
                    break;
                case 2:
                    mBodyList.add(ssb);
                    break;
                default:break;
            }

        }

        // The lists were changed in place, so every adapter must be told, or the RecyclerViews
        // keep showing stale rows.
        mAbnormalAdapter.notifyDataSetChanged();
        mNormalAdapter.notifyDataSetChanged();
        mBodyAdapter.notifyDataSetChanged();

        if(mAbnormalList.size() > 0){
            cons_abnormal.setVisibility(View.VISIBLE);
            // The tip uses the abnormal count in the format string (3 abnormal items give that
            // string filled with 3) in orange; otherwise it shows the all-normal text in the
            // excellent color.
            tv_tips.setText(String.format(mContext.getResources().getString(R.string.has_d_abnormal_index),mAbnormalList.size()));
            tv_tips.setTextColor(ContextCompat.getColor(mContext,R.color.colorOrange));
        }else{
            cons_abnormal.setVisibility(View.GONE);
            tv_tips.setText(mContext.getResources().getString(R.string.all_index_normal));
            tv_tips.setTextColor(ContextCompat.getColor(mContext,R.color.colorScaleEvaExcellent));
        }

        // Only the abnormal and normal sections are hidden when empty; the body section stays
        // visible either way.
        if(mNormalList.size() > 0){
            cons_normal.setVisibility(View.VISIBLE);
        }else{
            cons_normal.setVisibility(View.GONE);
        }

        // Math.round on the float score gives an int, so 86.5 shows as "87".
        tv_score.setText((Math.round(mScaleDataBean.getWeighScore())) + "");
        // The pattern gives month and day with two spaces before the time and no year; Locale.US
        // keeps the digits Western.
        SimpleDateFormat s = new SimpleDateFormat("MM/dd  HH:mm", Locale.US);
        String dateStr = s.format(mScaleDataBean.getUploadTime());
        tv_date.setText(dateStr);


    }

    private void changeToHasData(){
        // As in CoachMyStudyNoPlanFragment2: the answer can arrive before initView.
        if (cons_has_data == null) {
            return;
        }
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
        refresh();
    }

    /**
     * The lists and adapters are not cleared here; the hidden panel keeps the previous student's
     * content until the next refresh.
     */
    private void changeToNoData(){
        if (cons_has_data == null) {
            return;
        }
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
