/*
 * Gets a SIA access token for a URL. It posts a JSON body built from the local JWT and the target
 * service name to a fixed token endpoint, then reads the "token" field of the reply. Failures are
 * logged and come back as an empty string instead of being thrown, although getTokenFromResponse
 * can also return null.
 */
package com.huawei.bsp.cron.api.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.clientsdk.JsonUtil;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.jwt.JWTHelper;
import com.huawei.cloudsop.common.tokenhelper.jwt.JWTParam;
import com.huawei.cloudsop.common.tokenhelper.jwt.ServiceConfig;
import com.huawei.cloudsop.common.tokenhelper.jwt.ServiceUrlConfig;
import com.huawei.cloudsop.common.tokenhelper.util.json.JsonHelper;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class SIAInterfacesImpl {

    private static final OssLog LOGGER = OssLogFactory.getLog(SIAInterfacesImpl.class);
    
    private static final String SIATOKEN_PATH = "/rest/sia/v1/tokens/jwt/sia";

    /**
     * Expects a config to exist for url, as putSIAToken checks before calling. Any type other than
     * "sia", compared ignoring case, gives an empty string without a request.
     */
    public static String getToken(String url) {
        ServiceConfig config = ServiceUrlConfig.getInstance().getUrlInfo(url);
        if ("sia".equalsIgnoreCase(config.getType())) {
            return getSIAToken(config.getService());
        }
        return StringUtils.EMPTY;
    }

    public static String getSIAToken(String service) {
        RestfulResponse rsp = null;
        RestfulOptions opt = new RestfulOptions();
        try {
            RestfulParametes restParametes = new RestfulParametes();
            restParametes.putHttpContextHeader("Content-Type", "application/json");
            // The role is passed as null. If the JWT or service is blank, buildJWTParam returns ""
            // and the post is still sent with an empty body.
            restParametes.setRawData(buildJWTParam(JWTHelper.getInstance().getJwt(), service, null));

            Restful restful = RestfulFactory.getRestInstance();
            // Posts with default RestfulOptions.
            rsp = restful.post(SIATOKEN_PATH, restParametes, opt);
            // A null response is reported as an empty token, the same as a non-200 status.
            if (rsp == null) {
                return StringUtils.EMPTY;
            }
            if (rsp.getStatus() != 200) {
                LOGGER.error("Get SIA Token error: http post error, errorCode: {}", rsp.getStatus());
                return StringUtils.EMPTY;
            }
        } catch (ServiceException e) {
            LOGGER.error("Get SIA Token error: send post request throw an exception.", e);
            return StringUtils.EMPTY;
        }
        // Only a 200 response reaches parsing.
        return getTokenFromResponse(rsp.getResponseContent());
    }

    private static String getTokenFromResponse(String responseContent) {
        JsonNode node;
        String token = null;
        try {
            node = JsonHelper.parserJsonNode(responseContent);
            if (node != null) {
                // A missing or non-text token value yields null.
                token = node.path("token").textValue();
            }
        } catch (ServiceException e) {
            LOGGER.error("Parse token failed.", e);
            return StringUtils.EMPTY;
        }
        // The result can be null when the parse gives no node or no text token, so callers must
        // check for both null and "".
        return token;
    }

    /**
     * Returns JWTParam(jwt, domain, role) as JSON. It returns "" when jwt or domain is null, empty
     * or whitespace only, or when marshalling throws.
     */
    private static String buildJWTParam(String jwt, String domain, String role) {
        if (StringUtils.isBlank(jwt) || StringUtils.isBlank(domain)) {
            LOGGER.error("Jwt or domain is blank");
            return StringUtils.EMPTY;
        }
        JWTParam param = new JWTParam(jwt, domain, role);
        try {
            return JsonUtil.marshal(param);
        } catch (IOException e) {
            LOGGER.error("Marshal JWTParam error");
            return StringUtils.EMPTY;
        }
    }
}
