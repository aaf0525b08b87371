/*
 * Static helper that sends a GET to a relative REST path through the shared RestfulProxy client,
 * wrapped in a RestAdapter, with a JSON content-type header, and returns the raw response.
 */
package com.huawei.nceapaas.licensemgr.utils;

import com.huawei.bsp.biz.rest.RestfulProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HTTPClientUtil {
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String APP_JSON = "application/json;charset=UTF-8";
    private static final Logger LOGGER = LoggerFactory.getLogger(HTTPClientUtil.class);

    private HTTPClientUtil() {
    }

    /**
     * Does no status check or retry; the caller gets whatever response the adapter returns and
     * must handle non-200 statuses and ServiceException itself.
     */
    public static RestfulResponse get(String url) throws ServiceException {
        LOGGER.debug("[HTTPClientUtil] URL={}", url);

        final RestfulParametes restParametes = new RestfulParametes();
        restParametes.putHttpContextHeader(CONTENT_TYPE, APP_JSON);

        final RestfulResponse restRsp = new RestAdapter(RestfulProxy.getRestful()).get(url, restParametes);
        LOGGER.debug("[HTTPClientUtil] URL={}, RestfulResponse={}", url, restRsp);
        return restRsp;
    }
}
