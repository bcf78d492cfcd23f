/*
 * Static holder that starts at zero until something assigns it.
 */
package unnamed;

/** Holds a value set with the global client state. */
final class ItemSelection {

    static int itemId;
}
