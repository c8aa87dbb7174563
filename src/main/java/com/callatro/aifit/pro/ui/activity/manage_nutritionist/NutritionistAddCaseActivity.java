/*
 * Lets a nutritionist compose a case from two text fields, up to nine case images and one optional
 * extra image, then publish it. Two grids share UploadImgVerticalAdapter: tapping the trailing add
 * cell opens the gallery picker after a camera and storage permission check, tapping an image
 * opens ImgListActivity, and a confirmed delete removes it. The case grid can also be reordered by
 * long-press drag. checkReleaseState gates the release button after every edit, and release
 * uploads the local images on a worker thread, sends both texts with the image strings, broadcasts
 * REQUEST_CASE on success and closes.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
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

/**
 * Description: 新增案例
 */
public class NutritionistAddCaseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_release;
    private RecyclerView rv_case;
    private EditText et_case;
    private EditText et_exp;
    private RecyclerView rv_other;
    private TextView tv_cover;

    /**
     * Case images in display order; entries are local file paths after picking, and entries
     * starting with "http" are sent by release without uploading.
     */
    private ArrayList<String> mUploadImgStrList;
    private UploadImgVerticalAdapter mUploadImgVerticalAdapter;
    /**
     * Holds the extra image; release uploads only its first entry.
     */
    private ArrayList<String> mOtherImgStrList;
    private UploadImgVerticalAdapter mOtherImgVerticalAdapter;

    /**
     * Created lazily by whichever picker opens first and then reused by both.
     */
    private CheckCameraAndStoragePermissionUtils mCheckCameraAndStoragePermissionUtils;

    private static final int REQUEST_SELECT_CASE_CODE = 0x04;
    private static final int REQUEST_SELECT_OTHER_CODE = 0x05;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_add_case);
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
        // The third argument caps this grid at nine images, matching maxSelectNum in
        // showCaseDialog; the extra-image grid below is built with 1.
        mUploadImgVerticalAdapter = new UploadImgVerticalAdapter(mContext, mUploadImgStrList, 9);
        rv_case.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_case.addItemDecoration(new MyItemDecoration(mContext, 10, 0, 10, 20));
        rv_case.setAdapter(mUploadImgVerticalAdapter);

        mUploadImgVerticalAdapter.setOnSelectListener(new UploadImgVerticalAdapter.OnSelectListener() {
            @Override
            public void onSelect(View view, int pos) {
                if (pos == mUploadImgStrList.size()) {
                    //点击的是 加号
                    showCaseDialog();
                } else {
                    // The whole list goes to the viewer as a JSON array of strings under
                    // "imgList", with the tapped index under "pos", so it can open on that image.
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    intent.putExtra("imgList", new Gson().toJson(mUploadImgStrList, type));
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips), getResources().getString(R.string.confirm_give_up_upload_img), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // pos is the index captured when delete was tapped; removal shifts later
                        // images left, and the release button is rechecked because the list may
                        // now be empty.
                        mUploadImgStrList.remove(pos);
                        mUploadImgVerticalAdapter.notifyDataSetChanged();

                        checkReleaseState();
                    }
                });
            }
        });

        mOtherImgStrList = new ArrayList<>();
        // Same adapter and layout as the case grid, limited to one image and with no drag support.
        mOtherImgVerticalAdapter = new UploadImgVerticalAdapter(mContext, mOtherImgStrList, 1);
        rv_other.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_other.addItemDecoration(new MyItemDecoration(mContext, 10, 0, 10, 20));
        rv_other.setAdapter(mOtherImgVerticalAdapter);

        mOtherImgVerticalAdapter.setOnSelectListener(new UploadImgVerticalAdapter.OnSelectListener() {
            @Override
            public void onSelect(View view, int pos) {
                if (pos == mOtherImgStrList.size()) {
                    //点击的是 加号
                    showOtherDialog();
                } else {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    intent.putExtra("imgList", new Gson().toJson(mOtherImgStrList, type));
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips), getResources().getString(R.string.confirm_give_up_upload_img), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        mOtherImgStrList.remove(pos);
                        mOtherImgVerticalAdapter.notifyDataSetChanged();

                        checkReleaseState();
                    }
                });
            }
        });

        // Dragging is allowed in all four directions so items can move across the three-column
        // grid; swipe flags are zero so onSwiped is never triggered. This helper is attached only
        // to the case grid.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                final int fromPosition = viewHolder.getLayoutPosition();
                final int toPosition = target.getLayoutPosition();

                if (fromPosition == mUploadImgStrList.size()) {
                    //意思是加号被拖动，不让拖动
                    return true;
                }

                if (toPosition == mUploadImgStrList.size()) {
                    //意思是加号被移动到了最后一个，不让移动
                    return true;
                }

                // Adjacent swaps shift the dragged item one slot at a time: dragging from 0 to 2
                // in [A,B,C] swaps (0,1) then (1,2), giving [B,C,A], the same as removing A and
                // inserting it at index 2.
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mUploadImgStrList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mUploadImgStrList, i, i - 1);
                    }
                }
                // The list is reordered before notifyItemMoved so the adapter's data already
                // matches the animated move.
                mUploadImgVerticalAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        mItemTouchHelper.attachToRecyclerView(rv_case);

        // One watcher serves both text fields, so a change in either re-runs the release check.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkReleaseState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        et_case.addTextChangedListener(textWatcher);
        et_exp.addTextChangedListener(textWatcher);

        // Posted so it runs after the first layout pass, when the grid's first cell has a position
        // and size. tv_cover is centered horizontally on that cell and pushed down by the cell's
        // width: a cell at x=20 with width 200 has its center at 120, so an 80-wide label gets
        // leftMargin 80 and topMargin 200.
        rv_case.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_cover.getLayoutParams();
            View childAt = rv_case.getLayoutManager().findViewByPosition(0);
            float x = childAt.getX();
            int width = childAt.getWidth();
            float v = x + (width / 2.0f);

            float v1 = v - (tv_cover.getWidth() / 2.0f);
            layoutParams.leftMargin = (int) v1;
            layoutParams.topMargin = width;
            tv_cover.setLayoutParams(layoutParams);
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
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
        String c = et_case.getText().toString();
        String e = et_exp.getText().toString();
        int size = mUploadImgStrList.size();

        // Release needs both texts non-empty and at least one case image; the extra image is not
        // required, and whitespace alone counts as text.
        tv_release.setEnabled(!c.isEmpty() && !e.isEmpty() && size > 0);
    }

    private void release() {
        // Disabled first so a second tap cannot start another upload; it is turned back on only
        // when the request fails.
        tv_release.setEnabled(false);

        String c = et_case.getText().toString();
        String e = et_exp.getText().toString();

        // nowTimeStr is used only in the upload log line.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String nowTimeStr = sdf.format(new Date());
        // Deletes external-cache files named AIFIT_PRO_NUTRITIONIST_CASE_FILE_NAME followed by 0,
        // 1, 2 and so on, stopping at the first index with no file, so files after a gap in the
        // numbering are left in place.
        int i1 = 0;
        while (true) {
            String filePath = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_NUTRITIONIST_CASE_FILE_NAME" + i1 + ".jpg";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
                i1++;
            } else {
                break;
            }
        }

        // The uploads block until the object store answers, so they run on a worker thread behind
        // the loading dialog. The request is sent from there and answers on the main thread.
        DialogUtil.showLoadingDialog(this);
        new Thread(() -> {
            String imgs = null;
            StringBuilder uploadImgStr = new StringBuilder();
            // Each local entry is passed with its index to OssUtil.uploadImgs and the returned
            // string takes its place in the joined list; entries already starting with "http" are
            // appended unchanged.
            for (int i = 0; i < mUploadImgStrList.size(); i++) {
                String img = mUploadImgStrList.get(i);
                if (img == null || !img.startsWith("http")) {
                    //本地图片，需要上传
                    MyLog.e("开始上传营养师案例图片：" + i + "，" + nowTimeStr);
                    img = OssUtil.uploadImgs(mUploadImgStrList.get(i), i);
                }

                uploadImgStr.append(img);
                uploadImgStr.append(",");
            }

            // Every entry appends a trailing comma, so the last character is dropped: two images
            // give "a,b," and then "a,b". With no images the builder is empty and nothing is
            // removed.
            if (!TextUtils.isEmpty(uploadImgStr)) {
                uploadImgStr.deleteCharAt(uploadImgStr.length() - 1);
            }

            // imgs stays null when no extra image was picked, and that null is what the request
            // receives.
            if (mOtherImgStrList.size() > 0) {
                imgs = OssUtil.uploadImg(mOtherImgStrList.get(0));
            }

            HttpNutritionistUtil util = new HttpNutritionistUtil();
            util.postAddNutritionistCase(c, e, uploadImgStr.toString(), imgs, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T model) {
                    super.onSuccess(model);
                    // The loading dialog shown before the thread started is dismissed on both
                    // outcomes.
                    DialogUtil.dismissAllDialog();

                    MyToast.s(getResources().getString(R.string.add_case_success));

                    // Screens listening for REQUEST_CASE are told a case was added; the payload
                    // list is empty.
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));

                    finish();
                }

                @Override
                public <T> void onFail(T model) {
                    super.onFail(model);
                    DialogUtil.dismissAllDialog();

                    // Only the failure path turns release back on, letting the user retry with the
                    // same inputs.
                    tv_release.setEnabled(true);
                }
            });
        }).start();
    }

    private void showCaseDialog() {
        if (mCheckCameraAndStoragePermissionUtils == null) {
            mCheckCameraAndStoragePermissionUtils = new CheckCameraAndStoragePermissionUtils(this);
        }
        mCheckCameraAndStoragePermissionUtils.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(final String[] mPermissions) {
                PictureSelector.create(NutritionistAddCaseActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isWeChatStyle(true)// 是否开启微信图片选择风格
                        .maxSelectNum(9)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // A new pick replaces the whole selection instead of adding to it,
                                // so the grid shows only the images chosen in the latest pick.
                                mUploadImgStrList.clear();
                                for (LocalMedia media : result) {
                                    // The compressed path is stored when the selector produced
                                    // one; otherwise the original path is used.
                                    String compressPath = media.getCompressPath();
                                    mUploadImgStrList.add(TextUtils.isEmpty(compressPath) ? media.getPath() : compressPath);
                                }

                                mUploadImgVerticalAdapter.notifyDataSetChanged();
                                checkReleaseState();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    /**
     * Same flow as showCaseDialog, but in single-selection mode and filling the extra-image list.
     */
    private void showOtherDialog() {
        if (mCheckCameraAndStoragePermissionUtils == null) {
            mCheckCameraAndStoragePermissionUtils = new CheckCameraAndStoragePermissionUtils(this);
        }
        mCheckCameraAndStoragePermissionUtils.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(final String[] mPermissions) {
                PictureSelector.create(NutritionistAddCaseActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isWeChatStyle(true)// 是否开启微信图片选择风格
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                mOtherImgStrList.clear();
                                for (LocalMedia media : result) {
                                    String compressPath = media.getCompressPath();
                                    mOtherImgStrList.add(TextUtils.isEmpty(compressPath) ? media.getPath() : compressPath);
                                }

                                // The release check is not rerun here because the extra image
                                // plays no part in it.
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
