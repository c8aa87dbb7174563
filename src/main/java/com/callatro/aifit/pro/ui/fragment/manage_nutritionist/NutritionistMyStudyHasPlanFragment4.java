/*
 * Shows a saved body-status questionnaire as a report. The host passes a bean through
 * setBodyStatus, and onLazyLoad then shows either the report panel or the empty panel.
 * changeToHasData turns each coded answer in the bean into display strings by using the code as an
 * index into the EnumUtil lookup lists. It then fills four RecyclerViews: a two-column grid of fat
 * reasons, vertical lists for the body and sport situations, and a two-column grid of health
 * items. In both grids an item takes the whole row when its measured text is wider than half of
 * the screen width minus 60dp.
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
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter1;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter2;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter3;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class NutritionistMyStudyHasPlanFragment4 extends BaseLazyFragment {

    /**
     * Exactly one of these two panels is visible at a time; changeToHasData and changeToNoData
     * swap them.
     */
    private ConstraintLayout cons_no_data, cons_has_data;
    private TextView tv_hope_slim_way_text;
    private RecyclerView rv_fat_reason, rv_body_situation, rv_sport_situation, rv_health_situation;

    //body status
    private MeBodyStatusBean mBean;

    //fat reason
    private List<String> mFatReasonList;
    private MeBodyStatusReportAdapter1 mFatReasonAdapter;

    //body situation
    private List<String> mBodySituationTitleList, mBodySituationTextList;
    private MeBodyStatusReportAdapter2 mBodySituationAdapter;

    //sport situation
    private List<String> mSportSituationTitleList, mSportSituationTextList;
    private MeBodyStatusReportAdapter2 mSportSituationAdapter;

    //health situation
    private List<String> mHealthSituationTitleList, mHealthSituationTextList;
    private MeBodyStatusReportAdapter3 mHealthSituationAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutritionist_my_study_has_plan_4;
    }

    @Override
    protected void initView(View view) {
        //data
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        //fat reason
        rv_fat_reason = view.findViewById(R.id.rv_fat_reason);
        //body situation
        rv_body_situation = view.findViewById(R.id.rv_body_situation);
        //sport situation
        rv_sport_situation = view.findViewById(R.id.rv_sport_situation);
        //health situation
        rv_health_situation = view.findViewById(R.id.rv_health_situation);
        //slim way
        tv_hope_slim_way_text = view.findViewById(R.id.tv_hope_slim_way_text);
    }

    @Override
    protected void onLazyLoad() {
        // Only the bean present at this moment decides the panel, because setBodyStatus stores the
        // bean without redrawing anything.
        if (mBean != null) {
            changeToHasData();
        } else {
            changeToNoData();
        }
    }

    /**
     * Stores the reference only. It has to be called before the lazy load for the report to
     * appear.
     */
    public void setBodyStatus(MeBodyStatusBean bean) {
        mBean = bean;
    }

    /**
     * Requires a non-null mBean. Every stored code must be a valid index into its EnumUtil list,
     * or get() throws.
     */
    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
        //slim way
        tv_hope_slim_way_text.setText(EnumUtil.getBodyStatus5List().get(mBean.getFitnessMethod()));
        //fat reason
        mFatReasonList = new ArrayList<String>() {{
            // Each comma-separated code must parse as an int within the list; empty codes are
            // skipped. The "other" entry is replaced by the user's own free text.
            for (String temp : mBean.getHappenFrequentlys().split(",")) {
                if (TextUtils.isEmpty(temp)) {
                    continue;
                }
                // A code string such as "1,3" becomes the entries at index 1 and index 3 of the
                // lookup list, in that order.
                String s = EnumUtil.getBodyStatus1List().get(Integer.parseInt(temp));
                if (s.equals(EnumUtil.getBodyStatusOther())) {
                    s = mBean.getHappenFrequentlyOtherData();
                }
                add(s);
            }
        }};
        mFatReasonAdapter = new MeBodyStatusReportAdapter1(mContext, mFatReasonList);
        // Two spans per row. getSpanSize below lets long entries claim both spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a 1080px screen and dp2px(60) giving 180px, the usable width is
                // 900 and half is 450. A reason whose text measures 500px at 13sp gets span 2 and
                // fills the row; shorter ones share a row. A throwaway TextView is created only to
                // get a Paint at that text size.
                float itemWidthInPixel = ScreenUtil.getScreenWidth(mContext) - dp2px(60);
                float half = itemWidthInPixel / 2.0F;
                TextView textView = new TextView(mContext);
                textView.setTextSize(13);
                String s = mFatReasonList.get(position);
                float width = textView.getPaint().measureText(s);
                return width > half ? 2 : 1;
            }
        });
        rv_fat_reason.setLayoutManager(gridLayoutManager);
        rv_fat_reason.setAdapter(mFatReasonAdapter);
        //body situation
        mBodySituationTitleList = new ArrayList<String>() {{
            // Unlike the fat reasons, empty pieces are not skipped here, so every piece must parse
            // as an int.
            for (String temp : mBean.getCurrentSituations().split(",")) {
                String s = EnumUtil.getBodyStatus2TitleList().get(Integer.parseInt(temp));
                if (s.equals(EnumUtil.getBodyStatusOther())) {
                    s = mBean.getCurrentSituationOtherData();
                }
                add(s);
            }
        }};
        // Parses the same code string again, so title i and text i describe the same answer. The
        // "other" free text replaces only the title.
        mBodySituationTextList = new ArrayList<String>() {{
            for (String temp : mBean.getCurrentSituations().split(",")) {
                add(EnumUtil.getBodyStatus2TextList().get(Integer.parseInt(temp)));
            }
        }};
        mBodySituationAdapter = new MeBodyStatusReportAdapter2(mContext, mBodySituationTitleList, mBodySituationTextList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_body_situation.setLayoutManager(linearLayoutManager);
        rv_body_situation.setAdapter(mBodySituationAdapter);
        //sport situation
        mSportSituationTitleList = new ArrayList<String>() {{
            // Sport status is a single index, so each list holds exactly one entry and the adapter
            // shows one row.
            add(EnumUtil.getBodyStatus3TitleList().get(mBean.getSportStatus()));
        }};
        mSportSituationTextList = new ArrayList<String>() {{
            add(EnumUtil.getBodyStatus3TextList().get(mBean.getSportStatus()));
        }};
        mSportSituationAdapter = new MeBodyStatusReportAdapter2(mContext, mSportSituationTitleList, mSportSituationTextList);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_sport_situation.setLayoutManager(linearLayoutManager2);
        rv_sport_situation.setAdapter(mSportSituationAdapter);
        //health situation
        mHealthSituationTitleList = new ArrayList<String>() {{
            // The titles are the full fixed list and are not filtered. The texts built below line
            // up with them by position only.
            addAll(EnumUtil.getBodyStatus4TitleList());
        }};
        mHealthSituationTextList = new ArrayList<String>() {{
            // Each piece is parsed with parseInt, so an empty or non-numeric piece throws.
            String[] temp1 = mBean.getHealthStatus().split(",");
            String[] temp2 = null;
            // Without a health status list, temp2 stays null and yes items are shown as "有".
            if (!TextUtils.isEmpty(mBean.getHealthStatusList())) {
                temp2 = mBean.getHealthStatusList().split(",");
            }
            if (temp1 != null) {
                for (int i = 0; i < temp1.length; i++) {
                    //0健康 1一般 2较差
                    int status = Integer.parseInt(temp1[i]);
                    // An entry is treated as a yes/no item only when it is not the last one in
                    // temp1 and, if there is a list, its index is below the last index of temp2.
                    // Example: "0,1,2" with no list gives "有" at 0, "无" at 1, and "较差" for the
                    // final entry. A status other than 0 or 1 in a yes/no slot, or above 2 in the
                    // final slot, adds no text.
                    if (i < temp1.length - 1 && (temp2 == null || i < temp2.length - 1)) {
                        //leading entries are yes/no items, the last one is the overall health state
                        if (status == 0) {
                            // Without a health status list, the "有" branch is used.
                            if (temp2 != null) {
                                // The list supplies the text to show for a yes answer at the same
                                // index.
                                add(temp2[i]);
                            } else {
                                add("有");
                            }
                        } else if (status == 1) {
                            add("无");
                        }
                    } else {
                        if (status == 0) {
                            add("健康");
                        } else if (status == 1) {
                            add("一般");
                        } else if (status == 2) {
                            add("较差");
                        }
                    }
                }
            }
        }};
        mHealthSituationAdapter = new MeBodyStatusReportAdapter3(mContext, mHealthSituationTitleList, mHealthSituationTextList);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 2);
        gridLayoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                float itemWidthInPixel = ScreenUtil.getScreenWidth(mContext) - dp2px(60);
                float half = itemWidthInPixel / 2.0F;
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                // This grid measures the health texts at 12sp, not the titles. The empty check
                // keeps the measurement working when no text was produced.
                String s = mHealthSituationTextList.isEmpty() ? "" : mHealthSituationTextList.get(position);
                float width = textView.getPaint().measureText(s);
                return width > half ? 2 : 1;
            }
        });
        rv_health_situation.setLayoutManager(gridLayoutManager2);
        rv_health_situation.setAdapter(mHealthSituationAdapter);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

}
