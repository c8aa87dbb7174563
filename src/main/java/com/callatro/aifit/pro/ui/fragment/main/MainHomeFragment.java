/*
 * Drives the app's home tab: the latest scale reading with its evaluations, target weight,
 * circumference, a seven-day sign-in strip, hot topics, an offline-data prompt and two child plan
 * pages in a pager. onLazyLoad wires the click listeners, builds the plan pages and the topic
 * list, then runs the refresh methods, which read the local database and SP and redraw their
 * section. Broadcasts received in myBroadcastReceiver rerun the same refresh methods or pass
 * sign-in events on to both plan pages. The plan pages report back through refreshPlanNum, and
 * once both have reported done the fragment chooses the pager's visibility, page and scrolling.
 * The popup menu dims the host window through handler messages that step mPopAlpha.
 */
package com.callatro.aifit.pro.ui.fragment.main;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.bean.DiscoveryBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.user.HttpUserDetailBean;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.activity.device.DeviceActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.activity.me.MeCircumActivity;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivityInit;
import com.callatro.aifit.pro.ui.activity.scale.ScaleClaimActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleDataLineActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleReportActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleCompareShareSelectActivity;
import com.callatro.aifit.pro.ui.adapter.main.HotTopicAdapter;
import com.callatro.aifit.pro.ui.adapter.main.PopMenuAdapter;
import com.callatro.aifit.pro.ui.bean.main.HotTopicBean;
import com.callatro.aifit.pro.ui.bean.main.MainSignInBean;
import com.callatro.aifit.pro.ui.bean.main.PopMenuBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyCoachPlanFragment;
import com.callatro.aifit.pro.ui.fragment.study_nutritionist.StudyNutritionistPlanFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DeviceIdUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.HomePlanViewPager;
import com.callatro.aifit.pro.view.SignInView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every click on its own views goes through onClick, keyed by view id, and every popup menu choice
 * goes through onMenuClick, keyed by the menu type id.
 */
public class MainHomeFragment extends BaseLazyFragment implements View.OnClickListener, PopMenuAdapter.OnMenuClickListener {



    private ConstraintLayout cons_title;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private ImageView iv_menu;
    /**
     * Besides taking clicks, this icon is the target of the shake rotation started at the end of
     * onLazyLoad.
     */
    public ImageView iv_scale;
    private RecyclerView rv_hot_topic;



    private TextView tv_cur_weight;//体重
    private TextView tv_cur_weight_eva;//体重范围
    private TextView tv_cur_weight_unit;//体重单位
    private TextView tv_weight_date;//测量时间
    private TextView tv_target_weight;//目标体重
    private TextView tv_to_target;//距离目标体重
    private TextView tv_cur_data_bfr_eva;//体脂率范围
    private TextView tv_cur_data_bfr_val;//体脂率数值
    private TextView tv_cur_data_bmi_eva;//bmi范围
    private TextView tv_cur_data_bmi_val;//bmi数值
    private TextView tv_cur_data_rom_eva;//肌肉范围
    private TextView tv_cur_data_rom_val;//肌肉数值
    private TextView tv_to_record;//去这里记录数据
    private TextView tv_to_scale;//快来测体重吧
    public ConstraintLayout cons_cur_data;//当前数据
    private ConstraintLayout cons_no_data;


    private ConstraintLayout cons_tips;
    private TextView tv_tips;
    private ImageView iv_tips_arrow;


    private TextView tv_continuous_sign_in;//连续打卡d
    private ConstraintLayout cons_sign_in;//7日打卡
    private TextView tv_sign_in_title;//今天
    private SignInView sign_in_view;//7日签到视图
    private TextView tv_sign_in_no_data;//无记录


    private ConstraintLayout cons_circum;
    private TextView tv_circum_more;
    private TextView tv_xw_text;
    private TextView tv_xw_val;
    private TextView tv_yw_text;
    private TextView tv_yw_val;
    private TextView tv_tw_text;
    private TextView tv_tw_val;


    private TextView tv_hot_topic;//热门话题


    private TextView tv_claim;//认领离线数据



    /**
     * Both plan pages are created in onLazyLoad and are null before it. The forwarding methods
     * below check for null before calling them.
     */
    private StudyCoachPlanFragment mStudyCoachPlanFragment;
    private StudyNutritionistPlanFragment mStudyNutritionistPlanFragment;



    private HomePlanViewPager view_pager_plan;//课程view_pager
    /**
     * The order is fixed: index 0 is the coach page and index 1 is the nutritionist page.
     * refreshPlanNum and changePlanPage pick pages by these indexes.
     */
    private List<Fragment> mPlanList;//课程list
    private BaseViewPagerAdapter mPlanAdapter;
    private List<MainSignInBean> mMainSignInBeanList;//7日打卡list



    /**
     * Built on the first popMenu call and reused after that. The back-key listener and closeMenu
     * dismiss it.
     */
    private PopupWindow mPopupWindow;
    private List<PopMenuBean> mPopMenuBeanList;
    private PopMenuAdapter mPopMenuAdapter;
    private List<HotTopicBean> mHotTopicBeanList;
    private HotTopicAdapter mHotTopicAdapter;



    /**
     * The window alpha while the popup animates. MSG_POP_SHOW steps it down by 0.04 toward 0.6,
     * and MSG_POP_HIDE steps it back up toward 1.
     */
    private float mPopAlpha = 1f;
    /**
     * what codes for the dimming steps handled in myHandleMessage. One chain runs at a time,
     * because each start removes the opposite message.
     */
    private static final int MSG_POP_SHOW = 11;
    private static final int MSG_POP_HIDE = 12;


    //课程完成状况
    private boolean mCoachDone = false;
    private boolean mNutritionistDone = false;

    //是否有课程
    private boolean mHasCoach = false;
    /**
     * The plan count last reported by the coach page. It is only stored when that page reports
     * having a plan.
     */
    private int mCoachPlanNum = 0;

    //是否有课程
    private boolean mHasNutritionist = false;
    /**
     * The plan count last reported by the nutritionist page. It is only stored when that page
     * reports having a plan.
     */
    private int mNutritionistPlanNum = 0;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    /**
     * Only binds views. Listeners, adapters and data are set up in onLazyLoad, so nothing here
     * reads the database or SP.
     */
    @Override
    protected void initView(View view) {
        cons_title = (ConstraintLayout) view.findViewById(R.id.cons_title);
        head_pic = (HeadPicView) view.findViewById(R.id.head_pic);
        tv_nick = (TextView) view.findViewById(R.id.tv_nick);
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
        tv_hot_topic = (TextView) view.findViewById(R.id.tv_hot_topic);
        tv_sign_in_no_data = (TextView) view.findViewById(R.id.tv_sign_in_no_data);
        cons_tips = (ConstraintLayout) view.findViewById(R.id.cons_tips);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        iv_tips_arrow = (ImageView) view.findViewById(R.id.iv_tips_arrow);
        tv_claim = (TextView) view.findViewById(R.id.tv_claim);
        view_pager_plan = (HomePlanViewPager) view.findViewById(R.id.view_pager_plan);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root view must be focusable and focused, or its key listener never receives the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP is handled. Returning false for ACTION_DOWN lets the host see the
            // press, and back is consumed only when a showing popup was dismissed.
            if (event.getAction() != KeyEvent.ACTION_UP)return false;
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    if(mPopupWindow != null && mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        });

    }

    /**
     * Runs the one-time setup: listeners, plan pager, topic list, first refresh of every section,
     * requests for lists missing from SP, the icon animation and the offline prompt.
     */
    @Override
    protected void onLazyLoad() {
        ScreenUtil.setStateBar(cons_title);

        cons_cur_data.setOnClickListener(this);
        tv_cur_weight.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        iv_scale.setOnClickListener(this);
        tv_to_record.setOnClickListener(this);
        tv_to_scale.setOnClickListener(this);
        cons_circum.setOnClickListener(this);
        cons_sign_in.setOnClickListener(this);
        cons_tips.setOnClickListener(this);
        tv_target_weight.setOnClickListener(this);
        tv_claim.setOnClickListener(this);



        mStudyCoachPlanFragment = new StudyCoachPlanFragment();
        mStudyNutritionistPlanFragment = new StudyNutritionistPlanFragment();
        mPlanList = new ArrayList<>();
        //有顺序
        mPlanList.add(mStudyCoachPlanFragment);
        mPlanList.add(mStudyNutritionistPlanFragment);
        // The adapter uses the child fragment manager, so the plan pages live inside this
        // fragment's lifecycle rather than the activity's.
        mPlanAdapter = new BaseViewPagerAdapter(getChildFragmentManager(),mPlanList);
        view_pager_plan.setAdapter(mPlanAdapter);
        // With only two pages, a limit this large keeps both pages retained once created instead
        // of destroying the one off screen.
        view_pager_plan.setOffscreenPageLimit(1000);

        view_pager_plan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Forces a new measure and layout pass each time the selected page changes.
                view_pager_plan.requestLayout();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        mHotTopicBeanList = new ArrayList<>();
        mHotTopicAdapter = new HotTopicAdapter(mContext,mHotTopicBeanList);
        // The position indexes mHotTopicBeanList. refreshDiscovery refills that same list
        // instance, so the adapter and this lambda always look at the same data. The topic URL is
        // passed to WebActivity under the "url" extra.
        mHotTopicAdapter.setOnSelectListener(position -> {
            String url = mHotTopicBeanList.get(position).getUrl();

            Intent intent = new Intent(mContext,WebActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        });
        rv_hot_topic.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv_hot_topic.setAdapter(mHotTopicAdapter);








        // Each refresh redraws only its own section. Their order does not matter, except that
        // refreshWeight and refreshTips read the current user from the database.
        refreshPerson();//刷新个人信息

        refreshWeight();

        refreshCircum();


        refreshDiscovery();//刷新

        refreshTips();//刷新提示

        //刷新我的课程前，请确保已完成下达计划数据存取
        if(SP.getSignInTypeList() != null){
            // Posted: the plan pages are added to view_pager_plan on its first layout, and a page
            // that is not added yet skips the refresh.
            view_pager_plan.post(this::refreshMyPlan);//刷新我的课程
        }else{
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_SIGN_IN_LIST,new ArrayList<>()));
        }


        // The topic list is requested the same way when SP has none. Nothing here waits for the
        // answer.
        if(SP.getTopicTypeList() == null){
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_TOPIC_LIST,new ArrayList<>()));
        }

        //添加动画
        Keyframe kf1 = Keyframe.ofFloat(0f, 0f);
        Keyframe kf2 = Keyframe.ofFloat(.1f, -7f);
        Keyframe kf3 = Keyframe.ofFloat(.2f, 7f);
        Keyframe kf4 = Keyframe.ofFloat(.3f, -7f);
        Keyframe kf5 = Keyframe.ofFloat(.4f, 7f);
        Keyframe kf6 = Keyframe.ofFloat(.5f, -7f);
        Keyframe kf7 = Keyframe.ofFloat(.6f, 7f);
        Keyframe kf8 = Keyframe.ofFloat(.7f, -7f);
        Keyframe kf9 = Keyframe.ofFloat(.8f, 7f);
        Keyframe kf10 = Keyframe.ofFloat(.9f, -7f);
        Keyframe kfn = Keyframe.ofFloat(1f, 0f);

        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION, kf1, kf2, kf3, kf4, kf5,kf6,kf7,kf8,kf9,kf10,kfn);
        ObjectAnimator rotationAnim = ObjectAnimator.ofPropertyValuesHolder(iv_scale, pvhRotation);
        rotationAnim.setDuration(2000);
        rotationAnim.start();

        // Sets the claim label text that onClick later matches to choose between the device and
        // claim screens.
        refreshOfflineData();


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the scale icon and the "go weigh" text open the weighing screen.
        if(id == R.id.iv_scale || id == R.id.tv_to_scale){
            Intent intent = new Intent(mContext,ScaleWeighingActivity.class);
            startActivity(intent);
        }else if(id == R.id.tv_to_record){
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.SHOW_MANUAL_ADD_WEIGHT_DIALOG,new ArrayList<>()));


        }else if(id == R.id.iv_menu){
            popMenu();
        }else if(id == R.id.cons_circum){
            Intent intent = new Intent(mContext,MeCircumActivity.class);
            startActivity(intent);
        }else if(id == R.id.cons_cur_data){
            // The first item of getLastScaleDataList is taken as the newest reading, the same as
            // in refreshWeight. With no readings the tap does nothing.
            List<ScaleDataBean> scaleDataBeanList = DBHelper.getScaleDataHelper().getLastScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
            if(scaleDataBeanList.size() > 0){
                Intent intent = new Intent(mContext,ScaleReportActivity.class);
                intent.putExtra("scaleDataId",scaleDataBeanList.get(0).getId());
                mContext.startActivity(intent);
            }


        }else if(id == R.id.tv_cur_weight){
            MyLog.i("deviceId："+ DeviceIdUtil.getDeviceId());
        }
        else if(id == R.id.cons_sign_in){
            // The trend screen opens only once a reading with body fat exists. Otherwise the tap
            // is ignored.
            ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
            if(scaleDataBean !=  null){
                startActivity(new Intent(mContext, ScaleDataLineActivity.class));
            }


        }else if(id == R.id.cons_tips){

            // The tag was set by refreshTips: 1 means no body status is stored, 2 means there is
            // no reading with body fat yet. cons_tips is only visible after one of those branches
            // has set the tag, so the cast has a value to unbox.
            if((Integer) (tv_tips.getTag()) == 1){
                MeBodyStatusUtil.setBean(null);
                Intent intent = new Intent(mContext,MeBodyStatusActivityInit.class);
                // MeBodyStatusUtil's bean is cleared before the body status flow starts, so the
                // flow begins with no bean. The result comes back under
                // CodeConfig.REQUEST_BODY_STATUS.
                startActivityForResult(intent, CodeConfig.REQUEST_BODY_STATUS);
            }else if((Integer) (tv_tips.getTag()) == 2){
                startActivity(new Intent(mContext, ScaleWeighingActivity.class));
            }

        }else if(id == R.id.tv_target_weight){

            showSetWeightDialog();
        }else if(id == R.id.tv_claim){
            // Decides by the label text. Either WiFi prompt set by refreshOfflineData opens
            // DeviceActivity, and any other text, such as the claim count, opens
            // ScaleClaimActivity. Changing those labels in refreshOfflineData means changing this
            // match as well.
            if(tv_claim.getText().toString().equals(getString(R.string.wifi_offline))
                    || tv_claim.getText().toString().equals(getString(R.string.pls_config_wifi))){
                startActivity(new Intent(mContext, DeviceActivity.class));
            }else{
                startActivity(new Intent(mContext, ScaleClaimActivity.class));
            }
        }

    }

    @Override
    public void onMenuClick(int position, int type) {
        switch (type){
            case 0:
                startActivity(new Intent(mContext,ScaleDataLineActivity.class));
                break;
            case 1:
                startActivity(new Intent(mContext,ScaleCompareShareSelectActivity.class));
                break;
            case 2:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.SHOW_MANUAL_ADD_WEIGHT_DIALOG,new ArrayList<>()));
                break;
        }

        closeMenu();

    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // timeNow, in HH:mm, is used when the intent carries no "time" extra. Weight and
        // circumference sign-ins fall back to it, but dynamic sign-ins without a time are dropped.
        // sourceId defaults to 0 when absent.
        DateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
        String timeNow = df.format(new Date());
        String time = intent.getStringExtra("time");
        int dynamicType = intent.getIntExtra("dynamicType", -1);
        long sourceId = intent.getLongExtra("sourceId",0);
        intent.getLongExtra("planId",-1);
        switch(action){
            case BroadcastConfig.REFRESH_PERSON_INFO://刷新个人信息
                refreshPerson();
                break;
            // A new reading can change the tips as well, since step 2 depends on whether a body
            // fat reading exists. The plans are refreshed too.
            case BroadcastConfig.REFRESH_WEIGHT:
                refreshWeight();
                refreshTips();
                refreshMyPlan();
                break;
            case BroadcastConfig.REQUEST_PLAN_LIST://刷新我的课程
                refreshMyPlan();
                break;
            // A unit change redraws the weight texts and the plan pages. Circumference is left
            // alone because refreshCircum always labels in cm.
            case BroadcastConfig.REFRESH_UNIT:
                refreshWeight();
                refreshMyPlan();
                break;
            case BroadcastConfig.SIGN_IN_WEIGHT://签到体重数据
                if(time != null){
                    signInWeight(time,sourceId);
                }else{
                    signInWeight(timeNow,sourceId);
                }
                break;
            case BroadcastConfig.SIGN_IN_CIRCUM://签到围度数据
                if(time != null){
                    signInCircum(time,sourceId);
                }else{
                    signInCircum(timeNow,sourceId);
                }
                break;
            case BroadcastConfig.SIGN_IN_DYNAMIC://签到动态内容
                if(time != null){
                    signInDynamic(time,dynamicType,sourceId);
                }
                break;
            case BroadcastConfig.REFRESH_DISCOVERY://刷新发现
                refreshDiscovery();
                break;
            case BroadcastConfig.REFRESH_CIRCUM:
                refreshCircum();
                break;
            case BroadcastConfig.REFRESH_HOME_TIPS:
                refreshTips();
                break;
            case BroadcastConfig.SCALE_TEST:
                // Opens the weighing screen 7500 ms after the broadcast, through the fragment's
                // handler.
                mHandler.postDelayed(() -> {
                    startActivity(new Intent(mContext, ScaleWeighingActivity.class));
                },7500);
                break;
            case BroadcastConfig.REFRESH_OFFLINE_DATA:
                //刷新离线数据
                refreshOfflineData();
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        // Both cases reschedule themselves every 2 ms and set the window alpha on each step.
        switch(msg.what){
            case MSG_POP_SHOW:
                // From 1.0, ten steps of 0.04 bring the value to about 0.6. Float error can leave
                // it just over or under. The first check keeps stepping while it is above 0.6, and
                // the second clamps any undershoot to exactly 0.6 and cancels the pending step.
                if(mPopAlpha > 0.6f){
                    mPopAlpha = mPopAlpha-0.04f;
                    mHandler.sendEmptyMessageDelayed(MSG_POP_SHOW,2);
                }
                if(mPopAlpha < 0.6f){
                    mPopAlpha = 0.6f;
                    mHandler.removeMessages(MSG_POP_SHOW);
                }
                changeBackgroundAlpha(mPopAlpha);
                break;
            case MSG_POP_HIDE:
                // The mirror of the dimming chain: it adds 0.04 per step up to 1, and clamps any
                // overshoot to exactly 1 so the window ends fully opaque.
                if(mPopAlpha < 1f){
                    mPopAlpha = mPopAlpha+0.04f;
                    mHandler.sendEmptyMessageDelayed(MSG_POP_HIDE,2);
                }
                if(mPopAlpha > 1f){
                    mPopAlpha = 1f;
                    mHandler.removeMessages(MSG_POP_HIDE);
                }
                changeBackgroundAlpha(mPopAlpha);
                break;
        }
    }

    /**
     * Weights are stored as integers in thousandths, and dividing by 1000f gives the display
     * value: 65500 becomes 65.5. Without a user detail row the method returns before touching any
     * view, including the sign-in strip.
     */
    private void refreshWeight(){

        if(DBHelper.getUserDetailHelper().getUserDetailBean() == null){
            return;
        }
        float targetWeight = DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight().intValue()/1000f;
        String weightStr = UnitUtil.getWeightUnitStr(targetWeight,1);
        tv_target_weight.setText(String.format(mContext.getResources().getString(R.string.target_weight_ms),weightStr));


        List<ScaleDataBean> scaleDataBeanList = DBHelper.getScaleDataHelper().getLastScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
        // Both branches put the hot topic title under the circumference block, so the layout is
        // the same with or without data.
        if(scaleDataBeanList.size() > 0){
            cons_no_data.setVisibility(View.INVISIBLE);
            cons_cur_data.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_hot_topic.getLayoutParams();
            layoutParams.topToBottom = cons_circum.getId();
            tv_hot_topic.setLayoutParams(layoutParams);



            ScaleDataBean scaleData = scaleDataBeanList.get(0);
            float weight = scaleData.getWeight()/1000f;
            weightStr = UnitUtil.getWeightStr(weight, SP.getScaleDecimal());
            // The decimal point and every digit after it are drawn at 36 dp. For "65.5" the span
            // covers indexes 2 to 4. A string with no point, as with zero decimals, keeps one
            // size.
            int indexPoint = weightStr.indexOf(".");
            int strLength = weightStr.length();
            SpannableString weightSpannable = new SpannableString(weightStr);
            if(indexPoint != -1){
                weightSpannable.setSpan(new AbsoluteSizeSpan(36, true),indexPoint,strLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            tv_cur_weight.setText(weightSpannable);
            tv_cur_weight_unit.setText(TextUtil.getWeightUnitStr(SP.getWeightUnit()));
            tv_cur_weight_unit.setVisibility(View.VISIBLE);




            // The reading's upload time, in milliseconds, is shown as yyyy-MM-dd HH:mm.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            tv_weight_date.setText(format.format(new Date(scaleData.getUploadTime())));

            if(DBHelper.getUserDetailHelper().getUserDetailBean() != null){
                // Only the size of the gap is shown, not its direction. A reading of 68000 against
                // a target of 65000 gives 3.0, and so does a reading of 62000.
                targetWeight = Math.abs((scaleData.getWeight() - DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight().intValue()) / 1000f);
                weightStr = UnitUtil.getWeightUnitStr(targetWeight,1);
                tv_to_target.setVisibility(View.VISIBLE);
                tv_to_target.setText(String.format(getResources().getString(R.string.to_target),weightStr));
            }

            ScaleTypeBean weightTypeBean = ScaleUtil.getEvaByResult(ScaleConfig.WEIGHT,scaleData.getWeightResult());
            tv_cur_weight_eva.setVisibility(View.VISIBLE);
            tv_cur_weight_eva.setText(weightTypeBean.getEvaStr());
            // Evaluation labels use white text on the drawable of their evaluation, while the
            // value text takes the evaluation's own color.
            int textColor = ContextCompat.getColor(mContext,R.color.colorWhite);

            //bmi
            if (scaleData != null) {
                ScaleTypeBean bmiTypeBean = ScaleUtil.getEvaByResult(ScaleConfig.BMI,scaleData.getBmiResult());
                if(bmiTypeBean != null){
                    tv_cur_data_bmi_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_bmi_eva.setText(bmiTypeBean.getEvaStr());
                    tv_cur_data_bmi_eva.setTextColor(textColor);
                    tv_cur_data_bmi_eva.setBackground(bmiTypeBean.getShareSingleDrawable());
                    tv_cur_data_bmi_val.setTextColor(bmiTypeBean.getEvaColor());

                    float bmi = NumUtil.getPreFloat(scaleData.getBmi());
                    tv_cur_data_bmi_val.setText(bmi + "");
                }else{
                    tv_cur_data_bmi_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_bmi_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                    tv_cur_data_bmi_val.setText("- -");
                }

            }else{
                tv_cur_data_bmi_eva.setVisibility(View.INVISIBLE);
                tv_cur_data_bmi_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                tv_cur_data_bmi_val.setText("- -");
            }

            //bfr
            if (scaleData.getBfr() != 0) {
                ScaleTypeBean bfrTypeBean = ScaleUtil.getEvaByResult(ScaleConfig.BFR,scaleData.getBfrResult());
                if (bfrTypeBean != null) {
                    tv_cur_data_bfr_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_bfr_eva.setText(bfrTypeBean.getEvaStr());
                    tv_cur_data_bfr_eva.setTextColor(textColor);
                    tv_cur_data_bfr_eva.setBackground(bfrTypeBean.getShareSingleDrawable());

                    tv_cur_data_bfr_val.setVisibility(View.VISIBLE);

                    tv_cur_data_bfr_val.setTextColor(bfrTypeBean.getEvaColor());

                    float bfr = NumUtil.getPreFloat(scaleData.getBfr());

                    tv_cur_data_bfr_val.setText(bfr + "%");
                }else{
                    tv_cur_data_bfr_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_bfr_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                    tv_cur_data_bfr_val.setText("- -");
                }
            }else{
                tv_cur_data_bfr_eva.setVisibility(View.INVISIBLE);
                tv_cur_data_bfr_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                tv_cur_data_bfr_val.setText("- -");
            }

            //rom
            if (scaleData.getBfr() != 0) {
                ScaleTypeBean romTypeBean = ScaleUtil.getEvaByResult(ScaleConfig.ROM,scaleData.getRomResult());

                if (romTypeBean != null) {
                    tv_cur_data_rom_eva.setVisibility(View.VISIBLE);
                    tv_cur_data_rom_eva.setText(romTypeBean.getEvaStr());
                    tv_cur_data_rom_eva.setTextColor(textColor);
                    tv_cur_data_rom_eva.setBackground(romTypeBean.getShareSingleDrawable());

                    tv_cur_data_rom_val.setVisibility(View.VISIBLE);

                    tv_cur_data_rom_val.setTextColor(romTypeBean.getEvaColor());

                    float rom = NumUtil.getPreFloat(scaleData.getRom());

                    tv_cur_data_rom_val.setText(rom + "%");
                }else{
                    tv_cur_data_rom_eva.setVisibility(View.INVISIBLE);
                    tv_cur_data_rom_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                    tv_cur_data_rom_val.setText("- -");
                }
            }else{
                tv_cur_data_rom_eva.setVisibility(View.INVISIBLE);
                tv_cur_data_rom_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                tv_cur_data_rom_val.setText("- -");
            }



            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            tv_sign_in_title.setText(format1.format(new Date()));
            //连续打卡
            if(DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId()) != null){
                sign_in_view.setVisibility(View.VISIBLE);
                tv_sign_in_no_data.setVisibility(View.GONE);
                ScaleDataBean lastScaleData = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                if(lastScaleData != null){
                    // The two times are compared by their day-start stamps. On the same day the
                    // text shows the streak from getContinuousSignIn.
                    if(DateUtil.getZeroStamp(lastScaleData.getUploadTime()) == DateUtil.getZeroStamp(System.currentTimeMillis()) ){
                        int continuousSignIn =  DBHelper.getScaleDataHelper().getContinuousSignIn(DBHelper.getUserHelper().getCurUser().getAccountId());
                        String continuousSignInStr = String.format(mContext.getResources().getString(R.string.continuous_sign_in_d),continuousSignIn);
                        tv_continuous_sign_in.setText(continuousSignInStr);
                    }else{
                        // Otherwise the text shows the whole days between the two day starts: a
                        // last body fat reading two days ago gives (2 × 86,400,000) / 86,400,000 =
                        // 2. If no reading with body fat exists, neither branch runs and the text
                        // keeps what it had before.
                        int continuousNoSignIn = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(lastScaleData.getUploadTime())) / 86400000);

                        String continuousNoSignInStr = String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d),continuousNoSignIn);
                        tv_continuous_sign_in.setText(continuousNoSignInStr);
                    }
                }

            }else{
                sign_in_view.setVisibility(View.GONE);
                tv_sign_in_no_data.setVisibility(View.VISIBLE);
                tv_continuous_sign_in.setText(getResources().getString(R.string.no_test_data));
            }


            // The list is filled in a double-brace initializer, an anonymous ArrayList subclass
            // whose block runs once, at construction.
            mMainSignInBeanList = new ArrayList<MainSignInBean>(){{

                int colorWhite = ContextCompat.getColor(mContext,R.color.colorWhite);
                int colorBrown = ContextCompat.getColor(mContext,R.color.colorMain);
                int colorBlackFont = ContextCompat.getColor(mContext,R.color.colorBlackFont);
                int colorGrayFont = ContextCompat.getColor(mContext,R.color.colorGrayFont);

                DateFormat df = new SimpleDateFormat("MM/dd", Locale.US);

                //获取所有7日打卡数据
                List<ScaleDataBean> scaleDataBeanList = DBHelper.getScaleDataHelper().getSignInScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId(),DateUtil.getZeroStamp(System.currentTimeMillis()));

                for (int i = 0; i < 7; i++) {
                    boolean isNow = false;
                    if(i == 6){
                        isNow = true;
                    }

                    // 86400000 × 6 = 518,400,000 still fits in an int. The month is dropped when
                    // the day before has the same month, so a strip from 03/29 reads 29, 30, 31,
                    // 04/01, 02, 03, 04.
                    String dateStr = df.format(new Date(System.currentTimeMillis() - 86400000 * (6 - i)));
                    String dateLastStr = df.format(new Date(System.currentTimeMillis() - 86400000 * (6 - i + 1)));
                    if(dateStr.split("/")[0].equals(dateLastStr.split("/")[0])){
                        dateStr = dateStr.split("/")[1];
                    }

                    ScaleDataBean scaleDataBean = scaleDataBeanList.get(6-i);
                    // A day with a reading carries its id, so a tap can open that report. A day
                    // without one gets id -1 and the "not scaled" text.
                    if(scaleDataBean != null){
                        float weight = scaleDataBean.getWeight() / 1000f;
                        String weightStr = UnitUtil.getWeightStr(weight, SP.getScaleDecimal());

                        long id = scaleDataBeanList.get(6-i).getId();
                        MainSignInBean bean = new MainSignInBean(id,colorWhite,colorBrown,colorBlackFont,colorGrayFont,weightStr,dateStr,isNow);
                        add(bean);
                    }else{
                        String noSignInStr = mContext.getResources().getString(R.string.not_scale);
                        // Today's empty slot uses colorMain for its second color but passes false
                        // for isNow. Past empty slots are gray throughout.
                        if(isNow){
                            MainSignInBean bean = new MainSignInBean(-1,colorWhite,colorBrown,colorGrayFont,colorGrayFont,noSignInStr,dateStr,false);
                            add(bean);
                        }else{
                            MainSignInBean bean = new MainSignInBean(-1,colorWhite,colorGrayFont,colorGrayFont,colorGrayFont,noSignInStr,dateStr,isNow);
                            add(bean);
                        }
                    }
                }

            }};

            sign_in_view.setList(mMainSignInBeanList);
            // An id of -1 marks an empty day, and tapping it opens the trend screen instead of a
            // report.
            sign_in_view.setOnSelectListener((position, id) -> {
                MyLog.i("id："+id);
                if(id != -1){
                    Intent intent = new Intent(mContext,ScaleReportActivity.class);
                    intent.putExtra("scaleDataId",id);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext,ScaleDataLineActivity.class);
                    mContext.startActivity(intent);
                }
            });

            // The list and listener are replaced on every refresh before the view is asked to
            // redraw.
            sign_in_view.refresh();


        }else{
            // With no readings the data block stays visible with placeholders. The values use
            // colorTransFont here, while the reading branch uses colorTransFont2 for missing
            // values.
            cons_cur_data.setVisibility(View.VISIBLE);
            tv_cur_weight.setText("- -");
            tv_cur_weight_unit.setVisibility(View.GONE);
            tv_cur_weight_eva.setVisibility(View.INVISIBLE);
            tv_weight_date.setText(getResources().getString(R.string.no_test_data));
            tv_to_target.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_hot_topic.getLayoutParams();
            layoutParams.topToBottom = cons_circum.getId();
            tv_hot_topic.setLayoutParams(layoutParams);
            tv_cur_data_bmi_eva.setVisibility(View.INVISIBLE);
            tv_cur_data_bmi_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont));
            tv_cur_data_bmi_val.setText("- -");
            tv_cur_data_bfr_eva.setVisibility(View.INVISIBLE);
            tv_cur_data_bfr_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont));
            tv_cur_data_bfr_val.setText("- -");
            tv_cur_data_rom_eva.setVisibility(View.INVISIBLE);
            tv_cur_data_rom_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont));
            tv_cur_data_rom_val.setText("- -");

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            tv_sign_in_title.setText(format.format(new Date()));
            sign_in_view.setVisibility(View.GONE);
            tv_sign_in_no_data.setVisibility(View.VISIBLE);
            tv_continuous_sign_in.setText(getResources().getString(R.string.no_test_data));

        }
    }

    /**
     * Circumference values are stored in tenths: 855 shows as 85.5. A stored 0 shows as "- -". The
     * unit label is always cm, whatever the weight unit setting.
     */
    private void refreshCircum(){
        CircumBean circumBean = DBHelper.getCircumHelper().getLastCircum();
        if(circumBean != null){
            String unitStr = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
            tv_xw_text.setText(getResources().getString(R.string.circum_xw) + "/"+unitStr);
            tv_yw_text.setText(getResources().getString(R.string.circum_yw) + "/"+unitStr);
            tv_tw_text.setText(getResources().getString(R.string.circum_tw) + "/"+unitStr);
            tv_xw_val.setText(circumBean.getXw() == 0 ? "- -" : (NumUtil.getPreFloat(circumBean.getXw()/10f) + ""));
            tv_yw_val.setText(circumBean.getYw() == 0 ? "- -" : (NumUtil.getPreFloat(circumBean.getYw()/10f) + ""));
            tv_tw_val.setText(circumBean.getTw() == 0 ? "- -" : (NumUtil.getPreFloat(circumBean.getTw()/10f) + ""));
        }else{
            String unitStr = TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
            tv_xw_text.setText(getResources().getString(R.string.circum_xw) + "/"+unitStr);
            tv_yw_text.setText(getResources().getString(R.string.circum_yw) + "/"+unitStr);
            tv_tw_text.setText(getResources().getString(R.string.circum_tw) + "/"+unitStr);
            tv_xw_val.setText("- -");
            tv_yw_val.setText("- -");
            tv_tw_val.setText("- -");
        }
    }

    private void refreshDiscovery(){
        // mHotTopicBeanList stays null until onLazyLoad, so a REFRESH_DISCOVERY broadcast that
        // arrives earlier is ignored.
        if(mHotTopicBeanList == null){
            return;
        }
        // The list is cleared and refilled in place rather than replaced, because the adapter and
        // the click lambda both hold this instance.
        mHotTopicBeanList.clear();
        List<DiscoveryBean> discoveryBeanList = DBHelper.getDiscoveryHelper().getHomeList();
        for (int i = 0; i < discoveryBeanList.size(); i++) {
            DiscoveryBean discoveryBean = discoveryBeanList.get(i);
            HotTopicBean hotTopicBean = new HotTopicBean(
                    discoveryBean.getCoverImgUrl(),
                    discoveryBean.getTitle(),
                    discoveryBean.getSubTitle(),
                    discoveryBean.getContentUrl());
            mHotTopicBeanList.add(hotTopicBean);
        }
        mHotTopicAdapter.notifyDataSetChanged();

    }



    /**
     * Shows at most one step. With no body status the tip gets tag 1 at 15 sp. With a status but
     * no body fat reading it gets tag 2 at 12 sp. Otherwise the tip stays hidden.
     */
    private void refreshTips(){

        iv_tips_arrow.setColorFilter(ContextCompat.getColor(mContext,R.color.colorBrown));

        //设置身体状态
        cons_tips.setVisibility(View.GONE);
        if(SP.getBodyStatus() == null){
            tv_tips.setText(getResources().getString(R.string.lose_fat_first_step));
            tv_tips.setTextSize(15);
            tv_tips.setTag(1);
            cons_tips.setVisibility(View.VISIBLE);
            return;
        }
        //上传首次体脂数据
        if(DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId()) == null){
            tv_tips.setText(String.format(getResources().getString(R.string.lose_fat_second_step),getResources().getString(R.string.app_name)));
            tv_tips.setTextSize(12);
            tv_tips.setTag(2);
            cons_tips.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Decodes an asset at RGB_565, two bytes per pixel and no alpha. It returns null if the asset
     * cannot be opened.
     */
    private Bitmap getAssetsBitmap(String fileName){
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        try
        {
            InputStream is = am.open(fileName);
            BitmapFactory.Options opt  = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;//参数可根据实际情况设置
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            image = BitmapFactory.decodeStream(is,null,opt);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    private void popMenu(){
        // Built once. measure(0, 0) passes an UNSPECIFIED spec, so the content reports its natural
        // size, and the window is then created at exactly that width and height.
        if(mPopupWindow == null){
            mPopupWindow = new PopupWindow(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_window,null);
            RecyclerView rv_pop = (RecyclerView) view.findViewById(R.id.rv_pop);
            mPopMenuBeanList = new ArrayList<PopMenuBean>(){{
                add(new PopMenuBean(0, ContextCompat.getDrawable(mContext, R.drawable.home_history_ic), getContext().getResources().getString(R.string.history_record)));
                add(new PopMenuBean(1, ContextCompat.getDrawable(mContext,R.drawable.home_data_share_ic2), getContext().getResources().getString(R.string.data_compare)));
                add(new PopMenuBean(2, ContextCompat.getDrawable(mContext,R.drawable.home_manual_weight_ic), getContext().getResources().getString(R.string.record_weight)));
            }};
            mPopMenuAdapter = new PopMenuAdapter(getContext(),mPopMenuBeanList);
            rv_pop.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rv_pop.setAdapter(mPopMenuAdapter);
            mPopMenuAdapter.setOnMenuClickListener(this);

            view.measure(0,0);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            mPopupWindow = new PopupWindow(view, width, height);
            mPopupWindow.setOutsideTouchable(true);
        }
        // Anchored below iv_menu with Gravity.END, moved 10 dp left and 12 dp up. Any pending
        // brighten step is cancelled before dimming starts, so the two chains never run together.
        mPopupWindow.showAsDropDown(iv_menu,-dp2px(10),-dp2px(12),Gravity.END);
        mHandler.removeMessages(MSG_POP_HIDE);
        mHandler.sendEmptyMessage(MSG_POP_SHOW);
        // Set again on each show, replacing the previous listener. Dismissal cancels the dimming
        // and starts the brighten chain.
        mPopupWindow.setOnDismissListener(() -> {
            mHandler.removeMessages(MSG_POP_SHOW);
            mHandler.sendEmptyMessage(MSG_POP_HIDE);
        });
    }

    private void closeMenu(){
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    /**
     * Changes the alpha of the host activity's whole window, so the fragment must be attached when
     * a step runs.
     */
    private void changeBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Returns without changes unless both the current user and the user detail row exist.
     */
    private void refreshPerson() {

        UserBean userBean = DBHelper.getUserHelper().getCurUser();
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        if(userBean == null || userDetailBean == null){
            return;
        }

        //姓名
        tv_nick.setText(TextUtil.deUnicode(userDetailBean.getNick()));
        String picUrl = userDetailBean.getHeadPicUrl();
        if(picUrl != null){
            // The signature from SP.getLastRefreshHeadPic becomes part of Glide's cache key, so a
            // changed value loads the picture again instead of reusing the cached one. With a null
            // URL the head picture is left as it is.
            Glide.with(mContext).load(picUrl).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    head_pic.setHeadPic(resource);
                    head_pic.refresh();
                }
            });
        }

    }

    private void showSetWeightDialog(){

        // The stored target, in thousandths, becomes the dialog's start value. Anything at or
        // below -1 starts at 50 instead.
        float weight = NumUtil.getPreFloat( DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight().intValue()/1000f);

        DBHelper.getUserDetailHelper().getUserDetailBean().getSex().intValue();
        if(weight <= -1){
            weight = 50;
        }
        String title = mContext.getResources().getString(R.string.set_target_weight);

        DialogUtil.showSetWeightDialog(mActivity, title, weight, new DialogUtil.DialogListener() {
            @Override
            public void onFloat(float value) {
                // The chosen value goes back to thousandths and is truncated: 62.5 is sent as
                // 62500.
                new HttpUserUtil().postUpdateTargetWeight(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(), (int) (value * 1000), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);

                        MyLog.i("修改目标体重成功："+value);
                        HttpUserDetailBean httpUserDetailBean = (HttpUserDetailBean)t;
                        // The local user detail is updated from the server's reply, not from the
                        // value sent. The REFRESH_WEIGHT broadcast then comes back into
                        // myBroadcastReceiver, which redraws the weight, tips and plans.
                        DBHelper.getUserDetailHelper().updateTargetWeight(httpUserDetailBean.getData().getId(),httpUserDetailBean.getData().getPonitWeight());
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT,new ArrayList<>()));

                    }
                });

            }
        });
    }

    /**
     * Claimable readings take priority over WiFi prompts. With 3 of them, "%@" in the string is
     * replaced by "3".
     */
    private void refreshOfflineData(){
        List<ScaleDataBean> scaleDataBeanList = DBHelper.getScaleDataHelper().getAllClaimList(DBHelper.getUserHelper().getCurUser().getAccountId());
        if(scaleDataBeanList.size() > 0){
            String claimStr = getString(R.string.you_can_claim_num).replace("%@",String.valueOf(scaleDataBeanList.size()));
            tv_claim.setText(claimStr);
            tv_claim.setVisibility(View.VISIBLE);
        }else{
            // When nothing is claimable, SP.getWiFiDeviceOffline picks the label: 0 asks for WiFi
            // setup, 1 reports the device offline, and any other value hides the label.
            if(SP.getWiFiDeviceOffline() == 0){
                tv_claim.setText(getString(R.string.pls_config_wifi));
                tv_claim.setVisibility(View.VISIBLE);
            }else if(SP.getWiFiDeviceOffline() == 1){
                tv_claim.setText(getString(R.string.wifi_offline));
                tv_claim.setVisibility(View.VISIBLE);
            }else{
                tv_claim.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the accumulated flags and each page's stored response before asking both pages to
     * refresh, so any refreshPlanNum calls that follow start from a clean state.
     */
    private void refreshMyPlan(){
        mCoachDone = false;
        mNutritionistDone = false;
        //是否有课程
        mHasCoach = false;
        mCoachPlanNum = 0;
        //是否有课程
        mHasNutritionist = false;
        mNutritionistPlanNum = 0;

        if(mStudyCoachPlanFragment != null) {
            mStudyCoachPlanFragment.mHttpCoachGetStudyPlanDetailListBean = null;
            mStudyCoachPlanFragment.refreshMyPlan();
        }


        if(mStudyNutritionistPlanFragment != null){
            mStudyNutritionistPlanFragment.mHttpNutritionistGetStudyPlanDetailListBean = null;
            mStudyNutritionistPlanFragment.refreshMyPlan();
        }
    }

    /**
     * A sign-in is passed to both plan pages with the same time and source id. Pages not created
     * yet are skipped.
     */
    private void signInWeight(String time, long id){
        if(mStudyCoachPlanFragment != null){
            mStudyCoachPlanFragment.signInWeight(time,id);
        }

        if(mStudyNutritionistPlanFragment != null){
            mStudyNutritionistPlanFragment.signInWeight(time,id);
        }
    }

    private void signInCircum(String time, long id){
        if(mStudyCoachPlanFragment != null){
            mStudyCoachPlanFragment.signInCircum(time,id);
        }

        if(mStudyNutritionistPlanFragment != null){
            mStudyNutritionistPlanFragment.signInCircum(time,id);
        }
    }

    private void signInDynamic(String time, int dynamicType,long id){
        if(mStudyCoachPlanFragment != null){
            mStudyCoachPlanFragment.signInDynamic(time,dynamicType,id);
        }

        if(mStudyNutritionistPlanFragment != null){
            mStudyNutritionistPlanFragment.signInDynamic(time,dynamicType,id);
        }
    }

    /**
     * Passes a plan id to both pages, skipping any that are null.
     */
    private void refreshDonePlanId(long planId){
        if(mStudyCoachPlanFragment != null){
            mStudyCoachPlanFragment.refreshDonePlanId(planId);
        }
        if(mStudyNutritionistPlanFragment != null){
            mStudyNutritionistPlanFragment.refreshDonePlanId(planId);
        }
    }




    /**
     * Arguments are merged into the fields: true values stick, and false values never clear
     * earlier reports. Counts are stored only when the matching has flag is true.
     */
    public void refreshPlanNum(
            boolean coachDone,
            boolean hasCoach,
            int coachPlanNum,
            boolean nutritionistDone,
            boolean hasNutritionist,
            int nutritionistPlanNum
            ){

        if(coachDone){
            mCoachDone = coachDone;
        }
        if(nutritionistDone){
            mNutritionistDone = nutritionistDone;
        }

        if(hasCoach){
            mHasCoach = true;
            mCoachPlanNum = coachPlanNum;
        }

        if(hasNutritionist){
            mHasNutritionist = true;
            mNutritionistPlanNum = nutritionistPlanNum;
        }

        Log.i("Tag1","coachDone："+mCoachDone
        +"，hasCoach："+mHasCoach
        +"，coachPlanNum："+mCoachPlanNum
        +"，nutritionistDone："+mNutritionistDone
        +"，hasNutritionist："+mHasNutritionist
        +"，nutritionistPlanNum："+mNutritionistPlanNum);

        // Nothing changes until both pages have reported done. Then both get the combined flag and
        // the total count: coach 2 and nutritionist 3 give true and 5, and the pager can be
        // swiped.
        if(mCoachDone && mNutritionistDone){
            mStudyCoachPlanFragment.refreshPlanNum(mHasCoach && mHasNutritionist,mCoachPlanNum + mNutritionistPlanNum);
            mStudyNutritionistPlanFragment.refreshPlanNum(mHasCoach && mHasNutritionist,mCoachPlanNum + mNutritionistPlanNum);
            if(mHasCoach  && mHasNutritionist){
                view_pager_plan.setIsScroll(true);
            }else if(mHasCoach){
                view_pager_plan.setCurrentItem(0,false);
                view_pager_plan.setIsScroll(false);
            }else if(mHasNutritionist){
                view_pager_plan.setCurrentItem(1,false);
                view_pager_plan.setIsScroll(false);
            }

            if(!mHasCoach && !mHasNutritionist){
                view_pager_plan.setVisibility(View.GONE);
            }else{
                view_pager_plan.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Switches pages without animation. Position 0 is the coach page and 1 is the nutritionist
     * page.
     */
    public void changePlanPage(int position){
        view_pager_plan.setCurrentItem(position,false);
    }



}
