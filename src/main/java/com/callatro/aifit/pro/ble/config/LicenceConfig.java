package com.callatro.aifit.pro.ble.config;

public final class LicenceConfig {
    /**
     * 判断是否为Licence协议
     *
     * @param cid 大类
     * @param vid 小类
     * @param pid 对应的协议
     * @return true 判定为Licence 协议, false 不是 License 协议
     */
    public static boolean isLicenceProtocol(int cid, int vid, int pid) {
        // All three parts must match: cid in {21, 22, 33}, vid in {16, 18, 21}, pid in {1, 2}; for
        // example (22, 18, 1) passes and (22, 18, 3) fails.
        boolean isLicence = getCidRule(cid) && getVidRule(vid) && getPidRule(pid);
        return isLicence;
    }

    /**
     * 大类的通过范围
     *
     * @param cid 大类
     * @return
     */
    private static boolean getCidRule(int cid) {
        if (cid == 21 || cid == 22 || cid == 33) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 小类的通过范围
     *
     * @param vid 小类
     * @return
     */
    private static boolean getVidRule(int vid) {
        if (vid == 16 || vid == 18 || vid == 21) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 对应的协议通过范围
     *
     * @param pid 对应的协议
     * @return
     */
    private static boolean getPidRule(int pid) {
        if (pid == 1 || pid == 2) {
            return true;
        } else {
            return false;
        }
    }
}
