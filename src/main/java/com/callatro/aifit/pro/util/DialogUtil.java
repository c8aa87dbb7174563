/*
 * Builds and shows the app's modal dialogs over one shared static Dialog: pickers, text prompts,
 * confirmations, notices, help pages and a loading overlay. Most public show methods call build to
 * put a layout into mDialog, closing any dialog already showing. They then fill the views, wire
 * clicks to a DialogListener and call show, which sizes the window to 85% of the screen width;
 * many then override width, gravity or outside-touch cancelling. Picker selections sit in static
 * fields that scroll listeners write and confirm clicks read, and mDialog always refers to the
 * most recently built dialog. Results go back through DialogListener, whose methods all default to
 * doing nothing.
 */
package com.callatro.aifit.pro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.adapter.friend.FriendCommunityReportAdapter;
import com.callatro.aifit.pro.ui.adapter.main.CircumHelpPagerAdapter;
import com.callatro.aifit.pro.ui.bean.main.CircumHelpPagerBean;
import com.callatro.aifit.pro.view.DateSelectView;
import com.callatro.aifit.pro.view.TextScrollView;
import com.callatro.aifit.pro.view.ViewPagerPointView;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
    private static final int MSG_TIMEOUT = 10;

    /**
     * Selection of the first date picker. It is seeded from the caller's date, overwritten by the
     * picker's scroll listener and read by the confirm click. Because it is static, it holds
     * whatever the most recently opened date dialog left in it.
     */
    private static int mYear;
    private static int mMonth;
    private static int mDay;

    /**
     * Selection of the second date picker, used only by showSelectDate2Dialog with the same
     * seed-then-scroll pattern as mYear, mMonth and mDay.
     */
    private static int mYear2;
    private static int mMonth2;
    private static int mDay2;

    private static String mString;
    /**
     * Latest value from a single-wheel picker. It is the scroll listener's position for key-based
     * lists, or the parsed label for the height and cycle pickers. Confirm clicks read it, and
     * only scroll listeners write it.
     */
    private static int mInteger;
    private static float mFloat;
    /**
     * Whole part and tenths digit of the weight picker. For 65.34 they are 65 and 3, and confirm
     * recombines them as 65 + 3/10 = 65.3.
     */
    private static int mLeftValue;
    private static int mRightValue;
    /**
     * The one dialog this class manages. build replaces it, and every helper, click handler and
     * dismissAllDialog call acts on whatever it holds at that moment. A callback that opens
     * another dialog through this class therefore changes what the rest of the same handler
     * touches.
     */
    private static Dialog mDialog;

    /**
     * Creates a new Dialog on the activity with the given layout, a transparent window background
     * and the centre animation. A null activity makes it return without changes, leaving mDialog
     * as it was. Any exception is printed and swallowed, so callers carry on using mDialog either
     * way.
     */
    private static void build(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        try {
            // A dialog that is still showing is dismissed before the reference is replaced, so its
            // dismiss listener runs now and its window does not stay on screen unreferenced.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    dismissAllDialog();
                }
            }
            mDialog = new Dialog(activity);
            mDialog.setContentView(id);
            // Below API 30, the platform title divider is looked up by resource name and made
            // transparent. The null check covers the case where the dialog holds no view with that
            // id.
            if (Build.VERSION.SDK_INT < 30) {
                int DividerID = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
                View view = mDialog.findViewById(DividerID);
                if (view != null) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            if (mDialog.getWindow() != null) {
                // The transparent window background lets the layout's own shape and corners show
                // instead of the default dialog frame.
                mDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, android.R.color.transparent));
                mDialog.getWindow().setWindowAnimations(R.style.DialogCenterAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows mDialog and sets its width to 85% of the screen; for example, a screen 1080 px wide
     * gives 918 px. It returns silently when there is no dialog or the activity is destroyed,
     * since a window cannot be added for a destroyed activity. It also turns on
     * cancel-on-touch-outside, so callers that want a dialog which outside taps cannot close
     * switch it off after this call.
     */
    private static void show(Activity activity) {
        if (mDialog == null || activity == null || activity.isDestroyed()) {
            return;
        }
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();
            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 0.85);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Opens the soft keyboard on the given field once the dialog appears, so it must be called
     * before show. setOnShowListener replaces any earlier on-show listener on mDialog. The post
     * defers focus and the keyboard request to a later pass on the UI thread, after the show has
     * been handled. It does nothing when no dialog has been built.
     */
    private static void openKeyboard(Activity activity, final EditText editText) {
        if (mDialog == null) {
            return;
        }
        mDialog.setOnShowListener(dialog -> editText.post(() -> {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 1);
            }
        }));
    }

    /**
     * Dismisses the current dialog if it is showing and does nothing otherwise. The dialog's
     * dismiss listener still runs, which is why many click handlers clear it before calling this.
     */
    public static void dismissAllDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * True only while the most recently built dialog is on screen, including one created by
     * showAgreePrivacyDialog.
     */
    public static boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Reports whether the last built dialog's layout contains rotate_progress_view. It does not
     * check isShowing, so it stays true after such a dialog has been dismissed.
     */
    public static boolean isShowLoadingDialog() {
        return mDialog != null && mDialog.findViewById(R.id.rotate_progress_view) != null;
    }

    /**
     * Converts dp to pixels with half-up rounding. At density 2.75, 20 dp gives 20 * 2.75 + 0.5 =
     * 55.5, which truncates to 55.
     */
    private static int dp2px(Activity activity, float dipValue) {
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Input prompt with no prefilled text; it passes a null default to the full overload.
     */
    public static void showInputDialog(Activity activity, String title, String hint, DialogListener dialogListener) {
        showInputDialog(activity, title, hint, null, dialogListener);
    }

    /**
     * Text prompt that reports non-empty input through onString and opens the keyboard as soon as
     * the dialog appears. The cancel button closes it without a callback.
     */
    public static void showInputDialog(Activity activity, String title, String hint, String defaultStr, DialogListener dialogListener) {
        build(activity, R.layout.dialog_input);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        EditText et_text = mDialog.findViewById(R.id.et_text);
        tv_title.setText(title);
        et_text.setHint(hint);

        // A default value places the cursor after the prefilled text. setSelection throws
        // IndexOutOfBoundsException when the index exceeds what the field actually holds, and the
        // catch then leaves the cursor where it is.
        if (defaultStr != null) {
            et_text.setText(defaultStr);
            try {
                et_text.setSelection(defaultStr.length());
            } catch (Exception ignored) {
            }
        }

        // Empty input keeps the dialog open and reports nothing. Dismissing before onString lets
        // the callback open another dialog through this class without this click closing it.
        tv_confirm.setOnClickListener(v -> {
            String text = et_text.getText().toString();
            if (text.length() == 0) {
                return;
            }
            dismissAllDialog();
            dialogListener.onString(text);
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());
        // This has to come before show so that the on-show listener is in place when the dialog
        // appears.
        openKeyboard(activity, et_text);
        show(activity);
    }

    /**
     * Single date picker that reports onDate when confirmed. Cancel closes it without a callback.
     */
    public static void showSelectBirthdayDateDialog(Activity activity, int fromYear, int fromMonth, int fromDay, DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_birthday);

        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        DateSelectView dateSelectView = mDialog.findViewById(R.id.date_select_view);

        dateSelectView.setDateLimit(0, 90);
        dateSelectView.setShowText();
        // The picker writes each date it settles on into the shared fields, and the confirm click
        // reads those fields rather than asking the view.
        dateSelectView.setOnScrollListener((year, month, day) -> {
            mYear = year;
            mMonth = month;
            mDay = day;
        });

        // The fields are seeded after the listener is registered, so confirming without scrolling
        // still returns the caller's date.
        mYear = fromYear;
        mMonth = fromMonth;
        mDay = fromDay;
        dateSelectView.moveDateTo(fromYear, fromMonth, fromDay);

        tv_confirm.setOnClickListener(v -> {
            dialogListener.onDate(mYear, mMonth, mDay);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
        // This runs after show, which had turned the setting on. From here, only the buttons or
        // the back key close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Range dialog with start and end pickers, anchored to the bottom at full width. Confirm calls
     * onDate2 with both dates but does not dismiss, so closing is left to the close icon or the
     * caller.
     */
    public static void showSelectDate2Dialog(Activity activity,
                                             int fromYear, int fromMonth, int fromDay,
                                             int fromYear2, int fromMonth2, int fromDay2,
                                             DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_date_2);

        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        DateSelectView dateSelectView = mDialog.findViewById(R.id.date_select_view_start);
        DateSelectView dateSelectView2 = mDialog.findViewById(R.id.date_select_view_end);

        dateSelectView.setDateLimit(0, 150);
        dateSelectView2.setDateLimit(0, 150);
        // Each picker writes its own set of fields, so the start and end selections never
        // overwrite each other.
        dateSelectView.setOnScrollListener((year, month, day) -> {
            mYear = year;
            mMonth = month;
            mDay = day;
        });
        dateSelectView2.setOnScrollListener((year, month, day) -> {
            mYear2 = year;
            mMonth2 = month;
            mDay2 = day;
        });

        mYear = fromYear;
        mMonth = fromMonth;
        mDay = fromDay;
        mYear2 = fromYear2;
        mMonth2 = fromMonth2;
        mDay2 = fromDay2;

        dateSelectView.moveDateTo(fromYear, fromMonth, fromDay);
        dateSelectView2.moveDateTo(fromYear2, fromMonth2, fromDay2);

        tv_confirm.setOnClickListener(v -> dialogListener.onDate2(mYear, mMonth, mDay, mYear2, mMonth2, mDay2));
        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        // Replaces show's 85% sizing with full screen width and bottom gravity, applied to the
        // already shown window.
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();
            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1F);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(p);
        }
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Gender picker over two entries keyed by the UserConfig gender constants, female first. It
     * reports the scroll listener's position through onInteger.
     */
    public static void showSelectGenderDialog(Activity activity, int fromGender, DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_scroll_1);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);

        tv_title.setText(activity.getResources().getString(R.string.select_gender));
        // Double-brace initialisation: an anonymous ArrayList subclass whose instance initializer
        // adds the pairs in order.
        textScrollView.setList(new ArrayList<Pair<Integer, String>>() {{
            add(new Pair<>(UserConfig.GENDER_FEMALE, TextUtil.getGenderStr(UserConfig.GENDER_FEMALE)));
            add(new Pair<>(UserConfig.GENDER_MALE, TextUtil.getGenderStr(UserConfig.GENDER_MALE)));
        }});
        textScrollView.setOnScrollListener((position, text) -> mInteger = position);
        // Positioning is deferred to the view's init callback instead of happening here; refresh
        // then redraws the wheel at the new place.
        textScrollView.setOnInitListener(() -> {
            textScrollView.moveTo(fromGender);
            textScrollView.refresh();
        });

        // onInteger runs before dismissing, so the callback runs while this dialog is still
        // mDialog and still showing.
        tv_confirm.setOnClickListener(v -> {
            dialogListener.onInteger(mInteger);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the same single-wheel layout as the gender picker, listing the three fitness targets
     * keyed by their EnumConfig constants: plasticity, lose weight, muscle gain.
     */
    public static void showSelectTargetTypeDialog(Activity activity, int fromTargetType, DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_scroll_1);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);

        tv_title.setText(activity.getResources().getString(R.string.fitness_target));
        textScrollView.setList(new ArrayList<Pair<Integer, String>>() {{
            add(new Pair<>(EnumConfig.FITNESS_TARGET_PLASTICITY, TextUtil.getFitnessTypeStr(EnumConfig.FITNESS_TARGET_PLASTICITY)));
            add(new Pair<>(EnumConfig.FITNESS_TARGET_LOSE_WEIGHT, TextUtil.getFitnessTypeStr(EnumConfig.FITNESS_TARGET_LOSE_WEIGHT)));
            add(new Pair<>(EnumConfig.FITNESS_TARGET_MUSCLE_GAIN, TextUtil.getFitnessTypeStr(EnumConfig.FITNESS_TARGET_MUSCLE_GAIN)));
        }});
        textScrollView.setOnScrollListener((position, text) -> mInteger = position);
        textScrollView.setOnInitListener(() -> {
            textScrollView.moveTo(fromTargetType);
            textScrollView.refresh();
        });

        tv_confirm.setOnClickListener(v -> {
            dialogListener.onInteger(mInteger);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Program type picker with entries keyed 1 to 3. Confirm dismisses first and then reports the
     * scroll position through onInteger.
     */
    public static void showProgramTypeDialog(Activity activity, int type, DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_program_type);

        // A type of 0 falls back to 2, so the wheel opens on the middle of the keys 1 to 3 rather
        // than on a key the list does not contain.
        if (type == 0) {
            type = 2;
        }

        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView text_scroll_view = mDialog.findViewById(R.id.text_scroll_view);

        // The lambdas need an effectively final copy, because the parameter was reassigned above.
        final int type2 = type;
        text_scroll_view.setList(new ArrayList<Pair<Integer, String>>() {{
            for (int i = 1; i <= 3; i++) {
                add(new Pair<>(i, TextUtil.getProgramTypeStr(i)));
            }
        }});
        text_scroll_view.setOnScrollListener((position, text) -> mInteger = position);
        text_scroll_view.setOnInitListener(() -> {
            text_scroll_view.moveTo(type2);
            text_scroll_view.refresh();
        });

        tv_confirm.setOnClickListener(v -> {
            dismissAllDialog();
            dialogListener.onInteger(mInteger);
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Cycle-length picker from 1 to 365. Entries are keyed by index 0 to 364 while their label is
     * the number, so the listener parses the label. For example, the entry at index 29 reads "30"
     * and sets mInteger to 30.
     */
    public static void showProgramCircleDialog(Activity activity, String title, int circle, DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_program_circle);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView text_scroll_view = mDialog.findViewById(R.id.text_scroll_view);

        tv_title.setText(title);
        text_scroll_view.setList(new ArrayList<Pair<Integer, String>>() {{
            int index = 0;
            // Whole-number float steps stay exact well past 365, so each label is the plain count
            // and the index runs one behind it.
            for (float i = 1f; i <= 365; i += 1f) {
                int n = Math.round(i);
                add(new Pair<>(index, n + ""));
                index++;
            }
        }});
        text_scroll_view.setOnScrollListener((position, text) -> mInteger = Integer.parseInt(text));
        text_scroll_view.setOnInitListener(() -> {
            // Moves by label text, not index, so the caller's circle value is matched against the
            // number strings directly.
            text_scroll_view.moveTo(Math.round(circle) + "");
            text_scroll_view.refresh();
        });

        tv_confirm.setOnClickListener(v -> {
            dismissAllDialog();
            dialogListener.onInteger(mInteger);
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Height picker in whole centimetres from UserConfig.HEIGHT_START to HEIGHT_END, with the cm
     * unit label beside the wheel. As in the cycle picker, keys are indices and the label is
     * parsed back into mInteger. For example, with a start of 100, the entry at index 70 reads
     * "170" and reports 170.
     */
    public static void showSetHeightDialog(Activity activity, float defaultHeight, DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_scroll_1);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView text_scroll_view = mDialog.findViewById(R.id.text_scroll_view);

        tv_title.setText(activity.getResources().getString(R.string.set_body_height));
        text_scroll_view.setList(new ArrayList<Pair<Integer, String>>() {{
            int index = 0;
            for (float i = UserConfig.HEIGHT_START; i <= UserConfig.HEIGHT_END; i += 1) {
                int n = Math.round(i);
                add(new Pair<>(index, n + ""));
                index++;
            }
        }});
        text_scroll_view.setText(TextUtil.getHeightUnitStr(UserConfig.UNIT_CM));
        text_scroll_view.setTextPadding(8);
        text_scroll_view.setOnScrollListener((position, text) -> mInteger = Integer.parseInt(text));
        text_scroll_view.setOnInitListener(() -> {
            // The default is rounded to match a label; for example, 172.6 moves the wheel to
            // "173".
            text_scroll_view.moveTo(Math.round(defaultHeight) + "");
            text_scroll_view.refresh();
        });

        tv_confirm.setOnClickListener(v -> {
            dialogListener.onInteger(mInteger);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Two-wheel weight picker, with whole units on the left and tenths on the right. Values arrive
     * and leave in kilograms. When the weight unit setting is not UNIT_KG, the range and default
     * are converted with UnitUtil.getJinByKg for display, and the result is converted back on
     * confirm.
     */
    public static void showSetWeightDialog(Activity activity, String title, float defaultWeight, DialogListener dialogListener) {
        build(activity, R.layout.dialog_add_weight);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView text_scroll_view_left = mDialog.findViewById(R.id.text_scroll_view_left);
        TextScrollView text_scroll_view_right = mDialog.findViewById(R.id.text_scroll_view_right);
        ImageView iv_scale = mDialog.findViewById(R.id.iv_scale);

        tv_title.setText(title);
        text_scroll_view_right.setText(TextUtil.getWeightUnitStr(SP.getWeightUnit()));
        text_scroll_view_right.setTextPadding(25);

        // The scale shortcut appears only when the title equals the record_weight string. Tapping
        // it starts ScaleWeighingActivity and closes this dialog.
        if (title.equals(activity.getResources().getString(R.string.record_weight))) {
            iv_scale.setVisibility(View.VISIBLE);
            iv_scale.setOnClickListener(v -> {
                activity.startActivity(new Intent(activity, ScaleWeighingActivity.class));
                dismissAllDialog();
            });
        }

        int leftStart;
        int leftEnd;
        float startValue;
        float endValue;
        // startValue and endValue are the range bounds in display units, fractions kept. leftStart
        // and leftEnd are their truncated whole parts. These bound the left wheel and decide when
        // the tenths list has to be trimmed.
        if (SP.getWeightUnit() == UserConfig.UNIT_KG) {
            startValue = UserConfig.WEIGHT_START;
            endValue = UserConfig.WEIGHT_END;
            leftStart = (int) startValue;
            leftEnd = (int) endValue;
        } else {
            defaultWeight = UnitUtil.getJinByKg(defaultWeight);
            startValue = UnitUtil.getJinByKg(UserConfig.WEIGHT_START);
            endValue = UnitUtil.getJinByKg(UserConfig.WEIGHT_END);
            leftStart = (int) UnitUtil.getJinByKg(UserConfig.WEIGHT_START);
            leftEnd = (int) UnitUtil.getJinByKg(UserConfig.WEIGHT_END);
        }

        // Splits the default into whole and tenths; for example, 65.34 gives 65 and round(3.4) =
        // 3.
        mLeftValue = (int) defaultWeight;
        mRightValue = Math.round((defaultWeight - mLeftValue) * 10);

        final int leftStart_2 = leftStart;
        final int leftEnd_2 = leftEnd;
        final float startValue_2 = startValue;
        final float endValue_2 = endValue;
        // On every left-wheel change, the tenths list is rebuilt to fit the chosen whole number.
        // The right wheel is then repositioned only if the list length changed.
        text_scroll_view_left.setOnScrollListener((position, text) -> {
            int oldSize = text_scroll_view_right.getListSize();
            mLeftValue = Integer.parseInt(text);
            // At the lowest whole number, the tenths start at the fraction startValue minus
            // leftStart, passed through NumUtil.getPreFloat. For example, if startValue is 2.5 and
            // leftStart 2 give 0.5, entries begin at ".5", and a stored tenths digit below 5 is
            // raised to 5 so the total stays inside the range.
            if (position == leftStart_2) {
                text_scroll_view_right.setList(new ArrayList<Pair<Integer, String>>() {{
                    float start = NumUtil.getPreFloat(startValue_2 - ((float) leftStart_2));
                    int index = 0;
                    for (float i = start; i < 1; i += 0.1f) {
                        add(new Pair<>(index, "." + Math.round(i * 10)));
                        index++;
                    }
                    if (mRightValue < Math.round(start * 10)) {
                        mRightValue = Math.round(start * 10);
                    }
                }});
            } else if (position == leftEnd_2) {
                // At the highest whole number, the tenths stop at the fraction endValue minus
                // leftEnd. If that fraction is 0, the list is just ".0" and mRightValue is clamped
                // down to 0.
                text_scroll_view_right.setList(new ArrayList<Pair<Integer, String>>() {{
                    float end = NumUtil.getPreFloat(endValue_2 - leftEnd_2);
                    int index = 0;
                    for (float i = 0f; i <= end; i += 0.1f) {
                        add(new Pair<>(index, "." + Math.round(i * 10)));
                        index++;
                    }
                    if (mRightValue > Math.round(end * 10)) {
                        mRightValue = Math.round(end * 10);
                    }
                }});
            } else {
                // Any whole number strictly between the two bounds gets the full list from ".0" to
                // ".9".
                text_scroll_view_right.setList(new ArrayList<Pair<Integer, String>>() {{
                    int index = 0;
                    for (float i = 0; i < 1; i += 0.1f) {
                        add(new Pair<>(index, "." + Math.round(i * 10)));
                        index++;
                    }
                }});
            }
            // An unchanged size, as when moving between two interior whole numbers, leaves the
            // right wheel and its listener as they are.
            int newSize = text_scroll_view_right.getListSize();
            if (oldSize != newSize) {
                // The setup is posted so it runs after the new list is in place. The init callback
                // moves to the possibly clamped tenths label, then installs the right-wheel
                // listener, which turns ".4" into "0.4" and stores 4.
                text_scroll_view_right.post(() -> {
                    text_scroll_view_right.setOnInitListener(() -> {
                        text_scroll_view_right.moveTo("." + mRightValue);
                        text_scroll_view_right.setOnScrollListener((position1, text1) -> {
                            mRightValue = Math.round(Float.parseFloat("0" + text1) * 10);
                        });
                        text_scroll_view_right.refresh();
                    });
                    text_scroll_view_right.refresh();
                });
            }
        });
        // The left list is built in a post, with each key equal to the whole number itself. Its
        // init callback moves the wheel to mLeftValue.
        text_scroll_view_left.post(() -> {
            text_scroll_view_left.setList(new ArrayList<Pair<Integer, String>>() {{
                for (int i = leftStart_2; i <= leftEnd_2; i++) {
                    add(new Pair<>(i, i + ""));
                }
            }});
            text_scroll_view_left.setOnInitListener(() -> {
                text_scroll_view_left.moveTo(mLeftValue);
                text_scroll_view_left.refresh();
            });
            text_scroll_view_left.refresh();
        });

        tv_confirm.setOnClickListener(v -> {
            // Recombines the two wheels; for example, 65 and 3 give 65.3. The value is converted
            // back to kilograms when the unit is not UNIT_KG, so onFloat always receives
            // kilograms.
            float outValue = NumUtil.getPreFloat(mLeftValue + mRightValue / 10f);
            if (SP.getWeightUnit() != UserConfig.UNIT_KG) {
                outValue = UnitUtil.getKgByJin(outValue);
            }
            dialogListener.onFloat(outValue);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Photo source sheet: the gallery choice reports onInteger(0) and taking a photo reports
     * onInteger(1). Neither choice dismisses; only cancel does, so the caller closes the dialog
     * after handling the choice.
     */
    public static void showCameraDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_camera);

        TextView tv_gallery = mDialog.findViewById(R.id.tv_gallery);
        TextView tv_take_phone = mDialog.findViewById(R.id.tv_take_phone);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_gallery.setOnClickListener(v -> dialogListener.onInteger(0));
        tv_take_phone.setOnClickListener(v -> dialogListener.onInteger(1));
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        // Bottom-sheet placement at 95% of screen width, lifted 20 dp from the bottom edge through
        // p.y under BOTTOM gravity. At density 2.75, that lift is 55 px.
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();
            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 0.95);
            p.y = dp2px(activity, 20);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Full-width bottom sheet with a single report action. The action calls onConfirm and leaves
     * dismissal to the caller.
     */
    public static void showReport1Dialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_report_1);

        TextView tv_report = mDialog.findViewById(R.id.tv_report);
        tv_report.setOnClickListener(v -> dialogListener.onConfirm());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Scrollable list of report reasons. Picking one reports its type through onInteger and then
     * closes the dialog; cancel reports onCancel first and then closes.
     */
    public static void showReport2Dialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_report_2);

        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        RecyclerView rv = mDialog.findViewById(R.id.rv_report);

        FriendCommunityReportAdapter adapter = new FriendCommunityReportAdapter(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
        adapter.setOnSelectListener(new FriendCommunityReportAdapter.OnSelectListener() {
            @Override
            public void onSelect(int type) {
                dialogListener.onInteger(type);
                dismissAllDialog();
            }
        });

        tv_cancel.setOnClickListener(v -> {
            dialogListener.onCancel();
            dismissAllDialog();
        });

        show(activity);
    }

    /**
     * Delete confirmation as a bottom sheet, placed like the camera sheet. Delete calls onConfirm
     * without dismissing, and cancel only dismisses.
     */
    public static void showDeleteFriendDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_delete_friend);

        TextView tv_delete = mDialog.findViewById(R.id.tv_delete);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        tv_delete.setOnClickListener(v -> dialogListener.onConfirm());
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 0.95);
            p.y = dp2px(activity, 20);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Centred variant on the dialog_delete_friend2 layout at show's 85% width, with the same
     * button behaviour.
     */
    public static void showDeleteFriendDialog2(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_delete_friend2);

        TextView tv_delete = mDialog.findViewById(R.id.tv_delete);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        tv_delete.setOnClickListener(v -> dialogListener.onConfirm());
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
    }

    /**
     * Plain spinner with no text and no listener, which neither the back key nor outside taps can
     * cancel.
     */
    public static void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, null, false, null);
    }

    /**
     * Full-width loading overlay with no dimming. A null string selects the spinner-only layout;
     * otherwise the text layout shows the string. allowCancel governs both the back key and taps
     * around the content, and onDismiss is reported however the overlay closes.
     */
    public static void showLoadingDialog(Activity activity, String string, boolean allowCancel, DialogListener dialogListener) {
        if (string == null) {
            build(activity, R.layout.dialog_loading);
        } else {
            build(activity, R.layout.dialog_loading_text);

            TextView tv_loading = mDialog.findViewById(R.id.tv_loading);
            tv_loading.setText(string);
        }

        ConstraintLayout cons_out = mDialog.findViewById(R.id.cons_out);
        ConstraintLayout cons_in = mDialog.findViewById(R.id.cons_in);
        // A tap on the outer layout closes the overlay only when cancelling is allowed.
        cons_out.setOnClickListener(v -> {
            if (allowCancel) {
                mDialog.dismiss();
            }
        });
        // An empty click handler makes the inner layout clickable, so taps on it are consumed
        // there instead of passing on to a clickable parent.
        cons_in.setOnClickListener(v -> {
        });

        // Resets both cancel flags to true as the dialog closes, undoing the
        // setCancelable(allowCancel) applied after show.
        mDialog.setOnDismissListener(dialog -> {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
        });

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // Full width, with dim amount 0 and the dim flag cleared, so the screen behind stays
            // unshaded.
            params.width = d.widthPixels * 1;
            params.dimAmount = 0;
            mDialog.getWindow().setAttributes(params);
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // This must stay last. show turned on cancel-on-touch-outside, which on a Dialog also
        // makes it cancelable. A non-cancelable Dialog ignores both the back key and outside
        // touches.
        mDialog.setCancelable(allowCancel);
    }

    /**
     * Tips dialog that keeps the layout's default button labels.
     */
    public static void showTipsDialog(Activity activity, String title, String text, DialogListener dialogListener) {
        showTipsDialog(activity, title, text, null, null, dialogListener);
    }

    /**
     * Two-button message dialog; null label strings keep the layout's own labels. Each button
     * clears the dismiss listener before closing, so a button tap reports only onConfirm or
     * onCancel. Back or an outside tap reports only onDismiss.
     */
    public static void showTipsDialog(Activity activity, String title, String text,
                                      String confirmString, String cancelString,
                                      DialogListener dialogListener) {
        build(activity, R.layout.dialog_tips);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_title.setText(title);
        tv_text.setText(text);

        if (confirmString != null) {
            tv_confirm.setText(confirmString);
        }
        if (cancelString != null) {
            tv_cancel.setText(cancelString);
        }

        // Messages longer than 20 characters use 16 sp, shorter ones 18 sp.
        tv_text.setTextSize((text.length() > 20 ? 16 : 18));
        // Dismissing before onConfirm lets the callback open another dialog through this class
        // without this click closing it.
        tv_confirm.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
            dialogListener.onConfirm();
        });
        // onCancel runs while this dialog is still mDialog; the dismiss listener is then cleared
        // and the dialog closed.
        tv_cancel.setOnClickListener(v -> {
            dialogListener.onCancel();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> dialogListener.onDismiss());

        show(activity);
    }

    /**
     * Same flow as showTipsDialog on the dialog_black_tips layout, except that here both buttons
     * dismiss before calling back.
     */
    public static void showBlackTipsDialog(Activity activity, String title, String text,
                                           String confirmString, String cancelString,
                                           DialogListener dialogListener) {
        build(activity, R.layout.dialog_black_tips);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_title.setText(title);
        tv_text.setText(text);

        if (confirmString != null) {
            tv_confirm.setText(confirmString);
        }
        if (cancelString != null) {
            tv_cancel.setText(cancelString);
        }

        tv_text.setTextSize((text.length() > 20 ? 16 : 18));
        tv_confirm.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
            dialogListener.onConfirm();
        });
        tv_cancel.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
            dialogListener.onCancel();
        });
        mDialog.setOnDismissListener(dialog -> dialogListener.onDismiss());

        show(activity);
    }

    /**
     * Single-button notice on the tips layout. Confirm is relabelled with the known string, and
     * cancel is hidden with its padding removed. Confirm reports onConfirm before the dialog
     * closes; back or an outside tap reports onDismiss.
     */
    public static void showKnownDialog(Activity activity, String title, String text, DialogListener dialogListener) {
        build(activity, R.layout.dialog_tips);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_title.setText(title);
        tv_text.setText(text);

        tv_confirm.setText(activity.getString(R.string.known));
        tv_cancel.setVisibility(View.INVISIBLE);
        tv_cancel.setPadding(0, 0, 0, 0);

        tv_text.setTextSize((text.length() > 20 ? 16 : 18));
        tv_confirm.setOnClickListener(v -> {
            dialogListener.onConfirm();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> {
            dialogListener.onCancel();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> dialogListener.onDismiss());

        show(activity);
    }

    /**
     * Title-only prompt at 72% of screen width, where null strings keep the layout's own text.
     * Neither button dismisses; each only reports to the listener, so the caller closes the
     * dialog, for example through dismissAllDialog.
     */
    public static void showSimpleTipsDialog(Activity activity, String title, String confirmString, String cancelString, DialogListener dialogListener) {
        build(activity, R.layout.dialog_simple_tips);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        if (title != null) {
            tv_title.setText(title);
        }
        if (confirmString != null) {
            tv_confirm.setText(confirmString);
        }
        if (cancelString != null) {
            tv_cancel.setText(cancelString);
        }

        tv_confirm.setOnClickListener(v -> dialogListener.onConfirm());
        tv_cancel.setOnClickListener(v -> dialogListener.onCancel());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = (int) (d.widthPixels * 0.72f);
            mDialog.getWindow().setAttributes(params);
            // Reapplies the centre animation already set by build.
            mDialog.getWindow().setWindowAnimations(R.style.DialogCenterAnimation);
        }
    }

    /**
     * Same flow as showTipsDialog on the green layout, except that both buttons call the listener
     * before clearing the dismiss listener and closing.
     */
    public static void showGreenTipsDialog(Activity activity, String title, String text,
                                           String confirmString, String cancelString,
                                           DialogListener dialogListener) {
        build(activity, R.layout.dialog_green_tips);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_title.setText(title);
        tv_text.setText(text);

        if (confirmString != null) {
            tv_confirm.setText(confirmString);
        }
        if (cancelString != null) {
            tv_cancel.setText(cancelString);
        }

        tv_text.setTextSize((text.length() > 20 ? 16 : 18));
        tv_confirm.setOnClickListener(v -> {
            dialogListener.onConfirm();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> {
            dialogListener.onCancel();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> dialogListener.onDismiss());

        show(activity);
    }

    /**
     * Confirmation with a close icon; the listener may be null, and every callback is guarded.
     * Confirm and close clear the dismiss listener and dismiss before calling back. Back or an
     * outside tap reports onDismiss.
     */
    public static void showConfirmDialog(Activity activity, String title, String text, DialogListener dialogListener) {
        build(activity, R.layout.dialog_confrim);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        ImageView iv_close = mDialog.findViewById(R.id.iv_close);

        tv_title.setText(title);
        tv_text.setText(text);

        tv_confirm.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        iv_close.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        mDialog.setOnDismissListener(dialog -> {
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
        });

        show(activity);
    }

    /**
     * Overload that takes styled text so the message's spans are kept. Unlike the String version,
     * its callbacks run before the dialog closes.
     */
    public static void showConfirmDialog(Activity activity, String title, SpannableString text, DialogListener dialogListener) {
        build(activity, R.layout.dialog_confrim);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        ImageView iv_close = mDialog.findViewById(R.id.iv_close);

        tv_title.setText(title);
        tv_text.setText(text);

        tv_confirm.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        iv_close.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> {
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
        });

        show(activity);
    }

    /**
     * Delete confirmation that uses the layout's fixed texts and accepts a null listener. Both
     * buttons call back first, then clear the dismiss listener and close.
     */
    public static void showConfirmDeleteDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_confrim_delete);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> {
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
        });

        show(activity);
    }

    /**
     * Completion dialog at 80% width, showing labelled content and time lines whose values are in
     * colorBlackFont, plus an optional underlined dynamic record link. Confirm, close and the link
     * each clear the dismiss listener first, so one tap reports one callback. A dismissal by other
     * means reports onDismiss.
     */
    public static void showQuestDoneDialog(Activity activity, String content, String time, boolean showDynamicRecord, DialogListener dialogListener) {
        build(activity, R.layout.dialog_quest_done);

        TextView tv_content = mDialog.findViewById(R.id.tv_content);
        TextView tv_time = mDialog.findViewById(R.id.tv_time);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_dynamic_record = mDialog.findViewById(R.id.tv_dynamic_record);
        ImageView iv_close = mDialog.findViewById(R.id.iv_close);

        // The value is located in the joined text so that only it is coloured. For example, a
        // 9-character prefix followed by "Run" gives a span from 9 to 12.
        String result = activity.getResources().getString(R.string.content_m) + content;
        int start = result.indexOf(content);
        int end = start + content.length();
        SpannableString contentString = new SpannableString(result);
        contentString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorBlackFont)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_content.setText(contentString);

        String result2 = activity.getResources().getString(R.string.time_m) + time;
        int start2 = result2.indexOf(time);
        int end2 = start2 + time.length();
        SpannableString timeString = new SpannableString(result2);
        timeString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorBlackFont)), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_time.setText(timeString);

        // The link text is underlined across its full length; its visibility follows
        // showDynamicRecord.
        String string = activity.getResources().getString(R.string.dynamic_record);
        int length = string.length();
        SpannableString dynamicRecord = new SpannableString(string);
        dynamicRecord.setSpan(new UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_dynamic_record.setText(dynamicRecord);

        if (showDynamicRecord) {
            tv_dynamic_record.setVisibility(View.VISIBLE);
        } else {
            tv_dynamic_record.setVisibility(View.GONE);
        }

        tv_confirm.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            dismissAllDialog();
        });
        iv_close.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            dismissAllDialog();
        });
        tv_dynamic_record.setOnClickListener(v -> {
            mDialog.setOnDismissListener(null);
            if (dialogListener != null) {
                dialogListener.onDynamicRecord();
            }
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> {
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
        });

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 0.8);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Input prompt on the dialog_input_program layout with no default value. Empty input is
     * ignored, a null listener is allowed, and onString runs before the dialog closes.
     */
    public static void showCoachProgramInputDialog(Activity activity, String title, String hint, DialogListener dialogListener) {
        build(activity, R.layout.dialog_input_program);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        EditText et_text = mDialog.findViewById(R.id.et_text);

        tv_title.setText(title);
        et_text.setHint(hint);

        tv_confirm.setOnClickListener(v -> {
            String text = et_text.getText().toString();
            if (text.length() == 0) {
                return;
            }
            if (dialogListener != null) {
                dialogListener.onString(text);
            }
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        openKeyboard(activity, et_text);

        show(activity);
    }

    /**
     * Two-button message at 80% width with caller-supplied labels. Both buttons dismiss first and
     * then call back. No dismiss listener is set, so back or an outside tap reports nothing.
     */
    public static void showCoachProgramDialog(Activity activity, String text,
                                              String confirmString, String cancelString,
                                              DialogListener dialogListener) {
        build(activity, R.layout.dialog_coach_program_tips);

        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_text.setText(text);
        tv_confirm.setText(confirmString);
        tv_cancel.setText(cancelString);
        tv_confirm.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        tv_cancel.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = (int) (d.widthPixels * 0.8);
            mDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * One-button version at 80% width; confirm dismisses and then reports onConfirm.
     */
    public static void showCoachProgramConfirmDialog(Activity activity, String text,
                                                     String confirmString, DialogListener dialogListener) {
        build(activity, R.layout.dialog_coach_program_confirm_tips);

        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        tv_text.setText(text);
        tv_confirm.setText(confirmString);
        tv_confirm.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = (int) (d.widthPixels * 0.8);
            mDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Full-screen dialog, at 100% width and height, that formats the decoded name into
     * s_already_be_your_study. Confirm calls onConfirm without closing, and the close icon
     * dismisses without a callback.
     */
    public static void showCoachNewStudyDialog(Activity activity, String name, DialogListener dialogListener) {
        build(activity, R.layout.dialog_coach_new_study);

        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        TextView tv_info_text = mDialog.findViewById(R.id.tv_info_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        tv_info_text.setText(String.format(activity.getResources().getString(R.string.s_already_be_your_study), TextUtil.deUnicode(name)));
        tv_confirm.setOnClickListener(v -> dialogListener.onConfirm());
        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            p.height = (int) (d.heightPixels * 1f);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Full-screen notice that names the person and the plan, with the plan title coloured. Confirm
     * reports without closing, and close dismisses.
     */
    public static void showCoachMakePlanDialog(Activity activity, String name, String title, DialogListener dialogListener) {
        build(activity, R.layout.dialog_coach_make_plan);

        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        TextView tv_info_text = mDialog.findViewById(R.id.tv_info_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        // The highlight finds the title by its decoded value, as it appears in the formatted text.
        String infoText = String.format(activity.getResources().getString(R.string.coach_make_plan), TextUtil.deUnicode(name), TextUtil.deUnicode(title));
        String deTitle = TextUtil.deUnicode(title);
        // indexOf takes the first match. For example, in "X plans Core" the title "Core" starts at
        // 8 and the span ends at 12.
        int start = infoText.indexOf(deTitle);
        int end = start + deTitle.length();
        SpannableString spannableString = new SpannableString(infoText);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorBlackFont)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv_info_text.setText(spannableString);
        tv_confirm.setOnClickListener(v -> dialogListener.onConfirm());
        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            p.height = (int) (d.heightPixels * 1f);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Full-screen reminder formatted from request_make_plan_text and the decoded name. Confirm
     * reports without closing, and close dismisses.
     */
    public static void showCoachRemindMakePlanDialog(Activity activity, String name, DialogListener dialogListener) {
        build(activity, R.layout.dialog_coach_remind_make_plan);

        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        TextView tv_info_text = mDialog.findViewById(R.id.tv_info_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        tv_info_text.setText(String.format(activity.getResources().getString(R.string.request_make_plan_text), TextUtil.deUnicode(name)));
        tv_confirm.setOnClickListener(v -> dialogListener.onConfirm());
        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            p.height = (int) (d.heightPixels * 1f);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Nutritionist counterpart of showCoachProgramInputDialog, with identical behaviour on the
     * same layout.
     */
    public static void showNutritionistProgramInputDialog(Activity activity, String title, String hint, DialogListener dialogListener) {
        build(activity, R.layout.dialog_input_program);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        EditText et_text = mDialog.findViewById(R.id.et_text);

        tv_title.setText(title);
        et_text.setHint(hint);

        tv_confirm.setOnClickListener(v -> {
            String text = et_text.getText().toString();
            if (text.length() == 0) {
                return;
            }
            if (dialogListener != null) {
                dialogListener.onString(text);
            }
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        openKeyboard(activity, et_text);

        show(activity);
    }

    /**
     * Nutritionist counterpart of showCoachProgramDialog on its own layout at 80% width. Both
     * buttons dismiss before calling back.
     */
    public static void showNutritionistProgramDialog(Activity activity, String text,
                                                     String confirmString, String cancelString,
                                                     DialogListener dialogListener) {
        build(activity, R.layout.dialog_nutritionist_program_tips);

        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_text.setText(text);
        tv_confirm.setText(confirmString);
        tv_cancel.setText(cancelString);
        tv_confirm.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        tv_cancel.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 0.8);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * One-button nutritionist counterpart at 80% width; confirm dismisses and then reports
     * onConfirm.
     */
    public static void showNutritionistProgramConfirmDialog(Activity activity, String text,
                                                            String confirmString, DialogListener dialogListener) {
        build(activity, R.layout.dialog_nutritionist_program_confirm_tips);

        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        tv_text.setText(text);
        tv_confirm.setText(confirmString);
        tv_confirm.setOnClickListener(v -> {
            dismissAllDialog();
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 0.8);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Same as showCoachNewStudyDialog on the nutritionist layout, sharing the same message format.
     */
    public static void showNutritionistNewStudyDialog(Activity activity, String name, DialogListener dialogListener) {
        build(activity, R.layout.dialog_nutritionist_new_study);

        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        TextView tv_info_text = mDialog.findViewById(R.id.tv_info_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        tv_info_text.setText(String.format(activity.getResources().getString(R.string.s_already_be_your_study), TextUtil.deUnicode(name)));
        tv_confirm.setOnClickListener(v -> dialogListener.onConfirm());
        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            p.height = (int) (d.heightPixels * 1f);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Nutritionist version of the make-plan notice, with the same title colouring but the
     * nutritionist_make_plan format.
     */
    public static void showNutritionistMakePlanDialog(Activity activity, String name, String title, DialogListener dialogListener) {
        build(activity, R.layout.dialog_nutritionist_make_plan);

        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        TextView tv_info_text = mDialog.findViewById(R.id.tv_info_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        String infoText = String.format(activity.getResources().getString(R.string.nutritionist_make_plan), TextUtil.deUnicode(name), TextUtil.deUnicode(title));
        String deTitle = TextUtil.deUnicode(title);
        // Because indexOf returns the first match, the span lands on the earliest place the
        // decoded title text occurs in the message.
        int start = infoText.indexOf(deTitle);
        int end = start + deTitle.length();
        SpannableString spannableString = new SpannableString(infoText);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorBlackFont)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv_info_text.setText(spannableString);
        tv_confirm.setOnClickListener(v -> dialogListener.onConfirm());
        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            p.height = (int) (d.heightPixels * 1f);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Nutritionist reminder with the same format string and behaviour as
     * showCoachRemindMakePlanDialog.
     */
    public static void showNutritionistRemindMakePlanDialog(Activity activity, String name, DialogListener dialogListener) {
        build(activity, R.layout.dialog_nutritionist_remind_make_plan);

        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        TextView tv_info_text = mDialog.findViewById(R.id.tv_info_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        tv_info_text.setText(String.format(activity.getResources().getString(R.string.request_make_plan_text), TextUtil.deUnicode(name)));
        tv_confirm.setOnClickListener(v -> dialogListener.onConfirm());
        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            p.height = (int) (d.heightPixels * 1f);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Full-screen notice with a decoded title and text; a null confirmString keeps the layout's
     * label. Confirm reports without closing, and close dismisses without a callback.
     */
    public static void showCenterTipsDialog(Activity activity, String title, String text, String confirmString, DialogListener dialogListener) {
        build(activity, R.layout.dialog_center_tips);

        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        TextView tv_info_title = mDialog.findViewById(R.id.tv_info_title);
        TextView tv_info_text = mDialog.findViewById(R.id.tv_info_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        tv_info_title.setText(TextUtil.deUnicode(title));
        tv_info_text.setText(TextUtil.deUnicode(text));
        if (confirmString != null) {
            tv_confirm.setText(confirmString);
        }
        tv_confirm.setOnClickListener(v -> dialogListener.onConfirm());
        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            p.height = (int) (d.heightPixels * 1f);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Full-screen error notice. Confirm reports onConfirm and closes. Close clears the dismiss
     * listener and reports onCancel. Back or an outside tap reaches the dismiss listener, which
     * also reports onCancel.
     */
    public static void showTestErrorTipsDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_test_error_tips);

        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(v -> {
            dialogListener.onConfirm();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        iv_close.setOnClickListener(v -> {
            dialogListener.onCancel();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> dialogListener.onCancel());

        show(activity);

        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (m != null && mDialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();

            Display display = m.getDefaultDisplay();
            display.getMetrics(d);
            WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
            p.width = (int) (d.widthPixels * 1f);
            p.height = (int) (d.heightPixels * 1f);
            mDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Two-button prompt in the usual pattern: the buttons report first, then clear the dismiss
     * listener and close. Any other dismissal reports onDismiss.
     */
    public static void showScaleOnlyWeightDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_scale_only_weight);

        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(v -> {
            dialogListener.onConfirm();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> {
            dialogListener.onCancel();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> dialogListener.onDismiss());

        show(activity);
    }

    /**
     * Confirm reports onConfirm, clears the dismiss listener and closes. Here the dismiss listener
     * maps other dismissals to onCancel rather than onDismiss.
     */
    public static void showScaleOtherPeopleDialog(Activity activity, DialogListener dialogListener) {
        build(activity, R.layout.dialog_scale_other_people);

        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_confirm.setOnClickListener(v -> {
            dialogListener.onConfirm();
            mDialog.setOnDismissListener(null);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> {
            dialogListener.onCancel();
            dismissAllDialog();
        });
        mDialog.setOnDismissListener(dialog -> dialogListener.onCancel());

        show(activity);
    }

    /**
     * Six-page help pager. Each page pairs an explanation drawable with two strings, the title
     * above follows the page, and a dot indicator marks the current page. It takes no listener;
     * only the close icon, back or an outside tap ends it.
     */
    public static void showCircumHelpDialog(Activity activity) {
        build(activity, R.layout.dialog_circum_help);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        ImageView iv_close = mDialog.findViewById(R.id.iv_close);
        ViewPager view_pager = mDialog.findViewById(R.id.view_pager);
        ViewPagerPointView view_pager_point_view = mDialog.findViewById(R.id.view_pager_point_view);

        // The dots use colorGrayLine and colorWhite for their two states, six dots to match the
        // six pages, starting on the first.
        view_pager_point_view.setColor(ContextCompat.getColor(activity, R.color.colorGrayLine), ContextCompat.getColor(activity, R.color.colorWhite));
        view_pager_point_view.setMaxItem(6);
        view_pager_point_view.setCurItem(0);

        ArrayList<CircumHelpPagerBean> pagerBeans = new ArrayList<CircumHelpPagerBean>() {{
            add(new CircumHelpPagerBean(ContextCompat.getDrawable(activity, R.drawable.add_xw_explanation), activity.getResources().getString(R.string.circum_help_work_xw), activity.getResources().getString(R.string.circum_help_way_xw)));
            add(new CircumHelpPagerBean(ContextCompat.getDrawable(activity, R.drawable.add_yw_explanation), activity.getResources().getString(R.string.circum_help_work_yw), activity.getResources().getString(R.string.circum_help_way_yw)));
            add(new CircumHelpPagerBean(ContextCompat.getDrawable(activity, R.drawable.add_tw_explanation), activity.getResources().getString(R.string.circum_help_work_tw), activity.getResources().getString(R.string.circum_help_way_tw)));
            add(new CircumHelpPagerBean(ContextCompat.getDrawable(activity, R.drawable.add_sbw_explanation), activity.getResources().getString(R.string.circum_help_work_sbw), activity.getResources().getString(R.string.circum_help_way_sbw)));
            add(new CircumHelpPagerBean(ContextCompat.getDrawable(activity, R.drawable.add_dtw_explanation), activity.getResources().getString(R.string.circum_help_work_dtw), activity.getResources().getString(R.string.circum_help_way_dtw)));
            add(new CircumHelpPagerBean(ContextCompat.getDrawable(activity, R.drawable.add_xtw_explanation), activity.getResources().getString(R.string.circum_help_work_xtw), activity.getResources().getString(R.string.circum_help_way_xtw)));
        }};
        CircumHelpPagerAdapter adapter = new CircumHelpPagerAdapter(activity, pagerBeans);

        // Titles follow the same order as the pages, so a page index is also a titleList index.
        List<String> titleList = new ArrayList<String>() {{
            add(activity.getResources().getString(R.string.circum_help_title_xw));
            add(activity.getResources().getString(R.string.circum_help_title_yw));
            add(activity.getResources().getString(R.string.circum_help_title_tw));
            add(activity.getResources().getString(R.string.circum_help_title_sbw));
            add(activity.getResources().getString(R.string.circum_help_title_dtw));
            add(activity.getResources().getString(R.string.circum_help_title_xtw));
        }};

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Title and dot switch at the halfway point of a swipe. Position 2 with offset 0.6
                // gives page 3; with offset 0.4 it stays on 2. The offset is below 1, and at the
                // last page it is 0, so cur stays within the six titles.
                int cur = position + (positionOffset > 0.5f ? 1 : 0);
                tv_title.setText(titleList.get(cur));
                view_pager_point_view.setCurItem(cur);
                view_pager_point_view.refresh();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        view_pager.setAdapter(adapter);

        iv_close.setOnClickListener(v -> dismissAllDialog());

        show(activity);
    }

    /**
     * Relationship picker over EnumUtil.getRelationshipList, with each entry keyed by its
     * relationship value; it reports the scroll position through onInteger. Unlike the similar
     * pickers, it leaves show's outside-touch cancel on.
     */
    public static void showSelectRelationshipDialog(Activity activity, int fromRelationship, DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_relationship);

        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);

        textScrollView.setList(new ArrayList<Pair<Integer, String>>() {{
            for (int relationship : EnumUtil.getRelationshipList()) {
                String relationshipStr = EnumUtil.getRelationshipStr(relationship);
                add(new Pair<>(relationship, relationshipStr));
            }
        }});
        textScrollView.setOnScrollListener((position, text) -> mInteger = position);
        textScrollView.setOnInitListener(() -> {
            // A negative incoming relationship becomes 0 before positioning; for example, -1 opens
            // the wheel at 0.
            int move = fromRelationship;
            if (move < 0) {
                move = 0;
            }
            textScrollView.moveTo(move);
            textScrollView.refresh();
        });

        tv_confirm.setOnClickListener(v -> {
            dialogListener.onInteger(mInteger);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
    }

    /**
     * Privacy consent dialog built directly rather than through build. It does not dismiss a
     * dialog already showing, hides the title divider on every API level and slides in with
     * DialogSlideAnimation. Links report onInteger(1) for the privacy policy and onInteger(2) for
     * the user agreement. Confirm reports onConfirm, and cancel and any dismissal report onCancel;
     * no button closes it.
     */
    public static void showAgreePrivacyDialog(Activity activity, DialogListener dialogListener) {
        if (activity == null) {
            return;
        }
        mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.dialog_agree_policy);
        int DividerID = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
        View view = mDialog.findViewById(DividerID);
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, android.R.color.transparent));
            mDialog.getWindow().setWindowAnimations(R.style.DialogSlideAnimation);
        }

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_text = mDialog.findViewById(R.id.tv_text);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);

        tv_title.setText(activity.getString(R.string.warm_tips));

        // The title's "%@" marker becomes the app name. In the body, the first "%@" becomes the
        // bracketed privacy policy title and every later one the bracketed user agreement title,
        // joined after a newline.
        String content = activity.getString(R.string.splash_thank_use_title).replace("%@", activity.getString(R.string.app_name));
        String content2 = activity.getString(R.string.splash_thank_use_text);
        String leftStr = "《" + activity.getString(R.string.privacy_policy) + "》";
        String rightStr = "《" + activity.getString(R.string.user_agreement) + "》";
        String rulesContent = content + "\n" + content2.replaceFirst("%@", leftStr).replace("%@", rightStr);
        // Link bounds come from finding the bracketed titles in the assembled text. For example,
        // in "T\nSee 《A》 and 《B》" the first link covers 6 to 9 and the second 14 to 17.
        int leftStart = rulesContent.indexOf(leftStr);
        int leftEnd = leftStart + leftStr.length();
        int rightStart = rulesContent.indexOf(rightStr);
        int rightEnd = rightStart + rightStr.length();
        SpannableString spannableString = new SpannableString(rulesContent);

        //可以点击,去掉下划线,设置颜色
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The privacy policy link reports 1 through onInteger; the user agreement link
                // below reports 2.
                if (dialogListener != null) {
                    dialogListener.onInteger(1);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.colorMain));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (dialogListener != null) {
                    dialogListener.onInteger(2);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.colorMain));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(span1, leftStart, leftEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span2, rightStart, rightEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
        // highlight keeps the tapped link from being shaded.
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());
        tv_text.setHighlightColor(ContextCompat.getColor(activity, android.R.color.transparent));
        tv_text.setText(spannableString);

        tv_confirm.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        tv_cancel.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        // Any dismissal, including one by the back key, is reported as onCancel.
        mDialog.setOnDismissListener(dialog -> {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });

        // Repeats show's guard and 85% sizing, because this dialog was not created through build.
        if (mDialog != null && activity != null && !activity.isDestroyed()) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
            WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (m != null && mDialog.getWindow() != null) {
                DisplayMetrics d = new DisplayMetrics();

                Display display = m.getDefaultDisplay();
                display.getMetrics(d);
                WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
                p.width = (int) (d.widthPixels * 0.85);
                mDialog.getWindow().setAttributes(p);
            }
        }

        // Runs whether or not the show block ran, so outside taps never close the consent dialog;
        // mDialog was assigned above and is not null here.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Certification type picker listing coach, keyed 2, before nutritionist, keyed 1. It reports
     * the scroll position through onInteger.
     */
    public static void showSelectCertTypeDialog(Activity activity, int fromCertType, DialogListener dialogListener) {
        build(activity, R.layout.dialog_select_scroll_1);

        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        TextScrollView textScrollView = mDialog.findViewById(R.id.text_scroll_view);

        tv_title.setText(activity.getResources().getString(R.string.certification_type));
        textScrollView.setList(new ArrayList<Pair<Integer, String>>() {{
            add(new Pair<>(2, activity.getString(R.string.coach)));
            add(new Pair<>(1, activity.getString(R.string.nutritionist)));
        }});
        textScrollView.setOnScrollListener((position, text) -> mInteger = position);
        textScrollView.setOnInitListener(() -> {
            textScrollView.moveTo(fromCertType);
            textScrollView.refresh();
        });

        tv_confirm.setOnClickListener(v -> {
            dialogListener.onInteger(mInteger);
            dismissAllDialog();
        });
        tv_cancel.setOnClickListener(v -> dismissAllDialog());

        show(activity);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Callback set shared by every dialog here, where each method has an empty default so a caller
     * overrides only what its dialog reports. onDate and onDate2 serve the date pickers, onString
     * the text prompts, onFloat the weight picker, and onInteger the pickers, menus and consent
     * links. onConfirm, onCancel, onDismiss and onDynamicRecord cover buttons and closing.
     */
    public interface DialogListener {
        default void onDate(int year, int month, int day) {
        }

        default void onDate2(int year, int month, int day, int year2, int month2, int day2) {
        }

        default void onString(String text) {
        }

        default void onFloat(float value) {
        }

        default void onInteger(int index) {
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }

        default void onDynamicRecord() {
        }

    }
}
