/*
 * Shows one coach's profile, passed as JSON under "coach", with three tabs for help, cases and
 * evaluations, and lets a user ask to study under the coach. The "from" extra chooses the mode.
 * "be" labels the bottom button as a study request and shows the bottom bar only when the my-coach
 * list request comes back empty. "my" labels it for evaluating. refreshBean fills the header and
 * fetches the coach's self-introduction into mCoachBean. confirm sends the request with the user's
 * latest stored body readings, then broadcasts so coach and plan lists reload.
 */
package com.callatro.aifit.pro.ui.activity.study_coach;

import android.content.Intent;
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
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertInfoBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetMyListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyCoachCaseFragment;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyCoachEvaFragment;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyCoachHelpFragment;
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

public class StudyCoachInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_nick;
    private TextView tv_address;
    private TextView tv_help;
    private TextView tv_score;
    private TextView tv_info;
    private TextView tv_cert_card;
    private TextView tv_online_ask;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private TextView tv_confirm;
    private ImageView iv_img;
    private ConstraintLayout cons_bottom;
    private ConstraintLayout cons_info;
    private TextView tv_more;

    /**
     * Only "be" and "my" change the button label. Only "be" gives confirm anything to do; null or
     * any other value leaves the default label and makes confirm return at once.
     */
    private String mFrom;
    /**
     * Public, so code holding this activity can read and change the coach. refreshBean writes the
     * fetched introduction into it.
     */
    public CoachBean mCoachBean;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;

    // Fragment
    private StudyCoachHelpFragment mStudyCoachHelpFragment;
    private StudyCoachCaseFragment mStudyCoachCaseFragment;
    private StudyCoachEvaFragment mStudyCoachEvaFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_coach_info);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_cert_card = (TextView) findViewById(R.id.tv_cert_card);
        tv_online_ask = (TextView) findViewById(R.id.tv_online_ask);
        tab_layout = (MyTabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        cons_bottom = (ConstraintLayout) findViewById(R.id.cons_bottom);
        cons_info = (ConstraintLayout) findViewById(R.id.cons_info);
        tv_more = (TextView) findViewById(R.id.tv_more);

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

        String coachString = getIntent().getStringExtra("coach");
        if (coachString != null) {
            mCoachBean = new Gson().fromJson(coachString, CoachBean.class);
            if (mCoachBean != null && mCoachBean.getImgUrl() != null) {
                // Posting delays the load until iv_img has been laid out, so getMeasuredWidth and
                // getMeasuredHeight give real sizes to override rather than zero.
                iv_img.post(() -> {
                    Glide.with(mContext)
                            .load(mCoachBean.getImgUrl())
                            .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(20)))
                            .into(iv_img);
                });
            }
        }

        // Reached with a null bean when the extra is absent or parses to null. The fragments and
        // requests below all need the coach.
        if (mCoachBean == null) {
            finish();
            return;
        }

        // The fragments are created inside the instance initializer of an anonymous list, so the
        // fields are set as the list is built. The add order fixes the tab order, which must match
        // mTitles position by position.
        mFragments = new ArrayList<Fragment>() {{
            mStudyCoachHelpFragment = new StudyCoachHelpFragment();
            mStudyCoachCaseFragment = new StudyCoachCaseFragment();
            mStudyCoachEvaFragment = new StudyCoachEvaFragment();
            add(mStudyCoachHelpFragment);
            add(mStudyCoachCaseFragment);
            add(mStudyCoachEvaFragment);
            // The help and evaluation tabs get only the coach id, while the case tab gets the
            // whole bean.
            mStudyCoachHelpFragment.setCoachId(mCoachBean.getId());
            mStudyCoachEvaFragment.setCoachId(mCoachBean.getId());
            mStudyCoachCaseFragment.setCoachBean(mCoachBean);
        }};
        mTitles = new ArrayList<String>() {{
            add(mContext.getResources().getString(R.string.help_study));
            add(mContext.getResources().getString(R.string.tas_case));
            add(mContext.getResources().getString(R.string.study_eva));
        }};
        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit far above the three pages keeps every tab fragment alive once created, so
        // switching tabs never destroys and reloads them.
        view_pager.setOffscreenPageLimit(1000);
        tab_layout.setupWithViewPager(view_pager);

        if (mFrom != null && mFrom.equals("be")) {
            // Hidden before the request so the bar does not flash visible while waiting for the
            // reply.
            cons_bottom.setVisibility(View.GONE);
            new HttpCoachUtil()
                    .postGetMyCoachList(1, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            HttpCoachGetMyListBean bean = (HttpCoachGetMyListBean) result;
                            // A non-empty list keeps the bar hidden. An empty one is passed to
                            // onFail with the non-null result, which makes the bar visible.
                            if (bean.getData().getList().size() > 0) {
                                cons_bottom.setVisibility(View.GONE);
                            } else {
                                onFail(result);
                            }
                        }

                        @Override
                        public <T> void onFail(T result) {
                            // Only a non-null result shows the bar; a null one leaves it hidden.
                            if (result != null) {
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
                Intent certCardIntent = new Intent(mContext, StudyCoachCertCardActivity.class);
                // Forwards the raw JSON string unchanged, so the certificate screen parses the
                // same coach.
                certCardIntent.putExtra("coach", getIntent().getStringExtra("coach"));
                startActivity(certCardIntent);
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.iv_img:
                Intent intent = new Intent(mContext, ImgListActivity.class);
                Type imgListType = new TypeToken<List<String>>() {
                }.getType();
                // The viewer takes a JSON list even for one picture, so a one-element list with
                // the coach image is sent. No "pos" extra is added.
                intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                    add(mCoachBean.getImgUrl());
                }}, imgListType));
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_more:
                // The introduction sent is whatever mCoachBean holds at tap time. Once
                // refreshBean's request answers, that value is the server's self-introduction. The
                // detail screen shows nothing if either extra is null.
                Intent detailIntent = new Intent(mContext, StudyCoachDetailActivity.class);
                detailIntent.putExtra("coachName", mCoachBean.getNick());
                detailIntent.putExtra("coachIntroduction", mCoachBean.getCoachIntroduction());
                startActivity(detailIntent);
                break;
        }
    }

    private void confirm() {
        if (mFrom == null) {
            return;
        }
        switch (mFrom) {
            case "be":
                // A coach without a nickname is skipped silently, since the nick is one of the
                // request fields.
                if (mCoachBean.getNick() == null) {
                    return;
                }
                // Compares the coach id with the signed-in account id and stops with a toast when
                // they match.
                if (mCoachBean.getId() == DBHelper.getUserHelper().getCurUser().getAccountId()) {
                    MyToast.s(getResources().getString(R.string.cant_be_study_yourself));
                    return;
                }
                // -1 marks readings as absent when no stored scale record is found for the user.
                // Otherwise all three values come from that one record.
                float weight = -1;
                float fatWeight = -1;
                float romWeight = -1;
                ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper()
                        .getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                if (scaleDataBean != null) {
                    weight = scaleDataBean.getWeight();
                    fatWeight = scaleDataBean.getFatWeight();
                    romWeight = scaleDataBean.getRomWeight();
                }
                // The loading dialog shown here is dismissed in both onSuccess and onFail.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpCoachUtil().postBeStudy(mCoachBean.getId(), mCoachBean.getNick(), weight, fatWeight, romWeight, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(getResources().getString(R.string.be_study_success));
                        // REQUEST_COACH_LIST asks coach-list screens to reload.
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COACH_LIST, new ArrayList()));
                        // 给教练发送新学员申请提醒
                        HttpSendNewStudyMsgBean sendNewStudyMsgBean = new HttpSendNewStudyMsgBean(
                                DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                                DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                                DBHelper.getUserHelper().getCurUser().getAccountNo(),
                                0
                        );
                        // Sent with a plain listener and not awaited, so the screen finishes
                        // whatever this notice's outcome is.
                        new HttpCoachUtil().postSendNewStudyMsg(sendNewStudyMsgBean, mCoachBean.getId(), new HttpOnResponseListener());

                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList()));
                        finish();
                    }

                    @Override
                    public <T> void onFail(T result) {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
        }
    }

    /**
     * Fills the header from mCoachBean, so it must run only after onCreate has passed its null
     * check on the coach.
     */
    public void refreshBean() {
        tv_nick.setText(TextUtil.deUnicode(mCoachBean.getNick()));
        tv_address.setText(mCoachBean.getAddress());
        // A help count of 0 shows a no-data text instead of a sentence.
        if (mCoachBean.getHelp() == 0) {
            tv_help.setText(getResources().getString(R.string.now_no_data));
        } else {
            // The weight is formatted from the absolute value, and the sign only picks the
            // wording. For example, help 12 and lose -3.5 format 3.5 with the SP decimal count and
            // use help_lose_fat with 12.
            String fatStr = UnitUtil.getWeightUnitStr(Math.abs(mCoachBean.getLose()), SP.getScaleDecimal());
            // Strictly positive selects the add-fat text; a negative lose selects the lose-fat
            // text.
            if (mCoachBean.getLose() > 0) {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat), mCoachBean.getHelp(), fatStr));
            } else {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat), mCoachBean.getHelp(), fatStr));
            }
        }
        // 评分
        if (mCoachBean.getScore() == 0f) {
            // An exact 0 score shows the no-score text.
            tv_score.setText(getResources().getString(R.string.now_no_score));
        } else {
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mCoachBean.getScore())));
        }
        tv_score.post(() -> {
            // Runs after layout so real widths exist. It caps the nick width to the space right of
            // the image minus the score width and a 50dp margin. For example, 1000 − 300 − 150 −
            // 150px (50dp at density 3) leaves 400px.
            int maxWidth = cons_info.getRight() - iv_img.getRight() - tv_score.getWidth() - dp2px(50.0F);
            tv_nick.setMaxWidth(maxWidth);
        });
        // 个人自述
        new HttpCertUtil().postGetCoachCertInfo(mCoachBean.getCoachId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                HttpCoachGetCertInfoBean bean = (HttpCoachGetCertInfoBean) result;
                // A reply without data leaves tv_info empty and the bean's introduction unchanged.
                if (bean.getData() != null) {
                    mCoachBean.setCoachIntroduction(bean.getData().getSelfIntroduction());
                    tv_info.setText(bean.getData().getSelfIntroduction());
                }
            }
        });
    }

}
