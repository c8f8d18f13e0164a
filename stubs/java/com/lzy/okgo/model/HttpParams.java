// Stand-in for OkGo's parameter map (com.lzy.okgo.model.HttpParams), not served by the registry:
// a plain map. Nothing sends these parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
