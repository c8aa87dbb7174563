/*
 * Maps one nutritionist certification record fetched by id, of which only the certificate content
 * and the self introduction are kept, read through getData().
 */
package com.callatro.aifit.pro.http.bean.cert_nutritionist;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountAuthenticationRD/getSysAccountAuthenticationRDById`; data is the saved or
 * fetched record.
 */
public class HttpNutritionistGetCertInfoBean extends HttpBaseBean {

    /**
     * Null when the reply has no data object; check it before reading the fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stored as text, so the caller parses any entries inside it.
         */
        private String authenticationContent;
        private String selfIntroduction;

        public String getAuthenticationContent() {
            return authenticationContent;
        }

        public String getSelfIntroduction() {
            return selfIntroduction;
        }
    }
}
