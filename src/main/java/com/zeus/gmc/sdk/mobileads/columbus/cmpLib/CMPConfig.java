/*
 * Holds immutable settings for the consent screen: privacy manager ids for light and dark themes,
 * a property number and a theme mode. They are gathered through CMPBuilder and copied once into
 * final fields by the constructor. The builder constructor requires pmId and propertyId, while
 * mode and darkPMid stay null unless set.
 */
package com.zeus.gmc.sdk.mobileads.columbus.cmpLib;

public class CMPConfig {
    public final String darkPMid;
    public final Mode mode;
    public final String pmId;
    public final int propertyId;

    /**
     * CMPConsent treats AUTO, and also a null mode, as following the system dark setting.
     */
    public enum Mode {
        LIGHT,
        DARK,
        AUTO
    }

    public static class CMPBuilder {
        private String darkPMid;
        private Mode mode;
        private final String pmId;
        private final int propertyId;

        public CMPBuilder(String pmId, int propertyId) {
            this.pmId = pmId;
            this.propertyId = propertyId;
        }

        public CMPConfig build() {
            return new CMPConfig(this);
        }

        public CMPBuilder darkPMid(String darkPMid) {
            this.darkPMid = darkPMid;
            return this;
        }

        public CMPBuilder mode(Mode mode) {
            this.mode = mode;
            return this;
        }
    }

    public CMPConfig(CMPBuilder builder) {
        this.pmId = builder.pmId;
        this.propertyId = builder.propertyId;
        this.mode = builder.mode;
        this.darkPMid = builder.darkPMid;
    }

    public String getDarkPMid() {
        return this.darkPMid;
    }

    public String getPmId() {
        return this.pmId;
    }

    public int getPropertyId() {
        return this.propertyId;
    }

    public Mode mode() {
        return this.mode;
    }
}
