/*
 * Models one entry of a share-selection list, where an entry is either a month header or a
 * weighing record. The one-argument constructor sets only monthStr, so the record fields stay
 * null, false and 0. The five-argument constructor sets the record fields and leaves monthStr
 * null.
 */
package com.callatro.aifit.pro.ui.bean.scale;

public class ScaleShareSelectBean {
    private String monthStr;
    private boolean isChoose;
    private String weightStr;
    private String dateStr;
    private boolean canChoose;
    private long scaleDataId;

    /**
     * A header entry has scaleDataId 0 and canChoose false, so a non-null monthStr is what tells a
     * header apart from a record.
     */
    public ScaleShareSelectBean(String monthStr) {
        this.monthStr = monthStr;
    }

    public ScaleShareSelectBean(long scaleDataId, boolean isChoose, String weightStr, String dateStr, boolean canChoose) {
        this.scaleDataId = scaleDataId;
        this.isChoose = isChoose;
        this.weightStr = weightStr;
        this.dateStr = dateStr;
        this.canChoose = canChoose;
    }

    public long getScaleDataId() {
        return scaleDataId;
    }

    public void setScaleDataId(long scaleDataId) {
        this.scaleDataId = scaleDataId;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public void setMonthStr(String monthStr) {
        this.monthStr = monthStr;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * This does not look at canChoose. Any rule that blocks ticking a disabled entry has to be
     * applied by the caller.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getWeightStr() {
        return weightStr;
    }

    public void setWeightStr(String weightStr) {
        this.weightStr = weightStr;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public boolean isCanChoose() {
        return canChoose;
    }

    public void setCanChoose(boolean canChoose) {
        this.canChoose = canChoose;
    }
}
