package com.velnelor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps its keys in insertion order.
 */
public class SimpleMap<K, V> {

    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V get(K key) {
        return map.get(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    /** In insertion order (HttpUtils sends them as a form). */
    Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
