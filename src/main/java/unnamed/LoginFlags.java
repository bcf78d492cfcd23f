/*
 * Two static holders, plus a search of the timestamp cache's entity list that stops the sounds of
 * the first matching entity and unlinks it.
 */
package unnamed;

/** Scratch colour buffer (made on first use) and a switch. */
final class LoginFlags {

    static int[] colorBuffer;
    static boolean enabled;

    /**
     * A location leaving the map takes its ambient sound entity along: the first entity of the
     * definition on that plane and tile has its sounds stopped and leaves the list.
     */
    static final void applyObjectState(int level, int y, ObjectDefinition definition, int x, int guard) {
        for (SceneEntity2 entity = (SceneEntity2) TimestampCacheHolder.timestampCache.getFirst(-1001); entity != null; entity = (SceneEntity2) TimestampCacheHolder.timestampCache.next((byte) 62)) {
            // Tile coordinates are shifted by 9 to compare with the entity's fine positions, so
            // tile x 3 matches stepZ 1536. The definition is matched by id, not by object
            // identity.
            if (entity.sizeY == level && entity.stepZ == x << 9 && entity.stepY == y << 9 && entity.objectDefinition.id == definition.id) {
                if (entity.sound != null) {
                    // Both sounds are stopped and nulled, so nothing holding the entity can stop
                    // them a second time.
                    LineCollectorFactory.soundMixer.stopSound(entity.sound);
                    entity.sound = null;
                }
                if (entity.randomSound != null) {
                    LineCollectorFactory.soundMixer.stopSound(entity.randomSound);
                    entity.randomSound = null;
                }
                // Only the first match is removed; the method returns without going on through the
                // list.
                entity.unlink(false);
                return;
            }
        }
    }
}
