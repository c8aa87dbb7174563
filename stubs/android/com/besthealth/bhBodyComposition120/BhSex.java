// Stand-in for the eight-electrode body-fat SDK com.besthealth.bhBodyComposition120 (not served;
// native): BhSex, used by ordinal in util/ScaleUtil.
package com.besthealth.bhBodyComposition120;

public enum BhSex {
    FEMALE, MALE
}
