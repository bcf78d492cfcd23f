/*
 * Abstract scene entity whose constructor sets its tick, depth, size, plane and level. Its three
 * overrides answer tile and visibility queries through the entity's own-tile helpers. Static
 * helpers rotate a point of a 4096 square and clear a player's queued movement.
 */
package unnamed;

/**
 * A wall or wall decoration of the scene, held by its tile in model or model2. Its statics hold
 * the count of pooled small buffers, the model seed the server sends at login and two helpers.
 */
abstract class Model extends SceneEntity3 {
    /** Buffers of 100 bytes in ItemValueHelper.smallPool. */
    static int smallCount;
    static int modelSeed;
    /** Offset of the wall's facing, from its type and orientation. */
    int directionDelta;

    Model(int lastTick, int depthOffset, int sizeX, int plane, int level, int directionDelta) {
        this.lastTick = lastTick;
        this.depthOffset = depthOffset;
        this.sizeX = sizeX;
        // Plane and level are cast to byte, so values outside -128 to 127 wrap.
        this.plane = (byte) plane;
        this.level = (byte) level;
        this.directionDelta = directionDelta;
    }

    @Override
    final int collectTiles(AnimationSequence[] out, int size) {
        return fillOwnTileLocations(out);
    }

    /** True when the wall's tile is marked in the visibility map around the camera. */
    @Override
    final boolean isVisible(byte guard) {
        return isOwnTileVisible();
    }

    /** True when the occlusion pass found the wall's tile hidden. */
    @Override
    final boolean isVisibleAt(int guard, RenderContext3 context) {
        return isOwnTileHidden();
    }

    /**
     * The x of point (x, y) of a 4096-unit square after rotation quarter turns; the y comes from
     * FineRotationY.computeOffset.
     */
    static final int computeSample(int x, byte guard, int rotation, int y) {
        // Masking with 3 maps any rotation, negative ones too, to 0 to 3. Rotation 5 behaves as 1
        // and returns y; rotation 2 turns x 100 into 3995.
        int turn = rotation & 3;
        if (turn == 0)
            return x;
        if (turn == 1)
            return y;
        if (turn == 2)
            return 4095 - x;
        return 4095 - y;
    }

    /** Drops the movement a player that leaves the view still had queued. */
    static final void resetPlayer(PlayerEntity player, int guard) {
        // The count and the queued flag are cleared together, so no half-cleared move is left
        // behind.
        player.moveCount = 0;
        player.moveQueued = false;
    }
}
