// Stand-in for the platform REST client: the headers and the body of one request.
package com.huawei.bsp.roa.util.restclient;

import java.util.HashMap;
import java.util.Map;

public class RestfulParametes {
    private final Map<String, String> httpContextHeaders = new HashMap<>();

    private Map<String, String> headerMap = new HashMap<>();

    private String rawData;

    public void putHttpContextHeader(String name, String value) {
        httpContextHeaders.put(name, value);
    }

    public Map<String, String> getHttpContextHeaders() {
        return httpContextHeaders;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
