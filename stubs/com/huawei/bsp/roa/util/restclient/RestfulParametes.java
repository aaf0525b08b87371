// Stand-in for the platform's RestfulParametes: the headers of a REST call.
package com.huawei.bsp.roa.util.restclient;

import java.util.HashMap;
import java.util.Map;

public class RestfulParametes {
    private final Map<String, String> headerMap = new HashMap<>();

    public void putHttpContextHeader(String key, String value) {
        headerMap.put(key, value);
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }
}
