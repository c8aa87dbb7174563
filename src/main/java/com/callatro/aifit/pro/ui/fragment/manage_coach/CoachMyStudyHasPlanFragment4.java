/*
 * Shows a body-status report built from one MeBodyStatusBean: setBodyStatus stores the bean,
 * initView binds the views, and onLazyLoad shows either the has-data or the no-data panel. When a
 * bean is present, changeToHasData turns its numeric codes and comma-separated index strings into
 * label lists through EnumUtil. It hands those lists to four RecyclerView adapters and sets the
 * slimming-way text. The two grid lists size each cell by measuring its text, so a long label
 * takes the full row. The bean must be set before the lazy load runs, because nothing in this
 * class redraws after a later setBodyStatus.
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
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter1;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter2;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter3;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CoachMyStudyHasPlanFragment4 extends BaseLazyFragment {
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;

    private RecyclerView rv_fat_reason;
    /**
     * Backs both mFatReasonAdapter and the span lookup of rv_fat_reason, so grid positions index
     * straight into this list.
     */
    private List<String> mFatReasonList;
    private MeBodyStatusReportAdapter1 mFatReasonAdapter;

    private RecyclerView rv_body_situation;
    /**
     * Filled in step with mBodySituationTextList from the same index string, so item i of both
     * lists describes the same situation.
     */
    private List<String> mBodySituationTitleList;
    private List<String> mBodySituationTextList;
    private MeBodyStatusReportAdapter2 mBodySituationAdapter;

    private RecyclerView rv_sport_situation;
    private List<String> mSportSituationTitleList;
    private List<String> mSportSituationTextList;
    private MeBodyStatusReportAdapter2 mSportSituationAdapter;

    private RecyclerView rv_health_situation;
    /**
     * Holds every health title from EnumUtil, while mHealthSituationTextList holds only the
     * answers decoded from the bean; the two line up only when each code adds exactly one text.
     */
    private List<String> mHealthSituationTitleList;
    private List<String> mHealthSituationTextList;
    private MeBodyStatusReportAdapter3 mHealthSituationAdapter;

    private TextView tv_hope_slim_way_text;

    /**
     * Set only through setBodyStatus; null leads onLazyLoad to show the no-data panel.
     */
    private MeBodyStatusBean mBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study_has_plan_4;
    }

    @Override
    protected void initView(View view) {
        cons_no_data = (ConstraintLayout) view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);

        rv_fat_reason = view.findViewById(R.id.rv_fat_reason);

        rv_body_situation = view.findViewById(R.id.rv_body_situation);

        rv_sport_situation = view.findViewById(R.id.rv_sport_situation);

        rv_health_situation = view.findViewById(R.id.rv_health_situation);

        tv_hope_slim_way_text = view.findViewById(R.id.tv_hope_slim_way_text);
    }

    @Override
    protected void onLazyLoad() {
        // Runs when the fragment is first shown, so setBodyStatus must have been called by then
        // for the report to appear.
        if (mBean != null) {
            changeToHasData();
        } else {
            changeToNoData();
        }
    }

    public void setBodyStatus(MeBodyStatusBean bean) {
        mBean = bean;
    }

    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        // getFitnessMethod is used directly as a list index, so a value outside the list's range
        // throws.
        tv_hope_slim_way_text.setText(EnumUtil.getBodyStatus5List().get(mBean.getFitnessMethod()));

        // Each list here is an anonymous ArrayList whose initializer block fills it at
        // construction by reading mBean.
        mFatReasonList = new ArrayList<String>() {
            {
                // The string holds comma-separated indices; for example "0,3" yields the labels at
                // positions 0 and 3. Each piece must parse as an int that lies within the list.
                String[] happenFrequentlys = mBean.getHappenFrequentlys().split(",");
                for (String happenFrequently : happenFrequentlys) {
                    String tmpText = EnumUtil.getBodyStatus1List().get(Integer.parseInt(happenFrequently));
                    // A label equal to the shared "other" label is replaced by the user's own
                    // text, so the grid shows what was typed rather than the generic option.
                    if (tmpText.equals(EnumUtil.getBodyStatusOther())) {
                        tmpText = mBean.getHappenFrequentlyOtherData();
                    }
                    add(tmpText);
                }
            }
        };

        mFatReasonAdapter = new MeBodyStatusReportAdapter1(mContext, mFatReasonList);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 2);
        gridLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A throwaway TextView set to 13 sp supplies a Paint that measures the label in
                // pixels.
                TextView textView = new TextView(mContext);
                textView.setTextSize(13);
                float textSize = textView.getPaint().measureText(mFatReasonList.get(position));
                // The threshold is half of the screen width minus dp2px(60). For example, with a
                // 1080 px screen and dp2px(60) returning 180, labels wider than 450 px take both
                // columns and shorter ones take one.
                if (textSize > (ScreenUtil.getScreenWidth(mContext) - dp2px(60)) / 2f) {
                    return 2;
                }
                return 1;
            }
        });
        rv_fat_reason.setLayoutManager(gridLayoutManager1);
        rv_fat_reason.setAdapter(mFatReasonAdapter);

        mBodySituationTitleList = new ArrayList<String>() {
            {
                String[] bodySituations = mBean.getCurrentSituations().split(",");
                for (String bodySituation : bodySituations) {
                    String tmpText = EnumUtil.getBodyStatus2TitleList().get(Integer.parseInt(bodySituation));
                    if (tmpText.equals(EnumUtil.getBodyStatusOther())) {
                        tmpText = mBean.getCurrentSituationOtherData();
                    }
                    add(tmpText);
                }
            }
        };

        // Reparses the same string as the title list but skips the "other" substitution, so an
        // "other" entry keeps the stock detail text.
        mBodySituationTextList = new ArrayList<String>() {
            {
                String[] bodySituations = mBean.getCurrentSituations().split(",");
                for (String bodySituation : bodySituations) {
                    add(EnumUtil.getBodyStatus2TextList().get(Integer.parseInt(bodySituation)));
                }
            }
        };

        mBodySituationAdapter = new MeBodyStatusReportAdapter2(mContext, mBodySituationTitleList, mBodySituationTextList);
        rv_body_situation.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_body_situation.setAdapter(mBodySituationAdapter);

        mSportSituationTitleList = new ArrayList<String>() {
            {
                // Sport status is a single code, so both sport lists hold exactly one item taken
                // from the same index.
                add(EnumUtil.getBodyStatus3TitleList().get(mBean.getSportStatus()));
            }
        };

        mSportSituationTextList = new ArrayList<String>() {
            {
                add(EnumUtil.getBodyStatus3TextList().get(mBean.getSportStatus()));
            }
        };

        mSportSituationAdapter = new MeBodyStatusReportAdapter2(mContext, mSportSituationTitleList, mSportSituationTextList);
        rv_sport_situation.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_sport_situation.setAdapter(mSportSituationAdapter);

        mHealthSituationTitleList = new ArrayList<String>() {
            {
                addAll(EnumUtil.getBodyStatus4TitleList());
            }
        };

        mHealthSituationTextList = new ArrayList<String>() {
            {
                // healthStatus holds one code per question; healthStatusList, when not empty,
                // holds per-position detail strings used in place of the fixed label for code 0.
                String[] healthSituations = mBean.getHealthStatus().split(",");
                String[] healthSituationList = null;
                if (!TextUtils.isEmpty(mBean.getHealthStatusList())) {
                    healthSituationList = mBean.getHealthStatusList().split(",");
                }

                if (healthSituations != null) {
                    for (int i = 0; i < healthSituations.length; i++) {
                        String healthSituation = healthSituations[i];
                        int situation = Integer.parseInt(healthSituation);
                        // Every code but the last is a two-way answer. Code 0 takes the detail at
                        // the same position in healthStatusList if there is one, otherwise a fixed
                        // label; code 1 takes a second fixed label; any other value adds nothing.
                        if (i < healthSituations.length - 1) {
                            switch (situation) {
                                case 0:
                                    if (healthSituationList != null && i < healthSituationList.length) {
                                        add(healthSituationList[i]);
                                    } else {
                                        add("有");
                                    }
                                    break;
                                case 1:
                                    add("无");
                                    break;
                            }
                        } else {
                            // The last code is a three-level rating mapped to one of three fixed
                            // labels. For example, "0,1,2" gives the detail or fallback for 0, the
                            // fixed label for 1, and the third rating label for the final 2.
                            switch (situation) {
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
            }
        };

        mHealthSituationAdapter = new MeBodyStatusReportAdapter3(mContext, mHealthSituationTitleList, mHealthSituationTextList);
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(mContext, 2);
        gridLayoutManager3.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Same width rule as the fat-reason grid, but at 12 sp and measuring the answer
                // text rather than the title.
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                float textSize = textView.getPaint().measureText(mHealthSituationTextList.get(position));
                if (textSize > (ScreenUtil.getScreenWidth(mContext) - dp2px(60)) / 2f) {
                    return 2;
                }
                return 1;
            }
        });
        rv_health_situation.setLayoutManager(gridLayoutManager3);
        rv_health_situation.setAdapter(mHealthSituationAdapter);
    }

    /**
     * Hides the report; reached when no bean was set before the lazy load.
     */
    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
