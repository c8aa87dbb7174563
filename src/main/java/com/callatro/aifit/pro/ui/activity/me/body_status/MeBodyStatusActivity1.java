/*
 * First page of a multi-page body-status questionnaire. It lists the options from
 * EnumUtil.getBodyStatus1List as check rows and restores earlier picks from the shared
 * MeBodyStatusBean held by MeBodyStatusUtil. On Next it writes the checked row indexes and any
 * "other" text back into that bean, then opens MeBodyStatusActivity2 for a result and passes on
 * the canSkip extra. A Skip tap here, or result code 1 from the next page, closes this page with
 * result 1 as well, so the whole chain of pages unwinds.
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

public class MeBodyStatusActivity1 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step;
    private RecyclerView recycler_view;
    private TextView tv_title;
    private TextView tv_cur_page;
    private TextView tv_max_page;
    private TextView tv_skip;

    /**
     * Rows in the same order as EnumUtil.getBodyStatus1List. A row's index in this list is what
     * gets saved, so saved strings keep their meaning only while that order stays the same.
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

        // Pushes the back button down by the status-bar height. The cast assumes the button's
        // parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        // Skip is shown only when the caller passed canSkip as true; a missing extra counts as
        // false.
        boolean canSkip = getIntent().getBooleanExtra("canSkip", false);
        if (canSkip) {
            tv_skip.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.skip));
            spannableString.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.skip).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_skip.setText(spannableString);
        } else {
            tv_skip.setVisibility(View.GONE);
        }

        tv_title.setText(getResources().getString(R.string.body_status_1_title));
        tv_cur_page.setText("1");

        mList = new ArrayList<MeBodyStatusCheckBean>() {{
            for (String str : EnumUtil.getBodyStatus1List()) {
                add(new MeBodyStatusCheckBean(str));
            }
        }};
        mAdapter = new MeBodyStatusCheckAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        // Restores earlier picks. The stored value is a comma-separated list of row indexes: "0,2"
        // splits into 0 and 2 and checks the first and third rows. Saved "other" text goes back
        // only onto a checked row whose text equals the "other" label. A null or empty value
        // leaves every row unchecked.
        MeBodyStatusBean meBodyStatusBean = MeBodyStatusUtil.getBean();
        if (!(meBodyStatusBean.getHappenFrequentlys() == null
                || meBodyStatusBean.getHappenFrequentlys().isEmpty())) {
            String[] positions = meBodyStatusBean.getHappenFrequentlys().split(",");
            for (int i = 0; i < positions.length; i++) {
                int position = Integer.parseInt(positions[i]);
                mList.get(position).setCheck(true);
                if (mList.get(position).getText().equals(EnumUtil.getBodyStatusOther())
                        && meBodyStatusBean.getHappenFrequentlyOtherData() != null) {
                    mList.get(position).setOtherStr(meBodyStatusBean.getHappenFrequentlyOtherData());
                }
            }
            // The adapter was attached before the rows changed, so one full refresh is needed
            // after all checks are set.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back finishes without setting a result, so the screen that opened this page stays
            // open.
            case R.id.iv_back:
                finish();
                break;
            // Skip clears the shared bean and returns result 1. Each earlier page in the chain
            // finishes itself on result 1 in onActivityResult.
            case R.id.tv_skip:
                MeBodyStatusUtil.setBean(null);
                setResult(1);
                finish();
                break;
            case R.id.tv_next_step:
                // Builds the index string in row order. For example, checked rows 1 and 3 give
                // "1,3,", and the trailing comma is cut below to give "1,3".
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
                // At least one row must be checked before the bean is touched.
                if (positions.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.must_select));
                    return;
                }
                positions = positions.substring(0, positions.length() - 1);

                // other stays null when the "other" row is unchecked and is stored as an empty
                // string. A checked "other" row with empty text blocks the step. A checked row
                // whose getOtherStr returns null passes as if unchecked.
                if (other != null && other.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.must_input_other));
                    return;
                } else if (other == null) {
                    other = "";
                }

                // The bean is updated before the next page opens. This page's rows are read from
                // the bean only in onCreate.
                MeBodyStatusBean meBodyStatusBean = MeBodyStatusUtil.getBean();
                meBodyStatusBean.setHappenFrequentlys(positions);
                meBodyStatusBean.setHappenFrequentlyOtherData(other);

                Intent intent = new Intent(mContext, MeBodyStatusActivity2.class);
                intent.putExtra("canSkip", getIntent().getBooleanExtra("canSkip", false));
                startActivityForResult(intent, CodeConfig.REQUEST_BODY_STATUS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A later page reported result 1, so this page also closes with result 1 and passes it
        // further back.
        if (requestCode == CodeConfig.REQUEST_BODY_STATUS && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
