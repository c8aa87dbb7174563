// Stand-in for the eight-electrode body-fat SDK com.holtek.libHTBodyfat (not served; native):
// HTBodyResultAllBody, written from its caller util/ScaleUtil.getEightScaleDataBean. Whole-body
// values from the cn.net.aicare stand-in's formulas; segments split by fixed shares, left/right by
// the limb impedances.
package com.holtek.libHTBodyfat;

import cn.net.aicare.algorithmutil.AlgorithmUtil;
import cn.net.aicare.algorithmutil.BodyFatData;

public class HTBodyResultAllBody {
    public double htBodyfatSubcut, htBoneKg, htWaterPercentage, htProteinPercentage;
    public int htBMR, htBodyAge, htVFAL;
    public double htMuscleKgTrunk, htMuscleKgLeftArm, htMuscleKgLeftLeg, htMuscleKgRightArm, htMuscleKgRightLeg;
    public double htBodyfatKgTrunk, htBodyfatKgLeftArm, htBodyfatKgLeftLeg, htBodyfatKgRightArm, htBodyfatKgRightLeg;

    /**
     * Fills the fields from info.
     *
     * @return 0, or 1 when an input is out of range (fields then stay 0)
     */
    public int getBodyfatWithBasicInfo(HTBodyBasicInfo info) {
        if (info.htAge < 6 || info.htAge > 99 || info.htHeightCm < 90 || info.htHeightCm > 220
                || info.htWeightKg < 10 || info.htWeightKg > 200 || (info.htSex != 0 && info.htSex != 1)
                || info.htZAllBodyImpedance <= 0 || info.htZLeftArmImpedance <= 0 || info.htZRightArmImpedance <= 0
                || info.htZLeftLegImpedance <= 0 || info.htZRightLegImpedance <= 0) {
            return 1;
        }
        boolean male = info.htSex == 1;
        BodyFatData d = AlgorithmUtil.getBodyFatData(0, male ? 1 : 2, info.htAge, info.htWeightKg,
                info.htHeightCm, info.htZAllBodyImpedance);
        double fatKg = info.htWeightKg - AlgorithmUtil.fatFreeMass(male, info.htHeightCm, info.htWeightKg, info.htZAllBodyImpedance);
        double muscleKg = AlgorithmUtil.skeletalMuscle(male, info.htHeightCm, info.htAge, info.htZAllBodyImpedance);
        htBodyfatSubcut = d.getSfr();
        htBoneKg = d.getBm();
        htWaterPercentage = d.getVwc();
        htProteinPercentage = d.getPp();
        htBMR = d.getBmr();
        htBodyAge = d.getBodyAge();
        htVFAL = AlgorithmUtil.visceralFatLevel(male, info.htAge, fatKg / info.htWeightKg * 100);

        // lower impedance: more muscle, less fat on that side
        double arms = info.htZLeftArmImpedance + info.htZRightArmImpedance;
        double legs = info.htZLeftLegImpedance + info.htZRightLegImpedance;
        htMuscleKgTrunk = muscleKg * 0.48;
        htMuscleKgLeftArm = muscleKg * 0.12 * info.htZRightArmImpedance / arms;
        htMuscleKgRightArm = muscleKg * 0.12 * info.htZLeftArmImpedance / arms;
        htMuscleKgLeftLeg = muscleKg * 0.40 * info.htZRightLegImpedance / legs;
        htMuscleKgRightLeg = muscleKg * 0.40 * info.htZLeftLegImpedance / legs;
        htBodyfatKgTrunk = fatKg * 0.52;
        htBodyfatKgLeftArm = fatKg * 0.14 * info.htZLeftArmImpedance / arms;
        htBodyfatKgRightArm = fatKg * 0.14 * info.htZRightArmImpedance / arms;
        htBodyfatKgLeftLeg = fatKg * 0.34 * info.htZLeftLegImpedance / legs;
        htBodyfatKgRightLeg = fatKg * 0.34 * info.htZRightLegImpedance / legs;
        return 0;
    }
}
