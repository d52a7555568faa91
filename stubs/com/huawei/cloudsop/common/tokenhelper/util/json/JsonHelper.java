// Stand-in for the platform sign-in token library: JSON parsing, handed on to Jackson.
package com.huawei.cloudsop.common.tokenhelper.util.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.remoteservice.exception.ServiceException;

public final class JsonHelper {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonHelper() {
    }

    public static JsonNode parserJsonNode(String json) throws ServiceException {
        try {
            return MAPPER.readTree(json);
        } catch (JsonProcessingException e) {
            throw new ServiceException("parse json failed: " + e.getOriginalMessage(), 400);
        }
    }
}
