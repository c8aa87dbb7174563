/*
 * Shows one nutritionist's profile, parsed from the JSON "nutritionist" extra, above three tabbed
 * fragments for help, cases and evaluations that receive the nutritionist's id or bean. The "from"
 * extra picks the bottom button's label, and for "be" a request for the user's own nutritionist
 * list decides whether the bottom bar appears at all. Tapping that button in "be" mode posts a
 * sign-up carrying the user's latest stored measurements, then broadcasts list refreshes, messages
 * the nutritionist and closes. refreshBean fills the header texts and later puts in the self
 * introduction fetched from the certification service.
 */
package com.callatro.aifit.pro.ui.activity.study_nutritionist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertInfoBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetMyListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
import com.callatro.aifit.pro.ui.fragment.study_nutritionist.StudyNutritionistCaseFragment;
import com.callatro.aifit.pro.ui.fragment.study_nutritionist.StudyNutritionistEvaFragment;
import com.callatro.aifit.pro.ui.fragment.study_nutritionist.StudyNutritionistHelpFragment;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StudyNutritionistInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_img;
    private TextView tv_nick, tv_address, tv_help, tv_score, tv_info, tv_cert_card, tv_online_ask, tv_confirm, tv_more;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private ConstraintLayout cons_bottom, cons_info;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private StudyNutritionistHelpFragment mStudyNutritionistHelpFragment;
    private StudyNutritionistCaseFragment mStudyNutritionistCaseFragment;
    private StudyNutritionistEvaFragment mStudyNutritionistEvaFragment;
    /**
     * Public field, set only from the "nutritionist" extra; it is non-null for the rest of the
     * activity whenever onCreate gets past its null check, and refreshBean writes the fetched
     * introduction into it.
     */
    public NutritionistBean mNutritionistBean;
    /**
     * Mode from the "from" extra: "be" enables signing up, "my" only changes the button label, and
     * null or any other value leaves the laid-out label and makes confirm do nothing.
     */
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_nutritionist_info);
        iv_back = findViewById(R.id.iv_back);
        tv_nick = findViewById(R.id.tv_nick);
        tv_address = findViewById(R.id.tv_address);
        tv_help = findViewById(R.id.tv_help);
        tv_score = findViewById(R.id.tv_score);
        tv_info = findViewById(R.id.tv_info);
        tv_cert_card = findViewById(R.id.tv_cert_card);
        tv_online_ask = findViewById(R.id.tv_online_ask);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_img = findViewById(R.id.iv_img);
        cons_bottom = findViewById(R.id.cons_bottom);
        cons_info = findViewById(R.id.cons_info);
        tv_more = findViewById(R.id.tv_more);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_cert_card.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        mFrom = getIntent().getStringExtra("from");
        if (mFrom != null) {
            switch (mFrom) {
                case "be":
                    tv_confirm.setText(getResources().getString(R.string.request_be_study));
                    break;
                case "my":
                    tv_confirm.setText(getResources().getString(R.string.to_eva));
                    break;
            }
        }
        // The raw JSON string also stays in the intent and is forwarded unchanged by the cert-card
        // click, so only the parsed copy here receives later changes.
        String str = getIntent().getStringExtra("nutritionist");
        if (str != null) {
            mNutritionistBean = new Gson().fromJson(str, NutritionistBean.class);
            if (mNutritionistBean != null) {
                if (mNutritionistBean.getImgUrl() != null) {
                    // Posted so the image view has been laid out and Glide can be given its
                    // measured size; the bitmap is center-cropped first, then its corners are
                    // rounded with radius 20.
                    iv_img.post(() -> {
                        Glide.with(mContext)
                                .load(mNutritionistBean.getImgUrl())
                                .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(20)))
                                .into(iv_img);
                    });
                }

            }
        }
        // Covers both a missing extra and a parse that yields null; everything below dereferences
        // the bean, so the activity closes instead.
        if (mNutritionistBean == null) {
            finish();
            return;
        }
        // Double-brace initialisation builds an anonymous ArrayList subclass; the three fragments
        // are created and handed the nutritionist's id or bean before the adapter receives them,
        // and their order sets the tab order: help, case, evaluation.
        mFragments = new ArrayList<Fragment>() {
            {
                mStudyNutritionistHelpFragment = new StudyNutritionistHelpFragment();
                mStudyNutritionistCaseFragment = new StudyNutritionistCaseFragment();
                mStudyNutritionistEvaFragment = new StudyNutritionistEvaFragment();

                add(mStudyNutritionistHelpFragment);
                add(mStudyNutritionistCaseFragment);
                add(mStudyNutritionistEvaFragment);

                mStudyNutritionistHelpFragment.setNutritionistId(mNutritionistBean.getId());
                mStudyNutritionistEvaFragment.setNutritionistId(mNutritionistBean.getId());
                mStudyNutritionistCaseFragment.setNutritionistBean(mNutritionistBean);

            }
        };
        // Listed in the same order as mFragments: help, case, evaluation.
        mTitles = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.help_study));
                add(mContext.getResources().getString(R.string.tas_case));
                add(mContext.getResources().getString(R.string.study_eva));
            }
        };
        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit far above the three pages keeps every tab's fragment alive while switching, so
        // none is torn down and rebuilt.
        view_pager.setOffscreenPageLimit(1000);
        tab_layout.setupWithViewPager(view_pager);

        // For "be", the bottom bar starts hidden and is shown only if page 1 of the user's
        // nutritionist list comes back empty or the request fails with a non-null payload.
        if (mFrom != null && mFrom.equals("be")) {
            cons_bottom.setVisibility(View.GONE);
            new HttpNutritionistUtil().postGetMyNutritionistList(1, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    // For example, a list of size 2 keeps the bar hidden, while size 0 routes the
                    // non-null response into onFail below, which shows it.
                    if (((HttpNutritionistGetMyListBean)data).getData().getList().size() > 0){
                        cons_bottom.setVisibility(View.GONE);
                    }else {
                        onFail(data);
                    }
                }
                @Override
                public <T> void onFail(T data) {
                    // A null failure payload leaves the bar hidden.
                    if (data != null){
                        cons_bottom.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cert_card:
                Intent intent = new Intent(mContext, StudyNutritionistCertCardActivity.class);
                // Passes on the original JSON extra rather than re-serialising mNutritionistBean,
                // so an introduction filled in by refreshBean is not included.
                intent.putExtra("nutritionist", getIntent().getStringExtra("nutritionist"));
                startActivity(intent);
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.iv_img:
                Intent intent2 = new Intent(mContext, ImgListActivity.class);
                // The image list extra is the JSON of a one-element List<String> holding the
                // profile image URL, written with an explicit generic type for Gson.
                Type sType = new TypeToken<List<String>>() {
                }.getType();
                intent2.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {
                    {
                        add(mNutritionistBean.getImgUrl());
                    }
                }, sType));
                startActivity(intent2);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_more:
                // The detail screen fills its texts only when both nick and introduction are
                // non-null; the introduction may be the one refreshBean fetched.
                Intent intent3 = new Intent(mContext, StudyNutritionistDetailActivity.class);
                intent3.putExtra("nutritionistName", mNutritionistBean.getNick());
                intent3.putExtra("nutritionistIntroduction", mNutritionistBean.getNutritionistIntroduction());
                startActivity(intent3);
                break;
        }
    }

    private void confirm() {
        // Without a "from" extra there is no action; a switch on a null string would throw.
        if (mFrom == null) {
            return;
        }
        switch (mFrom) {
            case "be":
                // Sign-up sends the nick together with the id, so a bean without a nick silently
                // does nothing.
                if (mNutritionistBean.getNick() == null) {
                    return;
                }
                if (mNutritionistBean.getId() == DBHelper.getUserHelper().getCurUser().getAccountId()){
                    //不能给自己报名
                    MyToast.s(getResources().getString(R.string.cant_be_study_yourself));
                    return;
                }

                // Each value stays -1 when the lookup finds no stored record; otherwise weight,
                // fat weight and getRomWeight all come from that same latest record.
                float weight = -1, fat = -1, muscle = -1;
                ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());//查上一次有bfr测量数据
                if (scaleDataBean != null) {
                    weight = scaleDataBean.getWeight();
                    fat = scaleDataBean.getFatWeight();
                    muscle = scaleDataBean.getRomWeight();
                }
                // The loading dialog is closed in both callbacks through dismissAllDialog.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpNutritionistUtil().postBeStudy(mNutritionistBean.getId(), mNutritionistBean.getNick(),
                        weight, fat, muscle, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T data) {
                                super.onSuccess(data);
                                DialogUtil.dismissAllDialog();
                                MyToast.s(getResources().getString(R.string.be_study_success));
                                // Asks other screens to reload the nutritionist list; a second
                                // broadcast below does the same for the plan list.
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_NUTRITIONIST_LIST, new ArrayList<>()));
                                //发送消息
                                HttpSendNewStudyMsgBean bean =
                                        new HttpSendNewStudyMsgBean(
                                                DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                                                DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                                                DBHelper.getUserHelper().getCurUser().getAccountNo(),
                                                1
                                        );
                                // The message post gets a plain listener, so its result is not
                                // acted on, and finish runs without waiting for it.
                                new HttpNutritionistUtil().postSendNewStudyMsg(bean, mNutritionistBean.getId(), new HttpOnResponseListener());
                                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));
                                finish();
                            }

                            @Override
                            public <T> void onFail(T data) {
                                super.onFail(data);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                break;
        }
    }

    /**
     * Fills the header from mNutritionistBean and requests its certification info; it needs the
     * views bound in onCreate and a non-null bean.
     */
    public void refreshBean() {
        tv_nick.setText(TextUtil.deUnicode(mNutritionistBean.getNick()));
        tv_address.setText(mNutritionistBean.getAddress());

        // A help count of 0 shows the no-data text and skips the weight conversion.
        if (mNutritionistBean.getHelp() != 0) {
            // The sign of getLose picks the text and its absolute value gives the amount: lose =
            // -3.2 yields help_lose_fat with 3.2 converted, lose = 4 yields help_add_fat with 4,
            // and lose = 0 falls to help_lose_fat.
            String lose = UnitUtil.getWeightUnitStr(Math.abs(mNutritionistBean.getLose()), SP.getScaleDecimal());
            if (mNutritionistBean.getLose() > 0) {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat),
                        mNutritionistBean.getHelp(), lose));
            } else {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat),
                        mNutritionistBean.getHelp(), lose));
            }

        } else {
            tv_help.setText(getResources().getString(R.string.now_no_data));
        }
        // A score of exactly 0 counts as unscored; any other value is formatted by
        // NumUtil.getPreFloat into f_score.
        if (mNutritionistBean.getScore() == 0) {
            tv_score.setText(getResources().getString(R.string.now_no_score));
        } else {
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mNutritionistBean.getScore())));
        }
        // Posted so widths are measured: the nick's max width is the container's right edge minus
        // the image's right edge, the score width and 50dp, e.g. 1080 - 300 - 200 - 150 (50dp at
        // density 3) leaves 430px.
        tv_score.post(() -> {
            int remainWidth = cons_info.getRight() - iv_img.getRight() - tv_score.getWidth() - dp2px(50);
            tv_nick.setMaxWidth(remainWidth);
        });
        // Queried with getNutritionistId rather than the getId used elsewhere; on success with
        // data the introduction is stored on the bean as well as shown, so a later tap on more
        // passes the fetched text, while a failure or null data leaves tv_info unchanged.
        new HttpCertUtil().postGetNutritionistCertInfo(mNutritionistBean.getNutritionistId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                HttpNutritionistGetCertInfoBean bean = (HttpNutritionistGetCertInfoBean) data;
                if (bean.getData() != null) {
                    mNutritionistBean.setNutritionistIntroduction(bean.getData().getSelfIntroduction());
                    tv_info.setText(bean.getData().getSelfIntroduction());
                }
            }
        });
    }
}
