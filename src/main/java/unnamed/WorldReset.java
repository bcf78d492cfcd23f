/*
 * Per-frame scene update and item helpers built on shared static state. resetScene updates the
 * camera for the current view mode, ticks the renderer, and moves overlap flags into savedFlags.
 * It then draws the scene, selects the hovered option and updates actors. countMissingItems and
 * loadItemDefinition read item lists and definitions through caches.
 */
package unnamed;

final class WorldReset {
    static boolean[] savedFlags = new boolean[100];
    static int[] savedIds;
    /** 16-bit HSL colour (hue bits 10-15, saturation 7-9, lightness 0-6) to RGB; Texture3D.initColorTable builds it. */
    static int[] colorTable;

    /**
     * Releases the saved flag and id arrays.
     * @param i unused
     */
    public static void clearSaved(int i) {
        savedFlags = null;
        savedIds = null;
    }

    static final int countMissingItems(boolean skip, int matrixId, byte check) {
        if (skip)
            return 0;
        // With no list, the cached pendingValue is returned unchanged.
        ItemList definition = BoundsMaxY.getItemList(matrixId, skip, -111);
        if (definition == null)
            return CacheRefs.defCache.getItem(5, matrixId).pendingValue;
        int total = 0;
        for (int index = 0; index < definition.itemIds.length; index++) {
            if (definition.itemIds[index] == -1) {
                total++;
            }
        }
        if (check != 15)
            clearSaved(101);
        // Empty slots plus pendingValue minus the list length. Ids {5, -1, -1} with pendingValue
        // 10 give 2 + 10 - 3 = 9.
        return total + (CacheRefs.defCache.getItem(5, matrixId).pendingValue
                + -definition.itemIds.length);
    }

    final static void resetScene(long time, int check) {

        if (TextureSet.tiles != null) {
            // ~viewMode == -6 holds for view mode 5, so modes 1 and 5 share the GlBuffer camera
            // update.
            if (ResourceCache.viewMode == 1 || ~ResourceCache.viewMode == -6) {
                GlBuffer.updateCamera(2000, time);
            } else if (ResourceCache.viewMode == 4) {
                PlayerMaskReader.updateCameraSmoothing(8, time);
            }
        }
        BaseDefinition.renderer.tick(ResourceCache8.blinkTimer);
        if (LocationState.pendingIndex != -1)
            ResourceCache4.refreshChildren(LocationState.pendingIndex, -1);

        // Set flags are also raised in PacketBuffers.flags. Each flag is copied to savedFlags and
        // then cleared for the next frame.
        for (int index = 0; ResourceCache4.lastValue > index; index++) {
            if (OverlayRegions.overlapFlags[index])
                PacketBuffers.flags[index] = true;
            savedFlags[index] = OverlayRegions.overlapFlags[index];
            OverlayRegions.overlapFlags[index] = false;
        }

        EntityRenderer.pendingState = ResourceCache8.blinkTimer;
        InterfaceState.setInterfaceTarget(37, null, -1, -1);

        if (LocationState.pendingIndex != -1) {
            ResourceCache4.lastValue = 0;
            GameState2.refresh(true);
        }
        BaseDefinition.renderer.swapBuffers();
        BaseDefinition.drawScene((byte) -37, BaseDefinition.renderer);

        int hoveredId = TextureLoader4.getHoveredOptionId(0);

        if (hoveredId == -1) {
            hoveredId = ResourceCache5.pendingCount;
        }

        // This is true only for -1, so when both lookups give -1, StreamCodec.noIndex is selected.
        if (~hoveredId == 0) {
            hoveredId = StreamCodec.noIndex;
        }

        CameraAngleHolder.select(-127, hoveredId);

        // Size shifted by 8 is added to both coordinates. For example, size 1 adds 256 to the
        // player's y (the first argument, the listener y of updateSoundEffect) and x (the fourth).
        int cameraOffset = InterfaceState.localPlayer.getOffset(26882) << 8;
        EntityUpdater.updateActors((cameraOffset + InterfaceState.localPlayer.sizeX),
                GameState2.actorCount, InterfaceState.localPlayer.plane,
                InterfaceState.localPlayer.lastTick - (-cameraOffset), -1);

        if (check >= -108)
            savedIds = null;
        // The actor count is reset after updateActors has used it, so the next frame counts from
        // zero.
        GameState2.actorCount = 0;
    }

    WorldReset(int i, int j) {
    }

    @Override
    public final String toString() {
        // Any attempt to turn this object into a string throws.
        throw new IllegalStateException();
    }

    static final EffectSettings loadItemDefinition(int id, boolean nonMembers) {

        EffectSettings definition = (EffectSettings) ItemStore.cache.take(id, true);
        if (definition != null) {
            return definition;
        }

        // The file is read before the nonMembers check, so a true nonMembers returns null even
        // when data exists, and nothing is cached.
        final byte[] buffer = EntityEffect.archive.getFile(id, 0, -23812);

        if (nonMembers) {
            return null;
        }

        // A missing file still yields a default definition, and that definition is cached.
        definition = new EffectSettings();

        if (buffer != null) {
            definition.readConfig(0, new ByteBuffer(buffer), id);
        }

        ItemStore.cache.store((byte) 113, definition, id);

        return definition;
    }
}
