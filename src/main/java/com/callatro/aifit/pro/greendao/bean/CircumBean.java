package com.callatro.aifit.pro.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CircumBean {
    @Id
    private Long id;
    private Long circumId;
    private Long createUserId; // 创建用户ID
    private Long createTime;
    private Long updateTime;
    private Long uploadTime;
    private Long deviceId; // 设备ID
    private Long dataSource; // 数据来源
    private Float xw; // 胸围
    private Float yw; // 腰围
    private Float tw; // 臀围
    private Float sbw; // 上臂
    private Float dtw; // 大腿
    private Float xtw; // 小腿
    @Generated(hash = 1636154118)
    public CircumBean() {
    }
    @Generated(hash = 531018455)
    public CircumBean(Long id) {
        this.id = id;
    }
    @Generated(hash = 529014800)
    public CircumBean(Long id, Long circumId, Long createUserId, Long createTime,
            Long updateTime, Long uploadTime, Long deviceId, Long dataSource,
            Float xw, Float yw, Float tw, Float sbw, Float dtw, Float xtw) {
        this.id = id;
        this.circumId = circumId;
        this.createUserId = createUserId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uploadTime = uploadTime;
        this.deviceId = deviceId;
        this.dataSource = dataSource;
        this.xw = xw;
        this.yw = yw;
        this.tw = tw;
        this.sbw = sbw;
        this.dtw = dtw;
        this.xtw = xtw;
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getCircumId() {
        return this.circumId;
    }
    public void setCircumId(Long circumId) {
        this.circumId = circumId;
    }
    public Long getCreateUserId() {
        return this.createUserId;
    }
    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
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
    public Long getUploadTime() {
        return this.uploadTime;
    }
    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }
    public Long getDeviceId() {
        return this.deviceId;
    }
    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }
    public Long getDataSource() {
        return this.dataSource;
    }
    public void setDataSource(Long dataSource) {
        this.dataSource = dataSource;
    }
    public Float getXw() {
        return this.xw;
    }
    public void setXw(Float xw) {
        this.xw = xw;
    }
    public Float getYw() {
        return this.yw;
    }
    public void setYw(Float yw) {
        this.yw = yw;
    }
    public Float getTw() {
        return this.tw;
    }
    public void setTw(Float tw) {
        this.tw = tw;
    }
    public Float getSbw() {
        return this.sbw;
    }
    public void setSbw(Float sbw) {
        this.sbw = sbw;
    }
    public Float getDtw() {
        return this.dtw;
    }
    public void setDtw(Float dtw) {
        this.dtw = dtw;
    }
    public Float getXtw() {
        return this.xtw;
    }
    public void setXtw(Float xtw) {
        this.xtw = xtw;
    }
}
