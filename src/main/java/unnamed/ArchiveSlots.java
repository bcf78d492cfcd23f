/*
 * Static slots for cache archives 8 and 30, set during loading.
 */
package unnamed;

/** Archives 8 and 30, loaded during start-up. */
final class ArchiveSlots {

    static Archive archive8;
    static Archive archive30;
}
