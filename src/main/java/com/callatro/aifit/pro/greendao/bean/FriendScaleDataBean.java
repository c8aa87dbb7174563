package com.callatro.aifit.pro.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FriendScaleDataBean {
    @Id
    private Long id;
    private Long createTime;
    private Long updateTime;
    private Long addedAccountId; // 被添加方用户id;
    private Long friendId;
    private String nick;
    private String alias;
    private String headPicUrl; // 头像;
    private Boolean allowView; // 相互授权;
    private Float weight;
    private Float fatWeight;
    private Float romWeight;
    private Float weightChange; // 体重变化;
    private Float fatWeightChange; // 体脂变化;
    private Float romWeightChange; // 肌肉变化;
    private Integer weightResult;
    private Integer fatWeightResult;
    private Integer romWeightResult;
    private Long accountNo; // 账号;
    private Float targetWeight; // 目标体重
    private Long uploadTime;
    private Integer authStatus;
    private Long authTime;
    @Generated(hash = 1719898560)
    public FriendScaleDataBean() {
    }
    @Generated(hash = 693158193)
    public FriendScaleDataBean(Long id) {
        this.id = id;
    }
    @Generated(hash = 428946990)
    public FriendScaleDataBean(Long id, Long createTime, Long updateTime,
            Long addedAccountId, Long friendId, String nick, String alias,
            String headPicUrl, Boolean allowView, Float weight, Float fatWeight,
            Float romWeight, Float weightChange, Float fatWeightChange,
            Float romWeightChange, Integer weightResult, Integer fatWeightResult,
            Integer romWeightResult, Long accountNo, Float targetWeight,
            Long uploadTime, Integer authStatus, Long authTime) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.addedAccountId = addedAccountId;
        this.friendId = friendId;
        this.nick = nick;
        this.alias = alias;
        this.headPicUrl = headPicUrl;
        this.allowView = allowView;
        this.weight = weight;
        this.fatWeight = fatWeight;
        this.romWeight = romWeight;
        this.weightChange = weightChange;
        this.fatWeightChange = fatWeightChange;
        this.romWeightChange = romWeightChange;
        this.weightResult = weightResult;
        this.fatWeightResult = fatWeightResult;
        this.romWeightResult = romWeightResult;
        this.accountNo = accountNo;
        this.targetWeight = targetWeight;
        this.uploadTime = uploadTime;
        this.authStatus = authStatus;
        this.authTime = authTime;
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getCreateTime() {
        return this.createTime;
    }
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
    public Long getUpdateTime() {
        return this.updateTime;
    }
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
    public Long getAddedAccountId() {
        return this.addedAccountId;
    }
    public void setAddedAccountId(Long addedAccountId) {
        this.addedAccountId = addedAccountId;
    }
    public Long getFriendId() {
        return this.friendId;
    }
    public void setFriendId(Long friendId) {
        this.friendId = friendId;
    }
    public String getNick() {
        return this.nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getAlias() {
        return this.alias;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getHeadPicUrl() {
        return this.headPicUrl;
    }
    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }
    public Boolean getAllowView() {
        return this.allowView;
    }
    public void setAllowView(Boolean allowView) {
        this.allowView = allowView;
    }
    public Float getWeight() {
        return this.weight;
    }
    public void setWeight(Float weight) {
        this.weight = weight;
    }
    public Float getFatWeight() {
        return this.fatWeight;
    }
    public void setFatWeight(Float fatWeight) {
        this.fatWeight = fatWeight;
    }
    public Float getRomWeight() {
        return this.romWeight;
    }
    public void setRomWeight(Float romWeight) {
        this.romWeight = romWeight;
    }
    public Float getWeightChange() {
        return this.weightChange;
    }
    public void setWeightChange(Float weightChange) {
        this.weightChange = weightChange;
    }
    public Float getFatWeightChange() {
        return this.fatWeightChange;
    }
    public void setFatWeightChange(Float fatWeightChange) {
        this.fatWeightChange = fatWeightChange;
    }
    public Float getRomWeightChange() {
        return this.romWeightChange;
    }
    public void setRomWeightChange(Float romWeightChange) {
        this.romWeightChange = romWeightChange;
    }
    public Integer getWeightResult() {
        return this.weightResult;
    }
    public void setWeightResult(Integer weightResult) {
        this.weightResult = weightResult;
    }
    public Integer getFatWeightResult() {
        return this.fatWeightResult;
    }
    public void setFatWeightResult(Integer fatWeightResult) {
        this.fatWeightResult = fatWeightResult;
    }
    public Integer getRomWeightResult() {
        return this.romWeightResult;
    }
    public void setRomWeightResult(Integer romWeightResult) {
        this.romWeightResult = romWeightResult;
    }
    public Long getAccountNo() {
        return this.accountNo;
    }
    public void setAccountNo(Long accountNo) {
        this.accountNo = accountNo;
    }
    public Float getTargetWeight() {
        return this.targetWeight;
    }
    public void setTargetWeight(Float targetWeight) {
        this.targetWeight = targetWeight;
    }
    public Long getUploadTime() {
        return this.uploadTime;
    }
    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }
    public Integer getAuthStatus() {
        return this.authStatus;
    }
    public void setAuthStatus(Integer authStatus) {
        this.authStatus = authStatus;
    }
    public Long getAuthTime() {
        return this.authTime;
    }
    public void setAuthTime(Long authTime) {
        this.authTime = authTime;
    }
}
