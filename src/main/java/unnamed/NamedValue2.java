/*
 * Holds a name with its count, beside shared statics unrelated to it; clampRange bounds a value.
 */
package unnamed;

/**
 * Counter of how often a name occurs, kept in a hash table under the name's hash. The statics
 * hold a few shared tables and caches.
 */
final class NamedValue2 extends BaseData {
    String name;
    int index;
    /** The six texture ids of the default sky cube map, as the lookup tables give them. */
    static int[] tableValues;
    static int[] ids;
    static int[] poolSizes;
    static ObjectCache2 spriteCache = new ObjectCache2(64);
    static ObjectCache2 cache22 = new ObjectCache2(64);

    NamedValue2(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /** value limited to the range min to max. */
    static final int clampRange(int min, int max, byte guard, int value) {
        // min is checked first, so when min is above max every value gives min, e.g.
        // clampRange(10, 5, g, 7) gives 10.
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }
}
