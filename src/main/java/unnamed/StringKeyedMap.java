package unnamed;

import java.util.HashMap;

/**
 * A map keyed by strings.
 */
public class StringKeyedMap<V> extends HashMap<String, V> {
}
