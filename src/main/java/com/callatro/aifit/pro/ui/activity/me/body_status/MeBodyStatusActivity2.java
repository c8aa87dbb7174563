/*
 * Second page of the body-status questionnaire, with the same flow as the first page but a
 * different data slot. It shows the options from EnumUtil.getBodyStatus2TitleList as check rows
 * and restores picks from the currentSituations fields of the shared MeBodyStatusBean. On Next it
 * stores the checked indexes and "other" text there, then opens MeBodyStatusActivity3 for a result
 * and forwards canSkip. Skip, or result 1 coming back from the third page, makes this page return
 * result 1 and finish, so the earlier page closes too.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusCheckAdapter;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusCheckBean;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MeBodyStatusActivity2 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step;
    private RecyclerView recycler_view;
    private TextView tv_title;
    private TextView tv_cur_page;
    private TextView tv_max_page;
    private TextView tv_skip;

    /**
     * Rows in EnumUtil.getBodyStatus2TitleList order. The saved currentSituations string refers to
     * rows by their index here.
     */
    private List<MeBodyStatusCheckBean> mList;
    private MeBodyStatusCheckAdapter mAdapter;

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

        // Offsets the back button by the status-bar height, assuming a ConstraintLayout parent.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        // The skip link appears only when canSkip was passed as true, and its text is underlined
        // over its full length.
        boolean canSkip = getIntent().getBooleanExtra("canSkip", false);
        if (canSkip) {
            tv_skip.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.skip));
            spannableString.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.skip).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_skip.setText(spannableString);
        } else {
            tv_skip.setVisibility(View.GONE);
        }

        tv_title.setText(getResources().getString(R.string.body_status_2_title));
        tv_cur_page.setText("2");

        mList = new ArrayList<MeBodyStatusCheckBean>() {{
            for (String str : EnumUtil.getBodyStatus2TitleList()) {
                add(new MeBodyStatusCheckBean(str));
            }
        }};
        mAdapter = new MeBodyStatusCheckAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        // Restores this page's picks. "1,4" checks the second and fifth rows.
        // currentSituationOtherData is copied only onto a checked row labelled "other". With a
        // null or empty value, nothing is checked.
        MeBodyStatusBean meBodyStatusBean = MeBodyStatusUtil.getBean();
        if (!(meBodyStatusBean.getCurrentSituations() == null
                || meBodyStatusBean.getCurrentSituations().isEmpty())) {
            String[] positions = meBodyStatusBean.getCurrentSituations().split(",");
            for (int i = 0; i < positions.length; i++) {
                int position = Integer.parseInt(positions[i]);
                mList.get(position).setCheck(true);
                if (mList.get(position).getText().equals(EnumUtil.getBodyStatusOther())
                        && meBodyStatusBean.getCurrentSituationOtherData() != null) {
                    mList.get(position).setOtherStr(meBodyStatusBean.getCurrentSituationOtherData());
                }
            }
            // Refreshes the already-attached adapter once after the restored checks are applied.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back closes only this page with no result, leaving page one as it was.
            case R.id.iv_back:
                finish();
                break;
            // Skip discards the shared bean and returns result 1, which page one treats as a
            // signal to finish too.
            case R.id.tv_skip:
                MeBodyStatusUtil.setBean(null);
                setResult(1);
                finish();
                break;
            case R.id.tv_next_step:
                // Collects checked indexes in order. For example, rows 0 and 2 give "0,2,", which
                // becomes "0,2" after the trailing comma is removed below.
                String positions = "";
                String other = null;
                for (int i = 0; i < mList.size(); i++) {
                    MeBodyStatusCheckBean bean = mList.get(i);
                    if (bean.isCheck()) {
                        positions = positions + i + ",";
                    }
                    if (bean.isCheck() && bean.getText().equals(EnumUtil.getBodyStatusOther())) {
                        other = bean.getOtherStr();
                    }
                }
                // Nothing checked means nothing is saved and the user stays on this page.
                if (positions.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.must_select));
                    return;
                }
                positions = positions.substring(0, positions.length() - 1);

                // An empty "other" text on a checked "other" row blocks the step. No "other" pick
                // is stored as an empty string.
                if (other != null && other.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.must_input_other));
                    return;
                } else if (other == null) {
                    other = "";
                }

                // Writes only the currentSituations fields. The first page's fields in the same
                // bean are left untouched.
                MeBodyStatusBean meBodyStatusBean = MeBodyStatusUtil.getBean();
                meBodyStatusBean.setCurrentSituations(positions);
                meBodyStatusBean.setCurrentSituationOtherData(other);

                Intent intent = new Intent(mContext, MeBodyStatusActivity3.class);
                intent.putExtra("canSkip", getIntent().getBooleanExtra("canSkip", false));
                startActivityForResult(intent, CodeConfig.REQUEST_BODY_STATUS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the third page is relayed back so the whole chain of pages closes.
        if (requestCode == CodeConfig.REQUEST_BODY_STATUS && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
