/*
 * Holds one MeBodyStatusBean statically. getBean() creates an empty one on first use, while
 * getInitBean() returns whatever is stored, possibly null.
 */
package com.callatro.aifit.pro.util;

import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;

public class MeBodyStatusUtil {
    private static MeBodyStatusBean sBodyStatusBean = null;

    public static MeBodyStatusBean getBean() {
        if (sBodyStatusBean == null) {
            sBodyStatusBean = new MeBodyStatusBean();
        }
        return sBodyStatusBean;
    }

    public static MeBodyStatusBean getInitBean() {
        return sBodyStatusBean;
    }

    /**
     * Passing null makes the next getBean() create a fresh empty bean.
     */
    public static void setBean(MeBodyStatusBean bean) {
        sBodyStatusBean = bean;
    }
}
