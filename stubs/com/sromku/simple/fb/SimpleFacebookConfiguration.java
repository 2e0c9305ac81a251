// Stand-in for the Facebook sign-in library's SimpleFacebookConfiguration and its Builder.
package com.sromku.simple.fb;

import java.util.Arrays;
import java.util.List;

public class SimpleFacebookConfiguration {
    final List<Permission> permissions;

    SimpleFacebookConfiguration(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public static class Builder {
        private Permission[] permissions = new Permission[0];

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(Arrays.asList(permissions));
        }
    }
}
