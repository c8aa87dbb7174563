/*
 * Describes one client as seen by the nutritionist who manages them: body figures, goal, profile,
 * recent changes, sign-in streaks and timestamps. All are plain fields with getters and setters
 * and no derived values. Two ids sit side by side, the client's account id and the id of the
 * relation to the nutritionist, and the bean does not keep them in step. Every field starts at its
 * Java default except the two streak counters, which start at -1.
 */
package com.callatro.aifit.pro.ui.bean.manage_nutritionist;

/**
 * 营养师管理自己客户时，使用的客户Bean
 */

public class NutritionistManagerBean {

    //是否为预警学员
    private boolean isWarningStudy;
    //目标类型
    private int targetType;
    //当前体重
    private float weight;
    //当前脂肪量
    private float fatWeight;
    //当前肌肉量
    private float romWeight;
    //目标体重
    private float targetWeight;
    //身高
    private float height;

    //营养师ID
    private long nutritionistId;
    //学生关系ID
    private long studyId;
    //学生账户ID
    private long id;

    //学生名
    private String nick;
    //头像路径
    private String headPicUrl;
    //性别
    private int gender;
    //年龄
    private int age;

    //体重变化情况
    private float weightChange;
    //体脂变化情况
    private float bfrChange;
    //肌肉量变化情况
    private float muscleChange;

    //连续打卡天数
    private int continuousSignIn = -1;
    //连续未打卡天数
    private int continuousNotSignIn = -1;

    //通过请求时的时间戳（或者理解成取关时间戳）
    private long passStamp;
    //最后上传数据时间戳
    private long uploadStamp;
    //创建时间戳
    private long createStamp;

    /**
     * The field is named isWarningStudy but its accessors are isWarningStudy and setWarningStudy,
     * so under JavaBean naming the property is warningStudy.
     */
    public boolean isWarningStudy() {
        return isWarningStudy;
    }

    /**
     * The parameter name differs from the field, which is why the assignment needs no this prefix.
     */
    public void setWarningStudy(boolean warningStudy) {
        isWarningStudy = warningStudy;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Like the other stamps, this is 0 until set; the bean does not check which unit or clock the
     * value uses.
     */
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

    public long getNutritionistId() {
        return nutritionistId;
    }

    public void setNutritionistId(long nutritionistId) {
        this.nutritionistId = nutritionistId;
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

    /**
     * The three change values are stored as given and the bean applies no sign rule, so whoever
     * sets them decides whether a drop is positive or negative.
     */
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

    /**
     * Returns -1 until the setter runs, because the field starts at -1 rather than 0; that lets
     * callers tell an unfilled count from a real streak of zero days.
     */
    public int getContinuousSignIn() {
        return continuousSignIn;
    }

    public void setContinuousSignIn(int continuousSignIn) {
        this.continuousSignIn = continuousSignIn;
    }

    public int getContinuousNotSignIn() {
        return continuousNotSignIn;
    }

    /**
     * Starts at -1 like the signed-in streak; a setter call with 0 replaces it with a real zero.
     */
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
