/*
 * Keeps cookies in memory in a map keyed by host. Each response's cookie list replaces that host's
 * earlier list, and a request gets the stored list or an empty one. Nothing outlives the instance.
 */
package app.http;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryCookieJar implements CookieJar {
    private final Map<String, List<Cookie>> cookieStore = new HashMap<>();

    public MemoryCookieJar() {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = this.cookieStore.get(url.host());
        if (cookies == null) {
            cookies = new ArrayList<>();
        }

        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        this.cookieStore.put(url.host(), cookies);
    }
}
