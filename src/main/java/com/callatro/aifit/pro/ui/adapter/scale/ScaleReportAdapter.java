/*
 * Shows one ScaleDataBean as a list of body-measurement rows that expand and collapse. The
 * constructor fixes which metric type codes the list holds. For each row, bind asks ScaleUtil for
 * the value and for a ScaleTypeBean that gives the label, icon, evaluation text, colours,
 * scale-bar ranges and unit kind. Expanded positions are kept in mShowMap, which the click
 * listener and updateHeight share: the listener switches a position's entry, and updateHeight
 * animates the content height between the summary height and the summary plus evaluation height.
 * When body fat ratio is zero, every row from position 2 on is shown as not measured.
 */
package com.callatro.aifit.pro.ui.adapter.scale;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ScaleEvaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体重体脂报告Adpter
 */
public class ScaleReportAdapter extends RecyclerView.Adapter<ScaleReportAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Metric type codes in display order; a row's position is also its index here, so it holds
     * 0..1 or 0..17.
     */
    private List<Integer> mList;

    /*当前展开的项*/
    private Map<Integer,Integer> mShowMap;
    /*体脂评价图标*/
    private Drawable mDrawableLow, mDrawableNormal;
    private Drawable mDrawableHigh, mDrawableVeryHigh;
    /*体脂数值显示颜色*/
    private int mColorLow, mColorNormal, mColorHigh, mColorVeryHigh;
    private int mColorBlack,mColorWhite;
    private ScaleDataBean mScaleDataBean;
    private float mHeight;
    private int mAge;
    private int mGender;
    /**
     * True when the bean's bfr is exactly 0; bind then treats every position >= 2 as having no
     * valid reading.
     */
    private boolean mIsZeroBfr;

    public ScaleReportAdapter(Context context, ScaleDataBean scaleDataBean, float height, int age, int gender) {
        mContext = context;
        mScaleDataBean = scaleDataBean;
        mHeight = height;
        mAge = age;
        mGender = gender;
        // Double-brace initializer that fills the list and also sets mIsZeroBfr during
        // construction. Codes 0 and 1 are always added. Codes 2 to 17 are added only when
        // isEquipment is false, so a bean whose source is not the manual constant gets 18 rows.
        mList = new ArrayList<Integer>(){{
            for(int i=0;i<=1;i++){
                add(i);
            }
            // isEquipment is true when the data source equals EnumConfig.DATA_SOURCE_MANUAL, and
            // in that case the list stops at two rows.
            boolean isEquipment = (scaleDataBean.getDataSource()==EnumConfig.DATA_SOURCE_MANUAL);
            mIsZeroBfr = (scaleDataBean.getBfr()==0);
            if(!isEquipment){
                for(int i=2;i<=17;i++){
                    add(i);
                }
            }
        }};
        // Value 0 marks a position as expanded whose full height is not yet recorded; a positive
        // value is that recorded height, which updateHeight reuses.
        mShowMap = new HashMap<>();
        mDrawableLow = mContext.getResources().getDrawable(R.drawable.scale_eva_low);
        mDrawableNormal = mContext.getResources().getDrawable(R.drawable.scale_eva_normal);
        mDrawableHigh = mContext.getResources().getDrawable(R.drawable.scale_eva_high);
        mDrawableVeryHigh = mContext.getResources().getDrawable(R.drawable.scale_eva_very_high);
        mColorLow = mContext.getResources().getColor(R.color.colorScaleEvaLow);
        mColorNormal = mContext.getResources().getColor(R.color.colorScaleEvaNormal);
        mColorHigh = mContext.getResources().getColor(R.color.colorScaleEvaHigh);
        mColorVeryHigh = mContext.getResources().getColor(R.color.colorScaleEvaVeryHigh);
        mColorBlack = mContext.getResources().getColor(R.color.colorBlackFont);
        mColorWhite = mContext.getResources().getColor(R.color.colorWhite);
    }

    @Override
    public ScaleReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScaleReportAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scale_report, parent, false));
    }

    @Override
    public void onBindViewHolder(ScaleReportAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only ever rebound
     * to the same position and the position captured by its listeners stays correct.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img, iv_arrow;
        private TextView tv_type, tv_val, tv_eva_val, tv_eva_text;
        private ConstraintLayout cons_content, cons_simple, cons_eva;
        private ScaleEvaView scale_eva_view;
        /**
         * Rebuilt on every bind so the animators and listeners act on the position being bound.
         */
        private ObjectAnimator mArrShowAni,mArrHideAni;
        private ValueAnimator mEvaShowAni,mEvaHideAni;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_val = itemView.findViewById(R.id.tv_val);
            tv_eva_val = itemView.findViewById(R.id.tv_eva_val);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            scale_eva_view = itemView.findViewById(R.id.scale_eva_view);
            tv_eva_text = itemView.findViewById(R.id.tv_eva_text);
            cons_simple = itemView.findViewById(R.id.cons_simple);
            cons_eva = itemView.findViewById(R.id.cons_eva);
            cons_content = itemView.findViewById(R.id.cons_content);
        }

        void bind(int position) {
            int scaleType = mList.get(position);
            // The raw value is fetched first because getScaleBeanByType needs it to pick the
            // evaluation band.
            float scaleValue = ScaleUtil.getScaleDataValueByType(mScaleDataBean,scaleType);
            ScaleTypeBean scaleTypeBean = ScaleUtil.getScaleBeanByType(mScaleDataBean,scaleType, mHeight, mAge, mGender, scaleValue);

            String text = scaleTypeBean.getText();
            Drawable img = scaleTypeBean.getImg();
            List<Float> evaNumList = scaleTypeBean.getNumList();
            List<Integer> evaColorList = scaleTypeBean.getColorList();
            List<String> evaTextList = scaleTypeBean.getTextList();
            String evaStr = scaleTypeBean.getEvaStr();
            int evaColor = scaleTypeBean.getEvaColor();
            Drawable evaDrawable = scaleTypeBean.getEvaDrawable();
            int unitType = scaleTypeBean.getUnitType();
            String suggest = scaleTypeBean.getSuggest();

            if (text != null) {
                tv_type.setText(text);
            }
            if (img != null) {
                iv_img.setImageDrawable(img);
            }
            //无效数据
            if((mIsZeroBfr&&position>=2)||suggest==null){
                tv_eva_text.setText(String.format(mContext.getResources().getString(R.string.weight_not_check),text));
            }else{
                tv_eva_text.setText(suggest);
            }
            //无效数据
            if(mIsZeroBfr&&position>=2){
                tv_val.setText("--");
            }else{
                // unitType selects the format. 1 gives percent, 5 gives "kcal" with the value
                // truncated (1534.8 becomes "1534kcal"), and 4 gives a truncated integer. 3 leaves
                // the text empty, 0 gives a weight, 6 shows the evaluation text itself, and
                // anything else gives the formatted float.
                switch (unitType){
                    case 1: {
                        tv_val.setText(NumUtil.getPreFloat(scaleValue)  + "%");
                        break;
                    }
                    case 5: {
                        tv_val.setText((int)scaleValue + "kcal");
                        break;
                    }
                    case 4:{
                        tv_val.setText((int)scaleValue +"");
                        break;
                    }
                    case 3:{
                        tv_val.setText("");
                        break;
                    }
                    case 0:{
                        String weightStrWithUnit="";
                        // Weight-like metrics go through UnitUtil with one decimal place. Body
                        // weight itself uses the decimal count from SP.getScaleDecimal(). Other
                        // type codes with unitType 0 show a plain number with no unit.
                        switch (scaleType){
                            case ScaleConfig.BM:
                            case ScaleConfig.WEIGHT_CONTROL:
                            case ScaleConfig.FAT:
                            case ScaleConfig.FAT_WITHOUT:
                            case ScaleConfig.MUSCLE_MASS:
                            case ScaleConfig.PRO:
                                weightStrWithUnit=UnitUtil.getWeightUnitStr(scaleValue,1);break;
                            case ScaleConfig.WEIGHT:
                                weightStrWithUnit=UnitUtil.getWeightUnitStr(scaleValue,SP.getScaleDecimal());break;
                            default:weightStrWithUnit= NumUtil.getPreFloat(scaleValue) +"";break;
                        }
                        tv_val.setText(weightStrWithUnit);break;
                    }
                    case 6:{
                        tv_val.setText(evaStr);
                        // Clearing evaStr makes the badge block below hide tv_eva_val, since the
                        // text already appears as the value. The unitType 6 check there then keeps
                        // the value colour from turning black.
                        evaStr=null;
                        break;
                    }
                    default: {
                        tv_val.setText("" + NumUtil.getPreFloat(scaleValue));
                        break;
                    }
                }
            }

            //数值
            if(mIsZeroBfr&&position>=2){
                tv_val.setTextColor(mContext.getResources().getColor(R.color.colorGrayFont));
                tv_eva_val.setVisibility(View.GONE);
            }else {
                // A row with an evaluation drawable shows its value in the evaluation colour and
                // gets a white-on-drawable badge.
                if (evaDrawable != null) {
                    tv_val.setTextColor(evaColor);
                    tv_eva_val.setTextColor(mColorWhite);
                    tv_eva_val.setBackground(scaleTypeBean.getEvaDrawable());
                }
                if (evaStr != null) {
                    tv_eva_val.setText(evaStr);
                    tv_eva_val.setVisibility(View.VISIBLE);
                } else {
                    tv_eva_val.setVisibility(View.GONE);
                    // With no badge, the value falls back to black, except for unitType 6, whose
                    // evaluation text keeps evaColor.
                    if(unitType!=6){
                        tv_val.setTextColor(mColorBlack);
                    }
                }
            }

            //刻度尺
            if(mIsZeroBfr&&position>=2){
                scale_eva_view.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams lp=(ConstraintLayout.LayoutParams)tv_eva_text.getLayoutParams();
                lp.topMargin=0;
                tv_eva_text.setLayoutParams(lp);
            }else {
                // The scale bar appears only when all three lists are non-null and non-empty. It
                // gets the current value and type, and the suggestion text moves 10dp below it.
                // Otherwise the bar is hidden and the margin is set to 0.
                if (evaNumList != null && evaColorList != null && evaTextList != null &&
                        evaNumList.size() > 0 && evaColorList.size() > 0 && evaTextList.size() > 0) {
                    scale_eva_view.setVisibility(View.VISIBLE);
                    scale_eva_view.setNumList(evaNumList);
                    scale_eva_view.setColorList(evaColorList);
                    scale_eva_view.setTextList(evaTextList);
                    scale_eva_view.setCurNum(scaleValue);
                    scale_eva_view.setType(scaleType);
                    scale_eva_view.refresh();
                    ConstraintLayout.LayoutParams lp=(ConstraintLayout.LayoutParams)tv_eva_text.getLayoutParams();
                    lp.topMargin=dp2px(10);
                    tv_eva_text.setLayoutParams(lp);
                } else {
                    scale_eva_view.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams lp=(ConstraintLayout.LayoutParams)tv_eva_text.getLayoutParams();
                    lp.topMargin=0;
                    tv_eva_text.setLayoutParams(lp);
                }
            }
            //箭头
            if(mShowMap.get(position)==null){
                updateHeight(0,position);
                iv_arrow.setRotation(0f);
            }else{
                updateHeight(1,position);
                iv_arrow.setRotation(180f);
            }
            mArrShowAni = ObjectAnimator.ofFloat(iv_arrow,"rotation",0f,180f);
            mArrShowAni.setDuration(200);
            // Hiding turns the arrow from 180° to 360°, which looks the same as 0°, so the arrow
            // keeps turning the same way.
            mArrHideAni = ObjectAnimator.ofFloat(iv_arrow,"rotation",180f,360f);
            mArrHideAni.setDuration(200);

            mEvaShowAni = ValueAnimator.ofFloat(0f,1f);
            mEvaShowAni.setDuration(200);
            mEvaShowAni.addUpdateListener(animation -> updateHeight((float) animation.getAnimatedValue(),position));

            mEvaHideAni = ValueAnimator.ofFloat(1f,0f);
            mEvaHideAni.setDuration(200);
            mEvaHideAni.addUpdateListener(animation -> updateHeight((float) animation.getAnimatedValue(),position));

            // A tap switches the state. Removing the entry collapses the row. Putting 0 expands
            // it, and the expand animation's final frame records the height.
            itemView.setOnClickListener(v -> {
                if(mShowMap.get(position)!=null){
                    mShowMap.remove(position);
                    mArrHideAni.start();
                    mEvaHideAni.start();
                }else{
                    mShowMap.put(position,0);
                    mArrShowAni.start();
                    mEvaShowAni.start();
                }
            });
        }

        /**
         * 修改item高度
         * @param fraction 0-1
         * @param position
         */
        private void updateHeight(float fraction,int position){
            int widthSimple=cons_simple.getMeasuredHeight();
            int widthEva=cons_eva.getMeasuredHeight();
            // Interpolated height, e.g. summary 120px and evaluation 300px at fraction 0.5 gives
            // 120 + 150 = 270px.
            int height=widthSimple+(int)(widthEva*fraction);
            // On the first full expansion (stored value 0) the computed height is recorded. Later
            // calls at fraction 1 reuse it instead of measuring again.
            if(fraction==1&&mShowMap!=null&&mShowMap.get(position)!=null&&mShowMap.get(position)==0){
                mShowMap.put(position,height);
            }else if(fraction==1&&mShowMap!=null&&mShowMap.get(position)!=null){
                height=mShowMap.get(position);
            }
            // Measured heights are 0 before the first layout pass, so a zero result leaves the
            // layout params unchanged.
            if(height>0){
                ViewGroup.LayoutParams lp=cons_content.getLayoutParams();
                lp.height=height;
                cons_content.setLayoutParams(lp);
            }
        }

    }

}
