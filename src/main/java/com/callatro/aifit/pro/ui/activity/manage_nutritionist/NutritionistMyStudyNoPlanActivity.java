/*
 * Shows a nutritionist's view of one student who has no plan yet. The student arrives as JSON in
 * the "study" intent extra. The header is filled with nick, avatar, gender, age, height and
 * weights, and three fragments sit under tabs in a ViewPager. onCreate builds the fragments, calls
 * refresh for the header, then requestBodyStatus, which fetches the student's body status and
 * hands it to the third fragment. A PLAN_CONTINUE_SET broadcast opens the plan-making screen for a
 * result; the activity closes when that screen returns 1, on PLAN_MAKE_LATER, or when the
 * body-status request fails.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistManagerBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyNoPlanFragment1;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyNoPlanFragment2;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyNoPlanFragment3;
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
 * Acts as its own click listener for both iv_back and tv_nick, so every click lands in onClick.
 */
public class NutritionistMyStudyNoPlanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private HeadPicView head_pic;
    private TextView tv_nick;

    private ImageView iv_gender;
    private TextView tv_age;// 年龄
    private TextView tv_height;// 身高
    private TextView tv_target_weight;// 目标体重
    private TextView tv_init_weight;// 初始体重
    private TextView tv_need_lose_weight;// 需减重量

    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private NutritionistMyStudyNoPlanFragment1 mFragment1;
    private NutritionistMyStudyNoPlanFragment2 mFragment2;
    private NutritionistMyStudyNoPlanFragment3 mFragment3;

    /**
     * Parsed once in onCreate. The header, the fragments, the body-status request and the plan
     * broadcast all take the student's id or details from it.
     */
    private NutritionistManagerBean mNutritionistManagerBean;
    /**
     * Set only when the first body-status record has non-empty self-evaluation content; otherwise
     * it stays null.
     */
    private MeBodyStatusBean mStudyBodyStatusBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_study_no_plan);
        iv_back = findViewById(R.id.iv_back);
        head_pic = findViewById(R.id.head_pic);

        tv_nick = findViewById(R.id.tv_nick);
        iv_gender = findViewById(R.id.iv_gender);
        tv_age = findViewById(R.id.tv_age);
        tv_height = findViewById(R.id.tv_height);
        tv_target_weight = findViewById(R.id.tv_target_weight);
        tv_init_weight = findViewById(R.id.tv_init_weight);
        tv_need_lose_weight = findViewById(R.id.tv_need_lose_weight);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_nick.setOnClickListener(this);

        // If the extra is absent, the bean stays null and the activity finishes before any view is
        // filled, since every later step dereferences it.
        String nutritionist = getIntent().getStringExtra("study");
        if (nutritionist != null) {
            mNutritionistManagerBean = new Gson().fromJson(nutritionist, NutritionistManagerBean.class);
        }
        if (mNutritionistManagerBean == null) {
            finish();
            return;
        }

        // An anonymous ArrayList subclass whose initializer creates each fragment and passes it
        // the student id before adding it, so tab order is 1, 2, 3. Fragments 2 and 3 also get the
        // nick of the logged-in user from the local database. mFragment3 is kept as a field
        // because requestBodyStatus later pushes data into it.
        mFragments = new ArrayList<Fragment>() {
            {
                mFragment1 = new NutritionistMyStudyNoPlanFragment1();
                mFragment1.requestStudyScaleData(mNutritionistManagerBean.getStudyId());
                mFragment2 = new NutritionistMyStudyNoPlanFragment2();
                mFragment2.setNutritionistName(mNutritionistManagerBean.getStudyId(), DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
                mFragment2.requestCircumBean(mNutritionistManagerBean.getStudyId());
                mFragment3 = new NutritionistMyStudyNoPlanFragment3();
                mFragment3.setNutritionistName(mNutritionistManagerBean.getStudyId(), DBHelper.getUserDetailHelper().getUserDetailBean().getNick());

                add(mFragment1);
                add(mFragment2);
                add(mFragment3);
            }
        };

        // Titles are in the same order as mFragments; the adapter pairs the two lists by index, so
        // they must stay aligned.
        mTitles = new ArrayList<String>() {
            {
                add(getResources().getString(R.string.body_test_rep));
                add(getResources().getString(R.string.body_circum_record));
                add(getResources().getString(R.string.body_readme));
            }
        };

        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit of 1000 is far above the three pages, so the pager keeps every page on either
        // side of the current one and none of the three fragments is torn down when swiping.
        view_pager.setOffscreenPageLimit(1000);
        tab_layout.setupWithViewPager(view_pager);

        // refresh fills the header synchronously from the bean. requestBodyStatus then starts the
        // network call, whose callback reaches mFragment3 later.
        refresh();
        requestBodyStatus();
    }

    @Override
    public void onClick(View v) {
        // tv_nick is registered as well but has no branch here, so tapping the nick does nothing.
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the plan-making screen is forwarded as this activity's own result 1,
        // and the activity closes.
        if (requestCode == CodeConfig.REQUEST_ADD_PLAN) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int broadCastType) {
        super.myBroadcastReceiver(context, intent, broadCastType);
        // Starts the plan-making screen with the student id. It uses REQUEST_ADD_PLAN so that
        // onActivityResult can recognise the reply.
        if (broadCastType == BroadcastConfig.PLAN_CONTINUE_SET) {
            Intent intent1 = new Intent(mContext, NutritionistMyStudyNoPlanMakePlanActivity.class);
            intent1.putExtra("studyId", mNutritionistManagerBean.getStudyId());
            startActivityForResult(intent1, CodeConfig.REQUEST_ADD_PLAN);
        } else if (broadCastType == BroadcastConfig.PLAN_MAKE_LATER) {
            finish();
        }
    }

    private void refresh() {
        // The nick is passed through TextUtil.deUnicode before display; a null nick leaves the
        // layout's text unchanged.
        String nick = mNutritionistManagerBean.getNick();
        if (nick != null) {
            tv_nick.setText(TextUtil.deUnicode(nick));
        }
        String headPicUrl = mNutritionistManagerBean.getHeadPicUrl();
        // Glide loads into a SimpleTarget instead of an ImageView because HeadPicView takes a
        // Drawable via setHeadPic and must then be refreshed. The ObjectKey signature built from
        // SP.getLastRefreshHeadPic() changes the cache key whenever that stored value changes,
        // forcing a fresh load. A null or empty URL falls back to default_avatar.
        if (headPicUrl != null && !headPicUrl.isEmpty()) {
            Glide.with(mContext)
                    .load(headPicUrl)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        } else {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }

        int gender = mNutritionistManagerBean.getGender();
        // There is no default branch, so any gender value other than female or male leaves
        // iv_gender as the layout set it.
        switch (gender) {
            case UserConfig.GENDER_FEMALE:// 女
                iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_frmale_ic));
                break;
            case UserConfig.GENDER_MALE:// 男
                iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_male_ic));
                break;
        }
        tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), mNutritionistManagerBean.getAge()));

        // Height is shown as the raw number with "cm", unlike the weights, which go through
        // UnitUtil.
        tv_height.setText(mNutritionistManagerBean.getHeight() + "cm");
        float targetWeight = mNutritionistManagerBean.getTargetWeight();
        // Target weight is always formatted with 1 decimal, while the current weight below uses
        // the decimal count from SP.getScaleDecimal().
        tv_target_weight.setText(UnitUtil.getWeightUnitStr(targetWeight, 1));
        float currentWeight = mNutritionistManagerBean.getWeight();
        // A weight of exactly 0 is taken as no measurement, so both the initial-weight and the
        // weight-to-lose lines show "--".
        if (currentWeight == 0f) {
            String weightText = getResources().getString(R.string.init_weight) + "--";
            tv_init_weight.setText(weightText);
            String needLoseWeightText = getResources().getString(R.string.need_lose_weight) + "--";
            tv_need_lose_weight.setText(needLoseWeightText);
        } else {
            String weightText = UnitUtil.getWeightUnitStr(currentWeight, SP.getScaleDecimal());
            weightText = getResources().getString(R.string.init_weight) + weightText;
            tv_init_weight.setText(weightText);
            String needLoseWeightText;
            // Example: current 70 and target 65 gives the need_lose_weight label plus 5 formatted
            // by UnitUtil; current 60 and target 65 gives need_add_weight plus 5. Equal weights
            // fall into the else branch and show need_add_weight with 0.
            if (currentWeight > targetWeight) {// 需减重
                needLoseWeightText = getResources().getString(R.string.need_lose_weight) + UnitUtil.getWeightUnitStr(Math.abs(currentWeight - targetWeight), SP.getScaleDecimal());
            } else {// 需增重
                needLoseWeightText = getResources().getString(R.string.need_add_weight) + UnitUtil.getWeightUnitStr(Math.abs(currentWeight - targetWeight), SP.getScaleDecimal());
            }
            tv_need_lose_weight.setText(needLoseWeightText);
        }
    }


    // =================================================================
    // 【请求体态数据】 获取体态数据
    // =================================================================
    private void requestBodyStatus() {
        // Posts the student id; the success callback casts its tag to HttpGetBodyStatusBean and
        // reads only the first entry of the returned list.
        HttpUserUtil httpUserUtil = new HttpUserUtil();
        httpUserUtil.postGetBodyStatus(mNutritionistManagerBean.getStudyId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T tag) {
                super.onSuccess(tag);
                HttpGetBodyStatusBean httpGetBodyStatusBean = (HttpGetBodyStatusBean) tag;
                // An empty list sends null to mFragment3, the same as a record with empty content.
                if (httpGetBodyStatusBean.getData().getList().size() > 0) {
                    String selfEvaluationContent = httpGetBodyStatusBean.getData().getList().get(0).getSelfEvaluationContent();
                    Gson gson = new Gson();
                    // selfEvaluationContent is itself a JSON string that is parsed into
                    // MeBodyStatusBean.
                    if (!selfEvaluationContent.isEmpty()) {
                        mStudyBodyStatusBean = gson.fromJson(selfEvaluationContent, MeBodyStatusBean.class);
                        List<? extends Object> list = EnumUtil.getBodyStatus5List();
                        // getFitnessMethod is used as an index into EnumUtil.getBodyStatus5List,
                        // so it must lie within that list's bounds or get throws.
                        String slimWay = (String) list.get(mStudyBodyStatusBean.getFitnessMethod());
                        String slimWayStr = getResources().getString(R.string.hope_slim_way_m) + slimWay;
                        // indexOf returns the first match, so the coloured span starts at the
                        // earliest occurrence of slimWay in the combined string, which is the
                        // appended text unless the prefix already contains it.
                        int indexStart = slimWayStr.indexOf(slimWay);
                        int indexEnd = indexStart + slimWay.length();
                        SpannableString spannableString = new SpannableString(slimWayStr);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPurpleFont)), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Hands the parsed body status to the third fragment.
                        mFragment3.setBodyStatus(mStudyBodyStatusBean);
                    } else {
                        // With no self-evaluation content, "--" takes the place of the slimming
                        // method, and the span is computed the same way.
                        String slimWay = "--";
                        String slimWayStr = getResources().getString(R.string.hope_slim_way_m) + slimWay;
                        int indexStart = slimWayStr.indexOf(slimWay);
                        int indexEnd = indexStart + slimWay.length();
                        SpannableString spannableString = new SpannableString(slimWayStr);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPurpleFont)), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        mFragment3.setBodyStatus(null);
                    }
                } else {
                    mFragment3.setBodyStatus(null);
                }
            }

            @Override
            public <T> void onFail(T tag) {
                super.onFail(tag);
                // Any failure of the body-status request closes the whole activity, not just the
                // third tab.
                finish();
            }
        });
    }

}
