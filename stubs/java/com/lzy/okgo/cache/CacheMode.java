// Stand-in for OkGo's cache modes (com.lzy.okgo.cache.CacheMode), not served by the registry.
// The replacement has no cache; the mode is only stored.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
