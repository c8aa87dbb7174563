/*
 * Renders a student's body-status report for a nutritionist when the student has no plan yet, or
 * an empty state when there is no report. The host first calls setNutritionistName to supply the
 * student id and sender name, then calls setBodyStatus with the report bean. setBodyStatus
 * switches between two containers. On the data path, changeToHasData turns the bean's numeric
 * codes and comma-separated id strings into display strings via EnumUtil lookups, then attaches
 * four lists. Clicks either broadcast a plan event or post a reminder notice for the stored
 * student id.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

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

/**
 * Both views touched by setBodyStatus are bound in initView, so setBodyStatus only updates the
 * screen after initView has run; earlier calls just store the bean.
 */
public class NutritionistMyStudyNoPlanFragment3 extends BaseFragment implements View.OnClickListener {
    /**
     * Shown in the empty state; changeToHasData hides it and changeToNoData shows it.
     */
    private ConstraintLayout cons_no_data;

    /**
     * Holds the report; it is also the field both render paths check to tell whether views are
     * bound yet.
     */
    private ConstraintLayout cons_has_data;

    private TextView tv_hope_slim_way_text;

    private TextView tv_make_plan;

    private TextView tv_make_later;
    
    private TextView tv_remind_test;

    private TextView tv_continue_set;

    private RecyclerView rv_fat_reason;

    /**
     * The adapter and the span lookup below share this list, so span sizes are computed from the
     * same strings the adapter shows.
     */
    private MeBodyStatusReportAdapter1 mFatReasonAdapter;
    private List<String> mFatReasonList;

    private RecyclerView rv_body_situation;
    private MeBodyStatusReportAdapter2 mBodySituationAdapter;
    /**
     * Title and text lists are matched by position, one pair per selected situation id.
     */
    private List<String> mBodySituationTitleList;
    private List<String> mBodySituationTextList;

    private RecyclerView rv_sport_situation;
    private MeBodyStatusReportAdapter2 mSportSituationAdapter;
    private List<String> mSportSituationTitleList;
    private List<String> mSportSituationTextList;

    private RecyclerView rv_health_situation;
    private MeBodyStatusReportAdapter3 mHealthSituationAdapter;
    private List<String> mHealthSituationTitleList;
    private List<String> mHealthSituationTextList;

    /**
     * Recipient id for the reminder notice sent from onClick; it stays 0 until setNutritionistName
     * is called.
     */
    private long mStudyId;
    /**
     * Defaults to empty so the reminder text can still be built if setNutritionistName was never
     * called.
     */
    private String mNutritionistName = "";
    /**
     * Last report passed to setBodyStatus; changeToHasData reads every section from it.
     */
    private MeBodyStatusBean mBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutritionist_my_study_no_plan_3;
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
    public void onClick(View v) {
        // tv_make_plan and tv_continue_set send the same PLAN_CONTINUE_SET broadcast, so both
        // buttons lead the receiver down one path.
        switch (v.getId()) {
            case R.id.tv_make_plan:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, new ArrayList()));
                break;

            case R.id.tv_make_later:
                // Each broadcast carries an empty list, so the receiver acts on the action alone.
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_MAKE_LATER, new ArrayList()));
                break;

            case R.id.tv_remind_test:
                // The reminder text embeds the nutritionist name, so setNutritionistName must run
                // first for the name to appear.
                String text = "您的营养师" + mNutritionistName + "提醒你要进行身体评测";
                // The loading dialog opened here is dismissed in both callbacks, so a finished
                // request always closes it.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpMsgUtil().postSendNotice(mStudyId, "营养师消息", text, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        // A toast confirms only success; on failure the dialog just closes with no
                        // message from this code.
                        MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;

            case R.id.tv_continue_set:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, new ArrayList()));
                break;
        }
    }

    /**
     * Stores the notice target and sender name; nothing is redrawn here.
     */
    public void setNutritionistName(long studyId, String nutritionistName) {
        mStudyId = studyId;
        mNutritionistName = nutritionistName;
    }

    /**
     * A null bean selects the empty state, and any other bean rebuilds every report section from
     * scratch.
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
        // The report is built only after initView has bound the views.
        if (cons_has_data == null) return;

        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        // 我期望的瘦身方式
        tv_hope_slim_way_text.setText(EnumUtil.getBodyStatus5List().get(mBean.getFitnessMethod()));
        // 导致我肥胖的原因
        mFatReasonList = new ArrayList<String>(){
            {
                // Each comma-separated id must parse as an int and index into the status-1 list;
                // empty ids are skipped. A null string or a non-numeric id throws during construction.
                String happenFrequentlyIds = mBean.getHappenFrequentlys();

                // String.split drops trailing empties, so "2,5," gives ["2","5"], while "2,,5"
                // keeps a middle "" that the check below skips.
                String[] happenFrequentlyIdArray = happenFrequentlyIds.split(",");
                for (String happenFrequentlyId : happenFrequentlyIdArray) {
                    if (TextUtils.isEmpty(happenFrequentlyId)) {
                        continue;
                    }
                    int id = Integer.parseInt(happenFrequentlyId);
                    String text = EnumUtil.getBodyStatus1List().get(id);
                    // An id whose label is the shared "other" marker shows the user's free text
                    // instead of the fixed label.
                    if (text.equals(EnumUtil.getBodyStatusOther())) {
                        text = mBean.getHappenFrequentlyOtherData();
                    }
                    add(text);
                }
            }
        };
        mFatReasonAdapter = new MeBodyStatusReportAdapter1(mContext, mFatReasonList);

        // Uses two columns. Each reason takes one column unless its text is too wide for half the
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() { // 表示position位置的item占据几个单元格
            @Override
            public int getSpanSize(int position) {
                // Measures the reason in a throwaway TextView at 13sp, the size the items use. If
                // the width exceeds half of (screen width minus 60dp), the item spans both
                // columns. For example, with a 1080 px screen and dp2px(60) = 180, the threshold
                // is (1080 - 180) / 2 = 450 px.
                TextView textView = new TextView(mContext);
                textView.setTextSize(13);
                float textWidth = textView.getPaint().measureText(mFatReasonList.get(position));
                int screenWidth = ScreenUtil.getScreenWidth(mContext);
                if(textWidth > ((screenWidth - dp2px(60))/2f)){
                    return 2;
                }else {
                    return 1;
                }
            }
        });

        rv_fat_reason.setLayoutManager(gridLayoutManager);
        rv_fat_reason.setAdapter(mFatReasonAdapter);

        // 我现阶段的身体状况
        mBodySituationTitleList = new ArrayList<String>(){
            {
                // Unlike the fat-reason loop, this loop does not skip empty ids, so "1,,2" reaches
                // Integer.parseInt("") and throws. A null string also throws here.
                String currentSituationIds = mBean.getCurrentSituations();

                String[] currentSituationIdArray = currentSituationIds.split(",");
                for (String currentSituationId : currentSituationIdArray){
                    int id = Integer.parseInt(currentSituationId);
                    String text = EnumUtil.getBodyStatus2TitleList().get(id);
                    if (text.equals(EnumUtil.getBodyStatusOther())) {
                        text = mBean.getCurrentSituationOtherData();
                    }

                    add(text);
                }
            }
        };
        // Re-parses the same id string, so each text lines up by position with the title built
        // above. There is no "other" substitution here.
        mBodySituationTextList = new ArrayList<String>(){
            {
                String currentSituationIds = mBean.getCurrentSituations();

                String[] currentSituationIdArray = currentSituationIds.split(",");
                for (String currentSituationId : currentSituationIdArray){
                    int id = Integer.parseInt(currentSituationId);
                    add(EnumUtil.getBodyStatus2TextList().get(id));
                }
            }
        };
        mBodySituationAdapter = new MeBodyStatusReportAdapter2(mContext, mBodySituationTitleList, mBodySituationTextList);
        rv_body_situation.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_body_situation.setAdapter(mBodySituationAdapter);

        // 我的运动情况
        mSportSituationTitleList = new ArrayList<String>(){
            {
                // Sport status is a single index, so each sport list holds exactly one entry.
                add(EnumUtil.getBodyStatus3TitleList().get(mBean.getSportStatus()));
            }
        };
        mSportSituationTextList = new ArrayList<String>(){
            {
                add(EnumUtil.getBodyStatus3TextList().get(mBean.getSportStatus()));
            }
        };
        mSportSituationAdapter = new MeBodyStatusReportAdapter2(mContext, mSportSituationTitleList, mSportSituationTextList);
        rv_sport_situation.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_sport_situation.setAdapter(mSportSituationAdapter);

        // 我的健康情况
        mHealthSituationTitleList = new ArrayList<String>(){
            {
                // Titles are the full fixed list, while the text list below holds only as many
                // answers as healthStatus provides.
                addAll(EnumUtil.getBodyStatus4TitleList());
            }
        };
        mHealthSituationTextList = new ArrayList<String>(){
            {
                String healthStatus = mBean.getHealthStatus();
                // Every value except the last is a yes/no answer, and the last one is an overall
                // rating. For example, "0,1,2" with details "高血压" yields ["高血压", "无", "较差"].
                String healthArray[] = healthStatus.split(",");
                String healthDetailArray[] = null;
                // Details are read only when the string is non-empty; otherwise healthDetailArray
                // stays null.
                if(!TextUtils.isEmpty(mBean.getHealthStatusList())){
                    healthDetailArray = mBean.getHealthStatusList().split(",");
                }
                // When the detail string is empty, "yes" answers are shown as the plain "有".
                if(healthArray != null) {
                    for (int i = 0; i < healthArray.length; i++) {
                        int health = Integer.parseInt(healthArray[i]);
                        if(i < healthArray.length - 1){
                            switch (health){
                                case 0:// 有
                                    // Detail entries are matched to answers by the same index i,
                                    // so the detail string must follow the status positions.
                                    if(healthDetailArray != null && healthDetailArray.length > i){
                                        add(healthDetailArray[i]);
                                    }else {
                                        add("有");
                                    }
                                    break;
                                case 1:// 无
                                    add("无");
                                    break;
                                // An unknown answer code adds nothing, so later texts shift one
                                // slot against their titles.
                                default:
                                    break;
                            }
                        } else {
                            // The final rating accepts 0, 1 or 2, and any other value adds no
                            // entry.
                            switch (health){
                                case 0:// 健康
                                    add("健康");
                                    break;
                                case 1:// 一般
                                    add("一般");
                                    break;
                                case 2:// 较差
                                    add("较差");
                                    break;
                            }
                        }
                    }
                }
            }
        };
        mHealthSituationAdapter = new MeBodyStatusReportAdapter3(mContext, mHealthSituationTitleList, mHealthSituationTextList);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 2);
        // Same two-column span rule as the fat reasons, but measured at 12sp against the health
        // text list.
        gridLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() { // 表示position位置的item占据几个单元格
            @Override
            public int getSpanSize(int position) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                String item = "";
                // An empty text list measures "", which has zero width, so the item gets one
                // column.
                if(!mHealthSituationTextList.isEmpty()){
                    item = mHealthSituationTextList.get(position);
                }
                float textWidth = textView.getPaint().measureText(item);
                int screenWidth = ScreenUtil.getScreenWidth(mContext);
                if(textWidth > ((screenWidth - dp2px(60))/2f)){
                    return 2;
                }else {
                    return 1;
                }
            }
        });

        rv_health_situation.setLayoutManager(gridLayoutManager1);
        rv_health_situation.setAdapter(mHealthSituationAdapter);
    }

    private void changeToNoData() {
        // Both containers are checked because this path touches both, and either may be unbound
        // before initView.
        if (cons_has_data == null || cons_no_data == null) return;

        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
