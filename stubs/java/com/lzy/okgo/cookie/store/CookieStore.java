// Stand-in for OkGo's cookie store contract (com.lzy.okgo.cookie.store), not served by the
// registry: what CookieJarImpl reads and writes.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /**
     * Keeps the cookies a reply from url set; an already expired one removes the stored cookie
     * of the same name, domain and path.
     */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /**
     * The unexpired stored cookies that go with a request to url.
     */
    List<Cookie> loadCookie(HttpUrl url);
}
