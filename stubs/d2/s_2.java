// Stand-in for the Kotlin standard library's map functions (obfuscated as d2.s_2): T getValue,
// V mapCapacity, X mapOf(vararg pairs).
package d2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public final class s_2 {
    private s_2() {
    }

    // Unlike get, an absent key throws; a key present with a null value gives null.
    public static Object T(Map<?, ?> map, Object key) {
        Object value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }

    // A hash table capacity that holds expectedSize entries under the 0.75 load factor without growing.
    public static int V(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }

    // Later pairs with an equal key replace the value; keys keep the order they first came in.
    public static Map<Object, Object> X(c2.b_2... pairs) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>(V(pairs.length));
        for (c2.b_2 pair : pairs) {
            map.put(pair.k, pair.l);
        }
        return map;
    }
}
