// Stand-in for the platform's REST client type that RestfulProxy.getRestful returns.
package com.huawei.bsp.biz.rest;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

public interface Restful {
    RestfulResponse get(String url, RestfulParametes parametes) throws ServiceException;
}
