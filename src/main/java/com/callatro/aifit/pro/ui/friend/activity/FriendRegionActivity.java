/*
 * Lets the user pick a region in up to three steps (province, city, district), either by drilling
 * through list pages or by tapping the detected location text, then saves the chosen names and IDs
 * and closes. onCreate requests the first-level list for mCountryId and adds three
 * FriendRegionFragment pages to one container. After layout, it wires their listeners: a province
 * or city pick fetches that item's children, ends the choice if there are none, and otherwise
 * fills the next page, raises mCur and calls refresh() to show it. Back lowers mCur, and select()
 * stores the result in SP, broadcasts REFRESH_LOCATION and finishes.
 */
package com.callatro.aifit.pro.ui.friend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.general.HttpGetCityBean;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendRegionFragment;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;

public class FriendRegionActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout frame_content;
    private ImageView iv_back, iv_close;
    /**
     * Set once in onCreate; it is the parent ID for the first-level list and for the first name
     * lookup, and it is the first token of the saved ID path.
     */
    private int mCountryId;
    /**
     * Stay 0 until a level is chosen; select() skips any non-positive ID, so an unchosen level
     * simply drops out of the saved ID path.
     */
    int mProvinceId, mCityId, mAreaId;//省ID 市ID 区ID
    FriendRegionFragment mFragmentProvince, mFragmentCity, mFragmentArea;
    /**
     * Index of the visible page: 0 province, 1 city, 2 district; refresh() shows the matching
     * fragment and the back handler decrements it.
     */
    int mCur = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        iv_back = findViewById(R.id.iv_back);
        iv_close = findViewById(R.id.iv_close);
        frame_content = findViewById(R.id.frame_content);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        // Moves the back button down by the status bar height so the status bar does not cover it.
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        mCountryId = 100000;
        //省级别加载
        DialogUtil.showLoadingDialog(mActivity);
        // On success only the province page is filled; on failure the activity closes, since
        // without a first-level list there is nothing to choose.
        new HttpGeneralUtil().postGetCity(mCountryId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                DialogUtil.dismissAllDialog();
                HttpGetCityBean bean = (HttpGetCityBean) result;
                mFragmentProvince.setList(bean.getData().getList());
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                DialogUtil.dismissAllDialog();
                finish();
            }
        });

        mFragmentProvince = new FriendRegionFragment();
        mFragmentCity = new FriendRegionFragment();
        mFragmentArea = new FriendRegionFragment();
        // Deferred with post so it runs after the fragment transaction committed below and the
        // layout pass; all use of the fragments' location views and adapters happens inside this
        // block.
        frame_content.post(() -> {
            // Only the province page shows the location row; the deeper pages hide it.
            mFragmentCity.cons_location.setVisibility(View.GONE);
            mFragmentArea.cons_location.setVisibility(View.GONE);
            String location = SP.getLocation();
            // A previously saved location string is shown until onReLocation replaces it with a
            // fresh fix.
            if (location != null) {
                mFragmentProvince.tv_location.setText(location);
            }
            // The location text is split on spaces: token 0 is skipped, and tokens 1 to 3 are
            // resolved one after another, each looked up under the previous level's ID. For "A B C
            // D", B is looked up under mCountryId, C under B's ID and D under C's ID. With only "A
            // B", just the province is resolved, and a single token does nothing. The ID fields
            // are assigned only once the whole chain succeeds.
            mFragmentProvince.tv_location.setOnClickListener(v -> {
                String location1 = mFragmentProvince.tv_location.getText().toString();
                String[] split = location1.split(" ");
                if (split.length > 1) {
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpGeneralUtil().postGetIdByCityName(split[1], mCountryId, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            HttpGetCityBean bean = (HttpGetCityBean) result;
                            if (bean.getData().getList().size() > 0) {
                                // When several regions match the name, the first result is taken.
                                int provinceId = bean.getData().getList().get(0).getId();
                                MyLog.i("定位：网络请求省ID成功：" + provinceId);
                                if (split.length > 2) {
                                    new HttpGeneralUtil().postGetIdByCityName(split[2], provinceId, new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T result) {
                                            super.onSuccess(result);
                                            HttpGetCityBean bean = (HttpGetCityBean) result;
                                            if (bean.getData().getList().size() > 0) {
                                                int cityId = bean.getData().getList().get(0).getId();
                                                MyLog.i("定位：网络请求市ID成功：" + cityId);
                                                if (split.length > 3) {
                                                    new HttpGeneralUtil().postGetIdByCityName(split[3], cityId, new HttpOnResponseListener() {
                                                        @Override
                                                        public <T> void onSuccess(T result) {
                                                            super.onSuccess(result);
                                                            HttpGetCityBean bean = (HttpGetCityBean) result;
                                                            if (bean.getData().getList().size() > 0) {
                                                                int areaId = bean.getData().getList().get(0).getId();
                                                                MyLog.i("定位：网络请求区ID成功：" + areaId);
                                                                DialogUtil.dismissAllDialog();
                                                                mProvinceId = provinceId;
                                                                mCityId = cityId;
                                                                mAreaId = areaId;
                                                                // The displayed text is saved as is; select() turns
                                                                // any commas into spaces.
                                                                select(location1);
                                                            } else {
                                                                DialogUtil.dismissAllDialog();
                                                                // No region matched the district name, so nothing is
                                                                // saved and the user stays on the page.
                                                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                                                            }
                                                        }

                                                        @Override
                                                        public <T> void onFail(T result) {
                                                            super.onFail(result);
                                                            // A failed request only clears the loading dialog;
                                                            // the user can tap again or pick from the list.
                                                            DialogUtil.dismissAllDialog();
                                                        }
                                                    });
                                                } else {
                                                    DialogUtil.dismissAllDialog();
                                                    mProvinceId = provinceId;
                                                    mCityId = cityId;
                                                    select(location1);
                                                }
                                            } else {
                                                DialogUtil.dismissAllDialog();
                                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                                            }
                                        }

                                        @Override
                                        public <T> void onFail(T result) {
                                            super.onFail(result);
                                            DialogUtil.dismissAllDialog();
                                        }
                                    });
                                } else {
                                    DialogUtil.dismissAllDialog();
                                    mProvinceId = provinceId;
                                    select(location1);
                                }
                            } else {
                                DialogUtil.dismissAllDialog();
                                // The first name did not resolve to any province, so the tap has
                                // no effect beyond the toast.
                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                            }
                        }

                        @Override
                        public <T> void onFail(T result) {
                            super.onFail(result);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
            });
            // Picking a province fetches its children. A province with no children completes the
            // choice by itself, using its merger name; otherwise the city page is filled and
            // shown.
            mFragmentProvince.mAdapter.setOnSelectListener(position -> {
                DialogUtil.showLoadingDialog(mActivity);
                int id = mFragmentProvince.mList.get(position).getId();
                //城市级别加载
                new HttpGeneralUtil().postGetCity(id, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        DialogUtil.dismissAllDialog();
                        HttpGetCityBean bean = (HttpGetCityBean) result;
                        // Set only on success, so a failed request leaves the previous province ID
                        // in place.
                        mProvinceId = id;
                        if (bean.getData().getList().size() == 0) {
                            select(mFragmentProvince.mList.get(position).getMergerName());
                        } else {
                            mFragmentCity.setList(bean.getData().getList());
                            mCur = 1;
                            refresh();
                        }
                    }

                    @Override
                    public <T> void onFail(T result) {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                    }
                });
            });
            // Same flow one level down: a city with no children completes the choice; otherwise
            // the district page is filled and shown.
            mFragmentCity.mAdapter.setOnSelectListener(position -> {
                DialogUtil.showLoadingDialog(mActivity);
                int id = mFragmentCity.mList.get(position).getId();
                //区级别加载
                new HttpGeneralUtil().postGetCity(id, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        DialogUtil.dismissAllDialog();
                        HttpGetCityBean bean = (HttpGetCityBean) result;
                        mCityId = id;
                        if (bean.getData().getList().size() == 0) {
                            select(mFragmentCity.mList.get(position).getMergerName());
                        } else {
                            mFragmentArea.setList(bean.getData().getList());
                            mCur = 2;
                            refresh();
                        }
                    }

                    @Override
                    public <T> void onFail(T result) {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                    }
                });
            });
            // Districts are the last level, so no request is made; the choice is saved at once.
            mFragmentArea.mAdapter.setOnSelectListener(position -> {
                DialogUtil.showLoadingDialog(mActivity);
                mAreaId = mFragmentArea.mList.get(position).getId();
                select(mFragmentArea.mList.get(position).getMergerName());
            });
        });
        // All three pages share one container; refresh() decides which one is visible by hiding
        // the others.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(frame_content.getId(), mFragmentProvince);
        ft.add(frame_content.getId(), mFragmentCity);
        ft.add(frame_content.getId(), mFragmentArea);
        ft.commit();
        // Location updates keep the province page's location text current; select() and leaving
        // through back from the first page stop them.
        BaseApplication.startLocation();
        BaseApplication.setOnReLocationListener(new BaseApplication.OnReLocationListener() {
            @Override
            public void onReLocation(String location) {
                mFragmentProvince.tv_location.setText(location);
            }
        });
        if (!PermissionUtil.hasLocationPermission()) {
            PermissionUtil.requestLocationPermission(mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        // Back moves one page up. From the province page, mCur becomes -1, which stops location
        // updates and closes the activity instead of calling refresh().
        switch (v.getId()) {
            case R.id.iv_back:
                mCur--;
                if (mCur < 0) {
                    BaseApplication.stopLocation();
                    finish();
                    return;
                }
                refresh();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back is routed through the same handler, so it steps through the pages instead of
        // closing at once.
        iv_back.callOnClick();
    }

    /**
     * Builds a space-separated ID path from every positive level. Country 100000, province 5 and
     * city 0 give "100000 5". The name's commas become spaces ("X,Y,Z" becomes "X Y Z"), the same
     * space-separated form that the location tap splits.
     */
    final void select(String area) {
        area = area.replace(",", " ");
        String areaId = "";
        if (mCountryId > 0) {
            areaId = "" + mCountryId;
        }
        if (mProvinceId > 0) {
            areaId = areaId + " " + mProvinceId;
        }
        if (mCityId > 0) {
            areaId = areaId + " " + mCityId;
        }
        if (mAreaId > 0) {
            areaId = areaId + " " + mAreaId;
        }
        MyLog.e("选定所在城市：" + area);
        MyLog.e("选定所在城市ID：" + areaId);
        SP.setLocation(area);
        SP.setLocationId(areaId);
        // Notifies receivers of REFRESH_LOCATION that the stored location changed; the list passed
        // is empty.
        mContext.sendBroadcast(new BroadcastIntent(
                BroadcastConfig.REFRESH_LOCATION, new ArrayList()));
        BaseApplication.stopLocation();
        finish();
    }

    /**
     * The back arrow is hidden on the first page. All pages are hidden and only the one for mCur
     * is shown; a value outside 0 to 2 leaves none visible.
     */
    final void refresh() {
        if (mCur == 0) {
            iv_back.setVisibility(View.INVISIBLE);
        } else {
            iv_back.setVisibility(View.VISIBLE);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(mFragmentProvince);
        ft.hide(mFragmentCity);
        ft.hide(mFragmentArea);
        switch (mCur) {
            case 0:
                ft.show(mFragmentProvince);
                break;
            case 1:
                ft.show(mFragmentCity);
                break;
            case 2:
                ft.show(mFragmentArea);
                break;
        }
        ft.commit();
    }
}
