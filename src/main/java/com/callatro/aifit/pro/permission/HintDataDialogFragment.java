/*
 * Extends the permission dialog by inserting an optional bold title as the first child of the
 * parent's root view. setTitle must be called before the view is created, because the title is
 * read only in onCreateView.
 */
package com.callatro.aifit.pro.permission;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solretro.modulepermission.ui.PermissionDialogFragment;

/**
 * 带标题的权限说明弹窗（在 PermissionDialogFragment 的内容上方加标题）
 */
public class HintDataDialogFragment extends PermissionDialogFragment {

    private String mTitle;

    public static HintDataDialogFragment newInstance() {
        return new HintDataDialogFragment();
    }

    public HintDataDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Skipped when the parent's root is not a ViewGroup or no title is set; the dialog then
        // looks exactly like its parent.
        if (view instanceof ViewGroup && !TextUtils.isEmpty(mTitle)) {
            TextView tvTitle = new TextView(requireContext());
            tvTitle.setText(mTitle);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            // A 10 dp bottom gap converted to pixels; at density 3.0 this is 30 px.
            tvTitle.setPadding(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));
            ((ViewGroup) view).addView(tvTitle, 0);
        }
        return view;
    }
}
