package com.callatro.aifit.pro.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FriendBean {
    @Id
    private Long id;
    private Long friendId;
    private Long rivalFriendId; // 对方的好友ID;
    private Long createUserId; // 创建用户ID;
    private Long createTime;
    private Long addAccountId; // 添加方用户ID;
    private Long addedAccountId; // 被添加方用户ID;
    private Integer addType;
    private Integer addStatus;
    private Boolean allowView; // 相互授权;
    private String alias;
    private Integer relation; // 好友关系;
    private Long groupId; // 组ID;
    private String nick; // 昵称;
    private String headPicUrl; // 头像;
    private Long accountNo; // 账号;

    @Generated(hash = 117247662)
    public FriendBean() {
    }

    @Generated(hash = 656167665)
    public FriendBean(Long id) {
        this.id = id;
    }

    @Generated(hash = 1738007133)
    public FriendBean(Long id, Long friendId, Long rivalFriendId,
            Long createUserId, Long createTime, Long addAccountId,
            Long addedAccountId, Integer addType, Integer addStatus,
            Boolean allowView, String alias, Integer relation, Long groupId,
            String nick, String headPicUrl, Long accountNo) {
        this.id = id;
        this.friendId = friendId;
        this.rivalFriendId = rivalFriendId;
        this.createUserId = createUserId;
        this.createTime = createTime;
        this.addAccountId = addAccountId;
        this.addedAccountId = addedAccountId;
        this.addType = addType;
        this.addStatus = addStatus;
        this.allowView = allowView;
        this.alias = alias;
        this.relation = relation;
        this.groupId = groupId;
        this.nick = nick;
        this.headPicUrl = headPicUrl;
        this.accountNo = accountNo;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFriendId() {
        return this.friendId;
    }

    public void setFriendId(Long friendId) {
        this.friendId = friendId;
    }

    public Long getRivalFriendId() {
        return this.rivalFriendId;
    }

    public void setRivalFriendId(Long rivalFriendId) {
        this.rivalFriendId = rivalFriendId;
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

    public Long getAddAccountId() {
        return this.addAccountId;
    }

    public void setAddAccountId(Long addAccountId) {
        this.addAccountId = addAccountId;
    }

    public Long getAddedAccountId() {
        return this.addedAccountId;
    }

    public void setAddedAccountId(Long addedAccountId) {
        this.addedAccountId = addedAccountId;
    }

    public Integer getAddType() {
        return this.addType;
    }

    public void setAddType(Integer addType) {
        this.addType = addType;
    }

    public Integer getAddStatus() {
        return this.addStatus;
    }

    public void setAddStatus(Integer addStatus) {
        this.addStatus = addStatus;
    }

    public Boolean getAllowView() {
        return this.allowView;
    }

    public void setAllowView(Boolean allowView) {
        this.allowView = allowView;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getRelation() {
        return this.relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadPicUrl() {
        return this.headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public Long getAccountNo() {
        return this.accountNo;
    }

    public void setAccountNo(Long accountNo) {
        this.accountNo = accountNo;
    }
}
