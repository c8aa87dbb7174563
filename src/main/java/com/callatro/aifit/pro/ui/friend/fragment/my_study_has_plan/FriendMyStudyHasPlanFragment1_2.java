/*
 * Shows a coach one student's study plan: its length and introduction, a horizontal strip of plan
 * days, and, for the selected day, the sign-in tasks with a completion percentage. setPlanBean
 * stores the plan and the student's identity, then refresh rebuilds the day strip and requests the
 * plan's per-day details. When that request succeeds, selectDay picks today, or day 0 if the plan
 * has not started. selectDay parses that day's sign-in JSON, decides whether the day is past,
 * today or future, wires the remind and dynamic actions, and fills the date label and percentage.
 * The edit button opens an edit screen with request code 1020, and a result code of 1 triggers
 * refresh again.
 */
package com.callatro.aifit.pro.ui.friend.fragment.my_study_has_plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.ui.me.activity.coach.MeCoachEditPlanActivity1_2;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachStudyDynamicActivity;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramDayHorizontalAdapter;
import com.callatro.aifit.pro.ui.adapter.coach.MeCoachProgramSignInRemindAdapter;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FriendMyStudyHasPlanFragment1_2 extends BaseFragment implements View.OnClickListener {

    private TextView tv_circle_result;
    private TextView tv_introduction_text;
    private RecyclerView rv_sign_in_content;
    private TextView tv_sign_in_content;
    private TextView tv_plan_done_percent;
    private RecyclerView rv_sign_in_day;
    private ConstraintLayout cons_rest_day;
    private TextView tv_edit;

    /**
     * Recreated on every refresh; selectDay uses it, so selectDay is reached only from this
     * adapter's listener or from refresh's success callback.
     */
    private CoachProgramDayHorizontalAdapter mDayAdapter;

    /**
     * Null until setPlanBean runs; editPlan and refresh return early while it is null.
     */
    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean;


    /**
     * Per-day detail response, null until the first successful request, so editPlan and selectDay
     * do nothing before it arrives; a failed request leaves the previous value in place.
     */
    private HttpCoachGetStudyPlanDetailListBean mHttpBean;

    private MeCoachProgramSignInRemindAdapter mSignInAdapter;
    /**
     * Replaced by a freshly parsed list when the selected day has sign-in content, and cleared
     * when it has none; the sign-in adapter and its listener read entries from it by position.
     */
    private List<HttpCoachPlanUtil.PlanSignIn> mSignInList = new ArrayList<>();


    /**
     * Stays -1 until setPlanBean; used as the notice recipient and passed to the dynamic screen.
     */
    private long mStudyId = -1;
    private String mStudyNick;
    private String mStudyHeadPic;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_study_has_plan_1_2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_circle_result = view.findViewById(R.id.tv_circle_result);
        tv_introduction_text = view.findViewById(R.id.tv_introduction_text);
        rv_sign_in_content = view.findViewById(R.id.rv_sign_in_content);
        tv_sign_in_content = view.findViewById(R.id.tv_sign_in_content);
        tv_plan_done_percent = view.findViewById(R.id.tv_plan_done_percent);
        rv_sign_in_day = view.findViewById(R.id.rv_sign_in_day);
        cons_rest_day = view.findViewById(R.id.cons_rest_day);
        tv_edit = view.findViewById(R.id.tv_edit);
        // setPlanBean has to run after this method, because refresh writes into the views bound
        // here.
        tv_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                editPlan();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1020 is the request code editPlan uses, and only result code 1 reloads the plan and
            // its details.
            case 1020:
                if (resultCode == 1) {
                    refresh();
                }
        }
    }

    private void editPlan() {
        if (mPlanBean == null) {
            return;
        }
        if (mHttpBean == null) {
            return;
        }
        // Resets the shared MeCoachProgramUtil state and seeds it with the plan's day count before
        // the edit screen starts; the plan itself travels as JSON in the "plan" extra.
        MeCoachProgramUtil.clear();
        MeCoachProgramUtil.setDay(mPlanBean.getPlanDays());
        Intent intent = new Intent(mContext, MeCoachEditPlanActivity1_2.class);
        intent.putExtra("plan", new Gson().toJson(mPlanBean, HttpGetStudyPlanListBean.DataBean.ListBean.class));
        startActivityForResult(intent, 1020);
    }


    /**
     * Shows the sign-in tasks of plan day position, where index 0 is the day after the plan's
     * start time.
     */
    private void selectDay(int position) {
        if (mHttpBean == null) {
            return;
        }


        // The highlight moves before the bounds check, so a position beyond the detail list is
        // still marked as selected but returns early and keeps the previous contents.
        mDayAdapter.setCur(position);
        mDayAdapter.notifyDataSetChanged();

        if (position >= mHttpBean.getData().getList().size()) {
            return;
        }

        HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean bean = mHttpBean.getData().getList().get(position);

        /**
         * 解析json
         */
        Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
        }.getType();
        // The content is a JSON array of PlanSignIn; null content empties the list, and a null
        // parse result falls back to an empty list.
        String s = bean.getPunchCardContent();
        if (s != null) {
            mSignInList = new Gson().fromJson(s, type);
            if (mSignInList == null) {
                mSignInList = new ArrayList<>();
            }
        } else {
            mSignInList.clear();
        }
        /**
         * 开始日期
         */
        long startStamp = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime() + 24 * 60 * 60 * 1000L);
        long nowStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        int mDoneSign = 0;
        int mUnDoneSign = 0;
        /**
         * 判断所选日期是否休息
         */
        if (mSignInList.size() > 0) {
            /**
             * 所选日期状态
             * 0：已过去
             * 1：当天
             * 2：未到
             */
            int mStatus = 0;
            // Despite its name, this holds the total number of tasks for the day and is the
            // denominator of the percentage.
            mUnDoneSign = mSignInList.size();
            for (int i = 0; i < mSignInList.size(); i++) {
                // Any non-zero status counts as done.
                if (mSignInList.get(i).getPushCardStatus() != 0) {
                    mDoneSign++;
                }
            }

            // Whole days from the first plan day to today, using truncating division; for example,
            // if the first plan day is D and today is D+2, index is 2. Before the plan starts the
            // value is negative, so every position gets status 2.
            int index = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(mPlanBean.getPlanStartTime() + 24 * 60 * 60 * 1000L)) / 86400000);

            if (position == index) {
                mStatus = 1;
            } else {
                if (position < index) {
                    mStatus = 0;
                } else {
                    mStatus = 2;
                }
            }

            // A new adapter is built for each selection, and the status tells it whether the day
            // is past, today or future.
            mSignInAdapter = new MeCoachProgramSignInRemindAdapter(mContext, mSignInList, mStatus);
            rv_sign_in_content.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rv_sign_in_content.setAdapter(mSignInAdapter);

            mSignInAdapter.setOnSelectListener(new MeCoachProgramSignInRemindAdapter.OnSelectListener() {
                @Override
                public void onRemind(int position) {
                    String mTime;
                    // Prefers the actual sign-in time and falls back to the scheduled time.
                    if (TextUtils.isEmpty(mSignInList.get(position).getActualPunchCardTime())) {
                        mTime = mSignInList.get(position).getPunchCardTime();
                    } else {
                        mTime = mSignInList.get(position).getActualPunchCardTime();
                    }
                    int mType = mSignInList.get(position).getPunchCardTypeId();
                    // A type id of 0 falls back to typeNo.
                    if (mType == 0) {
                        mType = mSignInList.get(position).getTypeNo();
                    }

                    // The "other" type uses its remark when one exists; every other type is named
                    // through EnumUtil.
                    String mContent = (mType == EnumConfig.SIGN_IN_TYPE_OTHER &&
                            mSignInList.get(position).getPunchCardRemark() != null) ?
                            mSignInList.get(position).getPunchCardRemark()
                            :
                            EnumUtil.getSignInNameByType(mType);

                    String title = getResources().getString(R.string.remind_study_plan_title);
                    // The format string receives the time and content twice, in that order.
                    String text = String.format(getResources().getString(R.string.remind_study_plan_text)
                            , mTime, mContent, mTime, mContent);
                    String confirm = getResources().getString(R.string.confirm_remind);
                    String cancel = getResources().getString(R.string.cancel);
                    DialogUtil.showTipsDialog(mActivity, title, text, confirm, cancel, new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // The notice text is fixed Chinese wording that includes the current
                            // user's nick from the local database, the time and the task.
                            String text = "您的教练" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick()
                                    + "提醒你在" + mTime + mContent;
                            DialogUtil.showLoadingDialog(mActivity);
                            // The loading dialog closes on both success and failure; only success
                            // shows a toast.
                            new HttpMsgUtil().postSendNotice(mStudyId, "教练消息", text, new HttpOnResponseListener() {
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
                        }
                    });
                }

                @Override
                public void onSeeDynamic(int index) {
                    Intent intent = new Intent(mContext, CoachStudyDynamicActivity.class);
                    intent.putExtra("createUserId", mStudyId);
                    intent.putExtra("nick", mStudyNick);
                    intent.putExtra("headPic", mStudyHeadPic);
                    intent.putExtra("zeroStamp", DateUtil.getZeroStamp(startStamp + ((long) position) * 24 * 60 * 60 * 1000));
                    startActivity(intent);
                }
            });
            rv_sign_in_content.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);
            // The edit button is anchored below whichever panel is visible, the task list here and
            // the rest-day panel below, so it follows the shown content.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_edit.getLayoutParams();
            lp.topToBottom = rv_sign_in_content.getId();
            tv_edit.setLayoutParams(lp);
        } else {
            rv_sign_in_content.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_edit.getLayoutParams();
            lp.topToBottom = cons_rest_day.getId();
            tv_edit.setLayoutParams(lp);
        }
        /**
         * 打卡完成度
         */
        long beforeZeroStamp = startStamp + ((long) position) * 24 * 60 * 60 * 1000;
        // Today shows the "today" label and a percentage, a future day shows its MM-dd date and
        // the "not performed" text, and a past day shows its date and a percentage.
        if (nowStamp == beforeZeroStamp) {
            tv_sign_in_content.setText(getResources().getString(R.string.today));
            if (mUnDoneSign != 0) {
                if (mDoneSign == 0) {
                    s = "0%";
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), s));
                } else {
                    // For example, 2 done of 3 gives 1.0f*2/3*100 = 66.67, which rounds to 67 and
                    // shows as "67%"; a day with no tasks clears the label instead.
                    s = Math.round(1.0f * mDoneSign / mUnDoneSign * 100) + "%";
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), s));
                }
            } else {
                tv_plan_done_percent.setText("");
            }

        } else if (nowStamp < beforeZeroStamp) {
            // Formatted with Locale.US and the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.US);
            tv_sign_in_content.setText(sdf.format(beforeZeroStamp));
            tv_plan_done_percent.setText(getResources().getString(R.string.not_performed_b));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.US);
            tv_sign_in_content.setText(sdf.format(beforeZeroStamp));
            if (mUnDoneSign != 0) {
                if (mDoneSign == 0) {
                    s = "0%";
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), s));
                } else {
                    s = Math.round(1.0f * mDoneSign / mUnDoneSign * 100) + "%";
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), s));
                }
            } else {
                tv_plan_done_percent.setText("");
            }
        }
    }

    /**
     * Public entry point: stores the plan and the student's id, nick and head picture, then
     * reloads everything through refresh.
     */
    public void setPlanBean(HttpGetStudyPlanListBean.DataBean.ListBean bean, long id, String studyNick, String studyHeadPic) {
        mPlanBean = bean;
        mStudyId = id;
        mStudyNick = studyNick;
        mStudyHeadPic = studyHeadPic;
        refresh();
    }

    private void refresh() {
        if (mPlanBean == null) {
            return;
        }
        // Plan length followed by the R.string.sky suffix.
        tv_circle_result.setText(mPlanBean.getPlanDays() + getResources().getString(R.string.sky));
        tv_introduction_text.setText(mPlanBean.getPlanIntroduction());

        // Same day index as in selectDay; for example, a plan whose start time is today has its
        // first plan day tomorrow, so this gives -86400000/86400000 = -1.
        int today = (int)
                ((DateUtil.getZeroStamp(System.currentTimeMillis())
                        - DateUtil.getZeroStamp(mPlanBean.getPlanStartTime() + 24 * 60 * 60 * 1000L))
                        / 86400000);

        mDayAdapter = new CoachProgramDayHorizontalAdapter(mContext, mPlanBean.getPlanDays(), today);
        rv_sign_in_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_sign_in_day.setAdapter(mDayAdapter);

        // Each tap on a day in the strip calls selectDay with that day's position.
        mDayAdapter.setOnSelectListener(this::selectDay);

        new HttpCoachPlanUtil().postGetStudyPlanDetailList(mPlanBean.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                mHttpBean = (HttpCoachGetStudyPlanDetailListBean) result;
                /**
                 * 默认选中今天，计划未开始时选中第一天
                 */
                if (today >= 0) {
                    selectDay(today);
                } else {
                    selectDay(0);
                }
            }

            @Override
            public <T> void onFail(T result) {
                // Failure leaves mHttpBean unchanged, so on the first load the task area stays
                // unfilled.
                super.onFail(result);

            }
        });
    }
}
