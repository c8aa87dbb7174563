/*
 * Drives the app's home tab. It shows the scale record the helper returns first, with its BMI,
 * body fat and ROM ratings, plus a seven-day weigh-in strip, the last circumference record, hot
 * topics and setup tips, all read from local storage, and the user's current coaching plan,
 * fetched over HTTP. onViewCreated only binds views, while onLazyLoad wires listeners and runs the
 * first refreshes; myBroadcastReceiver reruns those refreshes, or triggers automatic plan
 * check-ins, when other screens broadcast changes. The plan path runs refreshMyPlan, then
 * PlanListResponseListener to pick the current plan, then requestMyPlanList, which fetches the
 * day-by-day detail list once and caches it, then refreshMyPlanList, which renders one day and
 * keeps today's check-in items. signInWeight, signInCircum and signInDynamic pick an item from
 * that today list, and planSignIn posts it and clears the cache so the next render refetches.
 */
package com.callatro.aifit.pro.ui.main.fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.bean.DiscoveryBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpSendRemindMakePlanBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpPlanUtil;
import com.callatro.aifit.pro.ui.main.activity.WebActivity;
import com.callatro.aifit.pro.ui.main.adapter.HomePlanAdapter;
import com.callatro.aifit.pro.ui.main.adapter.HotTopicAdapter;
import com.callatro.aifit.pro.ui.main.adapter.PopMenuAdapter;
import com.callatro.aifit.pro.ui.main.bean.HomePlanBean;
import com.callatro.aifit.pro.ui.main.bean.HotTopicBean;
import com.callatro.aifit.pro.ui.main.bean.MainSignInBean;
import com.callatro.aifit.pro.ui.main.bean.PopMenuBean;
import com.callatro.aifit.pro.ui.me.activity.MeCircumActivity;
import com.callatro.aifit.pro.ui.me.activity.body_status.MeBodyStatusActivityInit;
import com.callatro.aifit.pro.ui.me.activity.coach.MeCoachReleaseEvaActivity;
import com.callatro.aifit.pro.ui.me.activity.coach.MeStudyMyPlanActivity;
import com.callatro.aifit.pro.ui.me.bean.coach.MeCoachProgramDetailBean;
import com.callatro.aifit.pro.ui.me.bean.coach.MeCoachProgramSignInBean;
import com.callatro.aifit.pro.ui.scale.activity.ScaleDataLineActivity;
import com.callatro.aifit.pro.ui.scale.activity.ScaleReportActivity;
import com.callatro.aifit.pro.ui.scale.activity.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.scale.activity.share.ScaleCompareShareSelectActivity;
import com.callatro.aifit.pro.ui.scale.bean.ScaleTypeBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DeviceIdUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.PlanSelectView;
import com.callatro.aifit.pro.view.SignInView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：主页——首页
 */
public class MainHomeFragment extends BaseLazyFragment implements View.OnClickListener, PopMenuAdapter.OnMenuClickListener {

    /**
     * Message codes handled by myHandleMessage: SHOW steps the window alpha down toward 0.6 and
     * HIDE steps it back up toward 1 while the popup menu opens and closes.
     */
    private static final int MSG_POP_SHOW = 11;
    private static final int MSG_POP_HIDE = 12;
    private TextView tv_title;
    private ImageView iv_menu;
    public ImageView iv_scale;
    private RecyclerView rv_hot_topic;
    private TextView tv_hot_topic;
    private TextView tv_cur_weight;
    private TextView tv_cur_weight_eva;
    private TextView tv_cur_weight_unit;
    private TextView tv_target_weight;
    public ConstraintLayout cons_cur_data;
    ConstraintLayout cons_no_data;
    private TextView tv_to_record;
    private TextView tv_to_scale;
    private ConstraintLayout cons_sign_in;
    private TextView tv_sign_in_title;
    private TextView tv_continuous_sign_in;
    private SignInView sign_in_view;
    private TextView tv_sign_in_no_data;
    /**
     * Seven entries for the weigh-in strip: index 0 is six days ago and index 6 is today. The list
     * is rebuilt by every refreshWeight call that finds data.
     */
    private List<MainSignInBean> mMainSignInBeanList;
    private TextView tv_cur_data_bmi_eva, tv_cur_data_bmi_val;
    private TextView tv_cur_data_bfr_eva, tv_cur_data_bfr_val;
    private TextView tv_cur_data_rom_eva, tv_cur_data_rom_val;
    private TextView tv_weight_date;
    private TextView tv_to_target;
    private ConstraintLayout cons_circum;
    private TextView tv_circum_more;
    private TextView tv_xw_text, tv_yw_text, tv_tw_text;
    private TextView tv_xw_val, tv_tw_val, tv_yw_val;
    private List<HotTopicBean> mHotTopicBeanList;
    private HotTopicAdapter mHotTopicAdapter;
    private PopupWindow mPopupWindow;
    private PopMenuAdapter mPopMenuAdapter;
    private List<PopMenuBean> mPopMenuBeanList;
    /**
     * Current window alpha, shared by both popup fade loops, so a hide that starts mid-show
     * continues from the value already reached. It is kept between 0.6 and 1.
     */
    private float mPopAlpha = 1f;
    private ConstraintLayout cons_tips;
    private TextView tv_tips;
    private ImageView iv_tips_arrow;
    private ConstraintLayout cons_has_plan_top;
    ConstraintLayout cons_plan;
    TextView tv_plan_done;
    TextView tv_plan_init;
    TextView tv_plan_target;
    TextView tv_plan_target_type;
    TextView tv_plan_target_change;
    RecyclerView rv_plan;
    private TextView tv_plan_title_2;
    private TextView tv_plan_done_percent;
    private ConstraintLayout cons_rest_day;
    PlanSelectView plan_select_view;
    ConstraintLayout cons_has_plan, cons_no_plan, cons_done_plan, cons_todo_plan;
    TextView tv_todo_to_start, tv_no_plan_remind;
    private TextView tv_done_plan_remind, tv_done_plan_to_eva;
    /**
     * Check-in items of the day currently rendered. The next field holds today's items sorted by
     * scheduled time; planSignIn indexes into that list and changes it before posting.
     */
    private List<HttpPlanUtil.PlanSignIn> mPlanSignInList;
    private List<HttpPlanUtil.PlanSignIn> mTodayPlanSignInList;
    HomePlanAdapter mPlanAdapter;
    List<HomePlanBean> mHomePlanList;
    /**
     * Plan with the greatest start time from the last plan-list response. The sign-in handlers do
     * nothing while it is null.
     */
    HttpGetStudyPlanListBean.DataBean.ListBean mCurPlan;
    /**
     * Cached day-by-day detail list of the current plan. While it is null, requestMyPlanList
     * fetches the list again; planSignIn sets it back to null after a successful post.
     */
    HttpGetStudyPlanDetailListBean mHttpGetStudyPlanDetailListBean;
    /**
     * Midnight stamp of the day on which the in-progress plan was last loaded. planSignIn uses it
     * to re-render that day after posting. It stays -1 until an in-progress plan is seen.
     */
    long mPlanStamp = -1;
    /**
     * Id of the current plan, or -1 while none is known. The three sign-in handlers return early
     * on -1.
     */
    long mPlanId = -1;
    long mDetailId = -1;
    /**
     * Id of the detail entry whose date is today; every automatic check-in sends it. It can differ
     * from mDetailId while another day is on screen.
     */
    private long mTodayDetailId = -1;
    /**
     * Id of a plan whose evaluation day falls exactly planDays after its start day. It feeds the
     * evaluate button and is cleared by CHANGE_EVA_STATUS only for that same id.
     */
    long mDonePlanId = -1;

    /**
     * Receives the outcome of planSignIn's post. The field below may stay null, and planSignIn
     * checks for that before calling it.
     */
    interface OnPlanSignInListener {
        void onPlanSignIn(boolean isSuccess);
    }

    OnPlanSignInListener mOnPlanSignInListener;

    /**
     * Only looks up views. Listeners, adapters and data loading wait for onLazyLoad, so every view
     * used there must be bound here first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        iv_scale = (ImageView) view.findViewById(R.id.iv_scale);
        rv_hot_topic = (RecyclerView) view.findViewById(R.id.rv_hot_topic);
        tv_cur_weight = (TextView) view.findViewById(R.id.tv_cur_weight);
        tv_cur_weight_eva = (TextView) view.findViewById(R.id.tv_cur_weight_eva);
        tv_cur_weight_unit = (TextView) view.findViewById(R.id.tv_cur_weight_unit);
        tv_target_weight = (TextView) view.findViewById(R.id.tv_target_weight);
        cons_no_data = (ConstraintLayout) view.findViewById(R.id.cons_no_data);
        cons_cur_data = (ConstraintLayout) view.findViewById(R.id.cons_cur_data);
        tv_to_record = (TextView) view.findViewById(R.id.tv_to_record);
        tv_to_scale = (TextView) view.findViewById(R.id.tv_to_scale);
        cons_sign_in = (ConstraintLayout) view.findViewById(R.id.cons_sign_in);
        tv_sign_in_title = (TextView) view.findViewById(R.id.tv_sign_in_title);
        tv_continuous_sign_in = (TextView) view.findViewById(R.id.tv_continuous_sign_in);
        sign_in_view = (SignInView) view.findViewById(R.id.sign_in_view);
        tv_cur_data_bmi_eva = (TextView) view.findViewById(R.id.tv_cur_data_bmi_eva);
        tv_cur_data_bmi_val = (TextView) view.findViewById(R.id.tv_cur_data_bmi_val);
        tv_cur_data_bfr_eva = (TextView) view.findViewById(R.id.tv_cur_data_bfr_eva);
        tv_cur_data_bfr_val = (TextView) view.findViewById(R.id.tv_cur_data_bfr_val);
        tv_cur_data_rom_eva = (TextView) view.findViewById(R.id.tv_cur_data_rom_eva);
        tv_cur_data_rom_val = (TextView) view.findViewById(R.id.tv_cur_data_rom_val);
        tv_weight_date = (TextView) view.findViewById(R.id.tv_weight_date);
        tv_to_target = (TextView) view.findViewById(R.id.tv_to_target);
        cons_circum = (ConstraintLayout) view.findViewById(R.id.cons_circum);
        tv_circum_more = (TextView) view.findViewById(R.id.tv_circum_more);
        tv_xw_text = (TextView) view.findViewById(R.id.tv_xw_text);
        tv_xw_val = (TextView) view.findViewById(R.id.tv_xw_val);
        tv_yw_text = (TextView) view.findViewById(R.id.tv_yw_text);
        tv_yw_val = (TextView) view.findViewById(R.id.tv_yw_val);
        tv_tw_text = (TextView) view.findViewById(R.id.tv_tw_text);
        tv_tw_val = (TextView) view.findViewById(R.id.tv_tw_val);

        cons_plan = (ConstraintLayout) view.findViewById(R.id.cons_plan);
        tv_plan_done = (TextView) view.findViewById(R.id.tv_plan_done);
        tv_plan_init = (TextView) view.findViewById(R.id.tv_plan_init);
        tv_plan_target = (TextView) view.findViewById(R.id.tv_plan_target);
        tv_plan_target_type = (TextView) view.findViewById(R.id.tv_plan_target_type);
        tv_plan_target_change = (TextView) view.findViewById(R.id.tv_plan_target_change);
        tv_plan_title_2 = (TextView) view.findViewById(R.id.tv_plan_title_2);
        tv_plan_done_percent = (TextView) view.findViewById(R.id.tv_plan_done_percent);
        rv_plan = (RecyclerView) view.findViewById(R.id.rv_plan);
        cons_rest_day = (ConstraintLayout) view.findViewById(R.id.cons_rest_day);
        plan_select_view = (PlanSelectView) view.findViewById(R.id.plan_select_view);

        cons_has_plan = (ConstraintLayout) view.findViewById(R.id.cons_has_plan);
        cons_todo_plan = (ConstraintLayout) view.findViewById(R.id.cons_todo_plan);
        cons_no_plan = (ConstraintLayout) view.findViewById(R.id.cons_no_plan);
        cons_done_plan = (ConstraintLayout) view.findViewById(R.id.cons_done_plan);
        tv_todo_to_start = (TextView) view.findViewById(R.id.tv_todo_to_start);
        tv_done_plan_remind = (TextView) view.findViewById(R.id.tv_done_plan_remind);
        tv_done_plan_to_eva = (TextView) view.findViewById(R.id.tv_done_plan_to_eva);
        tv_no_plan_remind = (TextView) view.findViewById(R.id.tv_no_plan_remind);
        tv_hot_topic = (TextView) view.findViewById(R.id.tv_hot_topic);
        tv_sign_in_no_data = (TextView) view.findViewById(R.id.tv_sign_in_no_data);
        cons_tips = (ConstraintLayout) view.findViewById(R.id.cons_tips);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        iv_tips_arrow = (ImageView) view.findViewById(R.id.iv_tips_arrow);
        cons_has_plan_top = (ConstraintLayout) view.findViewById(R.id.cons_has_plan_top);
    }

    @Override
    protected void onLazyLoad() {
        ScreenUtil.setViewTopMargin(tv_title);

        tv_title.setOnClickListener(this);
        cons_cur_data.setOnClickListener(this);
        tv_cur_weight.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        iv_scale.setOnClickListener(this);
        tv_to_record.setOnClickListener(this);
        tv_to_scale.setOnClickListener(this);
        cons_circum.setOnClickListener(this);
        cons_sign_in.setOnClickListener(this);
        tv_done_plan_remind.setOnClickListener(this);
        tv_done_plan_to_eva.setOnClickListener(this);
        tv_no_plan_remind.setOnClickListener(this);
        cons_tips.setOnClickListener(this);
        tv_todo_to_start.setOnClickListener(this);
        cons_has_plan_top.setOnClickListener(this);

        // The topic list and adapter must exist before refreshDiscovery runs below, because
        // refreshDiscovery returns early while the list is null. The same check covers broadcasts
        // that arrive before this point.
        mHotTopicBeanList = new ArrayList<>();
        mHotTopicAdapter = new HotTopicAdapter(mContext, mHotTopicBeanList);
        // Tapping a topic opens its url in WebActivity; pos indexes the same list the adapter
        // shows.
        mHotTopicAdapter.setOnSelectListener(pos -> {
            String goUrl = mHotTopicBeanList.get(pos).getUrl();
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", goUrl);
            startActivity(intent);
        });
        rv_hot_topic.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        rv_hot_topic.setAdapter(mHotTopicAdapter);

        // Every card except the plan card is filled from local storage first; only the plan card
        // needs the network.
        refreshWeight();
        refreshCircum();
        refreshDiscovery();
        refreshTips();
        // The plan loads only when the cached sign-in type list exists. Otherwise a
        // REQUEST_SIGN_IN_LIST broadcast goes out, and the plan waits for a later broadcast that
        // calls refreshMyPlan, such as REQUEST_PLAN_LIST.
        if (SP.getSignInTypeList() != null) {
            refreshMyPlan();
        } else {
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_SIGN_IN_LIST, new ArrayList()));
        }
        // A missing cached topic type list is requested the same way, by broadcast, without
        // waiting for an answer here.
        if (SP.getTopicTypeList() == null) {
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_ATTENTION, new ArrayList()));
        }
        /*秤晃动动画*/
        PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -7),
                Keyframe.ofFloat(.2f, 7),
                Keyframe.ofFloat(.3f, -7),
                Keyframe.ofFloat(.4f, 7),
                Keyframe.ofFloat(.5f, -7),
                Keyframe.ofFloat(.6f, 7),
                Keyframe.ofFloat(.7f, -7),
                Keyframe.ofFloat(.8f, 7),
                Keyframe.ofFloat(.9f, -7),
                Keyframe.ofFloat(1f, 0)
        );
        // Shakes the scale icon once. The rotation keyframes swing between -7 and 7 degrees at
        // each tenth of the 2000 ms run, so every 200 ms, and return to 0 at both ends.
        ObjectAnimator o1 = ObjectAnimator.ofPropertyValuesHolder(iv_scale, pvh);
        o1.setDuration(2000);
        o1.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //主界面Fragment获取按键事件
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP of the back key is handled. It is consumed only when the popup
                // menu is showing and gets dismissed; in every other case false is returned, so
                // the activity still handles back.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Several cases read ids that
        // PlanListResponseListener or refreshTips stored earlier in view tags.
        switch (v.getId()) {
            case R.id.cons_circum:
                startActivity(new Intent(mContext, MeCircumActivity.class));
                break;
            case R.id.cons_cur_data://跳转到报告
                // Opens the report of the first record the helper returns for the current account.
                // With an empty list the click does nothing.
                List<ScaleDataBean> list = DBHelper.getScaleDataHelper().getLastScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
                if (list.size() > 0) {
                    Intent intent = new Intent(mContext, ScaleReportActivity.class);
                    intent.putExtra("scaleDataId", list.get(0).getId());
                    mContext.startActivity(intent);
                }
                break;
            case R.id.cons_has_plan_top:
                // Opens the plan screen for mPlanId. While that is -1 no plan matches, and
                // toStartPlan only closes its loading dialog.
                toStartPlan(mPlanId);
                break;
            case R.id.cons_sign_in://跳转到时间线--7天区域
                // The timeline opens only once a record with body fat exists for the account.
                ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                if (scaleDataBean != null) {
                    startActivity(new Intent(mContext, ScaleDataLineActivity.class));
                }
                break;
            case R.id.cons_tips:
                // The tag is 1 or 2, as set by refreshTips. Tag 1 clears the body status holder
                // and opens body status setup for a result; tag 2 opens weighing.
                if ((Integer) tv_tips.getTag() == 1) {
                    MeBodyStatusUtil.setBean(null);
                    startActivityForResult(new Intent(mContext, MeBodyStatusActivityInit.class), CodeConfig.REQUEST_BODY_STATUS);
                } else if ((Integer) tv_tips.getTag() == 2) {
                    startActivity(new Intent(mContext, ScaleWeighingActivity.class));
                }
                break;
            case R.id.iv_menu:
                popMenu();
                break;
            case R.id.iv_scale:
            case R.id.tv_to_scale:
                startActivity(new Intent(mContext, ScaleWeighingActivity.class));
                break;
            case R.id.tv_title:
            case R.id.tv_cur_weight:
                // These two views only log the device id.
                MyLog.i("deviceId：" + DeviceIdUtil.getDeviceId());
                break;
            case R.id.tv_no_plan_remind: //提醒添加计划
            case R.id.tv_done_plan_remind: //提醒添加计划
                // Both remind buttons share the once-per-day limit kept by sendRemindMakePlanMsg.
                sendRemindMakePlanMsg();
                break;
            case R.id.tv_done_plan_to_eva://跳转评价界面
                // The coach id comes from the tag that PlanListResponseListener put on
                // tv_no_plan_remind, and the plan id comes from mDonePlanId. The cast unboxes the
                // stored Long.
                eva((long) tv_no_plan_remind.getTag(), mDonePlanId);
                break;
            case R.id.tv_to_record://跳转到手记页面
                // Manual weight entry is reached only through this broadcast; this fragment shows
                // no dialog itself.
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.SHOW_MANUAL_ADD_WEIGHT_DIALOG, new ArrayList()));
                break;
            case R.id.tv_todo_to_start://跳转到计划页
                // The tag holds mCurPlan's id, set in the to-do and in-progress branches of
                // PlanListResponseListener.
                toStartPlan((long) tv_todo_to_start.getTag());
                break;
            default:

                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // nowTime is the current 24-hour "HH:mm" time unless the broadcast carries a "time" extra,
        // which replaces it. The sign-in handlers turn it into minutes since midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        String nowTime = sdf.format(new Date());
        String stringExtra = intent.getStringExtra("time");
        int dynamicType = intent.getIntExtra("dynamicType", -1);
        long sourceId = intent.getLongExtra("sourceId", 0);
        long planId = intent.getLongExtra("planId", -1);
        if (stringExtra != null) {
            nowTime = stringExtra;
        }
        switch (action) {
            // A new weight can change the tips step and the plan card, so all three refresh
            // together.
            case BroadcastConfig.REFRESH_WEIGHT:
                refreshWeight();
                refreshTips();
                refreshMyPlan();
                break;
            case BroadcastConfig.REFRESH_CIRCUM:
                refreshCircum();
                break;
            case BroadcastConfig.REFRESH_DISCOVERY:
                refreshDiscovery();
                break;
            case BroadcastConfig.REQUEST_PLAN_LIST:
                refreshMyPlan();
                break;
            case BroadcastConfig.SIGN_IN_WEIGHT:
                signInWeight(nowTime, sourceId);
                break;
            case BroadcastConfig.SIGN_IN_CIRCUM:
                signInCircum(nowTime, sourceId);
                break;
            case BroadcastConfig.SIGN_IN_DYNAMIC:
                // Dynamic check-ins are matched only when the sender supplied its own time.
                if (stringExtra != null) {
                    signInDynamic(nowTime, dynamicType, sourceId);
                }
                break;
            case BroadcastConfig.REFRESH_HOME_TIPS:
                refreshTips();
                break;
            case BroadcastConfig.CHANGE_EVA_STATUS:
                // Only a status change for the plan held in mDonePlanId resets that field and
                // reloads the plan card; other plan ids are ignored.
                if (planId != -1 && planId == mDonePlanId) {
                    mDonePlanId = -1;
                    refreshMyPlan();
                }
                break;
            case BroadcastConfig.SCALE_TEST:
                // Opens the weighing screen 7.5 seconds after the test broadcast, through the
                // fragment's handler.
                mHandler.postDelayed(() -> startActivity(new Intent(mContext, ScaleWeighingActivity.class)), 7500l);
                break;
            case BroadcastConfig.REFRESH_UNIT:
                // A unit change reformats the weights, and the plan card is reloaded as well.
                refreshWeight();
                refreshMyPlan();
                break;
            default:
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        // Each message moves alpha by 0.04 and reposts itself 2 ms later, so a full fade from 1 to
        // 0.6 takes about ten steps. If float rounding leaves the value just past the bound, one
        // extra step runs; the second check then clamps alpha to exactly 0.6 or 1 and removes the
        // repeat just queued.
        switch (msg.what) {
            case MSG_POP_SHOW:
                if (mPopAlpha > 0.6f) {
                    mPopAlpha -= 0.04f;
                    mHandler.sendEmptyMessageDelayed(MSG_POP_SHOW, 2);
                }
                if (mPopAlpha < 0.6f) {
                    mPopAlpha = 0.6f;
                    mHandler.removeMessages(MSG_POP_SHOW);
                }
                changeBackgroundAlpha(mPopAlpha);
                break;
            case MSG_POP_HIDE:
                if (mPopAlpha < 1f) {
                    mPopAlpha += 0.04f;
                    mHandler.sendEmptyMessageDelayed(MSG_POP_HIDE, 2);
                }
                if (mPopAlpha > 1f) {
                    mPopAlpha = 1f;
                    mHandler.removeMessages(MSG_POP_HIDE);
                }
                changeBackgroundAlpha(mPopAlpha);
                break;
            default:

                break;
        }
    }

    /*刷新体成分数据*/
    private void refreshWeight() {
        // Needs the user detail record for the target weight. Without that record, the weight
        // card, the strip and the sign-in text all keep their previous state.
        if (DBHelper.getUserDetailHelper().getUserDetailBean() == null) {
            return;
        }
        // Stored weights are divided by 1000 before formatting; for example, a stored 65500
        // becomes 65.5 for UnitUtil.
        float target = DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight() / 1000f;
        String targetStr = UnitUtil.getWeightUnitStr(target, 1);
        tv_target_weight.setText(String.format(mContext.getResources().getString(R.string.target_weight_ms), targetStr));
        List<ScaleDataBean> list = DBHelper.getScaleDataHelper().getLastScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
        if (list.size() > 0) {//有数据
            // With at least one record, the current-data card shows real values taken from the
            // first list entry.
            cons_no_data.setVisibility(View.INVISIBLE);
            cons_cur_data.setVisibility(View.VISIBLE);
            // In both branches the hot topic header is anchored below the circumference card.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_hot_topic.getLayoutParams();
            layoutParams.topToBottom = cons_circum.getId();
            tv_hot_topic.setLayoutParams(layoutParams);
            ScaleDataBean bean = list.get(0);
            //体重
            String sNum = UnitUtil.getWeightStr(bean.getWeight() / 1000f, SP.getScaleDecimal());
            // From the decimal point onward, the text gets a 36 dp size span. For "65.5" the span
            // covers ".5", indexes 2 to 4; a string with no point keeps a single size.
            int i = sNum.indexOf(".");
            int length = sNum.length();
            SpannableString spannableString = new SpannableString(sNum);
            if (i != -1) {
                spannableString.setSpan(new AbsoluteSizeSpan(36, true), i, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tv_cur_weight.setText(spannableString);
            tv_cur_weight_unit.setText(TextUtil.getWeightUnitStr(SP.getWeightUnit()));
            tv_cur_weight_unit.setVisibility(View.VISIBLE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            tv_weight_date.setText(simpleDateFormat.format(new Date(bean.getUploadTime())));
            //距离目标
            if (DBHelper.getUserDetailHelper().getUserDetailBean() != null) {
                // The gap is taken as an absolute value, so it reads the same above or below
                // target. For example, 70000 against 65000 gives 5.0 before unit conversion.
                float v = bean.getWeight() - DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight();
                float k = Math.abs(v / 1000f);
                String different = UnitUtil.getWeightUnitStr(k, 1);
                tv_to_target.setVisibility(View.VISIBLE);
                tv_to_target.setText(String.format(getResources().getString(R.string.to_target), different));
            }
            ScaleTypeBean typeBean = ScaleUtil.getEvaByResult(ScaleConfig.WEIGHT, bean.getWeightResult());
            tv_cur_weight_eva.setVisibility(View.VISIBLE);
            tv_cur_weight_eva.setText(typeBean.getEvaStr());
            int colorWhite = mContext.getResources().getColor(R.color.colorWhite);
            if (bean != null) {
                // Each rating shows its evaluation label on that rating's drawable and colors the
                // value. A null evaluation falls back to dashes in the muted color.
                ScaleTypeBean evaByResult = ScaleUtil.getEvaByResult(ScaleConfig.BMI, bean.getBmiResult());
                if (evaByResult != null) {
                    tv_cur_data_bmi_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_bmi_eva.setText(evaByResult.getEvaStr());
                    tv_cur_data_bmi_eva.setTextColor(colorWhite);
                    tv_cur_data_bmi_eva.setBackground(evaByResult.getShareSingleDrawable());
                    tv_cur_data_bmi_val.setTextColor(evaByResult.getEvaColor());
                    float bmi = NumUtil.getPreFloat(bean.getBmi());
                    tv_cur_data_bmi_val.setText(bmi + "");
                } else {
                    tv_cur_data_bmi_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_bmi_val.setTextColor(getResources().getColor(R.color.colorTransFont2));
                    tv_cur_data_bmi_val.setText("--");
                }
            } else {
                tv_cur_data_bmi_eva.setVisibility(View.INVISIBLE);
                tv_cur_data_bmi_val.setTextColor(getResources().getColor(R.color.colorTransFont2));
                tv_cur_data_bmi_val.setText("--");
            }
            // A body fat of 0 counts as not measured, so the BFR cell shows dashes.
            if (bean.getBfr() != 0) {
                ScaleTypeBean bfrBean = ScaleUtil.getEvaByResult(ScaleConfig.BFR, bean.getBfrResult());
                if (bfrBean != null) {
                    tv_cur_data_bfr_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_bfr_eva.setText(bfrBean.getEvaStr());
                    tv_cur_data_bfr_eva.setTextColor(colorWhite);
                    tv_cur_data_bfr_eva.setBackground(bfrBean.getShareSingleDrawable());
                    tv_cur_data_bfr_val.setVisibility(View.VISIBLE);
                    tv_cur_data_bfr_val.setTextColor(bfrBean.getEvaColor());
                    float bfr = NumUtil.getPreFloat(bean.getBfr());
                    tv_cur_data_bfr_val.setText(bfr + "%");
                } else {
                    tv_cur_data_bfr_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_bfr_val.setTextColor(getResources().getColor(R.color.colorTransFont2));
                    tv_cur_data_bfr_val.setText("--");
                }
            } else {
                tv_cur_data_bfr_eva.setVisibility(View.INVISIBLE);
                tv_cur_data_bfr_val.setTextColor(getResources().getColor(R.color.colorTransFont2));
                tv_cur_data_bfr_val.setText("--");
            }
            // The ROM cell is also gated on body fat, so ROM appears only for readings that
            // include body fat.
            if (bean.getBfr() != 0) {
                ScaleTypeBean romBean = ScaleUtil.getEvaByResult(ScaleConfig.ROM, bean.getRomResult());
                if (romBean != null) {
                    tv_cur_data_rom_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_rom_eva.setText(romBean.getEvaStr());
                    tv_cur_data_rom_eva.setTextColor(colorWhite);
                    tv_cur_data_rom_eva.setBackground(romBean.getShareSingleDrawable());
                    tv_cur_data_rom_val.setVisibility(View.VISIBLE);
                    tv_cur_data_rom_val.setTextColor(romBean.getEvaColor());
                    float rom = NumUtil.getPreFloat(bean.getRom());
                    tv_cur_data_rom_val.setText(rom + "%");
                } else {
                    tv_cur_data_rom_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_rom_val.setTextColor(getResources().getColor(R.color.colorTransFont2));
                    tv_cur_data_rom_val.setText("--");
                }
            } else {
                tv_cur_data_rom_eva.setVisibility(View.INVISIBLE);
                tv_cur_data_rom_val.setTextColor(getResources().getColor(R.color.colorTransFont2));
                tv_cur_data_rom_val.setText("--");
            }
            /*时间日期*/
            SimpleDateFormat simpleDateFormat_ = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // The strip header is always today's date in "yyyy-MM-dd".
            tv_sign_in_title.setText(simpleDateFormat_.format(new Date()));
            if (DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId()) != null) {
                sign_in_view.setVisibility(View.VISIBLE);
                tv_sign_in_no_data.setVisibility(View.GONE);
                //连续测试
                ScaleDataBean lastBfr = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                if (lastBfr != null) {
                    // Comparing midnight stamps decides whether the last body-fat reading is from
                    // today. If it is, the streak count is shown; if not, the number of days since
                    // that reading.
                    if (DateUtil.getZeroStamp(lastBfr.getUploadTime()) == DateUtil.getZeroStamp(System.currentTimeMillis())) {//今天测了
                        int continuousSignIn = DBHelper.getScaleDataHelper().getContinuousSignIn(DBHelper.getUserHelper().getCurUser().getAccountId());
                        tv_continuous_sign_in.setText(String.format(mContext.getResources().getString(R.string.continuous_sign_in_d), continuousSignIn));
                    } else {//今天没测
                        // Counts whole days between midnights. A last reading on day 10, viewed on
                        // day 13, gives (3 × 86400000) / 86400000 = 3.
                        int continuousNoSignIn = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(lastBfr.getUploadTime())) / 86400000L);
                        tv_continuous_sign_in.setText(String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d), continuousNoSignIn));
                    }
                }
            } else {
                sign_in_view.setVisibility(View.GONE);
                tv_sign_in_no_data.setVisibility(View.VISIBLE);
                tv_continuous_sign_in.setText(getResources().getString(R.string.no_test_data));
            }
            //时间线7天初始化数据
            mMainSignInBeanList = new ArrayList<MainSignInBean>() {
                {
                    // The strip list is filled in an instance initializer. i runs from six days
                    // ago (0) to today (6), and each entry gets white, main, black and gray colors
                    // chosen by whether a reading exists.
                    int color_white = mContext.getResources().getColor(R.color.colorWhite);
                    int color_main = mContext.getResources().getColor(R.color.colorMain);
                    int color_black = mContext.getResources().getColor(R.color.colorBlackFont);
                    int color_gray = mContext.getResources().getColor(R.color.colorGrayFont);
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
                    // This list is read at index 6 - i, so it holds today at index 0. It must have
                    // at least seven entries, with null for days that have no reading.
                    List<ScaleDataBean> signInScaleDataList = DBHelper.getScaleDataHelper().getSignInScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId(), DateUtil.getZeroStamp(System.currentTimeMillis()));
                    for (int i = 0; i < 7; i++) {
                        boolean isToday = false;
                        if (i == 6) {
                            isToday = true;
                        }
                        // dateTo is the entry's day and dateFrom is the day before. The month
                        // prefix is dropped when both share a month, so "03/05" after "03/04"
                        // shows "05", while "04/01" after "03/31" keeps "04/01".
                        String dateTo = mSimpleDateFormat.format(new Date(System.currentTimeMillis() - (6 - i) * 86400000L));
                        String dateFrom = mSimpleDateFormat.format(new Date(System.currentTimeMillis() - (6 - i + 1) * 86400000L));
                        if (dateTo.split("/")[0].equals(dateFrom.split("/")[0])) {
                            dateTo = dateTo.split("/")[1];
                        }
                        ScaleDataBean scaleDataBean = signInScaleDataList.get(6 - i);
                        if (scaleDataBean != null) {
                            String weightToday = UnitUtil.getWeightStr(scaleDataBean.getWeight() / 1000f, SP.getScaleDecimal());
                            long id = signInScaleDataList.get(6 - i).getId();
                            // A day with a reading carries the record id and the formatted weight,
                            // so a tap can open its report.
                            add(new MainSignInBean(id, color_white, color_main, color_black, color_gray, weightToday, dateTo, isToday));
                        } else {
                            String notScale = mContext.getResources().getString(R.string.not_scale);
                            // An empty today gets the main color in the second color slot but is
                            // passed as not today; earlier empty days are all gray.
                            if (isToday) {
                                add(new MainSignInBean(-1l, color_white, color_main, color_gray, color_gray, notScale, dateTo, false));
                            } else {
                                add(new MainSignInBean(-1l, color_white, color_gray, color_gray, color_gray, notScale, dateTo, isToday));
                            }
                        }
                    }
                }
            };
            sign_in_view.setList(mMainSignInBeanList);
            // An id of -1 comes from a day without a reading and opens the timeline instead of a
            // report.
            sign_in_view.setOnSelectListener((position, id) -> {
                MyLog.i("id：" + id);
                if (id != -1) {
                    Intent intent_ = new Intent(mContext, ScaleReportActivity.class);
                    intent_.putExtra("scaleDataId", id);
                    mContext.startActivity(intent_);
                } else {
                    Intent intent1 = new Intent(mContext, ScaleDataLineActivity.class);
                    mContext.startActivity(intent1);
                }
            });
            sign_in_view.refresh();
        } else {//无数据
            // Without records, the current-data card stays visible with dashes in every value, and
            // the unit, rating and target gap are hidden. The strip is replaced by the no-data
            // text.
            cons_cur_data.setVisibility(View.VISIBLE);
            tv_cur_weight.setText("--");
            tv_cur_weight_unit.setVisibility(View.GONE);
            tv_cur_weight_eva.setVisibility(View.INVISIBLE);
            tv_weight_date.setText(getResources().getString(R.string.no_test_data));
            tv_to_target.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_hot_topic.getLayoutParams();
            layoutParams.topToBottom = cons_circum.getId();
            tv_hot_topic.setLayoutParams(layoutParams);
            tv_cur_data_bmi_eva.setVisibility(View.INVISIBLE);
            tv_cur_data_bmi_val.setTextColor(getResources().getColor(R.color.colorTransFont));
            tv_cur_data_bmi_val.setText("--");

            tv_cur_data_bfr_eva.setVisibility(View.INVISIBLE);
            tv_cur_data_bfr_val.setTextColor(getResources().getColor(R.color.colorTransFont));
            tv_cur_data_bfr_val.setText("--");
            tv_cur_data_rom_eva.setVisibility(View.INVISIBLE);
            tv_cur_data_rom_val.setTextColor(getResources().getColor(R.color.colorTransFont));
            tv_cur_data_rom_val.setText("--");

            SimpleDateFormat simpleDateFormat_ = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            tv_sign_in_title.setText(simpleDateFormat_.format(new Date()));
            sign_in_view.setVisibility(View.GONE);
            tv_sign_in_no_data.setVisibility(View.VISIBLE);
            tv_continuous_sign_in.setText(getResources().getString(R.string.no_test_data));
        }
    }


    /*刷新围度数据*/
    private void refreshCircum() {
        // Circumference values are divided by 10 for display, so a stored 825 shows as 82.5. A
        // value of 0 means not measured and shows "--". The label unit is fixed to
        // UserConfig.UNIT_CM instead of being read from settings.
        CircumBean bean = DBHelper.getCircumHelper().getLastCircum();
        if (bean != null) {
            String unit = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);

            tv_xw_text.setText(getResources().getString(R.string.circum_xw) + "/" + unit);
            tv_yw_text.setText(getResources().getString(R.string.circum_yw) + "/" + unit);
            tv_tw_text.setText(getResources().getString(R.string.circum_tw) + "/" + unit);

            tv_xw_val.setText(bean.getXw() == 0 ? "--" : (NumUtil.getPreFloat(bean.getXw() / 10f) + ""));
            tv_yw_val.setText(bean.getYw() == 0 ? "--" : (NumUtil.getPreFloat(bean.getYw() / 10f) + ""));
            tv_tw_val.setText(bean.getTw() == 0 ? "--" : (NumUtil.getPreFloat(bean.getTw() / 10f) + ""));
        } else {
            // With no circumference record the labels are still set, so the card layout matches,
            // and every value shows dashes.
            String unit = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
            tv_xw_text.setText(getResources().getString(R.string.circum_xw) + "/" + unit);
            tv_yw_text.setText(getResources().getString(R.string.circum_yw) + "/" + unit);
            tv_tw_text.setText(getResources().getString(R.string.circum_tw) + "/" + unit);

            tv_xw_val.setText("--");
            tv_yw_val.setText("--");
            tv_tw_val.setText("--");
        }
    }

    /**
     * 热门话题
     */
    private void refreshDiscovery() {
        // Returns until onLazyLoad has created the list. Otherwise it clears the list, rebuilds
        // every item from the home discovery records, and then notifies the adapter.
        if (mHotTopicBeanList == null) {
            return;
        }
        mHotTopicBeanList.clear();
        List<DiscoveryBean> list = DBHelper.getDiscoveryHelper().getHomeList();
        for (int i = 0; i < list.size(); i++) {
            DiscoveryBean bean = list.get(i);
            HotTopicBean hotTopicBean = new HotTopicBean(bean.getCoverImgUrl(), bean.getTitle(), bean.getSubTitle(), bean.getContentUrl());
            mHotTopicBeanList.add(hotTopicBean);
        }
        mHotTopicAdapter.notifyDataSetChanged();
    }

    private void refreshTips() {
        // The tips start hidden on every call. Step one (tag 1, 15 sp) shows while no body status
        // is saved. Step two (tag 2, 12 sp) shows while no body-fat record exists. With both
        // present, the tips stay hidden.
        iv_tips_arrow.setColorFilter(getResources().getColor(R.color.colorBrown));
        cons_tips.setVisibility(View.GONE);
        if (SP.getBodyStatus() == null) {
            tv_tips.setText(getResources().getString(R.string.lose_fat_first_step));
            tv_tips.setTextSize(15);
            tv_tips.setTag(1);
            cons_tips.setVisibility(View.VISIBLE);
            return;
        }
        ScaleDataBean lastBfr = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
        if (lastBfr == null) {
            tv_tips.setText(String.format(getResources().getString(R.string.lose_fat_second_step), getResources().getString(R.string.app_name)));
            tv_tips.setTextSize(12);
            tv_tips.setTag(2);
            cons_tips.setVisibility(View.VISIBLE);
        }
    }


    /*刷新计划*/
    final void refreshMyPlan() {
        // Also called from broadcasts, so it returns when the fragment is not attached. The
        // listener keeps only a weak reference to this fragment.
        if (!isAdded()){
            return;
        }
        new HttpPlanUtil().postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new PlanListResponseListener(this));

    }

    /**
     * Receives the plan list and decides which card shows: to-do, in-progress, done or no-plan.
     * The weak reference lets the fragment be collected while the request is pending, and the
     * callback returns if it is gone.
     */
    static class PlanListResponseListener extends HttpOnResponseListener {
        private WeakReference<MainHomeFragment> fragment;

        public PlanListResponseListener(MainHomeFragment listener) {
            fragment = new WeakReference<>(listener);
        }

        @Override
        public <T> void onSuccess(T data) {
            super.onSuccess(data);
            if (fragment.get() == null) {
                return;
            }
            long coachId = -1;
            HttpGetStudyPlanListBean bean = (HttpGetStudyPlanListBean) data;
            List<HttpGetStudyPlanListBean.DataBean.ListBean> list = bean.getData().getList();
            long latestTime = 0;
            // Keeps the plan with the largest start time as current; the first one wins ties.
            // Separately, a plan counts as done when its start midnight plus planDays days equals
            // its evaluation midnight, e.g. a 7-day plan started on day 1 and evaluated on day 8.
            // coachId ends as the last value assigned by either rule.
            for (HttpGetStudyPlanListBean.DataBean.ListBean listBean : list) {
                if (listBean.getPlanStartTime() > latestTime) {
                    latestTime = listBean.getPlanStartTime();
                    fragment.get().mCurPlan = listBean;
                    fragment.get().mPlanId = fragment.get().mCurPlan.getId();
                    coachId = fragment.get().mCurPlan.getCoachId();
                }
                if (DateUtil.getZeroStamp(listBean.getPlanStartTime()) + listBean.getPlanDays() * 86400000L == DateUtil.getZeroStamp(listBean.getEvaluationTime())) {
                    fragment.get().mDonePlanId = listBean.getId();
                    coachId = listBean.getCoachId();
                }
            }
            if (fragment.get().mCurPlan != null) {
                // To-do: shows the plan title as the start button, tagged with the plan id.
                if (fragment.get().mCurPlan.getPlanStatus() == EnumConfig.PLAN_STATUS_TODO) {
                    fragment.get().tv_todo_to_start.setTag(fragment.get().mCurPlan.getId());
                    fragment.get().tv_todo_to_start.setText(fragment.get().mCurPlan.getPlanTitle());
                    fragment.get().tv_todo_to_start.setVisibility(View.VISIBLE);
                    fragment.get().cons_has_plan.setVisibility(View.VISIBLE);
                    fragment.get().cons_todo_plan.setVisibility(View.VISIBLE);
                    fragment.get().cons_no_plan.setVisibility(View.GONE);
                    fragment.get().cons_done_plan.setVisibility(View.GONE);
                } else if (fragment.get().mCurPlan.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                    // In progress: stores today's midnight for later re-renders and creates the
                    // plan list adapter on first use only. It then sets the day selector over the
                    // plan's days and requests today's items after the usual delay.
                    fragment.get().mPlanStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                    fragment.get().tv_todo_to_start.setTag(fragment.get().mCurPlan.getId());
                    fragment.get().tv_todo_to_start.setText("");
                    fragment.get().tv_todo_to_start.setVisibility(View.GONE);
                    fragment.get().cons_has_plan.setVisibility(View.VISIBLE);
                    fragment.get().cons_todo_plan.setVisibility(View.GONE);
                    fragment.get().cons_no_plan.setVisibility(View.GONE);
                    fragment.get().cons_done_plan.setVisibility(View.GONE);
                    if (fragment.get().mHomePlanList == null) {
                        fragment.get().mHomePlanList = new ArrayList<>();
                        fragment.get().mPlanAdapter = new HomePlanAdapter(fragment.get().getContext(), fragment.get().mHomePlanList);
                        fragment.get().rv_plan.setLayoutManager(new LinearLayoutManager(fragment.get().getContext(), RecyclerView.VERTICAL, false));
                        fragment.get().rv_plan.setAdapter(fragment.get().mPlanAdapter);
                    }
                    fragment.get().plan_select_view.setWidth(fragment.get().getResources().getDimensionPixelOffset(R.dimen.distance_td136));
                    fragment.get().plan_select_view.setList(fragment.get().mCurPlan.getPlanStartTime(), fragment.get().mCurPlan.getPlanDays(), fragment.get().mDonePlanId);
                    // Picking another day re-renders that day, fetching the detail list only when
                    // it is not cached. mPlanId is passed as the first argument.
                    fragment.get().plan_select_view.setList2(new PlanSelectView.OnSelectListener() {
                        @Override
                        public void onSelect(int position, long startStamp) {
                            fragment.get().requestMyPlanList(fragment.get().mPlanId, startStamp, true);
                        }
                    });
                    fragment.get().requestMyPlanList(fragment.get().mPlanId, DateUtil.getZeroStamp(System.currentTimeMillis()), true);
                } else if (fragment.get().mCurPlan.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE) {
                    // Done: shows the done card, and the tags give the remind and evaluate buttons
                    // their coach and plan ids. Any other status leaves the card visibilities
                    // unchanged.
                    fragment.get().cons_has_plan.setVisibility(View.VISIBLE);
                    fragment.get().cons_todo_plan.setVisibility(View.GONE);
                    fragment.get().cons_no_plan.setVisibility(View.GONE);
                    fragment.get().cons_done_plan.setVisibility(View.VISIBLE);
                    fragment.get().tv_no_plan_remind.setTag(coachId);
                    fragment.get().tv_done_plan_to_eva.setTag(fragment.get().mDonePlanId);
                }
            } else {
                // No current plan: the remind button gets coachId, which stays -1 unless the done
                // rule matched some plan.
                fragment.get().tv_no_plan_remind.setTag(coachId);
                fragment.get().cons_has_plan.setVisibility(View.GONE);
                fragment.get().cons_no_plan.setVisibility(View.VISIBLE);
            }
        }

    }

    /*自己计划列表item*/
    final void refreshMyPlanList(long planId, long dataStamp) {
        // Renders the day whose "yyyy-MM-dd" date matches dataStamp, taken from the cached detail
        // list. It needs an attached, non-finishing activity and a cached list. mHomePlanList and
        // mPlanAdapter must also exist; the in-progress branch of PlanListResponseListener creates
        // them.
        if (mActivity == null) {
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }
        if (mHttpGetStudyPlanDetailListBean == null) {
            return;
        }
        HttpGetStudyPlanDetailListBean.DataBean.ListBean curList = null;
        List<HttpGetStudyPlanDetailListBean.DataBean.ListBean> list = mHttpGetStudyPlanDetailListBean.getData().getList();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // One pass finds the entry for the shown day and, independently, parses today's entry JSON
        // into mTodayPlanSignInList. When several entries share a date, the last one wins.
        for (HttpGetStudyPlanDetailListBean.DataBean.ListBean listBean : list) {
            if (listBean.getCoachPlanDate() != null) {
                if (listBean.getCoachPlanDate().equals(sdf.format(dataStamp))) {
                    curList = listBean;
                }
                if (listBean.getCoachPlanDate().equals(sdf.format(System.currentTimeMillis())) && listBean.getPunchCardContent() != null) {
                    String content = listBean.getPunchCardContent();
                    Type type_str = new TypeToken<List<HttpPlanUtil.PlanSignIn>>() {
                    }.getType();
                    List<HttpPlanUtil.PlanSignIn> mPlanSignInList = new Gson().fromJson(content, type_str);
                    mTodayPlanSignInList = mPlanSignInList;
                    // Sorts by scheduled time as minutes since midnight: "07:30" becomes 450 and
                    // "21:05" becomes 1265, so morning items come first. The indexes used by the
                    // sign-in handlers refer to this order.
                    Collections.sort(mTodayPlanSignInList, (o1, o2) -> {
                        int o1Time = (Integer.parseInt(o1.getPunchCardTime().split(":")[0])) * 60 + Integer.parseInt(o1.getPunchCardTime().split(":")[1]);
                        int o2Time = (Integer.parseInt(o2.getPunchCardTime().split(":")[0])) * 60 + Integer.parseInt(o2.getPunchCardTime().split(":")[1]);
                        return Integer.compare(o1Time, o2Time);
                    });
                    mTodayDetailId = listBean.getId();
                }
            }
        }

        mHomePlanList.clear();
        boolean isRestDay = true;
        int total = 0;
        int done = 0;
        if (curList != null) {
            mDetailId = curList.getId();
            // Only days of type 1 list items. Any other type, or a type-1 day with no items, keeps
            // isRestDay true and shows the rest-day view.
            if (curList.getCoachPlanType() == 1) {
                rv_plan.setVisibility(View.VISIBLE);
                cons_rest_day.setVisibility(View.GONE);
                if (curList.getPunchCardContent() != null) {
                    String content = curList.getPunchCardContent();
                    Type type_str = new TypeToken<List<HttpPlanUtil.PlanSignIn>>() {
                    }.getType();
                    mPlanSignInList = new Gson().fromJson(content, type_str);
                    if (mPlanSignInList.size() > 0) {
                        isRestDay = false;
                    }
                    Collections.sort(mPlanSignInList, (o1, o2) -> {
                        int o1Time = (Integer.parseInt(o1.getPunchCardTime().split(":")[0])) * 60 + Integer.parseInt(o1.getPunchCardTime().split(":")[1]);
                        int o2Time = (Integer.parseInt(o2.getPunchCardTime().split(":")[0])) * 60 + Integer.parseInt(o2.getPunchCardTime().split(":")[1]);
                        return Integer.compare(o1Time, o2Time);
                    });
                    for (HttpPlanUtil.PlanSignIn planSignIn : mPlanSignInList) {
                        String punchCardRemark = planSignIn.getPunchCardRemark();
                        String ruleTime = planSignIn.getPunchCardTime();
                        String actualTime = planSignIn.getActualPunchCardTime();
                        // Each row shows the actual check-in time when one is present, otherwise
                        // the scheduled time; the scheduled time is still passed separately.
                        String time = TextUtils.isEmpty(actualTime) ? ruleTime : actualTime;
                        boolean isDone = planSignIn.getPushCardStatus() != 0;
                        String tags = "";
                        int type;
                        // The type prefers punchCardTypeId and falls back to typeNo when
                        // punchCardTypeId is 0.
                        type = planSignIn.getPunchCardTypeId();
                        if (type == 0) {
                            type = planSignIn.getTypeNo();
                        }
                        tags = EnumUtil.getSignInNameByType(type);
                        int signInTypeClassify = planSignIn.getTypeClassification();
                        HomePlanBean bean = new HomePlanBean(punchCardRemark, time, ruleTime, isDone, type, tags, signInTypeClassify);
                        mHomePlanList.add(bean);
                        if (planSignIn.getPushCardStatus() != 0) {//无论早晚提醒、是否完成，为0才是未完成
                            done = done + 1;
                        }
                    }
                    total = mHomePlanList.size();
                }
            }
            // Rest days zero both counters, so the completion text below stays empty.
            if (isRestDay) {
                rv_plan.setVisibility(View.GONE);
                cons_rest_day.setVisibility(View.VISIBLE);
                total = 0;
                done = 0;
            }

        } else {
            rv_plan.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
        }
        // The adapter is notified even when no entry matched, so rows from the previous day
        // disappear.
        mPlanAdapter.notifyDataSetChanged();


        //完成度
        long zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        // Completion text: blank when the selector is at position 0 and the day is tomorrow, and
        // "not performed" for any later day. Otherwise it shows done over total, rounded: 2 of 3
        // gives round(66.67) = 67%.
        if (total != 0) {
            if (plan_select_view.getCurSelect() == 0 && dataStamp == zeroStamp + 86400000L) {
                tv_plan_done_percent.setText("");
            } else if (dataStamp > zeroStamp) {
                tv_plan_done_percent.setText(getResources().getString(R.string.not_performed_b));
            } else {
                if (done == 0) {
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), "0%"));
                } else {
                    String doneStr = (Math.round(done * 1f / total * 100)) + "%";
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), doneStr));
                }
            }
        } else {
            tv_plan_done_percent.setText("");
        }
        //标题
        SimpleDateFormat sdf_title2 = new SimpleDateFormat("MM-dd", Locale.US);
        // The title reads "MM-dd" plus the start text in that same tomorrow case, the today string
        // for today, and plain "MM-dd" for any other day.
        if (plan_select_view.getCurSelect() == 0 && dataStamp == zeroStamp + 86400000L) {
            tv_plan_title_2.setText(sdf_title2.format(dataStamp) + " " + mContext.getResources().getString(R.string.start_todo));
        } else {
            if (dataStamp == zeroStamp) {
                tv_plan_title_2.setText(getResources().getString(R.string.today));
            } else {
                tv_plan_title_2.setText(sdf_title2.format(dataStamp));
            }
        }
    }

    /*远程服务器计划列表*/
    final void requestMyPlanList(long coachId, long dataStamp, boolean delay) {
        // With a cached detail list it only re-renders, after 500 ms or at once when delay is
        // false, first dismissing any showing loading dialog on the UI thread. Without a cache it
        // posts the detail request after the same delay and lets PlanDetailResponseListener
        // render. The first argument goes straight to the detail request and on to
        // refreshMyPlanList.
        long delayMills = 500;
        if (mHttpGetStudyPlanDetailListBean != null) {
            mHandler.postDelayed(() -> {
                if (DialogUtil.isShowLoadingDialog()) {
                    mActivity.runOnUiThread(() -> DialogUtil.dismissAllDialog());
                }
                refreshMyPlanList(coachId, dataStamp);
            }, !delay ? 0 : delayMills);
        } else {
            mHandler.postDelayed(() -> {
                new HttpPlanUtil().postGetStudyPlanDetailList(coachId, new PlanDetailResponseListener(this, coachId, dataStamp));
            }, !delay ? 0 : delayMills);
        }
    }

    /**
     * Stores the fetched detail list as the cache and renders the requested day. Dialogs are
     * dismissed on both success and failure, even when the fragment has already been collected.
     */
    static class PlanDetailResponseListener extends HttpOnResponseListener {
        private WeakReference<MainHomeFragment> fragment;
        private long coachId;
        private long dataStamp;

        public PlanDetailResponseListener(MainHomeFragment fragment, long coachId, long dataStamp) {
            this.fragment = new WeakReference<>(fragment);
            this.coachId = coachId;
            this.dataStamp = dataStamp;
        }

        @Override
        public <T> void onSuccess(T data) {
            super.onSuccess(data);
            DialogUtil.dismissAllDialog();
            if (fragment.get() == null) {
                return;
            }
            fragment.get().mHttpGetStudyPlanDetailListBean = (HttpGetStudyPlanDetailListBean) data;
            fragment.get().refreshMyPlanList(coachId, dataStamp);
        }

        @Override
        public <T> void onFail(T data) {
            super.onFail(data);
            DialogUtil.dismissAllDialog();
        }
    }


    /**
     * 计划打卡
     *
     * @param position 今日打卡列表中的下标
     */
    final void planSignIn(long coachId, long detailId, int position, int sourceType, long sourceId) {
        // Marks item position in today's list as done with status 100, records the current "HH:mm"
        // as its actual time and stores the given source. It then posts the whole list with a
        // completion percentage. position must be a valid index into mTodayPlanSignInList, and
        // nothing is sent while that list is null or empty.
        if (mTodayPlanSignInList == null) {
            return;
        }
        if (mTodayPlanSignInList.size() == 0) {
            return;
        }
        mTodayPlanSignInList.get(position).setPushCardStatus(100);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        String actualTime =  sdf.format(new Date());
        mTodayPlanSignInList.get(position).setActualPunchCardTime(actualTime);
        mTodayPlanSignInList.get(position).setSourceType(sourceType);
        mTodayPlanSignInList.get(position).setSourceId(sourceId);
        // The percentage counts every item with a non-zero status, including the one just marked:
        // 3 of 4 gives 75.
        int total = mTodayPlanSignInList.size();
        int done = 0;
        for (HttpPlanUtil.PlanSignIn planSignIn : mTodayPlanSignInList) {
            if (planSignIn.getPushCardStatus() != 0) {
                done = done + 1;
            }
        }
        int percent = 0;

        if (done != 0) {
            percent = Math.round(done * 1f / total * 100);
        }

        // The loading dialog is shown only when no dialog is already up, so it is not stacked on
        // another dialog.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        new HttpPlanUtil().postStudyPlanSignIn(coachId, detailId, mTodayPlanSignInList, percent, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                // After a successful post the cache is dropped, so requestMyPlanList fetches fresh
                // data and re-renders the day stored in mPlanStamp. The listener, if set, gets
                // true here and false on failure.
                mHttpGetStudyPlanDetailListBean = null;
                requestMyPlanList(coachId, mPlanStamp, true);
                if (mOnPlanSignInListener != null) {
                    mOnPlanSignInListener.onPlanSignIn(true);
                }
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
                if (mOnPlanSignInListener != null) {
                    mOnPlanSignInListener.onPlanSignIn(false);
                }
            }
        });
    }


    /**
     * Automatic check-in for a weight reading. It needs a known plan and a non-empty today list,
     * and runs only from the day after the plan's start day, so a plan starting Monday accepts
     * readings from Tuesday on. It picks the unfinished scale item (status 0) whose scheduled time
     * is nearest to nowTime.
     */
    private void signInWeight(String nowTime, long sourceId) {
        if (mPlanId == -1) {
            return;
        }
        if (mTodayPlanSignInList == null) {
            return;
        }
        if (mTodayPlanSignInList.size() == 0) {
            return;
        }
        if (mCurPlan == null) {
            return;
        }
        long doTime = mCurPlan.getPlanStartTime() + 86400000L;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(doTime)) {
            return;
        }
        // nowTime must be "H:mm" or "HH:mm"; it becomes minutes since midnight, the same scale
        // used for each item's scheduled time.
        int i1 = (Integer.parseInt(nowTime.split(":")[0])) * 60 + Integer.parseInt(nowTime.split(":")[1]);

        int tempIndex = -1;
        int diff = Integer.MAX_VALUE;
        List<HttpPlanUtil.PlanSignIn> list = mTodayPlanSignInList;
        for (int i = 0; i < list.size(); i++) {
            HttpPlanUtil.PlanSignIn planSignIn = list.get(i);
            int i2 = (Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0])) * 60 + Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);

            int planSignInType = planSignIn.getTypeNo();
            if (planSignInType == 0) {
                planSignInType = planSignIn.getPunchCardTypeId();
            }
            // The type here prefers typeNo and falls back to punchCardTypeId. With nowTime "08:10"
            // (490) and scale items at "07:00" (420) and "20:00" (1200), the gaps are 70 and 710,
            // so the 07:00 item is chosen; equal gaps keep the earlier index.
            if (planSignInType == EnumConfig.SIGN_IN_TYPE_SCALE) {
                if (planSignIn.getPushCardStatus() == 0) {
                    int delta = i1 - i2;
                    if (Math.abs(delta) < diff) {
                        diff = Math.abs(delta);
                        tempIndex = i;
                    }
                }
            }
        }
        // No unfinished matching item means no request is sent.
        if (tempIndex != -1) {
            planSignIn(mPlanId, mTodayDetailId, tempIndex, EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE, sourceId);
        }
    }

    /**
     * Same guards and nearest-time selection as signInWeight, but for circumference items, posted
     * with the circumference source type.
     */
    private void signInCircum(String nowTime, long sourceId) {
        if (mPlanId == -1) {
            return;
        }
        if (mTodayPlanSignInList == null) {
            return;
        }
        if (mTodayPlanSignInList.size() == 0) {
            return;
        }
        if (mCurPlan == null) {
            return;
        }
        long doTime = mCurPlan.getPlanStartTime() + 86400000L;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(doTime)) {
            return;
        }
        int i1 = (Integer.parseInt(nowTime.split(":")[0])) * 60 + Integer.parseInt(nowTime.split(":")[1]);

        int tempIndex = -1;
        int diff = Integer.MAX_VALUE;
        List<HttpPlanUtil.PlanSignIn> list = mTodayPlanSignInList;
        for (int i = 0; i < list.size(); i++) {
            HttpPlanUtil.PlanSignIn planSignIn = list.get(i);
            int i2 = (Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0])) * 60 + Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);

            int planSignInType = planSignIn.getTypeNo();
            if (planSignInType == 0) {
                planSignInType = planSignIn.getPunchCardTypeId();
            }
            if (planSignInType == EnumConfig.SIGN_IN_TYPE_CIRCUM) {
                if (planSignIn.getPushCardStatus() == 0) {
                    int delta = i1 - i2;
                    if (Math.abs(delta) < diff) {
                        diff = Math.abs(delta);
                        tempIndex = i;
                    }

                }
            }
        }
        if (tempIndex != -1) {
            planSignIn(mPlanId, mTodayDetailId, tempIndex, EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM, sourceId);
        }
    }

    /**
     * Check-in for any item whose type equals signInType. Besides the start-day guard, it also
     * stops once today reaches the end of the day selector's range, which is its start mills plus
     * its day count.
     */
    private void signInDynamic(String nowTime, int signInType, long sourceId) {
        if (mPlanId == -1) {
            return;
        }
        if (mTodayPlanSignInList == null) {
            return;
        }
        if (mTodayPlanSignInList.size() == 0) {
            return;
        }
        if (mCurPlan == null) {
            return;
        }
        long doTime = mCurPlan.getPlanStartTime() + 86400000L;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(doTime)) {
            return;
        }
        int day = plan_select_view.getCircle();
        long planStartTime = plan_select_view.getStartMills();
        long planEndTime = planStartTime + day * 86400000L;
        // For example, a range that starts on day 1 and spans 7 days ends at day 8, and from day 8
        // on nothing is checked in.
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) >= DateUtil.getZeroStamp(planEndTime)) {
            return;
        }
        int i1 = (Integer.parseInt(nowTime.split(":")[0])) * 60 + Integer.parseInt(nowTime.split(":")[1]);
        int tempIndex = -1;
        int diff = Integer.MAX_VALUE;
        List<HttpPlanUtil.PlanSignIn> list = mTodayPlanSignInList;

        for (int i = 0; i < list.size(); i++) {
            HttpPlanUtil.PlanSignIn planSignIn = list.get(i);
            int i2 = (Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0])) * 60 + Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);
            int planSignInType = planSignIn.getTypeNo();
            if (planSignInType == 0) {
                planSignInType = planSignIn.getPunchCardTypeId();
            }
            if (signInType == planSignInType) {
                // Unlike the weight and circumference handlers, only items with status exactly 100
                // are skipped, so an item with any other non-zero status can still be chosen.
                if (planSignIn.getPushCardStatus() != 100) {
                    int delta = i1 - i2;
                    if (Math.abs(delta) < diff) {
                        diff = Math.abs(delta);
                        tempIndex = i;
                    }
                }
            }
        }
        if (tempIndex != -1) {
            planSignIn(mPlanId, mTodayDetailId, tempIndex, EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC, sourceId);
        }
    }


    /**
     * Sends the coach at most one reminder per calendar day to make a new plan. The day is read
     * from and written to SP as "yyyy-MM-dd", and it is written before any request, so a failed
     * send still counts for today.
     */
    private void sendRemindMakePlanMsg() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String lastRemindCoach = SP.getLastRemindCoach();
        boolean canRemind = true;
        if (lastRemindCoach != null) {
            if (lastRemindCoach.equals(sdf.format(System.currentTimeMillis()))) {//今天已经提醒过了
                canRemind = false;
                MyToast.s(getResources().getString(R.string.today_already_remind_coach));
                return;
            } else {
                SP.setLastRemindCoach(sdf.format(System.currentTimeMillis()));
            }
        } else {//没有记录，说明没提醒过，今天能提醒一次
            SP.setLastRemindCoach(sdf.format(System.currentTimeMillis()));
        }
        if (canRemind) {
            // Unboxes the Long tag set on tv_no_plan_remind in the done or no-plan branch of
            // PlanListResponseListener.
            long coachId = (long) tv_no_plan_remind.getTag();
            HttpSendRemindMakePlanBean bean = new HttpSendRemindMakePlanBean();
            bean.setStudentId(DBHelper.getUserHelper().getCurUser().getAccountId());
            bean.setStudentAccount(DBHelper.getUserHelper().getCurUser().getAccountNo());
            bean.setStudentName(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
            bean.setStudentHeadPic(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl());
            DialogUtil.showLoadingDialog(mActivity);
            HttpCoachUtil httpCoachUtil = new HttpCoachUtil();
            // The reminder carries the student's id, account, nick and head picture. The loading
            // dialog closes on success and on failure; only success shows a toast.
            httpCoachUtil.postSendRemindNewStudyMsg(bean, coachId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    DialogUtil.dismissAllDialog();
                    MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                }

                @Override
                public <T> void onFail(T data) {
                    super.onFail(data);
                    DialogUtil.dismissAllDialog();
                }
            });
            // A separate notice with fixed Chinese text naming the student is posted without
            // waiting for the reminder request, and its result is ignored.
            String msg = "您的学员" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "请求制定新计划。赶紧去看一下吧。";
            new HttpMsgUtil().postSendNotice(coachId, "学员消息", msg, new HttpOnResponseListener());
        }
    }

    /**
     * Decodes an asset image as RGB_565, two bytes per pixel, and returns null when the asset
     * cannot be opened.
     */
    private Bitmap getAssetsBitmap(String picName) {
        AssetManager am = mContext.getAssets();
        Bitmap image = null;
        try {
            InputStream is = am.open(picName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            image = BitmapFactory.decodeStream(is, null, options);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Builds the popup once and reuses it afterwards. Its three entries use menu types 0, 1 and 2,
     * matching onMenuClick, and the content is measured unconstrained so the window fits it
     * exactly.
     */
    private void popMenu() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(getContext());
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_window, null);
            RecyclerView rv_menu = popView.findViewById(R.id.rv_menu);
            mPopMenuBeanList = new ArrayList<PopMenuBean>() {
                {
                    add(new PopMenuBean(0, getContext().getResources().getDrawable(R.drawable.home_history_ic), getContext().getResources().getString(R.string.history_record)));
                    add(new PopMenuBean(1, getContext().getResources().getDrawable(R.drawable.home_data_share_ic2), getContext().getResources().getString(R.string.data_compare)));
                    add(new PopMenuBean(2, getContext().getResources().getDrawable(R.drawable.home_manual_weight_ic), getContext().getResources().getString(R.string.record_weight)));
                }
            };
            mPopMenuAdapter = new PopMenuAdapter(getContext(), mPopMenuBeanList);
            rv_menu.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
            rv_menu.setAdapter(mPopMenuAdapter);
            mPopMenuAdapter.setOnMenuClickListener(this);
            popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = popView.getMeasuredWidth();
            int height = popView.getMeasuredHeight();
            mPopupWindow = new PopupWindow(popView, width, height);
            mPopupWindow.setOutsideTouchable(true);
        }
        // Shown below the menu icon, offset by -10 dp and -12 dp and aligned to its end. It
        // cancels any pending brighten step before dimming, and dismissing does the reverse, so
        // only one fade loop runs at a time.
        mPopupWindow.showAsDropDown(iv_menu, -dp2px(10), -dp2px(12), Gravity.END);
        mHandler.removeMessages(MSG_POP_HIDE);
        mHandler.sendEmptyMessage(MSG_POP_SHOW);
        // The dismiss listener is set again on each show and replaces the previous one.
        mPopupWindow.setOnDismissListener(() -> {
            mHandler.removeMessages(MSG_POP_SHOW);
            mHandler.sendEmptyMessage(MSG_POP_HIDE);

        });
    }

    private void closeMenu() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Sets the alpha of the host activity's whole window, not just this fragment. It needs an
     * attached fragment because it goes through getActivity.
     */
    private void changeBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onMenuClick(int position, int menuType) {
        switch (menuType) {
            case 0://历史记录
                startActivity(new Intent(mContext, ScaleDataLineActivity.class));
                break;
            case 1://数据对比
                startActivity(new Intent(mContext, ScaleCompareShareSelectActivity.class));
                break;
            case 2://手动记录体重
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.SHOW_MANUAL_ADD_WEIGHT_DIALOG, new ArrayList()));
                break;
            default:

                break;
        }
        closeMenu();
    }

    /**
     * Opens the evaluation screen with the coach and plan ids as the "coachId" and "planId"
     * extras.
     */
    private void eva(long coachId, long planId) {
        Intent intent = new Intent(mContext, MeCoachReleaseEvaActivity.class);
        intent.putExtra("coachId", coachId);
        intent.putExtra("planId", planId);
        startActivity(intent);
    }


    /**
     * 跳到自己指定计划
     *
     * @param planId
     */
    private void toStartPlan(long planId) {
        // Fetches the plan list again instead of using the cached mCurPlan, so the screen gets the
        // current status. already becomes true when any plan is in progress or the chosen plan is
        // done or evaluated. An id that is not in the list only closes the loading dialog.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpPlanUtil().postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                boolean already = false;
                HttpGetStudyPlanListBean bean = (HttpGetStudyPlanListBean) data;
                // This local variable shadows the field, so the mCurPlan field is left unchanged.
                HttpGetStudyPlanListBean.DataBean.ListBean mCurPlan = null;
                for (HttpGetStudyPlanListBean.DataBean.ListBean listBean : bean.getData().getList()) {

                    if (listBean.getId() == planId) {
                        mCurPlan = listBean;
                    }
                    if (listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                        already = true;
                    }
                }
                if (mCurPlan == null) {
                    DialogUtil.dismissAllDialog();
                    return;
                }

                if (mCurPlan.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE || mCurPlan.getPlanStatus() == EnumConfig.PLAN_STATUS_EVA) {
                    already = true;
                }
                // Builds the weight summary; the initial weight prefers the latest body-fat record
                // over the latest plain one. With 70 kg, a 65 kg target and 10 days, the gap is
                // 5.0 and about 0.5 per day; a negative gap switches the text to gaining. With no
                // record at all, only the target is shown.
                String weightStr = "";
                float targetWeight = DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight() / 1000f;
                String targetWeight_str = UnitUtil.getWeightUnitStr(targetWeight, 1);
                ScaleDataBean bfrBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                ScaleDataBean weightBean = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());

                if (weightBean != null) {

                    int planDay = mCurPlan.getPlanDays();
                    float v_kg = (bfrBean != null ? bfrBean.getWeight() : weightBean.getWeight()) / 1000f;
                    String v_kg_str = UnitUtil.getWeightUnitStr(v_kg, SP.getScaleDecimal());
                    float targetDifKg = v_kg - targetWeight;
                    float targetDifKg_ = Math.abs(targetDifKg);
                    String targetDifKg_str = UnitUtil.getWeightUnitStr(targetDifKg_, SP.getScaleDecimal());
                    float planDifKg_ = Math.abs(targetDifKg / planDay);
                    String planDifKg_str = UnitUtil.getWeightUnitStr(planDifKg_, SP.getScaleDecimal());
                    weightStr = "初始体重：" + v_kg_str + "，目标" + targetWeight_str + "，需要";
                    if (targetDifKg < 0) {
                        weightStr += "增重" + targetDifKg_str + "，每天增重约" + planDifKg_str;
                    } else {
                        weightStr += "减重" + targetDifKg_str + "，每天减重约" + planDifKg_str;
                    }
                } else {
                    weightStr = "初始体重：暂无，目标" + targetWeight_str;
                }

                // The plan fields go into the static MeCoachProgramUtil holder, which is cleared
                // first. The screen opens only after the detail list below loads; on failure the
                // dialog closes and nothing opens.
                Intent intent = new Intent(mContext, MeStudyMyPlanActivity.class);
                intent.putExtra("planStartTime", mCurPlan.getPlanStartTime());
                intent.putExtra("status", mCurPlan.getPlanStatus());
                intent.putExtra("weight", weightStr);
                intent.putExtra("already", already);
                MeCoachProgramUtil.clear();
                MeCoachProgramUtil.setId(mCurPlan.getId());
                MeCoachProgramUtil.setTitle(mCurPlan.getPlanTitle());
                MeCoachProgramUtil.setImgUrl(mCurPlan.getPlanImg());
                MeCoachProgramUtil.setContent(mCurPlan.getPlanIntroduction());
                MeCoachProgramUtil.setDay(mCurPlan.getPlanDays());
                MeCoachProgramUtil.setCreateTime(mCurPlan.getCreateTime());
                new HttpPlanUtil().postGetStudyPlanDetailList(planId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        super.onSuccess(data);
                        HttpGetStudyPlanDetailListBean bean = (HttpGetStudyPlanDetailListBean) data;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                        List<MeCoachProgramDetailBean> mList = new ArrayList<>();
                        // Each day becomes a detail bean numbered from 1 in list order, keeping
                        // its raw date as the second date string. Its check-in items are rebuilt
                        // with the typeId-then-typeNo fallback and sorted by scheduled minutes, as
                        // elsewhere.
                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                            HttpGetStudyPlanDetailListBean.DataBean.ListBean listBean = bean.getData().getList().get(i);
                            MeCoachProgramDetailBean coachProgramDetailBean = new MeCoachProgramDetailBean();
                            coachProgramDetailBean.setId(listBean.getId());
                            coachProgramDetailBean.setCardStatus(listBean.getPushCardStatus());
                            coachProgramDetailBean.setProgramId(listBean.getAccountCoachPlanMainId());
                            coachProgramDetailBean.setType(listBean.getCoachPlanType());
                            coachProgramDetailBean.setDateStr("" + (i + 1));//从1开始的序号
                            coachProgramDetailBean.setDateStr2(listBean.getCoachPlanDate());
                            if (listBean.getPunchCardContent() != null) {
                                String content = listBean.getPunchCardContent();
                                List<MeCoachProgramSignInBean> signInBeanList = new ArrayList<>();
                                Type type_str = new TypeToken<List<HttpPlanUtil.PlanSignIn>>() {
                                }.getType();
                                List<HttpPlanUtil.PlanSignIn> mPlanSignInList = new Gson().fromJson(content, type_str);
                                for (HttpPlanUtil.PlanSignIn planSignIn : mPlanSignInList) {
                                    MeCoachProgramSignInBean signInBean = new MeCoachProgramSignInBean();
                                    int type;
                                    type = planSignIn.getPunchCardTypeId();
                                    if (type == 0) {
                                        type = planSignIn.getTypeNo();
                                    }
                                    signInBean.setTypeName(EnumUtil.getSignInNameByType(type));
                                    signInBean.setTypeNo(type);
                                    signInBean.setCardRemark(planSignIn.getPunchCardRemark());
                                    signInBean.setCardTime(planSignIn.getPunchCardTime());
                                    signInBean.setCardStatus(planSignIn.getPushCardStatus());
                                    signInBean.setSort(planSignIn.getPunchCardSort());
                                    signInBean.setDetailId(listBean.getId());
                                    signInBean.setProgramId(planId);
                                    signInBeanList.add(signInBean);
                                }
                                coachProgramDetailBean.setSignInList(signInBeanList);
                                List<MeCoachProgramSignInBean> list = coachProgramDetailBean.getSignInList();
                                if (list != null) {
                                    Collections.sort(list, (o1, o2) -> {
                                        int o1Time = (Integer.parseInt(o1.getCardTime().split(":")[0])) * 60 + Integer.parseInt(o1.getCardTime().split(":")[1]);
                                        int o2Time = (Integer.parseInt(o2.getCardTime().split(":")[0])) * 60 + Integer.parseInt(o2.getCardTime().split(":")[1]);
                                        return Integer.compare(o1Time, o2Time);
                                    });
                                }
                            }
                            mList.add(coachProgramDetailBean);
                        }
                        MeCoachProgramUtil.setDetailList(mList);
                        DialogUtil.dismissAllDialog();
                        startActivity(intent);
                    }

                    @Override
                    public <T> void onFail(T data) {
                        super.onFail(data);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
            }
        });

    }

}
