package com.callatro.aifit.pro.http.bean.cert;

import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachCertBean;

/**
 * Older screens' name for HttpCoachCertBean: one named photo of a certificate, stored as JSON text
 * in authenticationContent.
 */
public class HttpCertBean extends HttpCoachCertBean {

    /**
     * Passes both values straight through, in the same order as the parent.
     */
    public HttpCertBean(String name, String photo) {
        super(name, photo);
    }
}
