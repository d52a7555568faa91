// Stand-in for the platform sign-in token library: the service's JWT is the system property sia.jwt.
package com.huawei.cloudsop.common.tokenhelper.jwt;

public final class JWTHelper {
    private static final JWTHelper INSTANCE = new JWTHelper();

    private JWTHelper() {
    }

    public static JWTHelper getInstance() {
        return INSTANCE;
    }

    public String getJwt() {
        return System.getProperty("sia.jwt");
    }
}
