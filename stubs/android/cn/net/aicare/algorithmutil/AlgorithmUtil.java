// Stand-in for the body-fat algorithm SDK cn.net.aicare (not served; native): algorithmutil.AlgorithmUtil,
// written from its caller util/ScaleUtil. Plain public bioimpedance approximations; the Holtek and
// BH stand-ins use the same formulas.
package cn.net.aicare.algorithmutil;

public class AlgorithmUtil {

    /**
     * @param algorithmType only one algorithm here, the value is not used
     * @param sex           1 male, 2 female
     * @param adc           whole-body impedance, ohm; 0 (weight only) gives just the BMI
     */
    public static BodyFatData getBodyFatData(int algorithmType, int sex, int age, double weightKg, int heightCm, int adc) {
        BodyFatData d = new BodyFatData();
        if (weightKg <= 0 || heightCm <= 0) {
            return d;
        }
        double m = heightCm / 100.0;
        d.bmi = round1(weightKg / (m * m));
        if (adc <= 0) {
            return d;
        }
        boolean male = sex == 1;
        double ffm = fatFreeMass(male, heightCm, weightKg, adc);
        double fatKg = weightKg - ffm;
        double water = 0.73 * ffm;
        double bone = 0.05 * ffm;
        d.bfr = round1(fatKg / weightKg * 100);
        d.sfr = round1(d.bfr * 0.88);
        d.rom = round1(skeletalMuscle(male, heightCm, age, adc) / weightKg * 100);
        d.bm = round1(bone);
        d.vwc = round1(water / weightKg * 100);
        d.pp = round1((ffm - water - bone) / weightKg * 100);
        d.bmr = (int) Math.round(370 + 21.6 * ffm);
        d.bodyAge = bodyAge(male, age, d.bfr);
        return d;
    }

    /** fat-free mass, kg (Sun et al. 2003), kept within 50-95 % of weight */
    public static double fatFreeMass(boolean male, double heightCm, double weightKg, double ohm) {
        double h2r = heightCm * heightCm / ohm;
        double ffm = male ? -10.68 + 0.65 * h2r + 0.26 * weightKg + 0.02 * ohm
                : -9.53 + 0.69 * h2r + 0.17 * weightKg + 0.02 * ohm;
        return Math.max(weightKg * 0.5, Math.min(weightKg * 0.95, ffm));
    }

    /** skeletal muscle mass, kg (Janssen et al. 2000) */
    public static double skeletalMuscle(boolean male, double heightCm, int age, double ohm) {
        return Math.max(0, 0.401 * heightCm * heightCm / ohm + (male ? 3.825 : 0) - 0.071 * age + 5.102);
    }

    /** age moved half a year per fat % above (or below) a healthy 15 % (men) / 22 % (women), ±10 at most */
    public static int bodyAge(boolean male, int age, double bfr) {
        double shift = Math.max(-10, Math.min(10, (bfr - (male ? 15 : 22)) * 0.5));
        return (int) Math.round(age + shift);
    }

    /** visceral fat level 1-30 from fat %, age and sex */
    public static int visceralFatLevel(boolean male, int age, double bfr) {
        long v = Math.round(bfr * 0.5 - 5 + age * 0.1 + (male ? 2 : 0));
        return (int) Math.max(1, Math.min(30, v));
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
