package com.callatro.aifit.pro.http.bean.cert_nutritionist;

/**
 * One named photo of a certificate; the list is stored as JSON text in authenticationContent.
 */
public class HttpNutritionistCertBean {

    private String name;
    private String photo;

    /**
     * Stores both values as given, with no null check; nothing in this class changes them later.
     */
    public HttpNutritionistCertBean(String name, String photo) {
        this.name = name;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
