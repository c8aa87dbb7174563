// Stand-in for the eight-electrode body-fat SDK com.besthealth.bhBodyComposition120 (not served;
// native): BhErrorType, indexed by BhBodyComposition.getBodyComposition()'s result in util/ScaleUtil.
package com.besthealth.bhBodyComposition120;

public enum BhErrorType {
    NONE, AGE, HEIGHT, WEIGHT, SEX, IMPEDANCE_LEFT_BODY, IMPEDANCE_LEFT_ARM, IMPEDANCE_RIGHT_ARM,
    IMPEDANCE_LEFT_LEG, IMPEDANCE_RIGHT_LEG
}
