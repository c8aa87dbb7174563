/*
 * Shows the result of an identity or coach-qualification review message. The message arrives as
 * JSON in the "bean" intent extra. onCreate decodes it and closes the screen if it is missing or
 * cannot be decoded; otherwise refresh decodes the nested msgContent JSON and picks the title and
 * body from the message title and the review status. A failed review lists one bullet per reason
 * code, then the reviewer's free text, and colours the "审核不通过" phrase.
 */
package com.callatro.aifit.pro.ui.activity.me.msg_center;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterSystemContentBean;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;

public class MeMsgCenterCertActivity extends BaseActivity implements View.OnClickListener {
    
    private ImageView iv_back;
    
    /**
     * Message item decoded from the intent; it is set in onCreate before refresh runs, and refresh
     * reads it without a null check.
     */
    private HttpGetMsgCenterBean.DataBean.ListBean mListBean;
    
    private TextView tv_cert_title;
    private TextView tv_cert_text;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_msg_center_cert);
        
        iv_back = findViewById(R.id.iv_back);
        tv_cert_title = findViewById(R.id.tv_cert_title);
        tv_cert_text = findViewById(R.id.tv_cert_text);
        
        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        
        // The extra holds the item as JSON. Gson returns null for an empty string, so the decoded
        // value is checked as well as the raw extra.
        String bean = getIntent().getStringExtra("bean");
        if (bean != null) {
            mListBean = new Gson().fromJson(bean, HttpGetMsgCenterBean.DataBean.ListBean.class);
            if (mListBean == null) {
                finish();
            } else {
                refresh();
            }
        } else {
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
    
    private void refresh() {
        // msgContent is itself a JSON string, decoded separately into a bean that holds the
        // status, the comma-separated reason codes and free text.
        HttpGetMsgCenterSystemContentBean contentBean = new Gson().fromJson(mListBean.getMsgContent(), HttpGetMsgCenterSystemContentBean.class);
        int colorRedFont = ContextCompat.getColor(mContext, R.color.colorRedFont);
        // The branch is chosen by a substring of the title: 身份 means identity review, 教练 means
        // coach review. It is tested first, so a title containing both is treated as identity. A
        // title with neither leaves the views as the layout set them.
        if (mListBean.getMsgTitle().contains("身份")) {
            tv_cert_title.setText("身份认证");
            // Any edit status other than success or fail writes no body text.
            switch (contentBean.getEditStatus()) {
                case EnumConfig.CERT_STATUS_SUCCESS:
                    // 审核通过
                    tv_cert_text.setText("恭喜您，身份认证通过审核\n" +
                            "通过身份认证通过后可以进行资质认证");
                    break;
                case EnumConfig.CERT_STATUS_FAIL:
                    // 审核不通过
                    String str = "很抱歉，你提交的身份认证" + "审核不通过" + "\n原因如下：\n";
                    if (contentBean.getEditType() != null) {
                        // Codes are read in order, so "1,2" adds both bullets and "2,1" adds them
                        // reversed. Codes other than "1" and "2" add nothing.
                        for (String type : contentBean.getEditType().split(",")) {
                            switch (type) {
                                case "1":
                                    str += "• 证书不清晰\n";
                                    break;
                                case "2":
                                    str += "• 证件信息有误\n";
                                    break;
                            }
                        }
                    }
                    // The free text becomes the last bullet, with no trailing newline.
                    if (contentBean.getEditContext() != null) {
                        str += "• ";
                        str += contentBean.getEditContext();
                    }
                    
                    SpannableString ss = new SpannableString(str);
                    // The phrase is always in the header just built, so index is never -1. The
                    // span covers exactly its 5 characters: here index is 12, so characters 12 to
                    // 17 are coloured.
                    int index = ss.toString().indexOf("审核不通过");
                    ForegroundColorSpan fcsBlue = new ForegroundColorSpan(colorRedFont);
                    ss.setSpan(fcsBlue, index, index + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    
                    tv_cert_text.setText(ss);
                    break;
            }
        } else if (mListBean.getMsgTitle().contains("教练")) {
            tv_cert_title.setText("教练资质认证");
            switch (contentBean.getEditStatus()) {
                case EnumConfig.CERT_STATUS_SUCCESS:
                    // 审核通过
                    tv_cert_text.setText("恭喜您，教练资质认证通过审核");
                    break;
                case EnumConfig.CERT_STATUS_FAIL:
                    // 审核不通过
                    String str = "很抱歉，你提交的教练资质认证" + "审核不通过" + "\n原因如下：\n";
                    if (contentBean.getEditType() != null) {
                        for (String type : contentBean.getEditType().split(",")) {
                            switch (type) {
                                case "1":
                                    str += "• 证书不清晰\n";
                                    break;
                                case "2":
                                    str += "• 证件信息有误\n";
                                    break;
                            }
                        }
                    }
                    if (contentBean.getEditContext() != null) {
                        str += "• ";
                        str += contentBean.getEditContext();
                    }
                    
                    SpannableString ss = new SpannableString(str);
                    int index = ss.toString().indexOf("审核不通过");
                    ForegroundColorSpan fcsBlue = new ForegroundColorSpan(colorRedFont);
                    ss.setSpan(fcsBlue, index, index + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    
                    tv_cert_text.setText(ss);
                    break;
            }
        }
    }
}
