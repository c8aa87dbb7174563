/*
 * Shows a coach the profile of a student who has applied but has no fitness plan yet, with three
 * tabbed fragments for that student's scale report, circumference record and body description.
 * onCreate reads the student from a JSON extra and builds the fragments, handing each the student
 * id and, for two of them, the coach's own nickname. It then fills the header through refresh and
 * fetches the student's self-evaluation through requestBodyStatus, whose result goes to the third
 * fragment. Broadcasts either close the page or open the plan-making screen; when that screen
 * returns result 1, this page passes 1 back to its caller and closes.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyNoPlanFragment1;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyNoPlanFragment2;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyNoPlanFragment3;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请我的学员但还没有健身计划页面
 */
public class CoachMyStudyNoPlanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private ImageView iv_gender;
    private TextView tv_age;
    private TextView tv_height;
    private TextView tv_target_weight;
    private TextView tv_init_weight;
    private TextView tv_need_lose_weight;

    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;
    /**
     * Kept as fields as well as in mFragments so the asynchronous body-status callback can reach
     * mFragment3 after onCreate has returned.
     */
    private CoachMyStudyNoPlanFragment1 mFragment1;
    private CoachMyStudyNoPlanFragment2 mFragment2;
    private CoachMyStudyNoPlanFragment3 mFragment3;

    /**
     * Never null once onCreate passes its check, and refresh, requestBodyStatus and the broadcast
     * handler all dereference it without testing.
     */
    private CoachManagerBean mCoachManagerBean;//来自上一个页面传递的教练学员 对象

    //自己的该页面 自我评估体测信息
    private MeBodyStatusBean mStudyBodyStatusBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_study_no_plan);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        head_pic = (HeadPicView) findViewById(R.id.head_pic);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_target_weight = (TextView) findViewById(R.id.tv_target_weight);
        tv_init_weight = (TextView) findViewById(R.id.tv_init_weight);
        tv_need_lose_weight = (TextView) findViewById(R.id.tv_need_lose_weight);
        tab_layout = (MyTabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_nick.setOnClickListener(this);


        // The "study" extra is expected to be the Gson JSON of a CoachManagerBean. A missing
        // extra, or text that Gson turns into null, closes the page before any view or request
        // touches the bean.
        String d_CoachManagerBean = getIntent().getStringExtra("study");
        if (d_CoachManagerBean != null) {
            mCoachManagerBean = new Gson().fromJson(d_CoachManagerBean, CoachManagerBean.class);
        }
        if (mCoachManagerBean == null) {
            finish();
            return;
        }

        // The double-brace initializer creates and configures each fragment before adding it, so
        // these calls run before any fragment is attached to the activity.
        mFragments = new ArrayList<Fragment>() {{
            mFragment1 = new CoachMyStudyNoPlanFragment1();
            mFragment1.requestStudyScaleData(mCoachManagerBean.getStudyId());

            mFragment2 = new CoachMyStudyNoPlanFragment2();
            // The coach's own nickname comes from the locally stored user detail; the same lookup
            // is repeated for the third fragment.
            mFragment2.setCoachName(mCoachManagerBean.getStudyId(),DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
            mFragment2.requestCircumBean(mCoachManagerBean.getStudyId());

            mFragment3 = new CoachMyStudyNoPlanFragment3();
            mFragment3.setCoachName(mCoachManagerBean.getStudyId(),DBHelper.getUserDetailHelper().getUserDetailBean().getNick());

            add(mFragment1);
            add(mFragment2);
            add(mFragment3);
        }};

        // Listed in the same order as the fragments above: scale report, circumference record,
        // body description.
        mTitles = new ArrayList<String>() {{
            add(getResources().getString(R.string.body_test_rep));//身体测试报告
            add(getResources().getString(R.string.body_circum_record));//身体围度记录
            add(getResources().getString(R.string.body_readme));//身体说明
        }};

        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // A limit of 1000 is far above the three pages, so the ViewPager keeps every created page
        // alive instead of destroying pages the user has swiped away from.
        view_pager.setOffscreenPageLimit(1000);
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);


        // refresh reads only the bean already in memory, so the header fills at once;
        // requestBodyStatus answers later and only the third tab depends on it.
        refresh();
        requestBodyStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the plan-making request is handled here; it is started from the PLAN_CONTINUE_SET
        // broadcast below.
        switch (requestCode) {
            case CodeConfig.REQUEST_ADD_PLAN:
                // Result 1 is forwarded as this page's own result before closing, so the caller
                // learns a plan was made; any other result keeps this page open.
                if (resultCode == 1) {//制定计划页面返回的结果
                    setResult(1);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int broadcastTag) {
        super.myBroadcastReceiver(context, intent, broadcastTag);
        // PLAN_MAKE_LATER simply closes the page, while PLAN_CONTINUE_SET opens plan-making for
        // the same student.
        switch (broadcastTag) {
            case BroadcastConfig.PLAN_MAKE_LATER:
                finish();
                break;
            case BroadcastConfig.PLAN_CONTINUE_SET:

                Intent mIntent = new Intent(mContext, CoachMyStudyNoPlanMakePlanActivity.class);
                mIntent.putExtra("studyId",mCoachManagerBean.getStudyId());
                // Started for a result with REQUEST_ADD_PLAN so that onActivityResult receives its
                // outcome.
                startActivityForResult(mIntent, CodeConfig.REQUEST_ADD_PLAN);
                break;
        }
    }


    /**
     * Fills the header (nickname, avatar, gender icon, age, height and weights) from
     * mCoachManagerBean alone, with no network call.
     */
    private void refresh() {
        String nick = mCoachManagerBean.getNick();
        // A null nickname leaves the text view as laid out.
        if (nick != null) {
            tv_nick.setText(TextUtil.deUnicode(nick));
        }

        String headUrl = mCoachManagerBean.getHeadPicUrl();
        if (headUrl != null && !headUrl.isEmpty()) {
            // The signature takes the last head-picture refresh value from SP, and because Glide
            // includes the signature in its cache key, a new value makes it load the same URL
            // again rather than reuse the cached image.
            Glide.with(mContext)
                    .load(headUrl)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        } else {
            // A null or empty URL falls back to the bundled default avatar.
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }

        // A gender matching neither constant leaves the gender icon unchanged.
        switch (mCoachManagerBean.getGender()) {
            case UserConfig.GENDER_FEMALE:
                iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_frmale_ic));
                break;
            case UserConfig.GENDER_MALE:
                iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_male_ic));
                break;
        }

        tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), mCoachManagerBean.getAge()));


        // Height is shown as stored with "cm" appended, without going through UnitUtil as the
        // weights do.
        tv_height.setText(mCoachManagerBean.getHeight() + "cm");

        float targetWeight = mCoachManagerBean.getTargetWeight();
        // Target weight passes a fixed 1 as the second argument, while the current weight below
        // passes SP.getScaleDecimal().
        tv_target_weight.setText(UnitUtil.getWeightUnitStr(targetWeight, 1));

        //体重为0时显示--, 否则按与目标体重比较显示 需要减重 或 需要增重
        float weight = mCoachManagerBean.getWeight();
        if (weight == 0) {
            String text_lose = getResources().getString(R.string.init_weight) + "--";
            tv_init_weight.setText(text_lose);

            String text_lose_ = getResources().getString(R.string.need_lose_weight) + "--";
            tv_need_lose_weight.setText(text_lose_);
        } else {
            String initWeight = UnitUtil.getWeightUnitStr(weight, SP.getScaleDecimal());
            String text = getResources().getString(R.string.init_weight) + initWeight;
            tv_init_weight.setText(text);

            String str = "";
            // The difference is always shown as a positive amount, and only the label changes. For
            // example, a weight of 70 with a target of 65 reads as need-to-lose 5, and 60 against
            // 65 reads as need-to-add 5. Equal values take the else branch and show need-to-add 0.
            if (weight > targetWeight) {
                str = getResources().getString(R.string.need_lose_weight) + UnitUtil.getWeightUnitStr(Math.abs(weight - targetWeight), SP.getScaleDecimal());
            } else {
                str = getResources().getString(R.string.need_add_weight) + UnitUtil.getWeightUnitStr(Math.abs(weight - targetWeight), SP.getScaleDecimal());
            }
            tv_need_lose_weight.setText(str);
        }

    }

    /**
     * Fetches the student's body-status records by student id and passes only the first record's
     * self-evaluation to mFragment3, or null when there is nothing to show.
     */
    private void requestBodyStatus() {
        //查询体观状态
        new HttpUserUtil().postGetBodyStatus(mCoachManagerBean.getStudyId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T model) {
                super.onSuccess(model);
                HttpGetBodyStatusBean httpGetBodyStatusBean = (HttpGetBodyStatusBean) model;
                // An empty list and an empty selfEvaluationContent on the first record both end
                // with mFragment3 receiving null.
                if (httpGetBodyStatusBean.getData().getList().size() > 0) {
                    if (httpGetBodyStatusBean.getData().getList().get(0).getSelfEvaluationContent().isEmpty()) {
                        String key = getResources().getString(R.string.hope_slim_way_m) + "--";
                        int i = key.indexOf("--");
                        SpannableString spannableString = new SpannableString(key);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
                        spannableString.setSpan(colorSpan, i, i + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        mFragment3.setBodyStatus(null);
                    } else {
                        // The self-evaluation content is itself a JSON string, parsed a second
                        // time into MeBodyStatusBean.
                        mStudyBodyStatusBean = new Gson().fromJson(httpGetBodyStatusBean.getData().getList().get(0).getSelfEvaluationContent(), MeBodyStatusBean.class);

                        // fitnessMethod is used as a position in the list returned by
                        // EnumUtil.getBodyStatus5List() to get the display text of the chosen
                        // method.
                        String str_fitnessMethod = EnumUtil.getBodyStatus5List().get(mStudyBodyStatusBean.getFitnessMethod());

                        String key = getResources().getString(R.string.hope_slim_way_m) + str_fitnessMethod;
                        int i = key.indexOf(str_fitnessMethod);
                        SpannableString spannableString = new SpannableString(key);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
                        spannableString.setSpan(colorSpan, i, i + str_fitnessMethod.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Only this branch stores a parsed bean; in the other branches
                        // mStudyBodyStatusBean keeps its previous value, which is null on a
                        // freshly created page.
                        mFragment3.setBodyStatus(mStudyBodyStatusBean);
                    }
                } else {
                    mFragment3.setBodyStatus(null);
                }
            }

            @Override
            public <T> void onFail(T model) {
                super.onFail(model);
                // A failed body-status request closes the whole page, even though the header was
                // already filled by refresh.
                finish();
            }
        });
    }

}
