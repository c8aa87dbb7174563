/*
 * Lets a coach build a case from a name, an explanation, up to nine case images and one optional
 * extra image, then uploads the images and posts the case. onCreate wires two image grids whose
 * backing string lists are the shared state. Pickers fill those lists, delete dialogs shrink them,
 * and dragging reorders the case list; after each change checkReleaseState decides whether the
 * release button is enabled. release reads both lists on a worker thread, swaps local paths for
 * uploaded URLs and sends the request. On success it broadcasts a refresh and closes the screen.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.main.UploadImgVerticalAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.GlideEngine;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyItemDecoration;
import com.solretro.modulepermission.permission.CheckCameraAndStoragePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CoachAddCaseActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_SELECT_CASE_CODE = 4;
    private static final int REQUEST_SELECT_OTHER_CODE = 5;
    private ImageView iv_back;
    private TextView tv_release;
    private RecyclerView rv_case, rv_other;
    private UploadImgVerticalAdapter mUploadImgVerticalAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Paths or URLs of the case images, in display and upload order. The adapter, the drag
     * callback, the pickers and release all read or write these same lists, and each change here
     * is followed by a notify call on the matching adapter.
     */
    private ArrayList<String> mUploadImgStrList, mOtherImgStrList;
    private EditText et_case, et_exp;
    private TextView tv_cover;
    private UploadImgVerticalAdapter mOtherImgVerticalAdapter;
    /**
     * Created by whichever picker runs first, then reused by both.
     */
    private CheckCameraAndStoragePermissionUtils mCheckCameraAndStoragePermissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_add_case);

        iv_back = findViewById(R.id.iv_back);
        tv_release = findViewById(R.id.tv_release);
        rv_case = findViewById(R.id.rv_case);
        rv_other = findViewById(R.id.rv_other);
        et_case = findViewById(R.id.et_case);
        et_exp = findViewById(R.id.et_exp);
        tv_cover = findViewById(R.id.tv_cover);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_release.setOnClickListener(this);

        mUploadImgStrList = new ArrayList<>();
        // The 9 here matches maxSelectNum in showCaseDialog; the extra-image grid below uses 1 and
        // a single-select picker.
        mUploadImgVerticalAdapter = new UploadImgVerticalAdapter(mContext, mUploadImgStrList, 9);
        rv_case.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_case.addItemDecoration(new MyItemDecoration(mContext, 10, 0, 10, 20));
        rv_case.setAdapter(mUploadImgVerticalAdapter);
        mUploadImgVerticalAdapter.setOnSelectListener(new UploadImgVerticalAdapter.OnSelectListener() {
            @Override
            public void onSelect(View v, int pos) {
                // A position equal to the list size is the slot after the last image, so with 3
                // images a tap at position 3 opens the picker. Any lower position opens a preview
                // that starts at that index.
                if (pos == mUploadImgStrList.size()) {
                    showCaseDialog();
                } else {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    // The whole list goes to ImgListActivity as a JSON string array under
                    // "imgList", with the tapped index under "pos".
                    Type toJsonType = new TypeToken<List<String>>() {
                    }.getType();
                    intent.putExtra("imgList", new Gson().toJson(mUploadImgStrList, toJsonType));
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                }
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity,
                        getResources().getString(R.string.warm_tips),
                        getResources().getString(R.string.confirm_give_up_upload_img),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // Runs only after the user confirms. Removing an entry shifts
                                // later images down by one, so the full refresh redraws every
                                // cell. The button state is checked again because the list may now
                                // be empty.
                                mUploadImgStrList.remove(pos);
                                mUploadImgVerticalAdapter.notifyDataSetChanged();
                                checkReleaseState();
                            }
                        });
            }
        });

        mOtherImgStrList = new ArrayList<>();
        mOtherImgVerticalAdapter = new UploadImgVerticalAdapter(mContext, mOtherImgStrList, 1);
        rv_other.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_other.addItemDecoration(new MyItemDecoration(mContext, 10, 0, 10, 20));
        rv_other.setAdapter(mOtherImgVerticalAdapter);
        mOtherImgVerticalAdapter.setOnSelectListener(new UploadImgVerticalAdapter.OnSelectListener() {
            @Override
            public void onSelect(View v, int pos) {
                // Same slot rule as the case grid: a position equal to the list size opens the
                // single-image picker.
                if (pos == mOtherImgStrList.size()) {
                    showOtherDialog();
                } else {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type toJsonType = new TypeToken<List<String>>() {
                    }.getType();
                    intent.putExtra("imgList", new Gson().toJson(mOtherImgStrList, toJsonType));
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity,
                        getResources().getString(R.string.warm_tips),
                        getResources().getString(R.string.confirm_give_up_upload_img),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // checkReleaseState does not read this list, so removing the extra
                                // image never changes the button state.
                                mOtherImgStrList.remove(pos);
                                mOtherImgVerticalAdapter.notifyDataSetChanged();
                                checkReleaseState();
                            }
                        });
            }
        });

        //1.拖拽排序
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Cells can be dragged in all four directions because the grid wraps into rows.
                // The zero swipe flag turns swiping off.
                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlag = 0;
                return makeMovementFlags(dragFlag, swipeFlag);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getLayoutPosition();
                int toPosition = target.getLayoutPosition();
                // The trailing add slot has no list entry, so a move into or out of it is accepted
                // without changing the list or the adapter.
                if (fromPosition == mUploadImgStrList.size() || toPosition == mUploadImgStrList.size())
                    return true;
                // Adjacent swaps carry the dragged item one step at a time. Moving from 0 to 2
                // swaps (0,1) and then (1,2), so the item ends at index 2 and the two items it
                // passed each shift back by one, which is the change notifyItemMoved animates.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mUploadImgStrList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mUploadImgStrList, i, i - 1);
                    }
                }
                mUploadImgVerticalAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        });
        // Only the case grid gets drag sorting, and the callback above touches only
        // mUploadImgStrList.
        mItemTouchHelper.attachToRecyclerView(rv_case);
        //2.监听按钮状态
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke in either field checks the release button again.
                checkReleaseState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        et_case.addTextChangedListener(textWatcher);
        et_exp.addTextChangedListener(textWatcher);
        //3.给tv_cover指定左右位置
        rv_case.post(new Runnable() {
            @Override
            public void run() {
                View view = rv_case.getLayoutManager().findViewByPosition(0);
                float x = view.getX();
                float width = view.getWidth();
                // Centers the label under the first cell and uses the cell width as the top
                // offset. With the cell at x 20, a cell width of 200 and a label 80 wide, the left
                // margin is 20 + 100 - 40 = 80 and the top margin is 200.
                float pic_center = x + width / 2;
                float cover_left = pic_center - tv_cover.getWidth() / 2.0F;
                float cover_top = width;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_cover.getLayoutParams();
                layoutParams.leftMargin = (int) cover_left;
                layoutParams.topMargin = (int) cover_top;
                tv_cover.setLayoutParams(layoutParams);
            }
        });

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_release) {
            release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkReleaseState() {
        String case_case = et_case.getText().toString();
        String case_exp = et_exp.getText().toString();
        int size = mUploadImgStrList.size();
        // Release is enabled only with a non-empty name, a non-empty explanation and at least one
        // case image; the extra image is optional. Text made only of spaces counts as non-empty.
        tv_release.setEnabled(!case_case.isEmpty() && !case_exp.isEmpty() && size > 0);
    }

    private void release() {
        // Disabled first so a second tap cannot start another upload. Only the failure callback
        // turns it back on, because the success path closes the activity.
        tv_release.setEnabled(false);
        String case_name = et_case.getText().toString();
        String case_exp = et_exp.getText().toString();
        // Local time to the second, used here only in the upload log line.
        String case_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        int count_files = 0;
        // Deletes the cache files that have this prefix followed by 0, 1, 2 and so on, stopping at
        // the first missing number. With files 0, 1 and 3, files 0 and 1 are removed and file 3
        // stays.
        while (true) {
            File file = new File(mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_COACH_CASE_FILE_NAME" + count_files + ".jpg");
            if (file.exists()) {
                file.delete();
                count_files++;
            } else {
                break;
            }
        }

        // The uploads block until the object store answers, so they run on a worker thread behind
        // the loading dialog. The request is sent from there and answers on the main thread.
        DialogUtil.showLoadingDialog(this);
        new Thread(() -> {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mUploadImgStrList.size(); i++) {
                String oldUrl = mUploadImgStrList.get(i);
                // Entries that already start with "http" are remote and are kept as they are.
                // Local paths are uploaded, with the index i passed along, and replaced by the URL
                // that OssUtil returns.
                if (oldUrl == null || !oldUrl.startsWith("http")) {
                    MyLog.e("开始上传教练案例图片：" + i + "，" + case_time + "," + mUploadImgStrList.get(i));
                    oldUrl = OssUtil.uploadImgs(mUploadImgStrList.get(i), i);
                }
                // URLs are joined in list order with commas and the trailing comma is then
                // trimmed, so two images give "a,b" and an empty list gives an empty string.
                stringBuilder.append(oldUrl);
                stringBuilder.append(",");
            }
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            // Stays null when no extra image was picked. Only the first entry is uploaded, since
            // its picker allows one image.
            String other_img = null;
            if (mOtherImgStrList.size() > 0) {
                other_img = OssUtil.uploadImg(mOtherImgStrList.get(0));
            }
            // Sent from the worker thread after every upload call has returned, so the request
            // carries the final URLs.
            new HttpCoachUtil().postAddCoachCase(case_name, case_exp, stringBuilder.toString(), other_img,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(getResources().getString(R.string.add_case_success));
                            // Broadcasts a refresh with an empty list so screens listening for it
                            // can reload, then closes this screen.
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));
                            finish();
                        }

                        @Override
                        public <T> void onFail(T data) {
                            super.onFail(data);
                            DialogUtil.dismissAllDialog();
                            tv_release.setEnabled(true);
                        }
                    });
        }).start();

    }

    private void showCaseDialog() {
        // Created on first use and reused by showOtherDialog.
        if (mCheckCameraAndStoragePermissionUtils == null) {
            mCheckCameraAndStoragePermissionUtils = new CheckCameraAndStoragePermissionUtils(this);
        }
        mCheckCameraAndStoragePermissionUtils.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                PictureSelector.create(CoachAddCaseActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isWeChatStyle(true)
                        .maxSelectNum(9)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // A new pick replaces the whole list rather than adding to it, so
                                // earlier picks and any drag order are dropped.
                                mUploadImgStrList.clear();
                                for (LocalMedia media : result) {
                                    // Stores the compressed file path when the selector produced
                                    // one; otherwise the original path is uploaded.
                                    String compressPath = media.getCompressPath();
                                    mUploadImgStrList.add(TextUtils.isEmpty(compressPath) ? media.getPath() : compressPath);
                                }
                                mUploadImgVerticalAdapter.notifyDataSetChanged();
                                // Checks the button again, since the list may have gone from empty
                                // to filled or the reverse.
                                checkReleaseState();
                            }

                            // Cancelling leaves the current list as it was.
                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    private void showOtherDialog() {
        if (mCheckCameraAndStoragePermissionUtils == null) {
            mCheckCameraAndStoragePermissionUtils = new CheckCameraAndStoragePermissionUtils(this);
        }
        mCheckCameraAndStoragePermissionUtils.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {

                PictureSelector.create(CoachAddCaseActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isWeChatStyle(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // The picker runs in single-select mode, so after clearing, the
                                // list holds at most one path.
                                mOtherImgStrList.clear();
                                for (LocalMedia media : result) {
                                    String compressPath = media.getCompressPath();
                                    mOtherImgStrList.add(TextUtils.isEmpty(compressPath) ? media.getPath() : compressPath);
                                }
                                // No button check here because checkReleaseState ignores the extra
                                // image.
                                mOtherImgVerticalAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }
}
