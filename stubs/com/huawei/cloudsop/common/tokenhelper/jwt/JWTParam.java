// Stand-in for the platform sign-in token library: the body of an SIA token request.
package com.huawei.cloudsop.common.tokenhelper.jwt;

public class JWTParam {
    private final String jwt;

    private final String domain;

    private final String role;

    public JWTParam(String jwt, String domain, String role) {
        this.jwt = jwt;
        this.domain = domain;
        this.role = role;
    }

    public String getJwt() {
        return jwt;
    }

    public String getDomain() {
        return domain;
    }

    public String getRole() {
        return role;
    }
}
