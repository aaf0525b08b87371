// Stand-in for the platform's RestfulProxy: HTTP GET to the base address in "restful.url".
package com.huawei.bsp.biz.rest;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class RestfulProxy {
    private static final String DEFAULT_URL = "http://localhost:8081";

    private RestfulProxy() {
    }

    public static Restful getRestful() {
        return RestfulProxy::get;
    }

    private static RestfulResponse get(String url, RestfulParametes parametes) throws ServiceException {
        String fullUrl = System.getProperty("restful.url", DEFAULT_URL) + url;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            parametes.getHeaderMap().forEach(conn::setRequestProperty);
            int status = conn.getResponseCode();
            // 4xx and 5xx bodies come from the error stream, which may be absent.
            try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return new RestfulResponse(status, body);
            }
        } catch (IOException e) {
            throw new ServiceException("GET " + fullUrl + " failed", e);
        }
    }
}
