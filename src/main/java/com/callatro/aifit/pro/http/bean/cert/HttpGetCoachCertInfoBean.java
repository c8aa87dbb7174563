/*
 * Maps a single certification record, keeping only the self introduction and the certificate
 * content text, both reached through getData().
 */
package com.callatro.aifit.pro.http.bean.cert;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Older screens' name for HttpCoachGetCertInfoBean: the same JSON from
 * `sysAccountAuthenticationCoach/getSysAccountAuthenticationCoachById`.
 */
public class HttpGetCoachCertInfoBean extends HttpBaseBean {

    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String selfIntroduction;
        /**
         * Raw text; any structure inside has to be parsed by the caller.
         */
        private String authenticationContent;

        public String getSelfIntroduction() {
            return selfIntroduction;
        }

        public String getAuthenticationContent() {
            return authenticationContent;
        }
    }
}
