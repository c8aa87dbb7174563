/*
 * Shows an about page with the installed version name, two contact rows and a registration label.
 * Tapping the version text updates mClickCount and mFirstClickStamp, and a toast appears when five
 * taps fall within five seconds. The contact rows are a TabViewAdapter list. Its callback,
 * onTabClick, copies the email value to the clipboard for tag 0 and opens the dialer with the
 * phone value for tag 1.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.ui.adapter.main.TabViewAdapter;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;
import com.callatro.aifit.pro.util.AppStart;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们
 */
public class MeAboutUsActivity extends BaseActivity implements View.OnClickListener, TabViewAdapter.OnTabClick {

    private TextView tv_version;
    private ImageView iv_back;
    private RecyclerView recycler_view;
    private TabViewAdapter mTabViewAdapter;
    private List<TabViewBean> mTabViewBeanList;

    /**
     * This counts taps on the version text and is reset to 0 on every fifth tap. mFirstClickStamp
     * holds the time of the current series' first tap and is overwritten whenever the counter is
     * 0.
     */
    private int mClickCount = 0;
    private long mFirstClickStamp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me_about_us);

        iv_back = findViewById(R.id.iv_back);
        tv_version = findViewById(R.id.tv_version);
        recycler_view = findViewById(R.id.recycler_view);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_version.setOnClickListener(this);

        // 获取应用版本号
        String version_name = "";
        // If the package lookup throws, the exception is ignored and the version fills the
        // cur_version_s format as an empty string.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version_name = packageInfo.versionName;
        } catch (Exception ignored) {

        }

        tv_version.setText(String.format(mContext.getResources().getString(R.string.cur_version_s), version_name));


        // Double-brace initialization builds an anonymous ArrayList subclass. The first value
        // given to each bean, 0 or 1, matches the tags that onTabClick handles.
        mTabViewBeanList = new ArrayList<TabViewBean>() {{
            add(new TabViewBean(0, null, mContext.getResources().getString(R.string.cooperation_email), mContext.getResources().getString(R.string.cooperation_email_val)));
            add(new TabViewBean(1, null, mContext.getResources().getString(R.string.business_meeting), mContext.getResources().getString(R.string.business_meeting_val), false, true, true));
        }};

        mTabViewAdapter = new TabViewAdapter(mContext, mTabViewBeanList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mTabViewAdapter);

        mTabViewAdapter.setOnTabClick(this);

        initAppIcp();
    }

    private void initAppIcp() {
        TextView tvAppIcp = (TextView) findViewById(R.id.tvAppIcp);
        String text = "粤ICP备20028711号-7A";
        tvAppIcp.setText(text);
        tvAppIcp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStart.INSTANCE.startAppIcp(mContext);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_version:

                // A series begins only when the counter is 0, so the stamp marks the first of the
                // five taps.
                if (mClickCount == 0) {
                    mFirstClickStamp = System.currentTimeMillis();
                }

                // Taps one to four raise the counter from 0 to 4. The fifth tap sees 4 and shows
                // the toast only if less than 5000 ms have passed since the first tap. It then
                // resets the counter to 0 either way, so a slow series starts over with no toast.
                if (mClickCount >= 4) {

                    if (System.currentTimeMillis() - mFirstClickStamp < 5 * 1000) {
                        MyToast.s("是彩蛋捏~(￣▽￣)~*");
                    }

                    mClickCount = 0;


                } else {
                    mClickCount = mClickCount + 1;
                }

                break;
        }
    }

    @Override
    public void onTabClick(int position, int tag) {

        switch (tag) {
            case 0:

                // Any exception while copying is swallowed, and in that case no success toast
                // appears.
                try {
                    //复制邮箱到剪贴板
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied text is the same cooperation_email_val resource the first row was
                    // built with.
                    ClipData clipData = ClipData.newPlainText("label", getResources().getString(R.string.cooperation_email_val));
                    cmb.setPrimaryClip(clipData);

                    MyToast.s(getResources().getString(R.string.copy_to_clip_success));
                } catch (Exception ignored) {

                }

                break;
            case 1:
                //打电话
                Intent intent = new Intent();
                // ACTION_DIAL only puts the number into the dialer for the user to confirm, so no
                // call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                // The tel: URI is built from the same business_meeting_val resource shown in the
                // second row.
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.business_meeting_val)));
                startActivity(intent);
                break;
        }

    }
}
