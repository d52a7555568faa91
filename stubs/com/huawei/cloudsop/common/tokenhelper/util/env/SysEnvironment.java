// Stand-in for the platform sign-in token library: SIA client auth is on when the system property
// sia.client.enabled is "true".
package com.huawei.cloudsop.common.tokenhelper.util.env;

public final class SysEnvironment {
    private SysEnvironment() {
    }

    public static boolean isEnableSIAAuthClient() {
        return Boolean.getBoolean("sia.client.enabled");
    }
}
