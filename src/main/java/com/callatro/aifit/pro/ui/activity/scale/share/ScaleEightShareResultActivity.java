/*
 * Builds a shareable report image for one stored body-composition measurement. onCreate looks up
 * the record named by the "id" intent extra and fills a set of layout panels with the user's
 * profile, the weighed values, rating badges, segment readings and reference ranges. After a 500
 * ms delay it calls refresh, which captures each panel as a bitmap, joins them into one tall image
 * held in mBitmap and shows it in the scroll view. Tapping the download icon runs bitmap2file,
 * which writes mBitmap as a JPEG into a subfolder of the shared Pictures directory on a background
 * thread. On API 29 and later it goes through MediaStore; on older versions it writes a plain
 * file.
 */
package com.callatro.aifit.pro.ui.activity.scale.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.MeterView;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Serves as its own click listener; onClick tells the back and download icons apart by view id.
 */
public class ScaleEightShareResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_download;
    private ScrollView scroll_img;
    private ImageView iv_img;
    private HeadPicView head_pic;
    private TextView tv_nick, tv_height, tv_gender, tv_age;
    private MeterView meter_view;

    /**
     * Body-composition panel views. Each _val view shows a number, and the matching _eva view
     * shows a text badge chosen from the record's result code for that value.
     */
    private TextView tv_weight_val, tv_weight_unit, tv_weight_eva, tv_fat_val, tv_fat_eva,
            tv_water_val, tv_water_eva, tv_pro_val, tv_pro_eva, tv_bm_val, tv_bm_eva;

    /**
     * One chip per body type. onCreate gives exactly one of them the highlighted background,
     * according to the record's body level.
     */
    private TextView tv_body_ps, tv_body_psjr, tv_body_jmjr, tv_body_qfjr, tv_body_bz, tv_body_bzjr,
            tv_body_yxfp, tv_body_pp, tv_body_jsxpp;

    /**
     * Fat panel: total fat mass, its rating badge and advice text, plus five segment labels that
     * are filled only when the record has a body-fat reading.
     */
    private TextView tv_bfr_fat, tv_bfr_fat_eva, tv_bfr_fat_text,
            tv_eight_left_top_fat, tv_eight_left_center_fat, tv_eight_left_bottom_fat, tv_eight_right_top_fat, tv_eight_right_bottom_fat;

    /**
     * Muscle panel, laid out like the fat panel: total muscle mass, rating, advice text and five
     * segment labels.
     */
    private TextView tv_bfr_rom, tv_bfr_rom_eva, tv_bfr_rom_text,
            tv_eight_left_top_rom, tv_eight_left_center_rom, tv_eight_left_bottom_rom, tv_eight_right_top_rom, tv_eight_right_bottom_rom;

    /**
     * Bar rows for BMI, body-fat percentage and muscle percentage. Each iv_ bar's layout width is
     * scaled from its value, and its background drawable is chosen from the same result code as
     * the badge.
     */
    private TextView tv_fat_bmi_val, tv_fat_bmi_eva, tv_fat_bfr_val, tv_fat_bfr_eva, tv_fat_rom_val, tv_fat_rom_eva;
    private ImageView iv_fat_bmi, iv_fat_bfr, iv_fat_rom;

    private TextView tv_score;

    /**
     * Extra metrics, each with its value and a reference range. The ranges are computed from the
     * user's age, gender, height or weight, or are fixed text.
     */
    private TextView tv_other_bmr_val, tv_other_bmr_reference, tv_other_uvi_val, tv_other_uvi_reference, tv_other_sfr_val, tv_other_sfr_reference,
            tv_other_pp_val, tv_other_pp_reference, tv_other_limbs_val, tv_other_limbs_reference;

    private ImageView iv_download_img;

    /**
     * Panels that refresh captures one after another into mBitmap. Each one is made visible only
     * while its bitmap is taken.
     */
    private ConstraintLayout cons_logo, cons_user, cons_body_composition, cons_body_type, cons_bfr, cons_rom,
            cons_fat, cons_score, cons_other, cons_download;

    /**
     * The assembled report image. It is assigned only in refresh and is the bitmap that
     * bitmap2file saves.
     */
    private Bitmap mBitmap;
    /**
     * Measurement record loaded from the database in onCreate. All the value and rating views read
     * from it.
     */
    private ScaleDataBean mScaleDataBean;
    /**
     * Record id from the "id" extra; -1 means the extra was absent.
     */
    private long mScaleDataId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All the findViewById calls below depend on this layout having been set first.
        setContentView(R.layout.activity_scale_eight_share_result);

        iv_back = findViewById(R.id.iv_back);
        scroll_img = findViewById(R.id.scroll_img);
        iv_img = findViewById(R.id.iv_img);
        cons_logo = findViewById(R.id.cons_logo);
        cons_user = findViewById(R.id.cons_user);
        cons_body_composition = findViewById(R.id.cons_body_composition);
        cons_body_type = findViewById(R.id.cons_body_type);
        cons_bfr = findViewById(R.id.cons_bfr);
        cons_rom = findViewById(R.id.cons_rom);
        cons_fat = findViewById(R.id.cons_fat);
        cons_score = findViewById(R.id.cons_score);
        cons_other = findViewById(R.id.cons_other);
        cons_download = findViewById(R.id.cons_download);

        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_height = findViewById(R.id.tv_height);
        tv_gender = findViewById(R.id.tv_gender);
        tv_age = findViewById(R.id.tv_age);

        meter_view = findViewById(R.id.meter_view);
        tv_weight_val = findViewById(R.id.tv_weight_val);
        tv_weight_unit = findViewById(R.id.tv_weight_unit);
        tv_weight_eva = findViewById(R.id.tv_weight_eva);
        tv_fat_val = findViewById(R.id.tv_fat_val);
        tv_fat_eva = findViewById(R.id.tv_fat_eva);
        tv_water_val = findViewById(R.id.tv_water_val);
        tv_water_eva = findViewById(R.id.tv_water_eva);
        tv_pro_val = findViewById(R.id.tv_pro_val);
        tv_pro_eva = findViewById(R.id.tv_pro_eva);
        tv_bm_val = findViewById(R.id.tv_bm_val);
        tv_bm_eva = findViewById(R.id.tv_bm_eva);

        tv_body_ps = findViewById(R.id.tv_body_ps);
        tv_body_psjr = findViewById(R.id.tv_body_psjr);
        tv_body_jmjr = findViewById(R.id.tv_body_jmjr);
        tv_body_qfjr = findViewById(R.id.tv_body_qfjr);
        tv_body_bz = findViewById(R.id.tv_body_bz);
        tv_body_bzjr = findViewById(R.id.tv_body_bzjr);
        tv_body_yxfp = findViewById(R.id.tv_body_yxfp);
        tv_body_pp = findViewById(R.id.tv_body_pp);
        tv_body_jsxpp = findViewById(R.id.tv_body_jsxpp);

        tv_bfr_fat = findViewById(R.id.tv_bfr_fat);
        tv_bfr_fat_eva = findViewById(R.id.tv_bfr_fat_eva);
        tv_bfr_fat_text = findViewById(R.id.tv_bfr_fat_text);

        tv_eight_left_top_fat = findViewById(R.id.tv_eight_left_top_fat);
        tv_eight_left_center_fat = findViewById(R.id.tv_eight_left_center_fat);
        tv_eight_left_bottom_fat = findViewById(R.id.tv_eight_left_bottom_fat);
        tv_eight_right_top_fat = findViewById(R.id.tv_eight_right_top_fat);
        tv_eight_right_bottom_fat = findViewById(R.id.tv_eight_right_bottom_fat);

        tv_bfr_rom = findViewById(R.id.tv_bfr_rom);
        tv_bfr_rom_eva = findViewById(R.id.tv_bfr_rom_eva);
        tv_bfr_rom_text = findViewById(R.id.tv_bfr_rom_text);

        tv_eight_left_top_rom = findViewById(R.id.tv_eight_left_top_rom);
        tv_eight_left_center_rom = findViewById(R.id.tv_eight_left_center_rom);
        tv_eight_left_bottom_rom = findViewById(R.id.tv_eight_left_bottom_rom);
        tv_eight_right_top_rom = findViewById(R.id.tv_eight_right_top_rom);
        tv_eight_right_bottom_rom = findViewById(R.id.tv_eight_right_bottom_rom);

        tv_fat_bmi_val = findViewById(R.id.tv_fat_bmi_val);
        tv_fat_bmi_eva = findViewById(R.id.tv_fat_bmi_eva);
        iv_fat_bmi = findViewById(R.id.iv_fat_bmi);
        tv_fat_bfr_val = findViewById(R.id.tv_fat_bfr_val);
        tv_fat_bfr_eva = findViewById(R.id.tv_fat_bfr_eva);
        iv_fat_bfr = findViewById(R.id.iv_fat_bfr);
        tv_fat_rom_val = findViewById(R.id.tv_fat_rom_val);
        tv_fat_rom_eva = findViewById(R.id.tv_fat_rom_eva);
        iv_fat_rom = findViewById(R.id.iv_fat_rom);

        tv_score = findViewById(R.id.tv_score);

        tv_other_bmr_val = findViewById(R.id.tv_other_bmr_val);
        tv_other_bmr_reference = findViewById(R.id.tv_other_bmr_reference);
        tv_other_uvi_val = findViewById(R.id.tv_other_uvi_val);
        tv_other_uvi_reference = findViewById(R.id.tv_other_uvi_reference);
        tv_other_sfr_val = findViewById(R.id.tv_other_sfr_val);
        tv_other_sfr_reference = findViewById(R.id.tv_other_sfr_reference);
        tv_other_pp_val = findViewById(R.id.tv_other_pp_val);
        tv_other_pp_reference = findViewById(R.id.tv_other_pp_reference);
        tv_other_limbs_val = findViewById(R.id.tv_other_limbs_val);
        tv_other_limbs_reference = findViewById(R.id.tv_other_limbs_reference);

        iv_download_img = findViewById(R.id.iv_download_img);
        iv_download = findViewById(R.id.iv_download);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_download.setOnClickListener(this);

        // If the extra is missing, the default -1 closes the screen before any view is filled. The
        // same happens when no record exists for the id, so the rest of onCreate can rely on
        // mScaleDataBean being non-null.
        mScaleDataId = getIntent().getLongExtra("id", -1);
        if (mScaleDataId == -1) {
            finish();
            return;
        }
        mScaleDataBean = DBHelper.getScaleDataHelper().getScaleDataById(mScaleDataId);
        if (mScaleDataBean == null) {
            finish();
            return;
        }

        // Posted to the view so it runs after layout, when getMeasuredHeight returns the view's
        // real size. The QR bitmap is created at that size, so it fits the view.
        iv_download_img.post(() -> {
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            String download;

            // Both the current user and the user detail bean are read from the local database each
            // time they are needed here and below.
            String accountNo = String.valueOf(DBHelper.getUserHelper().getCurUser().getAccountNo());
            String nick = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();

            // The link carries two query parameters. code is the account number passed through
            // MD5Util.getDesEncrypt and then TextUtil.replaceSlashToReduce, and name is the
            // nickname passed through MD5Util.encodeUrl.
            download = HttpConfig.HTTP_H5_API + "?code=" + TextUtil.replaceSlashToReduce(MD5Util.getDesEncrypt(accountNo + "")) + "&name=" + MD5Util.encodeUrl(nick);
            MyLog.i("URL\uff1a" + download);
            // Drawn in the black colour resource, with the launcher icon passed as the logo.
            Bitmap qr = CodeUtils.createQRCode(download, iv_download_img.getMeasuredHeight(), logo, ContextCompat.getColor(mContext, R.color.colorBlack));
            iv_download_img.setImageBitmap(qr);
        });

        // With no avatar URL, the default drawable is applied at once. Otherwise Glide loads the
        // URL asynchronously, and the head view is refreshed only when the image arrives.
        String headPicUrl = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();

        if (TextUtils.isEmpty(headPicUrl)) {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        } else {
            Glide.with(mContext)
                    .load(headPicUrl)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        }

        tv_nick.setText(getString(R.string.xing_name) + "\uff1a" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick());

        // Height, gender and age are kept in locals because the advice texts and reference ranges
        // further down reuse them.
        int height = DBHelper.getUserDetailHelper().getUserDetailBean().getHeight();
        // Height is always labelled with the centimetre unit string, whatever weight unit the user
        // has chosen.
        tv_height.setText(getString(R.string.body_height) + "\uff1a" + height + TextUtil.getHeightUnitStr(UserConfig.UNIT_CM));

        int gender = DBHelper.getUserDetailHelper().getUserDetailBean().getSex();
        tv_gender.setText(getString(R.string.gender) + "\uff1a" + TextUtil.getGenderShortStr(gender));

        String birth = DBHelper.getUserDetailHelper().getUserDetailBean().getBirthday();
        // Age is computed from the stored birthday string by DateUtil, not read from a stored age.
        int age = DateUtil.getAgeByBirth(birth);
        tv_age.setText(getString(R.string.age) + "\uff1a" + age);


        // Masses are stored as thousandths and divided by 1000 before formatting, so a stored
        // 65300 becomes 65.3. This weight local is later passed to getBmrDivider.
        float weight = (float) mScaleDataBean.getWeight() / (1000.0f);
        tv_weight_val.setText(UnitUtil.getWeightStr(weight, 1));
        // Unlike the other masses, the weight number and its unit go into separate views. The unit
        // label comes from the saved weight-unit setting, while the number comes from
        // UnitUtil.getWeightStr.
        tv_weight_unit.setText(TextUtil.getWeightUnitStr(SP.getWeightUnit()));

        // Result codes map as 0 low, 2 high and 3 very high. Code 1 and any other value fall to
        // default and show standard; the default label sits mid-switch, but Java still matches 2
        // and 3 by value. The meter colour follows the same code as the badge.
        switch (mScaleDataBean.getWeightResult()) {
            case 0:
                meter_view.setColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaLow));
                tv_weight_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_low_2));
                tv_weight_eva.setText(getString(R.string.scale_eva_insufficient));
                break;
            default:
                meter_view.setColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaNormal));
                tv_weight_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_normal_2));
                tv_weight_eva.setText(getString(R.string.scale_eva_standard));
                break;
            case 2:
                meter_view.setColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaHigh));
                tv_weight_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_high_2));
                tv_weight_eva.setText(getString(R.string.scale_eva_high));
                break;
            case 3:
                meter_view.setColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaVeryHigh));
                tv_weight_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_very_high_2));
                tv_weight_eva.setText(getString(R.string.scale_eva_very_high));
                break;
        }

        // Fat mass uses the same four-way mapping as weight. Here the badge background is a plain
        // colour resource rather than a shaped drawable.
        float fatWeight = (float) mScaleDataBean.getFatWeight() / (1000.0f);
        tv_fat_val.setText(UnitUtil.getWeightUnitStr(fatWeight, 1));
        switch (mScaleDataBean.getFatWeightResult()) {
            case 0:
                tv_fat_eva.setText(getString(R.string.scale_eva_low));
                tv_fat_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaLow));
                break;
            default:
                tv_fat_eva.setText(getString(R.string.scale_eva_standard));
                tv_fat_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaNormal));
                break;
            case 2:
                tv_fat_eva.setText(getString(R.string.scale_eva_high));
                tv_fat_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaHigh));
                break;
            case 3:
                tv_fat_eva.setText(getString(R.string.scale_eva_very_high));
                tv_fat_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaVeryHigh));
                break;
        }


        // Water is already a percentage, so it is not divided by 1000, and a literal percent sign
        // is appended.
        float water = mScaleDataBean.getVwc();
        tv_water_val.setText(NumUtil.getPreFloat(water) + "%");

        // Only three outcomes exist here: 0 insufficient, 2 excellent and anything else standard.
        // A code of 3 would therefore show standard.
        switch (mScaleDataBean.getVwcResult()) {
            case 0:
                tv_water_eva.setText(getString(R.string.scale_eva_insufficient));
                tv_water_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaLow));
                break;
            default:
                tv_water_eva.setText(getString(R.string.scale_eva_standard));
                tv_water_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaNormal));
                break;
            case 2:
                tv_water_eva.setText(getString(R.string.scale_eva_excellent));
                tv_water_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaHigh));
                break;
        }

        // Protein mass is divided by 1000 like the other masses, and its rating has the same
        // three-way mapping as water.
        float pro = (float) mScaleDataBean.getPpWeight() / (1000.0f);
        tv_pro_val.setText(UnitUtil.getWeightUnitStr(pro, 1));
        switch (mScaleDataBean.getPpWeightResult()) {
            case 0:
                tv_pro_eva.setText(getString(R.string.scale_eva_insufficient));
                tv_pro_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaLow));
                break;
            default:
                tv_pro_eva.setText(getString(R.string.scale_eva_standard));
                tv_pro_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaNormal));
                break;
            case 2:
                tv_pro_eva.setText(getString(R.string.scale_eva_excellent));
                tv_pro_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaHigh));
                break;
        }

        // Bone mass follows the same division and the same three-way rating as protein.
        float bm = (float) mScaleDataBean.getBm() / (1000.0f);
        tv_bm_val.setText(UnitUtil.getWeightUnitStr(bm, 1));
        switch (mScaleDataBean.getBmResult()) {
            case 0:
                tv_bm_eva.setText(getString(R.string.scale_eva_insufficient));
                tv_bm_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaLow));
                break;
            default:
                tv_bm_eva.setText(getString(R.string.scale_eva_standard));
                tv_bm_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaNormal));
                break;
            case 2:
                tv_bm_eva.setText(getString(R.string.scale_eva_excellent));
                tv_bm_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaHigh));
                break;
        }

        // Exactly one body-type chip is highlighted. A level that matches none of the eight
        // EnumConfig cases highlights tv_body_bz.
        int bodyLevel = mScaleDataBean.getBodyLevel();
        switch (bodyLevel) {
            case EnumConfig.BODY_TYPE_YXFP:
                tv_body_yxfp.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
            case EnumConfig.BODY_TYPE_PP:
                tv_body_pp.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
            case EnumConfig.BODY_TYPE_JSXPP:
                tv_body_jsxpp.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
            case EnumConfig.BODY_TYPE_QFJRX:
                tv_body_qfjr.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
            case EnumConfig.BODY_TYPE_BZJRX:
                tv_body_bzjr.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
            case EnumConfig.BODY_TYPE_PS:
                tv_body_ps.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
            case EnumConfig.BODY_TYPE_PSJRX:
                tv_body_psjr.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
            case EnumConfig.BODY_TYPE_JMJRX:
                tv_body_jmjr.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
            default:
                tv_body_bz.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_eight_share_round_main));
                break;
        }

        // Short alias for the record, used by the segment blocks below.
        ScaleDataBean data = mScaleDataBean;
        String fat = getString(R.string.scale_fat);
        String rom = getString(R.string.scale_rom);
        // Without a body fat reading the segment values are shown as placeholders
        if (data.getBfr() <= 0) {
            tv_eight_left_top_fat.setText(fat + " --");
            tv_eight_left_center_fat.setText(fat + " --");
            tv_eight_left_bottom_fat.setText(fat + " --");
            tv_eight_right_top_fat.setText(fat + " --");
            tv_eight_right_bottom_fat.setText(fat + " --");
        } else {
            // The label sides and the data sides are crossed. The left-side labels receive the
            // RightTop and RightBottom readings, the right-side labels receive LeftTop and
            // LeftBottom, and the centre label shows the Body value.
            tv_eight_left_top_fat.setText(fat + UnitUtil.getWeightUnitStr(data.getFatMassRightTop() / (1000f), 1));
            tv_eight_left_center_fat.setText(fat + UnitUtil.getWeightUnitStr(data.getFatMassBody() / (1000f), 1));
            tv_eight_left_bottom_fat.setText(fat + UnitUtil.getWeightUnitStr(data.getFatMassRightBottom() / (1000f), 1));
            tv_eight_right_top_fat.setText(fat + UnitUtil.getWeightUnitStr(data.getFatMassLeftTop() / (1000f), 1));
            tv_eight_right_bottom_fat.setText(fat + UnitUtil.getWeightUnitStr(data.getFatMassLeftBottom() / (1000f), 1));
        }
        // Shows the same total fat mass and result code as the composition panel, restyled with
        // the shaped badge drawables.
        tv_bfr_fat.setText(UnitUtil.getWeightUnitStr((float) mScaleDataBean.getFatWeight() / (1000.0f), 1));
        switch (mScaleDataBean.getFatWeightResult()) {
            case 0:
                tv_bfr_fat_eva.setText(getString(R.string.scale_eva_low));
                tv_bfr_fat_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_low_2));
                break;
            default:
                tv_bfr_fat_eva.setText(getString(R.string.scale_eva_standard));
                tv_bfr_fat_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_normal_2));
                break;
            case 2:
                tv_bfr_fat_eva.setText(getString(R.string.scale_eva_high));
                tv_bfr_fat_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_high_2));
                break;
            case 3:
                tv_bfr_fat_eva.setText(getString(R.string.scale_eva_very_high));
                tv_bfr_fat_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_very_high_2));
                break;
        }

        // ScaleUtil.getSuggest picks the advice text from the record, the profile values, the FAT
        // category and the fat-mass result code.
        tv_bfr_fat_text.setText(ScaleUtil.getSuggest(mScaleDataBean, gender, age, height, ScaleConfig.FAT, mScaleDataBean.getFatWeightResult()));

        // Muscle segments use the same body-fat check as the fat segments. A record with a body
        // fat of zero or less therefore shows placeholders in both panels.
        if (data.getBfr() <= 0) {
            tv_eight_left_top_rom.setText(rom + " --");
            tv_eight_left_center_rom.setText(rom + " --");
            tv_eight_left_bottom_rom.setText(rom + " --");
            tv_eight_right_top_rom.setText(rom + " --");
            tv_eight_right_bottom_rom.setText(rom + " --");
        } else {
            // Same crossing as the fat segments: left-side labels get the Right readings and
            // right-side labels get the Left readings.
            tv_eight_left_top_rom.setText(rom + UnitUtil.getWeightUnitStr(data.getMuscleMassRightTop() / (1000f), 1));
            tv_eight_left_center_rom.setText(rom + UnitUtil.getWeightUnitStr(data.getMuscleMassBody() / (1000f), 1));
            tv_eight_left_bottom_rom.setText(rom + UnitUtil.getWeightUnitStr(data.getMuscleMassRightBottom() / (1000f), 1));
            tv_eight_right_top_rom.setText(rom + UnitUtil.getWeightUnitStr(data.getMuscleMassLeftTop() / (1000f), 1));
            tv_eight_right_bottom_rom.setText(rom + UnitUtil.getWeightUnitStr(data.getMuscleMassLeftBottom() / (1000f), 1));
        }

        tv_bfr_rom.setText(UnitUtil.getWeightUnitStr((float) mScaleDataBean.getRomWeight() / (1000.0f), 1));
        // Muscle-mass rating has three outcomes. Code 2 uses the excellent drawable rather than
        // the high one.
        switch (mScaleDataBean.getRomWeightResult()) {
            case 0:
                tv_bfr_rom_eva.setText(getString(R.string.scale_eva_insufficient));
                tv_bfr_rom_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_low_2));
                break;
            default:
                tv_bfr_rom_eva.setText(getString(R.string.scale_eva_standard));
                tv_bfr_rom_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_normal_2));
                break;
            case 2:
                tv_bfr_rom_eva.setText(getString(R.string.scale_eva_excellent));
                tv_bfr_rom_eva.setBackground(ContextCompat.getDrawable(mContext, R.drawable.share_eva_excellent_2));
                break;
        }

        // Same helper as the fat advice, with the MUSCLE_MASS category and the muscle-mass result
        // code.
        tv_bfr_rom_text.setText(ScaleUtil.getSuggest(mScaleDataBean, gender, age, height, ScaleConfig.MUSCLE_MASS, mScaleDataBean.getRomWeightResult()));

        tv_fat_bmi_val.setText(NumUtil.getPreFloat(mScaleDataBean.getBmi()) + "");
        // Bar width is a share of dp2px(100) with BMI measured against 50, so a BMI of 25 gives
        // half of dp2px(100). A BMI above 50 makes the bar wider than that base.
        iv_fat_bmi.getLayoutParams().width = (int) (dp2px(100) * (mScaleDataBean.getBmi() / 50));
        switch (mScaleDataBean.getBmiResult()) {
            case 0:
                tv_fat_bmi_eva.setText(getString(R.string.scale_eva_thin));
                tv_fat_bmi_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaLow));
                iv_fat_bmi.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_low));
                break;
            default:
                tv_fat_bmi_eva.setText(getString(R.string.scale_eva_standard));
                tv_fat_bmi_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaNormal));
                iv_fat_bmi.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_standard));
                break;
            case 2:
                tv_fat_bmi_eva.setText(getString(R.string.scale_eva_fat));
                tv_fat_bmi_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaHigh));
                iv_fat_bmi.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_high));
                break;
            case 3:
                tv_fat_bmi_eva.setText(getString(R.string.scale_eva_very_fat));
                tv_fat_bmi_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaVeryHigh));
                iv_fat_bmi.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_very_high));
                break;
        }

        tv_fat_bfr_val.setText(NumUtil.getPreFloat(mScaleDataBean.getBfr()) + "%");
        // Body-fat percentage is measured against 100, so 20% gives one fifth of dp2px(100).
        iv_fat_bfr.getLayoutParams().width = (int) (dp2px(100) * (mScaleDataBean.getBfr() / 100));
        switch (mScaleDataBean.getBfrResult()) {
            case 0:
                tv_fat_bfr_eva.setText(getString(R.string.scale_eva_low));
                tv_fat_bfr_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaLow));
                iv_fat_bfr.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_low));
                break;
            default:
                tv_fat_bfr_eva.setText(getString(R.string.scale_eva_standard));
                tv_fat_bfr_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaNormal));
                iv_fat_bfr.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_standard));
                break;
            case 2:
                tv_fat_bfr_eva.setText(getString(R.string.scale_eva_high));
                tv_fat_bfr_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaHigh));
                iv_fat_bfr.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_high));
                break;
            case 3:
                tv_fat_bfr_eva.setText(getString(R.string.scale_eva_very_high));
                tv_fat_bfr_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaVeryHigh));
                iv_fat_bfr.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_very_high));
                break;
        }

        tv_fat_rom_val.setText(NumUtil.getPreFloat(mScaleDataBean.getRom()) + "%");
        // Muscle percentage is scaled the same way as body fat. Its code 2 uses the excellent
        // colour and drawable.
        iv_fat_rom.getLayoutParams().width = (int) (dp2px(100) * (mScaleDataBean.getRom() / 100));
        switch (mScaleDataBean.getRomResult()) {
            case 0:
                tv_fat_rom_eva.setText(getString(R.string.scale_eva_insufficient));
                tv_fat_rom_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaLow));
                iv_fat_rom.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_low));
                break;
            default:
                tv_fat_rom_eva.setText(getString(R.string.scale_eva_standard));
                tv_fat_rom_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaNormal));
                iv_fat_rom.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_standard));
                break;
            case 2:
                tv_fat_rom_eva.setText(getString(R.string.scale_eva_excellent));
                tv_fat_rom_eva.setBackground(ContextCompat.getDrawable(mContext, R.color.colorScaleEvaExcellent));
                iv_fat_rom.setBackground(ContextCompat.getDrawable(mContext, R.drawable.drawable_eight_share_excellent));
                break;
        }

        // The score is rounded to the nearest whole number, so 86.5 shows as 87.
        tv_score.setText(Math.round(mScaleDataBean.getWeighScore()) + "");

        tv_other_bmr_val.setText(NumUtil.getPreFloat(mScaleDataBean.getBmr()) + "kcal");
        // The BMR range runs from the first divider entry to 1.5 times that entry, each rounded; a
        // divider of 1400 shows 1400~2100.
        float[] divider = ScaleUtil.getBmrDivider(age, gender, weight);
        tv_other_bmr_reference.setText(Math.round(divider[0]) + "~" + Math.round(divider[0] * 1.5));

        tv_other_uvi_val.setText(NumUtil.getPreFloat(mScaleDataBean.getUvi()) + "");
        // The visceral index reference is fixed text and not computed from the profile.
        tv_other_uvi_reference.setText("<9");

        tv_other_sfr_val.setText(NumUtil.getPreFloat(mScaleDataBean.getSfr()) + "%");
        // The divider array is reused. For body-fat-related and protein ranges, the first two
        // entries form the range, each rounded to a whole number.
        divider = ScaleUtil.getSfrDivider(gender);
        tv_other_sfr_reference.setText(Math.round(divider[0]) + "~" + Math.round(divider[1]));

        tv_other_pp_val.setText(NumUtil.getPreFloat(mScaleDataBean.getPp()) + "%");
        divider = ScaleUtil.getPPDivider(gender);
        tv_other_pp_reference.setText(Math.round(divider[0]) + "~" + Math.round(divider[1]));

        tv_other_limbs_val.setText(NumUtil.getPreFloat(mScaleDataBean.getMuscleMassLimbs()) + "");
        divider = ScaleUtil.getMuscleMassLimbsDivider(gender, height);
        // The limb-muscle reference keeps NumUtil formatting instead of rounding, so decimals can
        // appear in the range.
        tv_other_limbs_reference.setText(NumUtil.getPreFloat(divider[0]) + "~" + NumUtil.getPreFloat(divider[1]));

        // The loading dialog covers the 500 ms wait before capture. The callback returns early if
        // the activity is destroyed or finishing, so refresh is not started on a closing screen.
        DialogUtil.showLoadingDialog(mActivity);
        mHandler.postDelayed(() -> {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            refresh();
            DialogUtil.dismissAllDialog();
        }, 500);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: back closes the screen and download saves the image.
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_download) {
            bitmap2file();
        }
    }

    /**
     * Turns the filled panels into one image. It must run after onCreate has set every value,
     * because each panel is captured as it looks at that moment.
     */
    private void refresh() {
        // Posted to scroll_img so the captures run after the pending layout pass has measured the
        // panels.
        scroll_img.post(() -> {
            // Each panel is made VISIBLE only for ScreenUtil.getViewBitmap and set GONE right
            // after. The panels stay hidden, and only the assembled image in iv_img is shown.
            cons_logo.setVisibility(View.VISIBLE);
            Bitmap logo = ScreenUtil.getViewBitmap(cons_logo);
            cons_logo.setVisibility(View.GONE);

            cons_user.setVisibility(View.VISIBLE);
            Bitmap user = ScreenUtil.getViewBitmap(cons_user);
            cons_user.setVisibility(View.GONE);

            cons_body_composition.setVisibility(View.VISIBLE);
            Bitmap bodyComposition = ScreenUtil.getViewBitmap(cons_body_composition);
            cons_body_composition.setVisibility(View.GONE);

            cons_body_type.setVisibility(View.VISIBLE);
            Bitmap bodyType = ScreenUtil.getViewBitmap(cons_body_type);
            cons_body_type.setVisibility(View.GONE);

            cons_bfr.setVisibility(View.VISIBLE);
            Bitmap bfr = ScreenUtil.getViewBitmap(cons_bfr);
            cons_bfr.setVisibility(View.GONE);

            cons_rom.setVisibility(View.VISIBLE);
            Bitmap rom = ScreenUtil.getViewBitmap(cons_rom);
            cons_rom.setVisibility(View.GONE);

            cons_fat.setVisibility(View.VISIBLE);
            Bitmap fat = ScreenUtil.getViewBitmap(cons_fat);
            cons_fat.setVisibility(View.GONE);

            cons_score.setVisibility(View.VISIBLE);
            Bitmap score = ScreenUtil.getViewBitmap(cons_score);
            cons_score.setVisibility(View.GONE);

            cons_other.setVisibility(View.VISIBLE);
            Bitmap other = ScreenUtil.getViewBitmap(cons_other);
            cons_other.setVisibility(View.GONE);

            cons_download.setVisibility(View.VISIBLE);
            Bitmap download = ScreenUtil.getViewBitmap(cons_download);
            cons_download.setVisibility(View.GONE);

            // Nesting from the inside out: user joined vertically with body composition, then
            // horizontally with body type; bfr joined horizontally with rom; fat joined vertically
            // with score, then horizontally with other. These three rows are added vertically
            // under the logo in turn, and the download panel goes last.
            mBitmap = ScreenUtil.addVerticalBitmap(ScreenUtil.addVerticalBitmap(ScreenUtil.addVerticalBitmap(ScreenUtil.addVerticalBitmap(logo
                    , ScreenUtil.addHorizontalBitmap(ScreenUtil.addVerticalBitmap(user, bodyComposition), bodyType))
                    , ScreenUtil.addHorizontalBitmap(bfr, rom))
                    , ScreenUtil.addHorizontalBitmap(ScreenUtil.addVerticalBitmap(fat, score), other))
                    , download);
            // The scroll view is shown only once mBitmap exists, and Glide loads that in-memory
            // bitmap into iv_img.
            scroll_img.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(mBitmap)
                    .into(iv_img);
        });

    }

    /**
     * Saves mBitmap as a JPEG named by the current time in milliseconds. All disk work runs on a
     * new thread, and only the success toast goes back to the UI thread.
     */
    private void bitmap2file() {
        // Without storage permission, the request is started and nothing is saved. The user has to
        // tap download again after granting it.
        if (!CheckStoragePermissionUtils.checkPermissionIsOk(this)) {
            new CheckStoragePermissionUtils(this).checkPermissions(null);
            return;
        }
        // Copied into a local so the worker thread keeps the bitmap it started with, even if
        // mBitmap is reassigned later.
        Bitmap bitmap = mBitmap;
        if (Build.VERSION.SDK_INT >= 29) {
            // A single timestamp feeds the display name, the added and modified dates and the
            // expiry.
            long timeStamp = System.currentTimeMillis();
            new Thread(() -> {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "AiFitPro" + File.separator);

                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, timeStamp + ".jpg");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

                // MediaStore dates are in seconds. A stamp of 1,000,000 ms gives 1,000 for added
                // and modified, and (1,000,000 + 86,400,000) / 1000 = 87,400 for the expiry one
                // day later.
                long timeS = timeStamp / 1000;
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeS);
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timeS);
                long expires = (timeStamp + 24 * 60 * 60 * 1000) / 1000;
                values.put(MediaStore.Images.ImageColumns.DATE_EXPIRES, expires);

                // IS_PENDING set to 1 keeps the new row hidden from other apps until the bytes are
                // written and the flag is cleared.
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);

                ContentResolver resolver = mContext.getContentResolver();
                //资源管理器查询的url
                Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // If the insert fails, the thread simply ends, with no toast and no log.
                if (insertUri == null) {
                    return;
                }

                try {
                    // try-with-resources closes the stream before the row is published. A false
                    // return from compress becomes an IOException, so it takes the cleanup path
                    // below.
                    try (OutputStream os = resolver.openOutputStream(insertUri)) {
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                            throw new IOException("Failed to compress");
                        }
                    }
                    // Publishing clears the pending flag and nulls the expiry, so the saved image
                    // stays permanently.
                    values.clear();
                    values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                    values.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
                    resolver.update(insertUri, values, null, null);
                    // The toast must be posted to the UI thread because this code runs on the
                    // worker thread.
                    runOnUiThread(() -> {
                        MyToast.l(mContext.getResources().getString(R.string.save_pic_success));
                    });
                } catch (IOException e) {
                    // Deleting the half-written row is attempted only on API 30 and later. On API
                    // 29 the row is left as is, and in both cases no message is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        resolver.delete(insertUri, null);
                    }
                }
            }).start();
        } else {
            new Thread(() -> {
                try {
                    StringBuilder builder = new StringBuilder();
                    // The target directory is the Pictures subfolder under the external storage
                    // root, built as a plain path string.
                    builder.append(Environment.getExternalStorageDirectory() + File.separator +
                            Environment.DIRECTORY_PICTURES + File.separator + "AiFitPro" + File.separator);
                    File file = new File(builder.toString());

                    //判断目录是否存在，不存在就创建
                    if (!file.exists()) {
                        // If the directory cannot be created, opening the stream below throws, and
                        // the catch block logs it.
                        file.mkdirs();
                    }

                    //判断文件是否存在，不存在就创建
                    builder.append(System.currentTimeMillis() + ".jpg");
                    // The file name uses a fresh millisecond reading, separate from the directory
                    // step.
                    File file1 = new File(builder.toString());
                    // If a file with that name already exists, nothing is written and no toast
                    // appears.
                    if (!file1.exists()) {
                        //输出流
                        FileOutputStream os = new FileOutputStream(file1);
                        //压缩被保存图片的类型，格式和画质，并将bitmap保存到指定流之中；
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.close();
                        //发送广播，通知系统图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file1));
                        sendBroadcast(intent);

                        runOnUiThread(() -> {
                            MyToast.l(mContext.getResources().getString(R.string.save_pic_success));
                        });
                    }
                } catch (Exception e) {
                    // Any failure here, including I/O or permission errors, is only logged, and
                    // the user gets no message.
                    Log.e("Tag1", e.toString());
                }
            }).start();
        }
    }

}
