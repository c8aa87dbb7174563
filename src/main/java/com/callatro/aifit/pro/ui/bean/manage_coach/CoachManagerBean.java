/*
 * Collects one student's record as a coach sees it: profile, body changes over a plan, current and
 * target body values, sign-in streaks, linked ids, goal type, time stamps and a warning flag. It
 * is a plain mutable holder with only the default constructor and no derived values. Every number
 * is whatever the setters were given, and the change fields are never recomputed from the current
 * or target values.
 */
package com.callatro.aifit.pro.ui.bean.manage_coach;

public class CoachManagerBean {

    private long id;
    private String headPicUrl; //头像
    private String nick; //名字
    private int age; //年纪
    private int gender; //性别
    /**
     * These change fields are independent of weight, fatWeight, romWeight and targetWeight below.
     * Updating the current weight does not update weightChange.
     */
    private float weightChange; //减重斤数
    private float bfrChange; //减脂率
    private float muscleChange; //增肌斤数

    /**
     * Starts at -1 rather than 0, so -1 marks a streak that was never set, while 0 can be a real
     * streak of zero days. Test for -1 before showing the count.
     */
    private int continuousSignIn = -1; //连续打卡天数
    /**
     * Has the same -1 default as continuousSignIn. The two counts are set separately, and nothing
     * here stops both from being positive at once.
     */
    private int continuousNotSignIn = -1; //连续未打卡天数

    private float weight;//当前体重
    private float fatWeight;//当前脂肪;
    private float romWeight;//当前肌肉

    private float targetWeight;//目标体重

    private float height;

    /**
     * coachId and studyId are plain longs that default to 0, and id is a third, separate value. A
     * 0 in any of them can therefore also mean not set.
     */
    private long coachId;//教练的 某个表中的id
    private long studyId;//学员的 某个表中的id
    /**
     * Stored as a plain int, with no check against the four goals named in the comment.
     */
    private int targetType;//减脂、减重、健美、健康

    /**
     * The three stamps are longs that default to 0. Their unit is not fixed here, so use the same
     * unit as whoever set them when comparing or formatting.
     */
    private long createStamp;//创建时间
    private long passStamp;//结束时间
    private long uploadStamp;//上传日期

    private boolean isWarningStudy; //是否警告的学员

    public boolean isWarningStudy() {
        return isWarningStudy;
    }

    public void setWarningStudy(boolean warningStudy) {
        isWarningStudy = warningStudy;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public long getCreateStamp() {
        return createStamp;
    }

    public void setCreateStamp(long createStamp) {
        this.createStamp = createStamp;
    }

    public float getWeight() {

        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFatWeight() {
        return fatWeight;
    }

    public void setFatWeight(float fatWeight) {
        this.fatWeight = fatWeight;
    }

    public float getRomWeight() {
        return romWeight;
    }

    public void setRomWeight(float romWeight) {
        this.romWeight = romWeight;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public long getCoachId() {
        return coachId;
    }

    public void setCoachId(long coachId) {
        this.coachId = coachId;
    }

    public long getStudyId() {
        return studyId;
    }

    public void setStudyId(long studyId) {
        this.studyId = studyId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }


    public float getWeightChange() {
        return weightChange;
    }

    public void setWeightChange(float weightChange) {
        this.weightChange = weightChange;
    }

    public float getBfrChange() {
        return bfrChange;
    }

    public void setBfrChange(float bfrChange) {
        this.bfrChange = bfrChange;
    }

    public float getMuscleChange() {
        return muscleChange;
    }

    public void setMuscleChange(float muscleChange) {
        this.muscleChange = muscleChange;
    }

    public int getContinuousSignIn() {
        return continuousSignIn;
    }

    public void setContinuousSignIn(int continuousSignIn) {
        this.continuousSignIn = continuousSignIn;
    }

    public int getContinuousNotSignIn() {
        return continuousNotSignIn;
    }

    public void setContinuousNotSignIn(int continuousNotSignIn) {
        this.continuousNotSignIn = continuousNotSignIn;
    }

    public long getPassStamp() {
        return passStamp;
    }

    public void setPassStamp(long passStamp) {
        this.passStamp = passStamp;
    }

    public long getUploadStamp() {
        return uploadStamp;
    }

    public void setUploadStamp(long uploadStamp) {
        this.uploadStamp = uploadStamp;
    }
}
