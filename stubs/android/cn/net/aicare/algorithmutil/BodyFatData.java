// Stand-in for the body-fat algorithm SDK cn.net.aicare (not served; native): algorithmutil.BodyFatData,
// the result AlgorithmUtil.getBodyFatData gives util/ScaleUtil.
package cn.net.aicare.algorithmutil;

public class BodyFatData {
    double bmi, bfr, sfr, rom, bm, vwc, pp;
    int bmr, bodyAge;

    /** body mass index, kg/m² */
    public double getBmi() {
        return bmi;
    }

    /** subcutaneous fat, % of weight */
    public double getSfr() {
        return sfr;
    }

    /** skeletal muscle, % of weight */
    public double getRom() {
        return rom;
    }

    /** basal metabolic rate, kcal/day */
    public int getBmr() {
        return bmr;
    }

    /** bone mass, kg */
    public double getBm() {
        return bm;
    }

    /** body water, % of weight */
    public double getVwc() {
        return vwc;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    /** protein, % of weight */
    public double getPp() {
        return pp;
    }
}
