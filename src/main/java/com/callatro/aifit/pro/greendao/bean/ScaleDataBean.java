/*
 * Holds one body-composition measurement record as plain mutable state: each measured value sits
 * beside an Integer code that classifies it, alongside ids, the user's height, sex and age, status
 * flags and segmental fat and muscle figures. Nothing is computed, checked or derived here.
 * Callers fill the object either through the positional all-field constructor or through the
 * setters, and read it back through the getters. Every field is a boxed type, so null means a
 * value was never set, and each getter hands back exactly what the last constructor or setter
 * stored.
 */
package com.callatro.aifit.pro.greendao.bean;

/**
 * 体重、体脂率、水分含量、骨量、肌肉率、内脏指数、BMI、BMR，基础代谢率
 * 蛋白质
*/
public class ScaleDataBean {
    //秤的数据id(和秤一一对应)
    private Long id;
    //主键id（新增的为空）
    private Long scaleDataId;
    //用户表的id
    private Long accountId;
    /**
     * 体质指数
     */
    private Float bmi;
    //结果　1偏瘦　2标准　3偏胖　4肥胖
    private Integer bmiResult;
    /**
     * 体脂率
     */
    private Float bfr;
    //结果　1偏瘦　2标准　3偏胖　4肥胖
    private Integer bfrResult;
    /**
     * 皮下脂肪
     */
    private Float sfr;
    //结果　1偏瘦　2标准　3偏胖　4肥胖
    private Integer sfrResult;
    /**
     * 内脏脂肪指数
     */
    private Float uvi;
     //结果　1正常　2高脂肪
    private Integer uviResult;
    /**
     * 肌肉率
     */
    private Float rom;
    //结果　1偏瘦　2标准　3偏胖　4肥胖
    private Integer romResult;
    /**
     * 基础代谢率
     */
    private Float bmr;
    //结果　1偏瘦　2标准　3偏胖　4肥胖
    private Integer bmrResult;
    /**
     * 骨量
     */
    private Float bm;
    //结果　1偏瘦　2标准　3偏胖　4肥胖
    private Integer bmResult;
    /**
     * 含水率
     */
    private Float vwc;
    //结果　1偏低　2标准　3偏高
    private Integer vwcResult;
    /**
     * 身体年龄
     */
    private Integer bodyAge;
    //结果 1高　2正常　3低
    private Integer bodyAgeResult;
    /**
     * 蛋白质
     */
    private Float pp;
    //结果　1偏低　2标准　3偏高
    private Integer ppResult;
    /**
     * Stored and returned as given; no result code accompanies it and nothing in this class reads
     * it.
     */
    private Integer adc;
    /**
     * 脉率
     */
    private Integer heartRate;
    //结果　1过快　2正常　3过慢
    private Integer heartRateResult;
    /**
     * 身体等级
     */
    private Integer bodyLevel;
    /**
     * 肥胖等级
     */
    private Integer fatLevel;
    /**
     * Kept as a separate value; the class never works it out from weight or any other field, so it
     * only changes when set directly.
     */
    private Float weightControl;//体重控制量
    private Float fatWeight;//脂肪(量)
    private Integer fatWeightResult;//结果　1偏低　2标准　3偏高
    /**
     * Not derived from weight and fatWeight here: with weight 70 and fatWeight 14, this field
     * stays whatever was last set, or null on a fresh object, until a caller sets it.
     */
    private Float removeFatWeight;//去脂肪体重
    private Float romWeight;//肌肉(量)
    private Integer romWeightResult;//结果　1偏低　2标准　3偏高
    private Float ppWeight;//蛋白质(量)
    private Integer ppWeightResult;//结果　1偏低　2标准　3偏高
    //设备算法 (1消费者,2专业)
    private Integer deviceAlgorithm;

    //体重
    private Float weight;
    /**
     * Like the other result codes, the allowed values are only documented; any Integer, including
     * null or an out-of-range number such as 7, is stored unchanged.
     */
    private Integer weightResult;//结果　1偏低　2标准　3偏高
    //体重等级分
    private Float weighScore;

    /**
     * 数据来源
     * 1：秤海报来源
     * 2：秤手动记录
     *
     */
    private Integer dataSource;
    //上传时间
    private Long uploadTime;
    //创建的时间
    private Long createTime;
    //用户信息
    private Integer userHeight;
    /**
     * 0女,1男
     */
    private Integer userSex;
    /**
     * Height, sex and age are held on the record itself rather than looked up through accountId,
     * so they keep whatever values were set on this object.
     */
    private Integer userAge;

    // wifi数据 json字符串
    private String wifiJson;
    //匹配状态 0未匹配 1匹配
    private Integer matchStatus;
    //1.上传成功,2.上传失败,3.已经删除 4: 本地未上传
    private Integer confirmStatus;

    //分段脂肪量与肌肉量（专业算法）
    private Float fatMassRightTop;
    /**
     * Each segment value is independent storage; the class does not add the four limb fat figures
     * into any total, nor check them against fatWeight.
     */
    private Float fatMassRightBottom;
    private Float fatMassLeftTop;
    private Float fatMassLeftBottom;
    private Float fatMassBody;
    private Float muscleMassRightTop;
    private Float muscleMassRightBottom;
    private Float muscleMassLeftTop;
    private Float muscleMassLeftBottom;
    private Float muscleMassBody;
    /**
     * Stored separately from the four limb muscle values above; nothing here sums them into this
     * field, so the two can disagree unless the caller keeps them in step.
     */
    private Float muscleMassLimbs;
    /**
     * 四肢肌肉量结果
     */
    private Integer muscleMassLimbsResult;

    /**
     * Leaves every field null, which callers must expect before unboxing any getter result.
     */
    public ScaleDataBean() {
    }

    /**
     * Sets only id; every measurement, status and user field stays null until a setter fills it.
     */
    public ScaleDataBean(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the field declaration order one for one. The eleven segmental fat and
     * muscle values are consecutive Float parameters, so passing two of them in swapped slots
     * still compiles and silently stores each in the other's field; callers must match the order
     * exactly.
     */
    public ScaleDataBean(Long id, Long scaleDataId, Long accountId, Float bmi,
            Integer bmiResult, Float bfr, Integer bfrResult, Float sfr,
            Integer sfrResult, Float uvi, Integer uviResult, Float rom,
            Integer romResult, Float bmr, Integer bmrResult, Float bm,
            Integer bmResult, Float vwc, Integer vwcResult, Integer bodyAge,
            Integer bodyAgeResult, Float pp, Integer ppResult, Integer adc,
            Integer heartRate, Integer heartRateResult, Integer bodyLevel,
            Integer fatLevel, Float weightControl, Float fatWeight,
            Integer fatWeightResult, Float removeFatWeight, Float romWeight,
            Integer romWeightResult, Float ppWeight, Integer ppWeightResult,
            Integer deviceAlgorithm, Float weight, Integer weightResult,
            Float weighScore, Integer dataSource, Long uploadTime,
            Long createTime, Integer userHeight, Integer userSex,
            Integer userAge, String wifiJson, Integer matchStatus,
            Integer confirmStatus, Float fatMassRightTop, Float fatMassRightBottom,
            Float fatMassLeftTop, Float fatMassLeftBottom, Float fatMassBody,
            Float muscleMassRightTop, Float muscleMassRightBottom,
            Float muscleMassLeftTop, Float muscleMassLeftBottom,
            Float muscleMassBody, Float muscleMassLimbs,
            Integer muscleMassLimbsResult) {
        // Plain reference assignment; Float, Integer, Long and String are immutable, so storing
        // the reference behaves like storing a copy.
        this.id = id;
        this.scaleDataId = scaleDataId;
        this.accountId = accountId;
        this.bmi = bmi;
        this.bmiResult = bmiResult;
        this.bfr = bfr;
        this.bfrResult = bfrResult;
        this.sfr = sfr;
        this.sfrResult = sfrResult;
        this.uvi = uvi;
        this.uviResult = uviResult;
        this.rom = rom;
        this.romResult = romResult;
        this.bmr = bmr;
        this.bmrResult = bmrResult;
        this.bm = bm;
        this.bmResult = bmResult;
        this.vwc = vwc;
        this.vwcResult = vwcResult;
        this.bodyAge = bodyAge;
        this.bodyAgeResult = bodyAgeResult;
        this.pp = pp;
        this.ppResult = ppResult;
        // adc sits in its declared position between ppResult and heartRate; a new field needs its
        // parameter and assignment placed at its declared position to keep the one-for-one order.
        this.adc = adc;
        this.heartRate = heartRate;
        this.heartRateResult = heartRateResult;
        this.bodyLevel = bodyLevel;
        this.fatLevel = fatLevel;
        this.weightControl = weightControl;
        this.fatWeight = fatWeight;
        this.fatWeightResult = fatWeightResult;
        this.removeFatWeight = removeFatWeight;
        this.romWeight = romWeight;
        this.romWeightResult = romWeightResult;
        this.ppWeight = ppWeight;
        this.ppWeightResult = ppWeightResult;
        this.deviceAlgorithm = deviceAlgorithm;
        this.weight = weight;
        this.weightResult = weightResult;
        this.weighScore = weighScore;
        this.dataSource = dataSource;
        this.uploadTime = uploadTime;
        this.createTime = createTime;
        this.userHeight = userHeight;
        this.userSex = userSex;
        this.userAge = userAge;
        this.wifiJson = wifiJson;
        this.matchStatus = matchStatus;
        this.confirmStatus = confirmStatus;
        // The segmental values arrive as right top, right bottom, left top, left bottom, then body
        // for fat, and the same five followed by limbs for muscle.
        this.fatMassRightTop = fatMassRightTop;
        this.fatMassRightBottom = fatMassRightBottom;
        this.fatMassLeftTop = fatMassLeftTop;
        this.fatMassLeftBottom = fatMassLeftBottom;
        this.fatMassBody = fatMassBody;
        this.muscleMassRightTop = muscleMassRightTop;
        this.muscleMassRightBottom = muscleMassRightBottom;
        this.muscleMassLeftTop = muscleMassLeftTop;
        this.muscleMassLeftBottom = muscleMassLeftBottom;
        this.muscleMassBody = muscleMassBody;
        this.muscleMassLimbs = muscleMassLimbs;
        this.muscleMassLimbsResult = muscleMassLimbsResult;
    }

    /**
     * Returns null when the record was built with the no-argument constructor and never given an
     * id.
     */
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * Independent of id: setting one never touches the other, so a record can carry an id while
     * scaleDataId is still null.
     */
    public Long getScaleDataId() {
        return this.scaleDataId;
    }
    public void setScaleDataId(Long scaleDataId) {
        this.scaleDataId = scaleDataId;
    }
    public Long getAccountId() {
        return this.accountId;
    }
    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
    /**
     * Returns the boxed value; assigning it to a primitive float unboxes it and throws
     * NullPointerException when bmi was never set.
     */
    public Float getBmi() {
        return this.bmi;
    }
    public void setBmi(Float bmi) {
        this.bmi = bmi;
    }
    /**
     * Returns the stored code as is; turning it into text is left to callers, and values outside
     * the documented range come back unchanged.
     */
    public Integer getBmiResult() {
        return this.bmiResult;
    }
    public void setBmiResult(Integer bmiResult) {
        this.bmiResult = bmiResult;
    }
    public Float getBfr() {
        return this.bfr;
    }
    public void setBfr(Float bfr) {
        this.bfr = bfr;
    }
    public Integer getBfrResult() {
        return this.bfrResult;
    }
    public void setBfrResult(Integer bfrResult) {
        this.bfrResult = bfrResult;
    }
    public Float getSfr() {
        return this.sfr;
    }
    public void setSfr(Float sfr) {
        this.sfr = sfr;
    }
    public Integer getSfrResult() {
        return this.sfrResult;
    }
    public void setSfrResult(Integer sfrResult) {
        this.sfrResult = sfrResult;
    }
    public Float getUvi() {
        return this.uvi;
    }
    public void setUvi(Float uvi) {
        this.uvi = uvi;
    }
    public Integer getUviResult() {
        return this.uviResult;
    }
    public void setUviResult(Integer uviResult) {
        this.uviResult = uviResult;
    }
    public Float getRom() {
        return this.rom;
    }
    public void setRom(Float rom) {
        this.rom = rom;
    }
    public Integer getRomResult() {
        return this.romResult;
    }
    public void setRomResult(Integer romResult) {
        this.romResult = romResult;
    }
    public Float getBmr() {
        return this.bmr;
    }
    public void setBmr(Float bmr) {
        this.bmr = bmr;
    }
    public Integer getBmrResult() {
        return this.bmrResult;
    }
    public void setBmrResult(Integer bmrResult) {
        this.bmrResult = bmrResult;
    }
    public Float getBm() {
        return this.bm;
    }
    public void setBm(Float bm) {
        this.bm = bm;
    }
    public Integer getBmResult() {
        return this.bmResult;
    }
    public void setBmResult(Integer bmResult) {
        this.bmResult = bmResult;
    }
    public Float getVwc() {
        return this.vwc;
    }
    public void setVwc(Float vwc) {
        this.vwc = vwc;
    }
    public Integer getVwcResult() {
        return this.vwcResult;
    }
    public void setVwcResult(Integer vwcResult) {
        this.vwcResult = vwcResult;
    }
    public Integer getBodyAge() {
        return this.bodyAge;
    }
    public void setBodyAge(Integer bodyAge) {
        this.bodyAge = bodyAge;
    }
    public Integer getBodyAgeResult() {
        return this.bodyAgeResult;
    }
    public void setBodyAgeResult(Integer bodyAgeResult) {
        this.bodyAgeResult = bodyAgeResult;
    }
    public Float getPp() {
        return this.pp;
    }
    public void setPp(Float pp) {
        this.pp = pp;
    }
    public Integer getPpResult() {
        return this.ppResult;
    }
    public void setPpResult(Integer ppResult) {
        this.ppResult = ppResult;
    }
    public Integer getAdc() {
        return this.adc;
    }
    public void setAdc(Integer adc) {
        this.adc = adc;
    }
    public Integer getHeartRate() {
        return this.heartRate;
    }
    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }
    public Integer getHeartRateResult() {
        return this.heartRateResult;
    }
    public void setHeartRateResult(Integer heartRateResult) {
        this.heartRateResult = heartRateResult;
    }
    /**
     * bodyLevel and fatLevel have no companion result code; the level itself is the only stored
     * classification.
     */
    public Integer getBodyLevel() {
        return this.bodyLevel;
    }
    public void setBodyLevel(Integer bodyLevel) {
        this.bodyLevel = bodyLevel;
    }
    public Integer getFatLevel() {
        return this.fatLevel;
    }
    public void setFatLevel(Integer fatLevel) {
        this.fatLevel = fatLevel;
    }
    public Float getWeightControl() {
        return this.weightControl;
    }
    public void setWeightControl(Float weightControl) {
        this.weightControl = weightControl;
    }
    public Float getFatWeight() {
        return this.fatWeight;
    }
    public void setFatWeight(Float fatWeight) {
        this.fatWeight = fatWeight;
    }
    public Integer getFatWeightResult() {
        return this.fatWeightResult;
    }
    public void setFatWeightResult(Integer fatWeightResult) {
        this.fatWeightResult = fatWeightResult;
    }
    public Float getRemoveFatWeight() {
        return this.removeFatWeight;
    }
    public void setRemoveFatWeight(Float removeFatWeight) {
        this.removeFatWeight = removeFatWeight;
    }
    public Float getRomWeight() {
        return this.romWeight;
    }
    public void setRomWeight(Float romWeight) {
        this.romWeight = romWeight;
    }
    public Integer getRomWeightResult() {
        return this.romWeightResult;
    }
    public void setRomWeightResult(Integer romWeightResult) {
        this.romWeightResult = romWeightResult;
    }
    public Float getPpWeight() {
        return this.ppWeight;
    }
    public void setPpWeight(Float ppWeight) {
        this.ppWeight = ppWeight;
    }
    public Integer getPpWeightResult() {
        return this.ppWeightResult;
    }
    public void setPpWeightResult(Integer ppWeightResult) {
        this.ppWeightResult = ppWeightResult;
    }
    public Integer getDeviceAlgorithm() {
        return this.deviceAlgorithm;
    }
    public void setDeviceAlgorithm(Integer deviceAlgorithm) {
        this.deviceAlgorithm = deviceAlgorithm;
    }
    /**
     * Same unboxing rule as every getter: reading into a primitive float before a weight was set
     * throws NullPointerException.
     */
    public Float getWeight() {
        return this.weight;
    }
    public void setWeight(Float weight) {
        this.weight = weight;
    }
    public Integer getWeightResult() {
        return this.weightResult;
    }
    public void setWeightResult(Integer weightResult) {
        this.weightResult = weightResult;
    }
    public Float getWeighScore() {
        return this.weighScore;
    }
    public void setWeighScore(Float weighScore) {
        this.weighScore = weighScore;
    }
    public Integer getDataSource() {
        return this.dataSource;
    }
    /**
     * Stored without checking against the two documented sources, so 0 or 3 are kept as given.
     */
    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
    }
    public Long getUploadTime() {
        return this.uploadTime;
    }
    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }
    public Long getCreateTime() {
        return this.createTime;
    }
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
    public Integer getUserHeight() {
        return this.userHeight;
    }
    public void setUserHeight(Integer userHeight) {
        this.userHeight = userHeight;
    }
    public Integer getUserSex() {
        return this.userSex;
    }
    public void setUserSex(Integer userSex) {
        this.userSex = userSex;
    }
    public Integer getUserAge() {
        return this.userAge;
    }
    public void setUserAge(Integer userAge) {
        this.userAge = userAge;
    }
    /**
     * Returns the raw string; nothing here parses or checks it as JSON, so malformed or null text
     * passes through unchanged.
     */
    public String getWifiJson() {
        return this.wifiJson;
    }
    public void setWifiJson(String wifiJson) {
        this.wifiJson = wifiJson;
    }
    /**
     * A comparison such as getMatchStatus() == 1 unboxes the Integer and throws
     * NullPointerException when the status was never set, so a null check must come first.
     */
    public Integer getMatchStatus() {
        return this.matchStatus;
    }
    public void setMatchStatus(Integer matchStatus) {
        this.matchStatus = matchStatus;
    }
    /**
     * Any Integer can be stored; no transition between the listed states is enforced, so a record
     * can move from any status to any other, or back to null.
     */
    public Integer getConfirmStatus() {
        return this.confirmStatus;
    }
    public void setConfirmStatus(Integer confirmStatus) {
        this.confirmStatus = confirmStatus;
    }
    /**
     * The segmental accessors below all follow one pattern: direct read and write, no range check,
     * null allowed.
     */
    public Float getFatMassRightTop() {
        return this.fatMassRightTop;
    }
    public void setFatMassRightTop(Float fatMassRightTop) {
        this.fatMassRightTop = fatMassRightTop;
    }
    public Float getFatMassRightBottom() {
        return this.fatMassRightBottom;
    }
    public void setFatMassRightBottom(Float fatMassRightBottom) {
        this.fatMassRightBottom = fatMassRightBottom;
    }
    public Float getFatMassLeftTop() {
        return this.fatMassLeftTop;
    }
    public void setFatMassLeftTop(Float fatMassLeftTop) {
        this.fatMassLeftTop = fatMassLeftTop;
    }
    public Float getFatMassLeftBottom() {
        return this.fatMassLeftBottom;
    }
    public void setFatMassLeftBottom(Float fatMassLeftBottom) {
        this.fatMassLeftBottom = fatMassLeftBottom;
    }
    public Float getFatMassBody() {
        return this.fatMassBody;
    }
    public void setFatMassBody(Float fatMassBody) {
        this.fatMassBody = fatMassBody;
    }
    public Float getMuscleMassRightTop() {
        return this.muscleMassRightTop;
    }
    public void setMuscleMassRightTop(Float muscleMassRightTop) {
        this.muscleMassRightTop = muscleMassRightTop;
    }
    public Float getMuscleMassRightBottom() {
        return this.muscleMassRightBottom;
    }
    public void setMuscleMassRightBottom(Float muscleMassRightBottom) {
        this.muscleMassRightBottom = muscleMassRightBottom;
    }
    public Float getMuscleMassLeftTop() {
        return this.muscleMassLeftTop;
    }
    public void setMuscleMassLeftTop(Float muscleMassLeftTop) {
        this.muscleMassLeftTop = muscleMassLeftTop;
    }
    public Float getMuscleMassLeftBottom() {
        return this.muscleMassLeftBottom;
    }
    public void setMuscleMassLeftBottom(Float muscleMassLeftBottom) {
        this.muscleMassLeftBottom = muscleMassLeftBottom;
    }
    public Float getMuscleMassBody() {
        return this.muscleMassBody;
    }
    public void setMuscleMassBody(Float muscleMassBody) {
        this.muscleMassBody = muscleMassBody;
    }
    public Float getMuscleMassLimbs() {
        return this.muscleMassLimbs;
    }
    public void setMuscleMassLimbs(Float muscleMassLimbs) {
        this.muscleMassLimbs = muscleMassLimbs;
    }
    /**
     * Like every field it may be null, since neither the no-argument nor the id-only constructor
     * sets it.
     */
    public Integer getMuscleMassLimbsResult() {
        return this.muscleMassLimbsResult;
    }
    /**
     * Accepts null, which clears the stored code.
     */
    public void setMuscleMassLimbsResult(Integer muscleMassLimbsResult) {
        this.muscleMassLimbsResult = muscleMassLimbsResult;
    }
}
