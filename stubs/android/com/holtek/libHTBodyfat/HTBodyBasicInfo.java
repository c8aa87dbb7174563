// Stand-in for the eight-electrode body-fat SDK com.holtek.libHTBodyfat (not served; native):
// HTBodyBasicInfo, the input util/ScaleUtil.getEightScaleDataBean fills.
package com.holtek.libHTBodyfat;

public class HTBodyBasicInfo {
    /** 1 male, 0 female */
    public int htSex;
    public int htHeightCm;
    public double htWeightKg;
    public int htAge;
    /** impedances, ohm */
    public int htZAllBodyImpedance, htZLeftLegImpedance, htZRightLegImpedance, htZLeftArmImpedance,
            htZRightArmImpedance, htTwoArmsImpedance, htTwoLegsImpedance;

    public HTBodyBasicInfo(int sex, int heightCm, double weightKg, int age) {
        htSex = sex;
        htHeightCm = heightCm;
        htWeightKg = weightKg;
        htAge = age;
    }
}
