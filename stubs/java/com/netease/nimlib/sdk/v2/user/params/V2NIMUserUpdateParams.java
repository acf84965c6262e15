// Stand-in for the NIM IM SDK (not served by any registry): the fields of a profile update; null leaves a field as it is.
package com.netease.nimlib.sdk.v2.user.params;

public class V2NIMUserUpdateParams {
    public String name, avatar;

    @Override
    public String toString() {
        return "name=" + name + ", avatar=" + avatar;
    }

    public static class V2NIMUserUpdateParamsBuilder {
        private final V2NIMUserUpdateParams params = new V2NIMUserUpdateParams();

        public static V2NIMUserUpdateParamsBuilder builder() {
            return new V2NIMUserUpdateParamsBuilder();
        }

        public V2NIMUserUpdateParamsBuilder withName(String name) {
            params.name = name;
            return this;
        }

        public V2NIMUserUpdateParamsBuilder withAvatar(String avatar) {
            params.avatar = avatar;
            return this;
        }

        public V2NIMUserUpdateParams build() {
            return params;
        }
    }
}
