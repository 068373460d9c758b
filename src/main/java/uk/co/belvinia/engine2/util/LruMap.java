package uk.co.belvinia.engine2.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxEntries entries and drops the least recently used one beyond that.
 * Its calls are synchronized, as the position poll and the travel processor share a cache.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V>
{
    private final int _maxEntries;

    public LruMap(int maxEntries)
    {
        // true selects access order, so get moves an entry to the end and the eldest one is the
        // least recently used.
        super(16, 0.75f, true);
        _maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
        // Checked after each put: with maxEntries 3, the fourth distinct key drops the eldest
        // entry.
        return size() > _maxEntries;
    }

    @Override
    public synchronized V get(Object key) { return super.get(key); }

    @Override
    public synchronized V put(K key, V value) { return super.put(key, value); }

    @Override
    public synchronized V remove(Object key) { return super.remove(key); }

    @Override
    public synchronized boolean containsKey(Object key) { return super.containsKey(key); }

    @Override
    public synchronized void clear() { super.clear(); }
}
