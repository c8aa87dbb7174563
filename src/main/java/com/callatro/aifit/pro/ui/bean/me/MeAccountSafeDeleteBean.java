/*
 * Holds one selectable reason row: whether it is ticked and the reason index it stands for. Both
 * are set in the constructor and can change later through setters.
 */
package com.callatro.aifit.pro.ui.bean.me;

public class MeAccountSafeDeleteBean {
    //是否选中
    private boolean isCheck;
    //原因序号
    private int reason;

    public MeAccountSafeDeleteBean(boolean isCheck, int reason) {
        this.isCheck = isCheck;
        this.reason = reason;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getReason() {
        return reason;
    }

    /**
     * Any int is accepted; nothing here checks the index against a list.
     */
    public void setReason(int reason) {
        this.reason = reason;
    }
}
