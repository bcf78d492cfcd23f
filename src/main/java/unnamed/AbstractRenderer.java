/*
 * Declares the two steps of a channel change for subclasses: reading its attribute from a buffer,
 * then applying it to a Clan. It also holds two static helpers. readEntry reads nothing and always
 * returns null. removeFromGrid first handles a terrain entity: for every tile in its minX..maxX by
 * minY..maxY rectangle on its plane, it unlinks that entity's node from the tile's singly linked
 * pool list and recycles it. It then hands every entity, terrain or not, to TileGrid.unlinkEntity.
 */
package unnamed;

/**
 * One change of a clan channel as a channel delta carries it: read from the packet, then applied
 * to the channel. Also holds the decoder of the loading screen's zone elements, and takes scene
 * entities out of the tile grid.
 */
abstract class AbstractRenderer extends BaseData {
    abstract void readAttribute(int guard, ByteBuffer buffer);

    abstract void applyUpdate(Clan clan, byte guard);

    /**
     * A loading screen element of the zone kind (ZoneConfig names this kind in its lookup). Its layout
     * is not in the code, so nothing is read and no element is made.
     */
    static final Lookup readEntry(ByteBuffer buffer, byte guard) {
        return null;
    }

    /**
     * Takes the entity out of the scene: the nodes SceneNode.addToTileGrid linked into the tiles
     * of its rectangle go back to the free list, and it leaves the scene's lists.
     */
    static final void removeFromGrid(SceneEntity3 entity, boolean guard) {
        if (entity instanceof TerrainEntity) {
            TerrainEntity terrainEntity = (TerrainEntity) entity;
            MinimapIcon[][] plane = TextureSet.tiles[terrainEntity.plane];
            for (int x = terrainEntity.minX; x <= terrainEntity.maxX; x++) {
                for (int y = terrainEntity.minY; y <= terrainEntity.maxY; y++) {
                    // Coordinates outside the grid and empty tiles are skipped, so a rectangle
                    // that runs past the edge of the grid is not an error.
                    if (x < 0 || y < 0 || x >= plane.length || y >= plane[x].length || plane[x][y] == null)
                        continue;
                    MinimapIcon tile = plane[x][y];
                    // previous trails one node behind the walk so that a match can be spliced out;
                    // when the match is the head, the tile's own link moves instead.
                    PoolNode previous = null;
                    for (PoolNode node = tile.poolNode; node != null; node = node.next) {
                        if (node.entity == terrainEntity) {
                            if (previous == null)
                                tile.poolNode = node.next;
                            else
                                previous.next = node.next;
                            node.recycle(101);
                            // The walk stops at the first match, so each tile loses at most one
                            // node.
                            break;
                        }
                        previous = node;
                    }
                }
            }
        }
        TileGrid.unlinkEntity(entity);
    }
}
