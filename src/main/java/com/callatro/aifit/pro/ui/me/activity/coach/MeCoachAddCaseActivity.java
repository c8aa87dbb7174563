/*
 * Lets a coach compose a training case from two text fields, a reorderable grid of up to nine case
 * photos and one optional extra photo, then publishes it. Each grid is backed by its own string
 * list, which its adapter shares. Picker results in onActivityResult replace a list as a whole,
 * and confirmed deletes remove one entry. Every change re-runs checkReleaseState, which enables or
 * disables the release button. On release, local paths are uploaded on a worker thread and the
 * resulting URLs are joined and posted with the texts. Success sends a REQUEST_CASE broadcast and
 * closes the screen.
 */
package com.callatro.aifit.pro.ui.me.activity.coach;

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
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.main.UploadImgVerticalAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.GlideLoader;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeCoachAddCaseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_release;
    private RecyclerView rv_case;
    private RecyclerView rv_other;
    private EditText et_case;
    private EditText et_exp;
    private UploadImgVerticalAdapter mUploadImgVerticalAdapter;
    /**
     * Case images in display order. Entries are either local paths from the picker or strings
     * starting with "http", and the URLs are joined in this list's order at release, so dragging
     * changes the posted order.
     */
    private ArrayList<String> mUploadImgStrList;
    private ItemTouchHelper mItemTouchHelper;
    private TextView tv_cover;
    /**
     * These request codes tell the two picker launches apart in onActivityResult.
     */
    private static final int REQUEST_SELECT_CASE_CODE = 4;
    private static final int REQUEST_SELECT_OTHER_CODE = 5;
    /**
     * Holds at most one entry because its picker allows a single selection. Only index 0 is
     * uploaded, as the cover URL.
     */
    private ArrayList<String> mOtherImgStrList;
    private UploadImgVerticalAdapter mOtherImgVerticalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_add_case);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_release = findViewById(R.id.tv_release);
        rv_case = findViewById(R.id.rv_case);
        rv_other = findViewById(R.id.rv_other);
        et_case = findViewById(R.id.et_case);
        et_exp = findViewById(R.id.et_exp);
        tv_cover = findViewById(R.id.tv_cover);

        // Offsets the back button by the status bar height.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        tv_release.setOnClickListener(this);

        mUploadImgStrList = new ArrayList<>();
        // The third argument matches the limit of 9 set in showCaseDialog.
        mUploadImgVerticalAdapter = new UploadImgVerticalAdapter(mContext, mUploadImgStrList, 9);
        rv_case.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_case.addItemDecoration(new MyItemDecoration(mContext, 10f, 0f, 10f, 20f));
        rv_case.setAdapter(mUploadImgVerticalAdapter);
        mUploadImgVerticalAdapter.setOnSelectListener(new UploadImgVerticalAdapter.OnSelectListener() {
            @Override
            public void onSelect(View v, int position) {
                // The adapter reports the trailing add cell as position == list size. With 2
                // images, tapping index 2 opens the picker, while index 0 or 1 opens the
                // full-screen viewer at that image.
                if (position == mUploadImgStrList.size()) {
                    showCaseDialog();
                } else {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // The whole list goes to the viewer as a JSON string array, and pos picks the
                    // image shown first.
                    intent.putExtra("imgList", new Gson().toJson(mUploadImgStrList, type));
                    intent.putExtra("pos", position);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips),
                        getResources().getString(R.string.confirm_give_up_upload_img),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // pos is the index captured when delete was tapped. Removing the
                                // last case image drops the count to 0, which checkReleaseState
                                // turns into a disabled release button.
                                mUploadImgStrList.remove(pos);
                                mUploadImgVerticalAdapter.notifyDataSetChanged();
                                checkReleaseState();
                            }
                        });

            }
        });

        mOtherImgStrList = new ArrayList<>();
        // The limit of 1 matches showOtherDialog's max count, so this grid shows at most one image
        // plus the add cell.
        mOtherImgVerticalAdapter = new UploadImgVerticalAdapter(mContext, mOtherImgStrList, 1);
        rv_other.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_other.addItemDecoration(new MyItemDecoration(mContext, 10f, 0f, 10f, 20f));
        rv_other.setAdapter(mOtherImgVerticalAdapter);
        mOtherImgVerticalAdapter.setOnSelectListener(new UploadImgVerticalAdapter.OnSelectListener() {
            @Override
            public void onSelect(View v, int position) {
                if (position == mOtherImgStrList.size()) {
                    showOtherDialog();
                } else {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    intent.putExtra("imgList", new Gson().toJson(mOtherImgStrList, type));
                    intent.putExtra("pos", position);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips),
                        getResources().getString(R.string.confirm_give_up_upload_img),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                mOtherImgStrList.remove(pos);
                                mOtherImgVerticalAdapter.notifyDataSetChanged();
                                checkReleaseState();
                            }
                        });

            }
        });

        // Long-press drag reordering applies only to the case grid; it is attached to rv_case
        // below and edits mUploadImgStrList directly.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT; // 上下左右拖动
                return makeMovementFlags(dragFlags, 0); // 不支持侧滑
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // 得到当拖拽的viewHolder的Position
                int fromPosition = viewHolder.getLayoutPosition();
                // 拿到当前拖拽到的item的viewHolder
                int toPosition = target.getLayoutPosition();
                // The add cell sits at index size and must stay last, so a drag from or onto it
                // changes nothing. Returning true still reports the move as accepted.
                if (fromPosition == mUploadImgStrList.size() || toPosition == mUploadImgStrList.size()) {
                    return true;
                }
                // Adjacent swaps shift the dragged item one slot at a time. A drag from 0 to 2
                // swaps (0,1) then (1,2), so A,B,C becomes B,C,A, which matches what
                // notifyItemMoved animates.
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
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        });
        mItemTouchHelper.attachToRecyclerView(rv_case);

        // One watcher serves both text fields, so any edit re-evaluates the release button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkReleaseState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        et_case.addTextChangedListener(watcher);
        et_exp.addTextChangedListener(watcher);

        // Runs after the first layout pass so cell sizes are known. It centres tv_cover over the
        // first grid cell and sets its top margin to the cell width. For example, a cell at x 0
        // with width 300 and a label 100 wide gives a left margin of 100 and a top margin of 300.
        rv_case.post(() -> {
            View view = rv_case.getLayoutManager().findViewByPosition(0);
            float x = view.getX();
            float width = view.getWidth();
            float left = x + width / 2 - tv_cover.getWidth() / 2f;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_cover.getLayoutParams();
            lp.leftMargin = (int) left;
            lp.topMargin = (int) width;
            tv_cover.setLayoutParams(lp);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_release:
                release();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_SELECT_CASE_CODE) {
            // The picker was seeded with the current list and returns the full selection, so the
            // list is replaced rather than appended to. A missing extra leaves it empty.
            mUploadImgStrList.clear();
            if (data != null && data.getStringArrayListExtra("selectItems") != null) {
                mUploadImgStrList.addAll(data.getStringArrayListExtra("selectItems"));
            }
            mUploadImgVerticalAdapter.notifyDataSetChanged();
            checkReleaseState();
        } else if (requestCode == REQUEST_SELECT_OTHER_CODE) {
            mOtherImgStrList.clear();
            if (data != null && data.getStringArrayListExtra("selectItems") != null) {
                mOtherImgStrList.addAll(data.getStringArrayListExtra("selectItems"));
            }
            mOtherImgVerticalAdapter.notifyDataSetChanged();
            checkReleaseState();
        }
    }

    /**
     * Release needs non-empty case text, non-empty experience text and at least one case image;
     * the extra image is optional. Whitespace-only text counts as non-empty.
     */
    private void checkReleaseState() {
        String caseStr = et_case.getText().toString();
        String expStr = et_exp.getText().toString();
        int size = mUploadImgStrList.size();
        tv_release.setEnabled(!caseStr.isEmpty() && !expStr.isEmpty() && size > 0);
    }

    private void release() {
        // Disabled first so repeated taps cannot start a second upload. Only the failure callback
        // turns it back on.
        tv_release.setEnabled(false);

        String caseStr = et_case.getText().toString();
        String expStr = et_exp.getText().toString();

        // The timestamp is used only in the upload log lines.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String timeStr = sdf.format(new Date());

        //删除所有缓存文件
        int i = 0;
        // Deletes numbered cache files from index 0 upward and stops at the first missing index.
        // With files 0, 1 and 3 present, 0 and 1 are removed and 3 stays.
        while (true) {
            String cachePath = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_COACH_CASE_FILE_NAME" + i + ".jpg";
            File file = new File(cachePath);
            if (file.exists()) {
                file.delete();
                i++;
            } else {
                break;
            }
        }
        // The uploads block until the object store answers, so they run on a worker thread behind
        // the loading dialog. The request is sent from there and answers on the main thread.
        DialogUtil.showLoadingDialog(this);
        new Thread(() -> {
            //案例图片
            StringBuilder photoUrlStr = new StringBuilder();
            // Entries already starting with "http" are reused as they are. Any other entry,
            // including null, is passed to OssUtil.uploadImgs with its index, and the returned
            // value takes its place in the joined string.
            for (int j = 0; j < mUploadImgStrList.size(); j++) {
                String tempUrl = mUploadImgStrList.get(j);
                if (tempUrl == null || !tempUrl.startsWith("http")) {
                    MyLog.e("开始上传教练案例图片：" + j + "，" + timeStr);
                    tempUrl = OssUtil.uploadImgs(mUploadImgStrList.get(j), j);
                }
                photoUrlStr.append(tempUrl);
                photoUrlStr.append(",");
            }
            // Drops the trailing comma, so "a,b," becomes "a,b". An empty list leaves an empty
            // string.
            if (!TextUtils.isEmpty(photoUrlStr)) {
                photoUrlStr.deleteCharAt(photoUrlStr.length() - 1);
            }
            //其他图片
            String coverUrl = null;
            // Only the first extra image is uploaded. With none selected, the cover URL sent is
            // null.
            if (mOtherImgStrList.size() > 0) {
                coverUrl = OssUtil.uploadImg(mOtherImgStrList.get(0));
            }

            // The request uses the texts read before the thread started, so edits made during the
            // upload are not sent.
            new HttpCoachUtil().postAddCoachCase(caseStr, expStr, photoUrlStr.toString(), coverUrl, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    DialogUtil.dismissAllDialog();
                    MyToast.s(getResources().getString(R.string.add_case_success));
                    // Announces the new case with REQUEST_CASE and an empty list, then closes this
                    // screen.
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));
                    finish();
                }

                @Override
                public <T> void onFail(T t) {
                    super.onFail(t);
                    DialogUtil.dismissAllDialog();
                    // Allows a retry. The lists still hold the local paths, so a retry uploads
                    // every non-http image again.
                    tv_release.setEnabled(true);
                }
            });
        }).start();
    }

    /**
     * Preselects the current case images, so the returned selection of up to 9 replaces them as a
     * whole.
     */
    private void showCaseDialog() {
        ImagePicker.getInstance()
                .setTitle("")
                .showCamera(true)
                .showImage(true)
                .showVideo(false)
                .filterGif(false)
                .setMaxCount(9)
                .setSingleType(true)
                .setImagePaths(mUploadImgStrList)
                .setImageLoader(new GlideLoader())
                .start(mActivity, REQUEST_SELECT_CASE_CODE);
    }

    /**
     * Nothing is preselected, so picking again replaces the single extra image.
     */
    private void showOtherDialog() {
        ImagePicker.getInstance()
                .setTitle("")
                .showCamera(true)
                .showImage(true)
                .showVideo(false)
                .filterGif(false)
                .setMaxCount(1)
                .setSingleType(true)
                .setImagePaths(null)
                .setImageLoader(new GlideLoader())
                .start(mActivity, REQUEST_SELECT_OTHER_CODE);
    }
}
