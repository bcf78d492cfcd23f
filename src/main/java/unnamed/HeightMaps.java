/*
 * Passes the bound and the Random straight to RandomUtils.nextBoundedInt and returns its result
 * unchanged.
 */
package unnamed;

import java.util.Random;

/** Random ints below a bound; the same as RandomUtils.nextBoundedInt. */
final class HeightMaps {

    static final int nextBoundedInt(int bound, byte guard, Random random) {
        return RandomUtils.nextBoundedInt(bound, guard, random);
    }
}
