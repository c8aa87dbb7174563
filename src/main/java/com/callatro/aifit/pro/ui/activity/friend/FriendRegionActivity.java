/*
 * A three-level region picker (province, then city, then area) that stacks three
 * FriendRegionFragment instances in one container and shows only the one matching mCur. The
 * province list loads from the server at start. Picking an item fetches its children: if the
 * server returns children, the next level opens; if not, that pick is final. Alternatively, the
 * location line on the province page resolves its space-separated names to ids through chained
 * server lookups. Every finished path ends in select(), which stores the chosen name and ids in
 * SP, broadcasts REFRESH_LOCATION and closes the screen.
 */
package com.callatro.aifit.pro.ui.activity.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.general.HttpGetCityBean;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.fragment.friend.FriendRegionFragment;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;

public class FriendRegionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_close;
    private FrameLayout frame_content;

    // Current level shown: 0 = province, 1 = city, 2 = area
    int mCur;

    /**
     * Root id for the whole lookup chain: the province list and the province name lookup are both
     * requested under it, and select() puts it first in the stored id string.
     */
    private int mCountryId;
    /**
     * Ids of the chosen levels; zero means the level was not chosen, and select() leaves zero ids
     * out of the id string.
     */
    int mProvinceId;
    int mCityId;
    int mAreaId;

    /**
     * Three instances of the same fragment class, one per level, all added to frame_content at
     * once; refresh() only hides and shows them.
     */
    FriendRegionFragment mFragmentProvince;
    FriendRegionFragment mFragmentCity;
    FriendRegionFragment mFragmentArea;

    public FriendRegionActivity() {
        mCur = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);

        iv_back = findViewById(R.id.iv_back);
        iv_close = findViewById(R.id.iv_close);
        frame_content = findViewById(R.id.frame_content);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Constant root id passed to postGetCity so the first request returns the top-level
        // (province) list.
        mCountryId = 100000;

        DialogUtil.showLoadingDialog(mActivity);
        new HttpGeneralUtil().postGetCity(mCountryId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                DialogUtil.dismissAllDialog();
                HttpGetCityBean bean = (HttpGetCityBean)response;
                mFragmentProvince.setList(bean.getData().getList());
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                DialogUtil.dismissAllDialog();
                // Without the first list the picker has nothing to show, so a failed load closes
                // the activity.
                finish();
            }
        });

        mFragmentProvince = new FriendRegionFragment();
        mFragmentCity = new FriendRegionFragment();
        mFragmentArea = new FriendRegionFragment();

        // The posted block reaches into fragment members (cons_location, tv_location, mAdapter,
        // mList), so it runs after onCreate instead of inline, relying on those members being set
        // by then.
        frame_content.post(() -> {
            // Only the province page keeps the location shortcut row; the city and area pages hide
            // it.
            mFragmentCity.cons_location.setVisibility(View.GONE);
            mFragmentArea.cons_location.setVisibility(View.GONE);
            if (SP.getLocation() != null) mFragmentProvince.tv_location.setText(SP.getLocation());
            mFragmentProvince.tv_location.setOnClickListener(view -> {
                String location = mFragmentProvince.tv_location.getText().toString();
                // The text is read as space-separated names: index 1 is the province, 2 the city
                // and 3 the area. For "W P C A" the code looks up P under mCountryId, then C under
                // P's id, then A under C's id. With fewer than two parts nothing happens.
                String[] locations = location.split(" ");
                if (locations.length > 1) {
                    DialogUtil.showLoadingDialog(mActivity);
                    // Each lookup takes the first match (get(0)) and passes its id as the parent
                    // of the next lookup, so the calls must run in this nested order.
                    new HttpGeneralUtil().postGetIdByCityName(locations[1], mCountryId, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            HttpGetCityBean bean = (HttpGetCityBean)response;
                            if (bean.getData().getList().size() > 0) {
                                int provinceId = bean.getData().getList().get(0).getId();
                                MyLog.i("定位：网络请求省ID成功：" + provinceId);
                                if (locations.length > 2) {
                                    new HttpGeneralUtil().postGetIdByCityName(locations[2], provinceId, new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T response) {
                                            super.onSuccess(response);
                                            HttpGetCityBean bean = (HttpGetCityBean)response;
                                            if (bean.getData().getList().size() > 0) {
                                                int cityId = bean.getData().getList().get(0).getId();
                                                MyLog.i("定位：网络请求市ID成功：" + cityId);
                                                if (locations.length > 3) {
                                                    new HttpGeneralUtil().postGetIdByCityName(locations[3], cityId, new HttpOnResponseListener() {
                                                        @Override
                                                        public <T> void onSuccess(T response) {
                                                            super.onSuccess(response);
                                                            HttpGetCityBean bean = (HttpGetCityBean)response;
                                                            if (bean.getData().getList().size() > 0) {
                                                                int areaId = bean.getData().getList().get(0).getId();
                                                                MyLog.i("定位：网络请求区ID成功：" + areaId);
                                                                DialogUtil.dismissAllDialog();
                                                                mProvinceId = provinceId;
                                                                mCityId = cityId;
                                                                mAreaId = areaId;
                                                                // Ids are written to the fields only when the whole
                                                                // chain succeeds, so a failed later step leaves the
                                                                // previous selection untouched.
                                                                select(location);
                                                            }
                                                            else {
                                                                DialogUtil.dismissAllDialog();
                                                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                                                            }
                                                        }

                                                        @Override
                                                        public <T> void onFail(T response) {
                                                            super.onFail(response);
                                                            DialogUtil.dismissAllDialog();
                                                        }
                                                    });
                                                }
                                                else {
                                                    DialogUtil.dismissAllDialog();
                                                    mProvinceId = provinceId;
                                                    mCityId = cityId;
                                                    // Three names resolved: province and city are set,
                                                    // and the area id keeps whatever value it had.
                                                    select(location);
                                                }
                                            }
                                            else {
                                                DialogUtil.dismissAllDialog();
                                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                                            }
                                        }

                                        @Override
                                        public <T> void onFail(T response) {
                                            super.onFail(response);
                                            DialogUtil.dismissAllDialog();
                                        }
                                    });
                                }
                                else {
                                    DialogUtil.dismissAllDialog();
                                    mProvinceId = provinceId;
                                    // Only the province name was present, so the city id is
                                    // cleared and select() stores just country and province ids.
                                    mCityId = 0;
                                    select(location);
                                }
                            }
                            else {
                                DialogUtil.dismissAllDialog();
                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                            }
                        }

                        @Override
                        public <T> void onFail(T response) {
                            super.onFail(response);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
            });
            // Province pick: fetches the children of the tapped id before deciding whether to open
            // the city page or finish.
            mFragmentProvince.mAdapter.setOnSelectListener(i -> {
                DialogUtil.showLoadingDialog(mActivity);
                final int id = mFragmentProvince.mList.get(i).getId();
                new HttpGeneralUtil().postGetCity(id, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        HttpGetCityBean bean = (HttpGetCityBean)response;
                        mProvinceId = id;
                        mCityId = 0;
                        // A new province clears city and area ids, so ids left from an earlier
                        // branch do not leak into select().
                        mAreaId = 0;
                        // An empty child list means the province has no cities, so its merger name
                        // is saved as the final choice.
                        if (bean.getData().getList().size() == 0) {
                            select(mFragmentProvince.mList.get(i).getMergerName());
                        }
                        else {
                            mFragmentCity.setList(bean.getData().getList());
                            // Moves to level 1; refresh() then shows the city fragment.
                            mCur = 1;
                            refresh();
                        }
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                    }
                });
            });
            // City pick follows the same pattern one level down: children open the area page, no
            // children ends the selection here.
            mFragmentCity.mAdapter.setOnSelectListener(i -> {
                DialogUtil.showLoadingDialog(mActivity);
                final int id = mFragmentCity.mList.get(i).getId();
                new HttpGeneralUtil().postGetCity(id, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        HttpGetCityBean bean = (HttpGetCityBean)response;
                        mCityId = id;
                        if (bean.getData().getList().size() == 0) {
                            select(mFragmentCity.mList.get(i).getMergerName());
                        }
                        else {
                            mFragmentArea.setList(bean.getData().getList());
                            mCur = 2;
                            refresh();
                        }
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                    }
                });
            });
            // The area is the last level, so a tap is final and makes no further request.
            mFragmentArea.mAdapter.setOnSelectListener(i -> {
                DialogUtil.showLoadingDialog(mActivity);
                mAreaId = mFragmentArea.mList.get(i).getId();
                select(mFragmentArea.mList.get(i).getMergerName());
            });
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // All three fragments share frame_content and stay attached; refresh() only toggles which
        // one is visible.
        transaction.add(frame_content.getId(), mFragmentProvince);
        transaction.add(frame_content.getId(), mFragmentCity);
        transaction.add(frame_content.getId(), mFragmentArea);
        transaction.commitAllowingStateLoss();
        // mCur is 0 here, so this shows the province page and hides the back arrow.
        refresh();

        BaseApplication.startLocation();
        // Each new location fix overwrites the shortcut text on the province page, which the tap
        // handler above later parses.
        BaseApplication.setOnReLocationListener(new BaseApplication.OnReLocationListener() {
            @Override
            public void onReLocation(String location) {
                mFragmentProvince.tv_location.setText(location);
            }
        });

        // Location updates are started even when permission is missing; the request is only made
        // if it was not yet granted.
        if (!PermissionUtil.hasLocationPermission())
            PermissionUtil.requestLocationPermission(mActivity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Back steps up one level. Going below 0 from the province page stops location updates
            // and closes the screen.
            mCur--;
            if (mCur < 0) {
                BaseApplication.stopLocation();
                finish();
            }
            else {
                refresh();
            }
        }
        else if (id == R.id.iv_close) {
            // Close leaves without calling stopLocation, unlike the back path and select().
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same level-by-level logic as the arrow.
        iv_back.callOnClick();
    }

    /**
     * Builds the stored values from the current fields. Commas in the name become spaces, and the
     * id string joins every positive id with single spaces in country, province, city, area order.
     * For example, province 12, city 34 and area 0 give the country id followed by " 12 34".
     */
    final void select(String location) {
        String name = location.replace(",", " ");
        String locationId = "";

        if (mCountryId > 0) locationId += mCountryId;
        if (mProvinceId > 0) locationId += " " + mProvinceId;
        if (mCityId > 0) locationId += " " + mCityId;
        if (mAreaId > 0) locationId += " " + mAreaId;

        MyLog.e("选定所在城市：" + name);
        MyLog.e("选定所在城市ID：" + locationId);
        SP.setLocation(name);
        SP.setLocationId(locationId);
        // Tells listeners of REFRESH_LOCATION that SP now holds a new location; the broadcast
        // carries an empty list.
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_LOCATION, new ArrayList<>()));

        BaseApplication.stopLocation();
        finish();
    }

    /**
     * Hides all three fragments, then shows the one for mCur in a single transaction, so exactly
     * one is visible for values 0 to 2. The arrow is INVISIBLE rather than GONE at level 0, so it
     * keeps its place in the layout.
     */
    final void refresh() {
        if (mCur == 0) iv_back.setVisibility(View.INVISIBLE);
        else iv_back.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.hide(mFragmentProvince);
        transaction.hide(mFragmentCity);
        transaction.hide(mFragmentArea);

        switch (mCur) {
            case 0: {
                transaction.show(mFragmentProvince);
                break;
            }
            case 1: {
                transaction.show(mFragmentCity);
                break;
            }
            case 2: {
                transaction.show(mFragmentArea);
                break;
            }
        }

        transaction.commitAllowingStateLoss();
    }
}
