/*
 * Holds one friend-relationship record as plain mutable fields with one getter and one setter for
 * each, and no validation, derived values or links between fields. Each setter overwrites only its
 * own field. Related values, such as addAccountId and addedAccountId or addAvatarUrl and
 * addAdAvatarUrl, stay consistent only if whoever fills the object sets them together. Until set,
 * int fields read as 0 and String fields as null.
 */
package com.callatro.aifit.pro.http.bean.msg_center;

public class HttpGetMsgCenterFriendContentBean {
    private String remark;
    /**
     * addedAccountNo, accountNo and the id fields are plain int values, so a number above
     * Integer.MAX_VALUE cannot be held, and nothing here maps one of these numbers onto another.
     */
    private int addedAccountNo;
    private int rivalAccountFriendId;
    private String addAvatarUrl;
    /**
     * delStatus, addStatus, viewDataStatus and added are status-like values kept as int rather
     * than boolean, so any int is accepted and this class gives no meaning to any particular
     * value.
     */
    private int delStatus;
    private int id;
    private int createUserId;
    /**
     * createTime is the only long field; it is stored and returned exactly as given, with no unit
     * or time zone applied here.
     */
    private long createTime;
    private int appId;
    private int companyNo;
    private int addAccountId;
    private int addedAccountId;
    private int addType;                        //添加方式
    private int addStatus;
    private int viewDataStatus;                 //可以查看数据
    private String friendAlias;                 //好友别名
    private int friendGroupId;              //好友分组id
    private int friendRelation;             //好友关系
    private int accountNo;                  //对方流水号
    private String addAdAvatarUrl;              //广告头像
    private int added;                          //是否已添加


    public String getRemark() {
        return remark;
    }

    /**
     * Stores the reference as given, null included, with no trimming or length check.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAddedAccountNo() {
        return addedAccountNo;
    }

    public void setAddedAccountNo(int addedAccountNo) {
        this.addedAccountNo = addedAccountNo;
    }

    public int getRivalAccountFriendId() {
        return rivalAccountFriendId;
    }

    public void setRivalAccountFriendId(int rivalAccountFriendId) {
        this.rivalAccountFriendId = rivalAccountFriendId;
    }

    /**
     * getAddAvatarUrl and getAddAdAvatarUrl read two separate fields; setting one leaves the other
     * unchanged, and either may be null.
     */
    public String getAddAvatarUrl() {
        return addAvatarUrl;
    }

    public void setAddAvatarUrl(String addAvatarUrl) {
        this.addAvatarUrl = addAvatarUrl;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(int companyNo) {
        this.companyNo = companyNo;
    }

    public int getAddAccountId() {
        return addAccountId;
    }

    public void setAddAccountId(int addAccountId) {
        this.addAccountId = addAccountId;
    }

    public int getAddedAccountId() {
        return addedAccountId;
    }

    public void setAddedAccountId(int addedAccountId) {
        this.addedAccountId = addedAccountId;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public int getAddStatus() {
        return addStatus;
    }

    public void setAddStatus(int addStatus) {
        this.addStatus = addStatus;
    }

    public int getViewDataStatus() {
        return viewDataStatus;
    }

    public void setViewDataStatus(int viewDataStatus) {
        this.viewDataStatus = viewDataStatus;
    }

    /**
     * Returns null until setFriendAlias is called; there is no fallback to remark or any other
     * field when no alias has been set.
     */
    public String getFriendAlias() {
        return friendAlias;
    }

    public void setFriendAlias(String friendAlias) {
        this.friendAlias = friendAlias;
    }

    public int getFriendGroupId() {
        return friendGroupId;
    }

    public void setFriendGroupId(int friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    public int getFriendRelation() {
        return friendRelation;
    }

    public void setFriendRelation(int friendRelation) {
        this.friendRelation = friendRelation;
    }

    public int getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(int accountNo) {
        this.accountNo = accountNo;
    }


    public String getAddAdAvatarUrl() {
        return addAdAvatarUrl;
    }

    public void setAddAdAvatarUrl(String addAdAvatarUrl) {
        this.addAdAvatarUrl = addAdAvatarUrl;
    }

    /**
     * Returns the stored int as is; 0 is both the default and a value a caller may set, so a fresh
     * object cannot be told apart from one explicitly set to 0.
     */
    public int getAdded() {
        return added;
    }

    public void setAdded(int added) {
        this.added = added;
    }
}
