// Stand-in for the platform deploy settings library: reads the environment variables APP_ROOT and
// APP_NAME.
package com.huawei.bsp.deploy.util;

public final class DefaultEnvUtil {
    private DefaultEnvUtil() {
    }

    public static String getAppRoot() {
        return SystemUtil.getenv("APP_ROOT");
    }

    public static String getAppName() {
        return SystemUtil.getenv("APP_NAME");
    }
}
