/*
 * Shows the details of a company passed in as JSON in the "company" intent extra, and lets the
 * user dial its service phone or send a request to join it. onCreate parses the extra into
 * mHttpBean and closes the screen at once when that yields nothing. Otherwise it calls refresh,
 * which fills the logo and text views from the bean's account customer detail. The click handlers
 * and joinCompany then read the same bean with no null check of their own. joinCompany posts the
 * join request; on success it shows a toast, broadcasts REQUEST_COMPANY, sets result code 1 and
 * finishes.
 */
package com.callatro.aifit.pro.ui.me.activity.company;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.company.HttpSearchCompanyBean;
import com.callatro.aifit.pro.http.util.HttpCompanyUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MeMyCompanyJoinActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    /**
     * Company search result parsed from the intent; set once in onCreate and then read by refresh,
     * the phone click and joinCompany.
     */
    private HttpSearchCompanyBean mHttpBean;

    private HeadPicView head_pic;
    private TextView tv_company_name;
    private TextView tv_company_introduction;
    private TextView tv_phone;
    private TextView tv_introduction;
    private TextView tv_request_join;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_company_join);

        iv_back = findViewById(R.id.iv_back);

        head_pic = findViewById(R.id.head_pic);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_company_introduction = findViewById(R.id.tv_company_introduction);
        tv_phone = findViewById(R.id.tv_phone);
        tv_introduction = findViewById(R.id.tv_introduction);
        tv_request_join = findViewById(R.id.tv_request_join);

        // Moves the back button below the status bar by using the status bar height as its top
        // margin; the cast needs the button's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_request_join.setOnClickListener(this);


        // A missing extra leaves mHttpBean null, and Gson also returns null for an empty JSON
        // string, so both cases reach finish below.
        String s = getIntent().getStringExtra("company");
        if (s != null) {
            mHttpBean = new Gson().fromJson(s, HttpSearchCompanyBean.class);
        }

        // finish only schedules the close, so the else branch is what keeps refresh from running
        // on a null bean.
        if (mHttpBean == null) {
            finish();
        }
        else {
            refresh();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:{
                finish();
                break;
            }
            case R.id.tv_phone:{
                // Dials only when a phone number is set. ACTION_DIAL opens the dialer with the
                // number filled in; it places no call, so no call permission is needed.
                if (mHttpBean.getData().getAccountCustomerDetail().getServerPhone() != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + mHttpBean.getData().getAccountCustomerDetail().getServerPhone());
                    intent.setData(data);
                    startActivity(intent);
                }

                break;
            }
            case R.id.tv_request_join:{
                joinCompany();
                break;
            }
        }
    }

    /**
     * Copies the company detail into the views, using a blank text or the default avatar for each
     * field that is null.
     */
    private void refresh() {

        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerLogo() != null) {
            // Loads the logo asynchronously. The signature keys Glide's cache on
            // SP.getLastRefreshHeadPic(), so a changed value forces a fresh load instead of
            // reusing a cached image. Both callbacks end with head_pic.refresh(), so the view
            // redraws with whichever drawable was set.
            Glide.with(mContext).load(mHttpBean.getData().getAccountCustomerDetail().getCustomerLogo()).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    head_pic.setHeadPic(resource);
                    head_pic.refresh();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                    head_pic.refresh();
                }
            });
        }
        else {
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        }

        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerName() != null) {
            tv_company_name.setText(mHttpBean.getData().getAccountCustomerDetail().getCustomerName());
        }
        else {
            tv_company_name.setText("");
        }

        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerIntroduction() != null) {
            tv_company_introduction.setText(mHttpBean.getData().getAccountCustomerDetail().getCustomerTarget());
            tv_introduction.setText(mHttpBean.getData().getAccountCustomerDetail().getCustomerIntroduction());
        }
        else {
            tv_company_introduction.setText("");
            tv_introduction.setText("");
        }

        if (mHttpBean.getData().getAccountCustomerDetail().getServerPhone() != null) {
            tv_phone.setText(mHttpBean.getData().getAccountCustomerDetail().getServerPhone());
        }
        else {
            tv_phone.setText("");
        }
    }

    /**
     * The loading dialog stays up until one of the callbacks dismisses it. The request carries the
     * company's data id and its customer id.
     */
    private void joinCompany() {
        DialogUtil.showLoadingDialog(mActivity);
        HttpCompanyUtil httpCompanyUtil = new HttpCompanyUtil();
        httpCompanyUtil.postUpdateCompany(-1L, mHttpBean.getData().getId(), mHttpBean.getData().getAccountCustomerDetail().getCustomerId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                MyToast.s(mContext.getResources().getString(R.string.submit_and_review));
                // Receivers registered for REQUEST_COMPANY get an empty list as the payload.
                // Result code 1 tells the calling screen that a request was sent.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COMPANY, new ArrayList<>()));
                setResult(1);
                finish();
                DialogUtil.dismissAllDialog();
            }

            @Override
            public <T> void onFail(T msg) {
                super.onFail(msg);
                // On failure only the dialog is closed; the screen stays open, so the user can
                // press the join button again.
                DialogUtil.dismissAllDialog();
            }
        });
    }
}
