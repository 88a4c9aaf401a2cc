package unnamed;

import java.util.HashMap;

/**
 * Values keyed by a long id.
 */
public class LongKeyedMap<V> {
    private final HashMap<Long, V> map = new HashMap<>();

    public void put(long key, V value) {
        map.put(key, value);
    }

    public V get(long key) {
        return map.get(key);
    }
}
