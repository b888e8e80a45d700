package tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event of a page of the payment flows: the page and the values of the event, sent
 * with {@link TrackSender#send}.
 */
public class TrackEvent {
    private String mPage;
    private final Map<String, String> mValues = new HashMap<>();

    private TrackEvent() {
    }

    public static TrackEvent create() {
        return new TrackEvent();
    }

    public TrackEvent setPage(String page) {
        mPage = page;
        return this;
    }

    public TrackEvent put(String key, String value) {
        mValues.put(key, value);
        return this;
    }

    String getPage() {
        return mPage;
    }

    Map<String, String> getValues() {
        return mValues;
    }
}
