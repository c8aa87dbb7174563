// Stand-in for the one-key login SDK com.mobile.auth.gatewayauth (not served): AuthUIConfig and its
// Builder, written from its caller ui/activity/auth/AuthActivity. The stand-in shows no login page,
// so the settings are dropped.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    public static class Builder {
        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setCheckboxHidden(boolean v) {
            return this;
        }

        public Builder setLightColor(boolean v) {
            return this;
        }

        public Builder setWebNavColor(int v) {
            return this;
        }

        public Builder setWebNavTextColor(int v) {
            return this;
        }

        public Builder setWebNavReturnImgPath(String v) {
            return this;
        }

        public Builder setLogBtnText(String v) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String v) {
            return this;
        }

        public Builder setLogBtnTextColor(int v) {
            return this;
        }

        public Builder setLogoHidden(boolean v) {
            return this;
        }

        public Builder setLogoImgPath(String v) {
            return this;
        }

        public Builder setNavColor(int v) {
            return this;
        }

        public Builder setNavText(String v) {
            return this;
        }

        public Builder setNavReturnImgPath(String v) {
            return this;
        }

        public Builder setNavTextColor(int v) {
            return this;
        }

        public Builder setSloganText(String v) {
            return this;
        }

        public Builder setSwitchAccText(String v) {
            return this;
        }

        public Builder setNumberColor(int v) {
            return this;
        }

        public Builder setNumberSize(int v) {
            return this;
        }

        /**
         * create() returns a config holding none of the values set above, whereas the SDK's built
         * config carries them to its login page.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
