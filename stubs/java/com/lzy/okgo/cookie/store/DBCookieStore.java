// Stand-in for OkGo's persistent cookie store (com.lzy.okgo.cookie.store.DBCookieStore), not
// served by the registry: keeps the server's cookies in memory and in the SharedPreferences file
// "okgo_cookies", so they last across requests and restarts. Expired cookies are dropped.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the server's cookies in a map mirrored to SharedPreferences under domain;path;name keys
 * and reloads the unexpired ones when constructed. OkGo's own DBCookieStore keeps its cookies in
 * an SQLite database instead.
 */
public class DBCookieStore implements CookieStore {

    private static final String PREFS = "okgo_cookies";

    private final SharedPreferences prefs;
    /** Keyed by domain;path;name, the same keys as in the preferences file. */
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public DBCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = null;
            String key = entry.getKey();
            int cut = key.indexOf(';');
            if (cut > 0 && entry.getValue() instanceof String) {
                try {
                    HttpUrl url = new HttpUrl.Builder().scheme("http").host(key.substring(0, cut)).build();
                    cookie = Cookie.parse(url, (String) entry.getValue());
                } catch (IllegalArgumentException e) {
                    cookie = null;
                }
            }
            if (cookie == null || cookie.expiresAt() <= now) {
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
            }
        }
        editor.apply();
    }

    private static String keyOf(Cookie cookie) {
        return cookie.domain() + ";" + cookie.path() + ";" + cookie.name();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Cookie cookie : list) {
            String key = keyOf(cookie);
            if (cookie.expiresAt() <= now) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        SharedPreferences.Editor editor = null;
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() <= now) {
                it.remove();
                if (editor == null) {
                    editor = prefs.edit();
                }
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }
}
