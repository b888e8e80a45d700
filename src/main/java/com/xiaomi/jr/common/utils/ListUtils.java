package com.xiaomi.jr.common.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists that hold their items through weak references.
 */
public class ListUtils {

    /** Adds the item unless the list already refers to it. */
    public static <T> void add(List<WeakReference<T>> list, T item) {
        for (WeakReference<T> ref : list) {
            if (ref.get() == item) {
                return;
            }
        }
        list.add(new WeakReference<>(item));
    }

    /** Removes references to the item, and references whose item has been collected. */
    public static <T> void remove(List<WeakReference<T>> list, T item) {
        List<WeakReference<T>> stale = new ArrayList<>();
        for (WeakReference<T> ref : list) {
            T current = ref.get();
            if (current == null || current == item) {
                stale.add(ref);
            }
        }
        list.removeAll(stale);
    }
}
