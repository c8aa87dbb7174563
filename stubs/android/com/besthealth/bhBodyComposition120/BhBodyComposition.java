// Stand-in for the eight-electrode body-fat SDK com.besthealth.bhBodyComposition120 (not served;
// native): BhBodyComposition, written from its caller util/ScaleUtil.getEightScaleDataBean. Same
// formulas and segment split as the com.holtek.libHTBodyfat stand-in, which it runs.
package com.besthealth.bhBodyComposition120;

import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;

public class BhBodyComposition {
    /** BhSex.ordinal() */
    public int bhSex;
    public int bhAge;
    public float bhWeightKg, bhHeightCm;
    /** impedances, ohm */
    public float bhZLeftBodyEnCode, bhZLeftArmEnCode, bhZRightArmEnCode, bhZLeftLegEnCode, bhZRightLegEnCode;

    public float bhBodyFatSubCutRate, bhBoneKg, bhWaterRate, bhProteinRate;
    public int bhBMR, bhBodyAge, bhVFAL;
    public float bhMuscleKgTrunk, bhMuscleKgLeftArm, bhMuscleKgLeftLeg, bhMuscleKgRightArm, bhMuscleKgRightLeg;
    public float bhBodyFatKgTrunk, bhBodyFatKgLeftArm, bhBodyFatKgLeftLeg, bhBodyFatKgRightArm, bhBodyFatKgRightLeg;

    /**
     * Fills the outputs from the inputs.
     *
     * @return the BhErrorType ordinal: NONE (0), or OUT_OF_RANGE for an input out of range (outputs then stay 0)
     */
    public int getBodyComposition() {
        if (bhAge < 6 || bhAge > 99 || bhHeightCm < 90 || bhHeightCm > 220 || bhWeightKg < 10 || bhWeightKg > 200
                || (bhSex != BhSex.FEMALE.ordinal() && bhSex != BhSex.MALE.ordinal())
                || bhZLeftBodyEnCode <= 0 || bhZLeftArmEnCode <= 0 || bhZRightArmEnCode <= 0
                || bhZLeftLegEnCode <= 0 || bhZRightLegEnCode <= 0) {
            return BhErrorType.OUT_OF_RANGE.ordinal();
        }
        HTBodyBasicInfo info = new HTBodyBasicInfo(bhSex == BhSex.MALE.ordinal() ? 1 : 0, Math.round(bhHeightCm), bhWeightKg, bhAge);
        info.htZAllBodyImpedance = Math.round(bhZLeftBodyEnCode);
        info.htZLeftArmImpedance = Math.round(bhZLeftArmEnCode);
        info.htZRightArmImpedance = Math.round(bhZRightArmEnCode);
        info.htZLeftLegImpedance = Math.round(bhZLeftLegEnCode);
        info.htZRightLegImpedance = Math.round(bhZRightLegEnCode);
        HTBodyResultAllBody r = new HTBodyResultAllBody();
        r.getBodyfatWithBasicInfo(info);
        bhBodyFatSubCutRate = (float) r.htBodyfatSubcut;
        bhBoneKg = (float) r.htBoneKg;
        bhWaterRate = (float) r.htWaterPercentage;
        bhProteinRate = (float) r.htProteinPercentage;
        bhBMR = r.htBMR;
        bhBodyAge = r.htBodyAge;
        bhVFAL = r.htVFAL;
        bhMuscleKgTrunk = (float) r.htMuscleKgTrunk;
        bhMuscleKgLeftArm = (float) r.htMuscleKgLeftArm;
        bhMuscleKgLeftLeg = (float) r.htMuscleKgLeftLeg;
        bhMuscleKgRightArm = (float) r.htMuscleKgRightArm;
        bhMuscleKgRightLeg = (float) r.htMuscleKgRightLeg;
        bhBodyFatKgTrunk = (float) r.htBodyfatKgTrunk;
        bhBodyFatKgLeftArm = (float) r.htBodyfatKgLeftArm;
        bhBodyFatKgLeftLeg = (float) r.htBodyfatKgLeftLeg;
        bhBodyFatKgRightArm = (float) r.htBodyfatKgRightArm;
        bhBodyFatKgRightLeg = (float) r.htBodyfatKgRightLeg;
        return BhErrorType.NONE.ordinal();
    }
}
