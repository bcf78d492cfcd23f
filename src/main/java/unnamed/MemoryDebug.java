/*
 * One static switch, false until set, read by the memory check.
 */
package unnamed;

/** Debug switch: when memory use is high, release the caches and collect garbage before warning. */
final class MemoryDebug {

    static boolean forceGc;
}
