// Stand-in for the eight-electrode body-fat SDK com.besthealth.bhBodyComposition120 (not served;
// native): BhErrorType, indexed by BhBodyComposition.getBodyComposition()'s result in util/ScaleUtil.
package com.besthealth.bhBodyComposition120;

public enum BhErrorType {
    NONE, OUT_OF_RANGE
}
