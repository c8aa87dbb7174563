/*
 * Final page, page 5, of the body-status questionnaire. It lists the options from
 * EnumUtil.getBodyStatus5List as radio rows and pre-checks the row matching the fitness method
 * already stored in the shared MeBodyStatusUtil bean. On Done it writes the chosen index back to
 * that bean and opens the report page. Result code 1 travels back up the page chain: this page
 * sets it and finishes when the user skips or when the report page returns 1.
 */
package com.callatro.aifit.pro.ui.activity.me.body_status;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusRadioAdapter;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusRadioBean;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MeBodyStatusActivity5 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_cur_page;
    private TextView tv_max_page;
    private TextView tv_title;
    private TextView tv_next_step;
    private TextView tv_skip;
    private RecyclerView recycler_view;

    private MeBodyStatusRadioAdapter mAdapter;
    private List<MeBodyStatusRadioBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_body_status);

        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        recycler_view = findViewById(R.id.recycler_view);
        tv_title = findViewById(R.id.tv_title);
        tv_cur_page = findViewById(R.id.tv_cur_page);
        tv_max_page = findViewById(R.id.tv_max_page);
        tv_skip = findViewById(R.id.tv_skip);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        // The caller's canSkip extra decides whether the skip link is shown; when absent it
        // defaults to false and the link is removed from the layout.
        if (getIntent().getBooleanExtra("canSkip", false)) {
            tv_skip.setVisibility(View.VISIBLE);
            SpannableString span = new SpannableString(getResources().getString(R.string.skip));
            // The underline covers the whole skip text because the end index is the length of the
            // same string resource.
            span.setSpan(new UnderlineSpan(),0,getResources().getString(R.string.skip).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_skip.setText(span);
        } else {
            tv_skip.setVisibility(View.GONE);
        }
        tv_title.setText(getResources().getString(R.string.body_status_5_title));
        // Only the current page number is set here; tv_max_page keeps whatever text the layout
        // gives it.
        tv_cur_page.setText("5");
        tv_next_step.setText(getResources().getString(R.string.done));

        // Each option becomes a row in black font, and a row's position in this list is the same
        // number that is stored as the fitness method.
        mList = new ArrayList<MeBodyStatusRadioBean>(){{
            List<String> stringList = EnumUtil.getBodyStatus5List();
            for(String string:stringList){
                add(new MeBodyStatusRadioBean(ContextCompat.getColor(mContext,R.color.colorBlackFont),string));
            }
        }};

        mAdapter = new MeBodyStatusRadioAdapter(mContext,mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        final MeBodyStatusBean bean = MeBodyStatusUtil.getBean();
        // A negative stored value means no earlier choice, so nothing is pre-checked; any value of
        // 0 or more is used directly as a list position.
        if(bean.getFitnessMethod() >= 0){
            mList.get(bean.getFitnessMethod()).setCheck(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                // Every row is scanned and the last checked one wins; selectPos stays -1 only when
                // no row is checked.
                int selectPos = -1;
                for(int i=0;i<mList.size();i++){
                    if(mList.get(i).isCheck()){
                        selectPos = i;
                    }
                }
                if(selectPos == -1){
                    MyToast.s(getResources().getString(R.string.must_select));
                }else {
                    // The answer is written to the shared bean before moving on, so the report
                    // page reads the updated value.
                    MeBodyStatusUtil.getBean().setFitnessMethod(selectPos);
                    Intent intent = new Intent(mContext, MeBodyStatusActivityReport.class);
                    // canSkip is passed forward so the report page gets the same skip setting this
                    // page received.
                    intent.putExtra("canSkip",getIntent().getBooleanExtra("canSkip",false));
                    startActivityForResult(intent, CodeConfig.REQUEST_BODY_STATUS);
                }
                break;
            case R.id.tv_skip:
                // Skipping throws away the whole shared bean, not just this page's answer, and
                // returns 1 so the earlier pages also close.
                MeBodyStatusUtil.setBean(null);
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 from the report page closes this page; any other result, such as the
        // report page being left with back, keeps the user here to change the answer.
        if(requestCode == CodeConfig.REQUEST_BODY_STATUS && resultCode == 1){
            setResult(1);
            finish();
        }
    }
}
