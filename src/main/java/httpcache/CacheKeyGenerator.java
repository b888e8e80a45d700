package httpcache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The url a response is cached under: the request url with its query parameters in name order,
 * so one request written with its parameters in another order finds the same entry.
 */
public class CacheKeyGenerator {

    public static HttpUrl toCacheUrl(HttpUrl url) {
        List<String> names = new ArrayList<>(url.queryParameterNames());
        Collections.sort(names);
        HttpUrl.Builder builder = url.newBuilder().query(null);
        for (String name : names) {
            for (String value : url.queryParameterValues(name)) {
                builder.addQueryParameter(name, value);
            }
        }
        return builder.build();
    }
}
