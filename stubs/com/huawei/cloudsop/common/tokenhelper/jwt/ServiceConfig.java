// Stand-in for the platform sign-in token library: the auth type and target service of a URL.
package com.huawei.cloudsop.common.tokenhelper.jwt;

public class ServiceConfig {
    private final String type;

    private final String service;

    public ServiceConfig(String type, String service) {
        this.type = type;
        this.service = service;
    }

    public String getType() {
        return type;
    }

    public String getService() {
        return service;
    }
}
