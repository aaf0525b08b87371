// Stand-in for the platform's RestAdapter: passes calls to the REST client it wraps.
package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.biz.rest.Restful;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

public class RestAdapter {
    private final Restful restful;

    public RestAdapter(Restful restful) {
        this.restful = restful;
    }

    public RestfulResponse get(String url, RestfulParametes parametes) throws ServiceException {
        return restful.get(url, parametes);
    }
}
