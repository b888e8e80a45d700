package com.norlatix.common.data.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * An analytics event of the wallet SDK, built by chained setters and sent with
 * {@link StatHelper#track(StatEvent)}.
 */
public class StatEvent {
    private String mEventName;
    private final Map<String, String> mProperties = new HashMap<>();

    private StatEvent() {
    }

    public static StatEvent create() {
        return new StatEvent();
    }

    public StatEvent setEventName(String eventName) {
        mEventName = eventName;
        return this;
    }

    String getEventName() {
        return mEventName;
    }

    Map<String, String> getProperties() {
        return mProperties;
    }
}
