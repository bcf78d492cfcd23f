package unnamed;

/**
 * The item stacks lying on one tile, kept in a table under the tile's packed position.
 */
final class Sound extends BaseData {
    NodeDeque entries = new NodeDeque();

    /** Takes the tile's stacks out of the table. */
    final void setDeleted(boolean guard) {
        unlink(guard);
    }
}
