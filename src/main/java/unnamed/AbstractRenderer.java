package unnamed;

/**
 * One change of a clan channel as a channel delta carries it: read from the packet, then applied
 * to the channel. Also decodes loading screen entries of the array kind, which carry no data, and
 * takes scene entities out of the tile grid.
 */
abstract class AbstractRenderer extends BaseData {
    abstract void readAttribute(int guard, ByteBuffer buffer);

    abstract void applyUpdate(Clan clan, byte guard);

    /** An array entry; it has no fields, so nothing is read. */
    static final Lookup readEntry(ByteBuffer buffer, byte guard) {
        return new ObjectDescriptor();
    }

    static final void removeFromGrid(SceneEntity3 entity, boolean guard) {
        TileGrid.unlinkEntity(entity);
    }
}
