/*
 * Shows the certificate screen as one of two panels, chosen by the boolean "success" extra: a
 * certified panel with personal and company certificate rows, or an uncertified panel that links
 * to CertIdentityActivity. Each certificate row opens its activity for a result with "isFirst" set
 * to true. A result code of 1 from either of them closes this screen as well.
 */
package com.callatro.aifit.pro.ui.activity.cert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.util.ScreenUtil;

/**
 * Description: 证书界面
 */
public class CertActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ConstraintLayout cons_not_certification;
    private ConstraintLayout cons_already_certification;
    private TextView tv_to_certification;
    private ConstraintLayout cons_person_certification;
    private ConstraintLayout cons_company_certification;

    //是否拥有证书
    private boolean mAlreadyHasCard = false;

    /**
     * Request code shared by both certificate screens, so onActivityResult reacts only to results
     * from them.
     */
    private static final int REQUEST_CODE_CERT = 0x02;
    private TextView tv_person_text;
    private TextView tv_company_text;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        cons_not_certification = (ConstraintLayout) findViewById(R.id.cons_not_certification);
        cons_already_certification = (ConstraintLayout) findViewById(R.id.cons_already_certification);
        tv_to_certification = (TextView) findViewById(R.id.tv_to_certification);
        cons_person_certification = (ConstraintLayout) findViewById(R.id.cons_person_certification);
        cons_company_certification = (ConstraintLayout) findViewById(R.id.cons_company_certification);
        tv_person_text = (TextView) findViewById(R.id.tv_person_text);
        tv_company_text = (TextView) findViewById(R.id.tv_company_text);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_to_certification.setOnClickListener(this);
        cons_person_certification.setOnClickListener(this);
        cons_company_certification.setOnClickListener(this);

        // Fills the shared format string once with the personal label and once with the company
        // label.
        tv_person_text.setText(String.format(getResources().getString(R.string.certification_by_s), getResources().getString(R.string.person_certification)));
        tv_company_text.setText(String.format(getResources().getString(R.string.certification_by_s), getResources().getString(R.string.company_certification)));

        // A missing extra reads as false, which shows the uncertified panel. Both branches set the
        // flag and then call refresh().
        boolean isPerson = getIntent().getBooleanExtra("success",false);
        if (isPerson){
            mAlreadyHasCard = true;
            refresh();
        }else {
            mAlreadyHasCard = false;
            refresh();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_to_certification) {
            //去身份认证界面
            startActivity(new Intent(mContext, CertIdentityActivity.class));

        } else if (id == R.id.cons_person_certification) {
            //个人证书
            Intent intent = new Intent(mContext,CertPersonActivity.class);
            intent.putExtra("isFirst",true);
            startActivityForResult(intent,REQUEST_CODE_CERT);

        } else if (id == R.id.cons_company_certification) {
            //企业证书
            Intent intent = new Intent(mContext,CertCompanyActivity.class);
            intent.putExtra("isFirst",true);
            startActivityForResult(intent,REQUEST_CODE_CERT);

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from a certificate screen closes this one; any other code, including
        // a cancel, leaves it open.
        if (requestCode == REQUEST_CODE_CERT && resultCode == 0x01){
            finish();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden panel still takes up its layout space.
     */
    private void refresh() {
        if (mAlreadyHasCard) {
            cons_not_certification.setVisibility(View.INVISIBLE);
            cons_already_certification.setVisibility(View.VISIBLE);
        } else {
            cons_not_certification.setVisibility(View.VISIBLE);
            cons_already_certification.setVisibility(View.INVISIBLE);
        }
    }
}
