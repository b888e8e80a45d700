/*
 * Groups event records with a count and a compressed flag, all public and mutable; count is stored
 * as given, not taken from events.
 */
package com.xiaomi.onetrack.batch;

import com.xiaomi.onetrack.storage.entity.EventRecord;

import java.util.ArrayList;

public class EventBatch {
    public int count;
    public ArrayList<EventRecord> events;
    public boolean compressed;

    public EventBatch(int count, ArrayList<EventRecord> events, boolean compressed) {
        this.count = count;
        this.events = events;
        this.compressed = compressed;
    }
}
