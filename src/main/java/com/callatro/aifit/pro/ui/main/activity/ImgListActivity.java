/*
 * Full-screen pager for a list of image addresses passed in as a JSON string extra, opening at an
 * optional start position. Selecting a page, or pressing back, closes the screen with a fade.
 */
package com.callatro.aifit.pro.ui.main.activity;

import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.ui.main.adapter.ImgListPagerAdapter;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ImgListActivity extends BaseActivity {


    private ViewPager view_pager;
    private List<String> mImgList;
    private ImgListPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_list);
        setWhiteStateBar();



        view_pager = findViewById(R.id.view_pager);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view_pager.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        view_pager.setLayoutParams(layoutParams);



        // Without the list extra there is nothing to page through, so the screen closes at once.
        String json = getIntent().getStringExtra("imgList");
        if (json == null) {
            finish();
            return;
        }
        // The anonymous TypeToken subclass keeps the List<String> generic type so that Gson can
        // parse the JSON array.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        mImgList = new Gson().fromJson(json, type);

        mAdapter = new ImgListPagerAdapter(mContext, mImgList);
        view_pager.setAdapter(mAdapter);

        // Selecting an image closes the viewer, the same as pressing back.
        mAdapter.setOnSelectListener(i -> exit());

        // A missing "pos" extra reads as -1, and the pager then stays on its first page.
        int pos = getIntent().getIntExtra("pos", -1);
        if (pos != -1) {
            view_pager.setCurrentItem(pos);
        }

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * The fade transition is set right after finish so it replaces the default exit animation.
     */
    private void exit() {
        finish();
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
