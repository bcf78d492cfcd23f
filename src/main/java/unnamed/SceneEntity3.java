/*
 * The base type of every entity drawn in the scene. Subclasses supply visibility, placement, model
 * building and drawing through abstract methods. The concrete methods here turn the entity's world
 * position into a tile by shifting right by GlFramebuffer.scratchB, then look that tile up in
 * shared grids. addToTileGrid files an entity either into a flat array of per-frame entities or at
 * the head of one of three linked lists. A static initializer derives the per-shape overlay counts
 * from two tables held in other classes when this class is first used.
 */
package unnamed;

/**
 * Entity placed in the scene: lastTick and sizeX are its world x and z, depthOffset its height
 * (y), sizeY its projected depth that the draw queues sort by; plane is its level in the map and level the one it is drawn on. Entities of one slot form a singly linked list through next.
 * The statics hold map file ids and the tile shape tables.
 */
abstract class SceneEntity3 {
    int lastTick;
    int sizeX;
    int sizeY;
    byte plane;
    byte level;
    int depthOffset;
    int heightOffset;
    int rotation;
    boolean hasHitAreas;
    /**
     * This link is overwritten by addToTileGrid, so an entity sits in at most one list at a time.
     */
    SceneEntity3 next;
    /** Group ids of the terrain (m) and location (l) map files of the current regions. */
    static int[] mapFileIds;
    static int[] locationFileIds;
    /**
     * Number of overlay triangles of each of the 15 tile shapes in the plain layout: a shape's row
     * in the plain vertex tables holds its overlay triangles, then its underlay triangles.
     */
    static int[] plainOverlayCounts = new int[TerrainDecoder.shapeTable.length];
    static int savedAmbient;

    static {
        for (int shape = 0; shape < plainOverlayCounts.length; shape++) {
            // Each count is the length of the shape's row in TerrainDecoder.shapeTable less the
            // matching entry of EntityMovement.directionTable. Example: a row of length 6 with an
            // entry of 2 gives 4.
            plainOverlayCounts[shape] = TerrainDecoder.shapeTable[shape].length - EntityMovement.directionTable[shape];
        }
    }

    abstract int collectTiles(AnimationSequence[] out, int size);

    /**
     * Fills out with the distinct sequences of the light effects on this entity's tile (tileX
     * from lastTick, tileZ from sizeX), at most four, clears the rest of the first four slots and
     * returns how many were found.
     */
    final int fillTileLocations(byte guard, int tileZ, AnimationSequence[] out, int tileX) {
        int found = 0;
        // Four 16-bit ids are packed into one long, lowest first.
        long bits = SortUtil.longGrid[plane][tileX][tileZ];
        next:
        for (long shift = 0L; shift <= 48L && found < 4; shift += 16L) {
            // After masking, an id lies from 0 to 65535, so only 0 ends the list early.
            int id = (int) (0xffffL & bits >>> (int) shift);
            if (id <= 0) {
                break;
            }
            // Ids are one-based: id n reads lightEffects[n - 1].
            AnimationSequence sequence = ClockSource.lightEffects[id - 1].sequence;
            // A sequence shared by several effects is kept once; the check compares references.
            for (int k = 0; k < found; k++) {
                if (out[k] == sequence) {
                    continue next;
                }
            }
            out[found++] = sequence;
        }
        // The first four slots are always written, so out must hold at least four.
        for (int k = found; k < 4; k++) {
            out[k] = null;
        }
        return found;
    }

    /** The light-effect sequences of the entity's own tile, as fillTileLocations gives them. */
    final int fillOwnTileLocations(AnimationSequence[] out) {
        // The z tile comes before the x tile here, matching the parameter order of
        // fillTileLocations (tileZ, then tileX).
        return fillTileLocations((byte) 112, sizeX >> GlFramebuffer.scratchB, out, lastTick >> GlFramebuffer.scratchB);
    }

    /** True when the entity's tile is marked in the visibility map around the camera. */
    final boolean isOwnTileVisible() {
        // A tile whose x equals GlShaderProgram.shaderFlagsA and whose z equals NpcSync.lastMode
        // lands at [distance][distance]. The tile must lie within the map's range around that
        // centre.
        return MapDataLoader.visibilityMap[RenderDistance.distance + (lastTick >> GlFramebuffer.scratchB) - GlShaderProgram.shaderFlagsA][(sizeX >> GlFramebuffer.scratchB) - NpcSync.lastMode + RenderDistance.distance];
    }

    /** True when the occlusion pass found the entity's tile hidden. */
    final boolean isOwnTileHidden() {
        return TileOcclusionReader.isTileHidden(lastTick >> GlFramebuffer.scratchB, sizeX >> GlFramebuffer.scratchB, plane, -23199);
    }

    abstract boolean isVisible(byte guard);

    abstract void attach(int x, RenderContext3 context, byte guard, int y, SceneEntity3 other, boolean flag, int z);

    abstract boolean isVisibleAt(int guard, RenderContext3 context);

    abstract void update(byte guard);

    abstract boolean isSolid(int guard);

    abstract boolean isStatic(int guard);

    abstract int getSize(byte guard);

    abstract boolean isInteractive(byte guard);

    abstract int getLevel(int guard);

    abstract boolean tryPlace(int x, int mode, RenderContext3 context, int y);

    abstract PlayerSettings createVisual(int guard, RenderContext3 context);

    abstract RenderResult createModel(RenderContext3 context, byte guard);

    abstract void render(byte guard, RenderContext3 context);

    /** Flags of the entity; plain entities have none. */
    int getFlags(byte guard) {
        return 0;
    }

    /**
     * Puts the entity into the scene. A dynamic one (an actor or projectile, placed again each
     * frame) goes to EnvironmentTables.extraEntities, which SceneReset.flushEntities empties after
     * the frame is drawn. Any other is pushed onto the front of one of the three lists of the slot,
     * as BlurEffect.addEntityToScene sorts them; slot 1 is used while the active layers are the
     * overlay maps.
     */
    static final void addToTileGrid(SceneEntity3 entity, boolean dynamic) {
        // Dynamic entities skip the lists entirely. ModelCache.delayTimer is the next free slot
        // and grows by one with each call.
        if (dynamic) {
            EnvironmentTables.extraEntities[ModelCache.delayTimer++] = entity;
            return;
        }
        // This is a reference comparison: slot 1 is used only when the active landscapes array is
        // the very same object as AltTileGrid.altLandscapes.
        int listIndex = ObjectDefinition6.landscapes == AltTileGrid.altLandscapes ? 1 : 0;
        // Interactive entities split by isStatic between ItemDefinition.sceneEntities and
        // ModelCache2.sceneEntities. All other entities go to TextureLoader2.sceneEntities.
        if (entity.isInteractive((byte) 78)) {
            if (entity.isStatic(-71)) {
                // Pushing at the head means each list holds its entities newest first.
                entity.next = ItemDefinition.sceneEntities[listIndex];
                ItemDefinition.sceneEntities[listIndex] = entity;
            } else {
                entity.next = ModelCache2.sceneEntities[listIndex];
                ModelCache2.sceneEntities[listIndex] = entity;
                // Only adding to the list of interactive, non-static entities sets
                // ArrayAllocator.dirty.
                ArrayAllocator.dirty = true;
            }
        } else {
            entity.next = TextureLoader2.sceneEntities[listIndex];
            TextureLoader2.sceneEntities[listIndex] = entity;
        }
    }
}
