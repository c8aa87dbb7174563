/*
 * Keeps one shared OldMeCoachProgramBean. getBean creates an empty one on first use, and setBean
 * replaces it; setting null makes the next getBean create a new one.
 */
package com.callatro.aifit.pro.util;

import com.callatro.aifit.pro.ui.bean.coach.OldMeCoachProgramBean;

public class OldMeCoachProgramUtil {
    private static OldMeCoachProgramBean sBean;

    public static OldMeCoachProgramBean getBean() {
        if (sBean == null) {
            sBean = new OldMeCoachProgramBean();
        }
        return sBean;
    }

    public static void setBean(OldMeCoachProgramBean bean) {
        sBean = bean;
    }
}
