/*
 * Plain holder for one set of body-composition values from the scale, with units given in the
 * field comments. Values are stored as given, with no range check. Fat level, metabolism, body age
 * and heart rate are whole numbers, and the rest are floats.
 */
package com.callatro.aifit.pro.ble.data;

/**
 * 秤算好的体脂数据（ScaleDevice 从 0x09 指令解析，ScaleUtil 换算成 ScaleDataBean）
 */
public class ScaleBodyFatData {

    /**
     * Every field starts at 0, so readers cannot tell an unset value from a reading of 0.
     */
    private float bfr;//体脂率 %
    private float sfr;//皮下脂肪率 %
    private int uvi;//内脏脂肪等级
    private float rom;//肌肉率 %
    private int bmr;//基础代谢 kcal
    private int bodyAge;//身体年龄
    private float bm;//骨量 kg
    private float vwc;//水分率 %
    private float pp;//蛋白率 %
    private int hr;//心率

    public float getBfr() {
        return bfr;
    }

    public void setBfr(float bfr) {
        this.bfr = bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public void setSfr(float sfr) {
        this.sfr = sfr;
    }

    public int getUvi() {
        return uvi;
    }

    public void setUvi(int uvi) {
        this.uvi = uvi;
    }

    public float getRom() {
        return rom;
    }

    public void setRom(float rom) {
        this.rom = rom;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public float getBm() {
        return bm;
    }

    public void setBm(float bm) {
        this.bm = bm;
    }

    public float getVwc() {
        return vwc;
    }

    public void setVwc(float vwc) {
        this.vwc = vwc;
    }

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }
}
