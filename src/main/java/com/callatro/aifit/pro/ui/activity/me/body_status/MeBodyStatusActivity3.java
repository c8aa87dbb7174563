/*
 * Runs the single-choice step of the body status questionnaire. onCreate builds one radio row per
 * title, marks the row whose index is saved in the shared MeBodyStatusUtil bean, and shows the
 * skip link only when the "canSkip" extra is true. Pressing next reads the checked row, writes its
 * index to the bean, and opens page 4 for a result with the same extra. Skip clears the shared
 * bean and returns result 1, and onActivityResult passes a result 1 from page 4 back to this
 * page's caller the same way.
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
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusRadioAdapter;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusRadioBean;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Third page of the questionnaire: a single-choice list whose chosen index is stored as the sport
 * status.
 */
public class MeBodyStatusActivity3 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step;
    private RecyclerView recycler_view;
    private TextView tv_title;
    private TextView tv_cur_page;
    private TextView tv_max_page;
    private TextView tv_skip;

    /**
     * The next step reads these rows by their check flags, and the bean stores an index into this
     * list.
     */
    private List<MeBodyStatusRadioBean> mList;
    private MeBodyStatusRadioAdapter mAdapter;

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

        // Moves the back button below the status bar by setting its top margin to the status bar
        // height; the cast assumes the parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        // A missing extra counts as false, so the skip link stays hidden unless the caller asks
        // for it.
        boolean canSkip = getIntent().getBooleanExtra("canSkip", false);
        if (canSkip) {
            tv_skip.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.skip));
            // Underlines the whole label, from 0 to its length, so the skip text reads as a link.
            spannableString.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.skip).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_skip.setText(spannableString);
        } else {
            tv_skip.setVisibility(View.GONE);
        }

        tv_title.setText(getResources().getString(R.string.body_status_3_title));
        tv_cur_page.setText("3");

        // Every row gets the same black text color; list order must match
        // EnumUtil.getBodyStatus3TitleList() because the stored value is an index into it.
        mList = new ArrayList<MeBodyStatusRadioBean>() {{
            for (String str : EnumUtil.getBodyStatus3TitleList()) {
                add(new MeBodyStatusRadioBean(getResources().getColor(R.color.colorBlackFont), str));
            }
        }};
        mAdapter = new MeBodyStatusRadioAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        // getBean() must not be null here, or the sport status read below throws.
        MeBodyStatusBean meBodyStatusBean = MeBodyStatusUtil.getBean();
        // A negative value means nothing was chosen yet; a value at or past the list size would
        // throw.
        if (meBodyStatusBean.getSportStatus() >= 0) {
            mList.get(meBodyStatusBean.getSportStatus()).setCheck(true);
        }
        // Runs even when nothing was restored, in which case it only redraws the fresh rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Finishing without setResult returns RESULT_CANCELED, so the previous page stays
                // open instead of closing the flow.
                finish();
                break;
            case R.id.tv_skip:
                // Skipping clears the answers from all earlier pages too.
                MeBodyStatusUtil.setBean(null);
                setResult(1);
                finish();
                break;
            case R.id.tv_next_step:
                // -1 means no choice; if several rows were ever checked, the last one wins.
                int position = -1;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isCheck()) {
                        // For example, with rows 1 and 4 checked, position ends as 4.
                        position = i;
                    }
                }
                // A choice is required before continuing.
                if (position == -1) {
                    MyToast.s(getResources().getString(R.string.must_select));
                    return;
                }

                // Stored before moving to page 4 so it survives going back.
                MeBodyStatusUtil.getBean().setSportStatus(position);

                Intent intent = new Intent(mContext, MeBodyStatusActivity4.class);
                // Forwards the same skip setting, falling back to false when it was never given.
                intent.putExtra("canSkip", getIntent().getBooleanExtra("canSkip", false));
                // The shared request code is what onActivityResult checks to recognise page 4's
                // reply.
                startActivityForResult(intent, CodeConfig.REQUEST_BODY_STATUS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 is passed up so pages 2 and 1 also close.
        if (requestCode == CodeConfig.REQUEST_BODY_STATUS && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
