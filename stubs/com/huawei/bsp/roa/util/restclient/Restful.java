// Stand-in for the platform REST client: sends each request over HTTP to the service address that
// the system property restclient.url gives (http://127.0.0.1:8080 when it is not set).
package com.huawei.bsp.roa.util.restclient;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

public class Restful {
    private final HttpClient client = HttpClient.newHttpClient();

    public RestfulResponse get(String servicePath, RestfulParametes parametes) throws ServiceException {
        return send("GET", servicePath, parametes);
    }

    public RestfulResponse put(String servicePath, RestfulParametes parametes) throws ServiceException {
        return send("PUT", servicePath, parametes);
    }

    public RestfulResponse delete(String servicePath, RestfulParametes parametes) throws ServiceException {
        return send("DELETE", servicePath, parametes);
    }

    public RestfulResponse post(String servicePath, RestfulParametes parametes, RestfulOptions options)
        throws ServiceException {
        return send("POST", servicePath, parametes);
    }

    private RestfulResponse send(String method, String servicePath, RestfulParametes parametes)
        throws ServiceException {
        String base = System.getProperty("restclient.url", "http://127.0.0.1:8080");
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + servicePath));
        Map<String, String> headers = new HashMap<>(parametes.getHttpContextHeaders());
        headers.putAll(parametes.getHeaderMap());
        headers.forEach((name, value) -> {
            if (value != null) {
                request.header(name, value);
            }
        });
        String body = parametes.getRawData();
        request.method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body));
        try {
            HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
            return new RestfulResponse(response.statusCode(), response.body());
        } catch (IOException e) {
            throw new ServiceException(method + " " + servicePath + " failed: " + e, 500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException(method + " " + servicePath + " interrupted", 500);
        }
    }
}
