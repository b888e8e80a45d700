/*
 * Stand-in for the OneTrack analytics SDK: a stored event. No built class reads it.
 */
package com.xiaomi.onetrack.storage.entity;

public class EventRecord {
}
