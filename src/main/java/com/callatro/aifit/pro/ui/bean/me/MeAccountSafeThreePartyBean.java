package com.callatro.aifit.pro.ui.bean.me;

import android.graphics.drawable.Drawable;

/**
 * One third-party account row on the account-safety page; id is the server's bind id, used to
 * unbind.
 */
public class MeAccountSafeThreePartyBean {
    /**
     * id stays 0 until setId is called. A row built without it carries 0 as its bind id.
     */
    private long id;
    //名称
    private String name;
    //图标
    private Drawable drawable;
    //是否已绑定
    private boolean bind;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
