/*
 * Shows a student's body-status questionnaire as a report, or a no-data panel when there is none,
 * and lets a coach act on it. A host calls setCoachName and setBodyStatus. setBodyStatus picks the
 * panel, and changeToHasData turns the bean's index codes and comma-separated index strings into
 * display text through EnumUtil lookup lists, then binds four RecyclerViews. The buttons either
 * broadcast a plan action or post a reminder notice to the student. setBodyStatus draws nothing
 * until initView has bound the views, and the reminder uses whatever study id and coach name were
 * last set.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter1;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter2;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter3;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CoachMyStudyNoPlanFragment3 extends BaseFragment implements View.OnClickListener {

    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private MeBodyStatusBean mBean;
    private TextView tv_hope_slim_way_text;
    private TextView tv_make_plan;
    private TextView tv_make_later;
    private TextView tv_remind_test;
    private TextView tv_continue_set;
    private RecyclerView rv_fat_reason;
    private RecyclerView rv_body_situation;
    private RecyclerView rv_sport_situation;
    private RecyclerView rv_health_situation;
    private MeBodyStatusReportAdapter1 mFatReasonAdapter;//肥胖的原因
    private List<String> mFatReasonList;
    private MeBodyStatusReportAdapter2 mBodySituationAdapter;//身体现状
    private List<String> mBodySituationTitleList;
    private List<String> mBodySituationTextList;
    private MeBodyStatusReportAdapter2 mSportSituationAdapter;//运动现状
    private List<String> mSportSituationTitleList;
    private List<String> mSportSituationTextList;
    private MeBodyStatusReportAdapter3 mHealthSituationAdapter;//身体健康现状
    private List<String> mHealthSituationTitleList;
    private List<String> mHealthSituationTextList;
    /**
     * Defaults to empty so the reminder text has no name part if setCoachName was never called;
     * mStudyId stays 0 in that case.
     */
    private String mCoachName = "";
    private long mStudyId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study_no_plan_3;
    }

    @Override
    protected void initView(View view) {
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        tv_hope_slim_way_text = view.findViewById(R.id.tv_hope_slim_way_text);
        tv_make_plan = view.findViewById(R.id.tv_make_plan);
        tv_make_later = view.findViewById(R.id.tv_make_later);
        tv_remind_test = view.findViewById(R.id.tv_remind_test);
        tv_continue_set = view.findViewById(R.id.tv_continue_set);
        rv_fat_reason = view.findViewById(R.id.rv_fat_reason);
        rv_body_situation = view.findViewById(R.id.rv_body_situation);
        rv_sport_situation = view.findViewById(R.id.rv_sport_situation);
        rv_health_situation = view.findViewById(R.id.rv_health_situation);
        tv_make_plan.setOnClickListener(this);
        tv_make_later.setOnClickListener(this);
        tv_remind_test.setOnClickListener(this);
        tv_continue_set.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The make-plan and continue-setting buttons send the same PLAN_CONTINUE_SET broadcast
            // with an empty list payload, and this fragment does nothing else on these taps.
            case R.id.tv_make_plan:
            case R.id.tv_continue_set:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, new ArrayList()));
                break;
            case R.id.tv_make_later:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_MAKE_LATER, new ArrayList()));
                break;
            case R.id.tv_remind_test:
                // The name is read at click time, so the message reflects the last setCoachName
                // call before the tap.
                String content = "您的教练"+mCoachName+"提醒你要进行身体评测";
                // The loading dialog opens before the request and is closed in both onSuccess and
                // onFail, so neither path leaves it on screen; only success shows a toast.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpMsgUtil().postSendNotice( mStudyId, "教练消息", content, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                    }
                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
        }
    }

    /**
     * Stores the student id used as the notice target and the name shown in the reminder; it has
     * to be called before the reminder button is tapped.
     */
    public void setCoachName(long studyId,String coachName){
        mStudyId = studyId;
        mCoachName = coachName;
    }

    /**
     * A null bean switches to the no-data panel; any other bean is rendered in full, replacing any
     * lists and adapters built before.
     */
    public void setBodyStatus(MeBodyStatusBean bean) {
        mBean = bean;
        if (mBean != null) {
            changeToHasData();
        } else {
            changeToNoData();
        }
    }

    private void changeToHasData() {
        // Returns when the views are not bound yet, before initView; setBodyStatus has still kept
        // mBean. Only cons_has_data is tested because initView binds both panels together.
        if (cons_has_data == null) return;
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
        //你想达到的减脂方式备注
        tv_hope_slim_way_text.setText(EnumUtil.getBodyStatus5List().get(mBean.getFitnessMethod()));
        mFatReasonList = new ArrayList<String>() {{
            // This expects a comma-separated list of integer indexes, for example "0,3" gives two
            // reasons. Empty entries are skipped; a non-number makes parseInt throw.
            String[] split = mBean.getHappenFrequentlys().split(",");
            for (String s : split) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                String temp = EnumUtil.getBodyStatus1List().get(Integer.parseInt(s));
                // When the looked-up label is the shared "other" label, the student's free text
                // replaces it, so the report shows what they typed.
                if (temp.equals(EnumUtil.getBodyStatusOther())) {
                    temp = mBean.getHappenFrequentlyOtherData();
                }
                add(temp);
            }
        }};
        mFatReasonAdapter = new MeBodyStatusReportAdapter1(mContext, mFatReasonList);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        // Lets a long reason take both grid columns. Each call measures the text at 13sp and
        // compares it with half of the screen width less 60dp. For example, on a 1080px screen
        // where dp2px(60) is 180, the limit is (1080 - 180) / 2 = 450px, so a 500px label spans 2
        // columns and a 300px one spans 1.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A throwaway TextView is made on each call only to get a Paint set to that text
                // size.
                TextView tempView = new TextView(mContext);
                tempView.setTextSize(13);
                float width = tempView.getPaint().measureText(mFatReasonList.get(position));
                float viewWidth = (ScreenUtil.getScreenWidth(mContext) - dp2px(60)) / 2f;
                if (width > viewWidth) {
                    return 2;
                }
                return 1;
            }
        });
        rv_fat_reason.setLayoutManager(manager);
        rv_fat_reason.setAdapter(mFatReasonAdapter);
        // Every entry must parse as an integer index here. Empty entries are not skipped as they
        // are for the fat reasons, so an empty or malformed string throws.
        mBodySituationTitleList = new ArrayList<String>() {{
            String[] split = mBean.getCurrentSituations().split(",");
            for (String s : split) {
                String temp = EnumUtil.getBodyStatus2TitleList().get(Integer.parseInt(s));
                if (temp.equals(EnumUtil.getBodyStatusOther())) {
                    temp = mBean.getCurrentSituationOtherData();
                }
                add(temp);
            }
        }};
        // Built from the same split as the titles, so title i and text i describe the same
        // situation for the two-list adapter.
        mBodySituationTextList = new ArrayList<String>() {{
            String[] split = mBean.getCurrentSituations().split(",");
            for (String s : split) {
                add(EnumUtil.getBodyStatus2TextList().get(Integer.parseInt(s)));
            }
        }};
        mBodySituationAdapter = new MeBodyStatusReportAdapter2(mContext, mBodySituationTitleList, mBodySituationTextList);
        rv_body_situation.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_body_situation.setAdapter(mBodySituationAdapter);
        // Sport status is a single index, giving one-row title and text lists.
        mSportSituationTitleList = new ArrayList<String>() {{
            add(EnumUtil.getBodyStatus3TitleList().get(mBean.getSportStatus()));
        }};
        mSportSituationTextList = new ArrayList<String>() {{
            add(EnumUtil.getBodyStatus3TextList().get(mBean.getSportStatus()));
        }};
        mSportSituationAdapter = new MeBodyStatusReportAdapter2(mContext, mSportSituationTitleList, mSportSituationTextList);
        rv_sport_situation.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_sport_situation.setAdapter(mSportSituationAdapter);
        // Titles are the full fixed list, while the texts come from the student's codes below and
        // are matched to them by position.
        mHealthSituationTitleList = new ArrayList<String>() {{
            addAll(EnumUtil.getBodyStatus4TitleList());
        }};
        mHealthSituationTextList = new ArrayList<String>() {{
            // healthStatus holds one code per question. Every code but the last is 0 or 1: 0 uses
            // the healthStatusList entry at the same position, falling back to "有", and 1 adds
            // "无". The last code is a rating of 0, 1 or 2. For example, healthStatus "0,1,2" with
            // healthStatusList "A" gives ["A", "无", "较差"]. A code outside these cases adds
            // nothing, so the list gets shorter.
            String[] temp = mBean.getHealthStatus().split(",");
            String[] temp1 = null;
            // An empty healthStatusList leaves temp1 null, so every 0 answer falls back to "有".
            if (!TextUtils.isEmpty(mBean.getHealthStatusList())) {
                temp1 = mBean.getHealthStatusList().split(",");
            }
            if (temp != null) {
                for (int i = 0; i < temp.length; i++) {
                    int t = Integer.parseInt(temp[i]);
                    if (i < temp.length - 1) {
                        switch (t) {
                            case 0:
                                // The detail text is looked up by the code's own position i, not
                                // by how many 0 answers came before it, so healthStatusList must
                                // hold an entry at each such position.
                                if (temp1 != null && temp1.length > i) {
                                    add(temp1[i]);
                                } else {
                                    add("有");
                                }
                                break;
                            case 1:
                                add("无");
                                break;
                        }
                    } else {
                        switch (t) {
                            case 0:
                                add("健康");
                                break;
                            case 1:
                                add("一般");
                                break;
                            case 2:
                                add("较差");
                                break;
                        }
                    }
                }
            }
        }};
        mHealthSituationAdapter = new MeBodyStatusReportAdapter3(mContext, mHealthSituationTitleList, mHealthSituationTextList);
        GridLayoutManager manager1 = new GridLayoutManager(mContext, 2);
        // Same column rule as the fat-reason grid, but measured at 12sp on the health text at that
        // position.
        manager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                TextView tempView = new TextView(mContext);
                tempView.setTextSize(12);
                float width = tempView.getPaint().measureText(mHealthSituationTextList.get(position));
                float viewWidth = (ScreenUtil.getScreenWidth(mContext) - dp2px(60)) / 2f;
                if (width > viewWidth) {
                    return 2;
                }
                return 1;
            }
        });
        rv_health_situation.setLayoutManager(manager1);
        rv_health_situation.setAdapter(mHealthSituationAdapter);
    }

    private void changeToNoData() {
        // Both panels are checked here, so a call made before initView does nothing.
        if (cons_has_data == null || cons_no_data == null) return;
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

}
