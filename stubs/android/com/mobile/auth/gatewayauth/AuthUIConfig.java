// Stand-in for the one-key login SDK com.mobile.auth.gatewayauth (not served): AuthUIConfig and its
// Builder, written from its caller ui/auth/activity/AuthActivity. The stand-in shows no login page,
// so the settings are only kept (get(name)).
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> mValues;

    private AuthUIConfig(Map<String, Object> values) {
        mValues = values;
    }

    /** a setting by its setter's name less "set", e.g. get("NavText") */
    public Object get(String name) {
        return mValues.get(name);
    }

    public static class Builder {
        private final Map<String, Object> mValues = new HashMap<>();

        private Builder put(String name, Object value) {
            mValues.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("AppPrivacyTwo", new String[]{name, url});
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("AppPrivacyColor", new int[]{baseColor, linkColor});
        }

        public Builder setCheckboxHidden(boolean v) {
            return put("CheckboxHidden", v);
        }

        public Builder setLightColor(boolean v) {
            return put("LightColor", v);
        }

        public Builder setWebNavColor(int v) {
            return put("WebNavColor", v);
        }

        public Builder setWebNavTextColor(int v) {
            return put("WebNavTextColor", v);
        }

        public Builder setWebNavReturnImgPath(String v) {
            return put("WebNavReturnImgPath", v);
        }

        public Builder setLogBtnText(String v) {
            return put("LogBtnText", v);
        }

        public Builder setLogBtnBackgroundPath(String v) {
            return put("LogBtnBackgroundPath", v);
        }

        public Builder setLogBtnTextColor(int v) {
            return put("LogBtnTextColor", v);
        }

        public Builder setLogoHidden(boolean v) {
            return put("LogoHidden", v);
        }

        public Builder setLogoImgPath(String v) {
            return put("LogoImgPath", v);
        }

        public Builder setNavColor(int v) {
            return put("NavColor", v);
        }

        public Builder setNavText(String v) {
            return put("NavText", v);
        }

        public Builder setNavReturnImgPath(String v) {
            return put("NavReturnImgPath", v);
        }

        public Builder setNavTextColor(int v) {
            return put("NavTextColor", v);
        }

        public Builder setSloganText(String v) {
            return put("SloganText", v);
        }

        public Builder setSwitchAccText(String v) {
            return put("SwitchAccText", v);
        }

        public Builder setNumberColor(int v) {
            return put("NumberColor", v);
        }

        public Builder setNumberSize(int v) {
            return put("NumberSize", v);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(mValues));
        }
    }
}
