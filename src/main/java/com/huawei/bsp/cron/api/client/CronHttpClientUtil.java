/*
 * Sends GET, PUT and DELETE requests for a service path through a Restful instance from
 * RestfulFactory. Before each request it may add an x-access-token header to the caller's
 * parameters when SIA client authentication is enabled. All three methods follow the same order:
 * get the instance, add the token, then send.
 */
package com.huawei.bsp.cron.api.client;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.jwt.ServiceConfig;
import com.huawei.cloudsop.common.tokenhelper.jwt.ServiceUrlConfig;
import com.huawei.cloudsop.common.tokenhelper.util.env.SysEnvironment;

public class CronHttpClientUtil {

    private static final OssLog OSS_LOG = OssLogFactory.getLog(CronHttpClientUtil.class);
    
    public static RestfulResponse get(String servicePath, RestfulParametes restParametes) throws ServiceException {
        Restful restful = RestfulFactory.getRestInstance();
        // The header is written into the caller's parameters object, so it is still there after
        // the call returns.
        putSIAToken(restParametes, servicePath);
        return restful.get(servicePath, restParametes);
    }

    public static RestfulResponse put(String servicePath, RestfulParametes restParametes) throws ServiceException {
        Restful restful = RestfulFactory.getRestInstance();
        putSIAToken(restParametes, servicePath);
        return restful.put(servicePath, restParametes);
    }

    public static RestfulResponse delete(String servicePath, RestfulParametes restParametes) throws ServiceException {
        Restful restful = RestfulFactory.getRestInstance();
        putSIAToken(restParametes, servicePath);
        return restful.delete(servicePath, restParametes);
    }
    
    /**
     * Returns the same param object. It adds the header only when a config exists for url, its
     * type equals "sia" ignoring case, and a non-empty token was obtained. Any other case leaves
     * param unchanged.
     */
    public static RestfulParametes putSIAToken(RestfulParametes param, String url) {
        if (SysEnvironment.isEnableSIAAuthClient()) {
            ServiceConfig config = ServiceUrlConfig.getInstance().getUrlInfo(url);
            if (null == config) {
                OSS_LOG.warn("get config fail!");
                return param;
            }
            // getToken looks up the same url config again. It can return either "" or null on
            // failure, so both are checked here.
            String token = SIAInterfacesImpl.getToken(url);
            if (token == null || token.isEmpty()) {
                OSS_LOG.error("The token is empty.");
                return param;
            }
            if ("sia".equalsIgnoreCase(config.getType())) {
                param.putHttpContextHeader("x-access-token", token);
            }
        }
        return param;
    }
    
}
