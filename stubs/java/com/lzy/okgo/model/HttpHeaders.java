// Stand-in for OkGo's header map (com.lzy.okgo.model.HttpHeaders), not served by the registry:
// a plain map. Nothing sends these headers.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        headers.put(key, value);
    }
}
