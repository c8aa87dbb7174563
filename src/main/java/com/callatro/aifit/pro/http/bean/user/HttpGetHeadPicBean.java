package com.callatro.aifit.pro.http.bean.user;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Avatar and nickname of one user id, built by HttpUserUtil from the object-store answer and
 * cached as a list in SP.
 */
public class HttpGetHeadPicBean extends HttpBaseBean {

    /**
     * Key of the entry: the user id that this nick and avatar URL belong to. It is set through
     * setId, not parsed from a response.
     */
    private long id;
    private String nick;
    private String headPicUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }
}
