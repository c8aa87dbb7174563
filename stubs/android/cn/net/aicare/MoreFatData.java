// Stand-in for the body-fat algorithm SDK cn.net.aicare (not served; native): MoreFatData, of which
// util/ScaleUtil uses only the FatLevel enum (by ordinal, so the order matters).
package cn.net.aicare;

public class MoreFatData {
    public enum FatLevel {
        UNDER, THIN, NORMAL, OVER, FAT
    }
}
