/*
 * Holds one scale reading with every field kept as a String, including weigh, adc, heartRate and
 * timeUTC0, so no parsing, unit conversion or range check happens here. Each setter stores its
 * text unchanged, and each getter returns it, or null if it was never set.
 */
package com.callatro.aifit.pro.http.bean.scale_data;

public class HttpWiFiScaleDataBean {

    private String weigh;
    private String adc;

    /**
     * unit is kept apart from weigh; changing one does not rewrite the other, so the text agrees
     * only if both are set together.
     */
    private String unit;
    private String heartRate;
    private String timeUTC0;
    private String deviceId;

    private String point;
    private String algorithm;

    public String getWeigh() {
        return weigh;
    }

    public void setWeigh(String weigh) {
        this.weigh = weigh;
    }

    public String getAdc() {
        return adc;
    }

    public void setAdc(String adc) {
        this.adc = adc;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getTimeUTC0() {
        return timeUTC0;
    }

    public void setTimeUTC0(String timeUTC0) {
        this.timeUTC0 = timeUTC0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }
}
