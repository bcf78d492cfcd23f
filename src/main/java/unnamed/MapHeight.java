/*
 * Keeps the loaded map's length, with a reset to 104, and splices a scene node into a doubly
 * linked list.
 */
package unnamed;

/** The length of the loaded map in tiles (its width is AsyncArchiveLoader.baseMode). */
final class MapHeight {

    static int height = 104;

    /** Sets the map back to the standard 104 tiles. */
    static final void setup(int guard) {
        height = 104;
    }

    /** Puts replacement into the list at node's place, just before node, which stays linked. */
    static final void replace(int guard, SceneNode node, SceneNode replacement) {
        // A node already in a list is unlinked first, so it is never linked in two places at once.
        if (replacement.previous != null) {
            replacement.unlink(0);
        }
        replacement.previous = node.previous;
        replacement.next = node;
        // node must be linked: if node.previous is null, this line throws NullPointerException.
        replacement.previous.next = replacement;
        replacement.next.previous = replacement;
    }
}
