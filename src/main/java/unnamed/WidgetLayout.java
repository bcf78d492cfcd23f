/*
 * Places interface components and reloads the scene around the local player. layoutComponent turns
 * a component's x and y modes into a position relative to the root size, stored in contentType and
 * groupSize. It can clamp that position inside the root and may then trigger reloadScene.
 * reloadScene resets scene state, recreates the local player at the map centre and sets up the
 * camera. values holds 25 entries, which Texture3D2.resetGameState zeroes.
 */
package unnamed;

final class WidgetLayout {

    static int[] directionX = {1, 0, -1, 0};
    static int[] values;
    static boolean ready;
    static String text;

    static {
        values = new int[25];
        ready = false;
    }

    /**
     * bool true also releases the pending location, flushes the filters and opens the start-up
     * interface (sceneConfig.baseHeight) as root. Both paths rebuild the local player and camera.
     */
    final static void reloadScene(byte i, boolean bool) {
        if (bool) {
            if (LocationState.pendingIndex != -1)
                BaseState.release(LocationState.pendingIndex, -1);
            IntValueDecoder visibilityfilter = (IntValueDecoder) ProjectileSpawner.bufferCache.first((byte) -113);
            while (visibilityfilter != null) {
                if (!visibilityfilter.isValid(-28)) {
                    visibilityfilter = (IntValueDecoder) ProjectileSpawner.bufferCache.first((byte) -121);
                    if (visibilityfilter == null)
                        break;
                }
                InterfaceCloser.closeInterface(7, true, visibilityfilter, false);
                visibilityfilter = (IntValueDecoder) ProjectileSpawner.bufferCache.next((byte) -105);
            }
            LocationState.pendingIndex = -1;
            ProjectileSpawner.bufferCache = new BufferCache(8);
            RectArray.reset(800);
            // pendingIndex is -1 during the closing loop above and is set to the start-up
            // interface only afterwards, just before ActionDispatcher.dispatch receives it.
            LocationState.pendingIndex = SceneHolder.sceneConfig.baseHeight;
            NativeHandle2.updateViewport(false, -7373);
            WidgetComponent.resetHoverState((byte) -112);
            ActionDispatcher.dispatch(LocationState.pendingIndex);
        }
        StringHashUtils.resetStrings((byte) 68);
        GameState.loaded = false;
        SceneResetter.clearSceneCaches();
        ResourceCache5.pendingCount = -1;
        CameraAngleHolder.select(-123, StreamCodec.noIndex);
        InterfaceState.localPlayer = new PlayerEntity();
        // World coordinates (lastTick, sizeX) are 512 per tile. Height 104 gives pathY 52 and sizeX
        // 26624 = 52 × 512. Height 105 also gives pathY 52, but sizeX 26880, half a tile further.
        InterfaceState.localPlayer.sizeX = 512 * MapHeight.height / 2;
        // pathX is a tile index and lastTick the matching world coordinate; baseMode 104 gives
        // pathX 52 and lastTick 26624.
        InterfaceState.localPlayer.pathX[0] = AsyncArchiveLoader.baseMode / 2;
        InterfaceState.localPlayer.lastTick = 512 * AsyncArchiveLoader.baseMode / 2;
        ObjectCache2.instanceCount = 0;
        CameraState.counter2 = 0;
        InterfaceState.localPlayer.pathY[0] = MapHeight.height / 2;
        // View mode 2 takes the camera from stored tile coordinates, shifted 9 bits to 512 units
        // per tile. Other modes go through SceneObject4.updateCameraSmoothing instead.
        if (ResourceCache.viewMode == 2) {
            CameraState.counter2 = RenderQueue.pendingCount << 9;
            ObjectCache2.instanceCount = CameraPosE.coordinate << 9;
        } else
            SceneObject4.updateCameraSmoothing((byte) 123);
        Bounds2.reset(-14933);
    }

    public static void releaseStatics(boolean bool) {
        // Passing false nulls the static arrays and text; passing true keeps them.
        if (!bool) {
            directionX = null;
            text = null;
            values = null;
        }
    }

    /**
     * Positions in modes 3 to 5 are in 1/16384 of the root size. The x modes are: 0 absolute, 1
     * centred plus offset, 2 offset from the far edge, 3 proportional, 4 centred plus
     * proportional, and any other value far edge minus proportional. With rootWidth 765 and
     * layoutMode 100, mode 1 with xPosition 10 gives 332 + 10 = 342, and mode 3 with xPosition
     * 8192 gives 765 × 8192 >> 14 = 382.
     */
    final static void layoutComponent(int rootHeight, boolean scrollable, InterfaceComponent component, int rootWidth) {
        try {
            if (component.xMode == 0)
                component.contentType = component.xPosition;
            else if (component.xMode == 1)
                component.contentType = (rootWidth - component.layoutMode) / 2 + component.xPosition;
            else if (component.xMode == 2)
                component.contentType = -(component.layoutMode - -component.xPosition) + rootWidth;
            else if (component.xMode == 3)
                component.contentType = rootWidth * component.xPosition >> 14;
            else if (component.xMode == 4)
                component.contentType = (rootWidth - component.layoutMode) / 2 + (component.xPosition * rootWidth >> 14);
            else
                component.contentType = rootWidth + -(component.xPosition * rootWidth >> 14) + -component.layoutMode;
            // y uses the same six modes, with rootHeight as the root size and modelYawOffset as
            // the extent.
            if (component.yMode == 0)
                component.groupSize = component.yPosition;
            else if (component.yMode == 1)
                component.groupSize = component.yPosition + (rootHeight + -component.modelYawOffset) / 2;
            else if (component.yMode == 2)
                component.groupSize = -component.yPosition + (rootHeight + -component.modelYawOffset);
            else if (component.yMode == 3)
                component.groupSize = component.yPosition * rootHeight >> 14;
            else if (component.yMode == 4)
                component.groupSize = (rootHeight - component.modelYawOffset) / 2 + (rootHeight * component.yPosition >> 14);
            else
                component.groupSize = rootHeight - component.modelYawOffset - (component.yPosition * rootHeight >> 14);
            // Clamping applies only when Transform3D.showHidden is set and the component is
            // flagged or of type 0. A negative x goes to 0; otherwise x is pulled back so x +
            // layoutMode fits within rootWidth. y is handled the same way against rootHeight.
            if (Transform3D.showHidden && (client.getInterfaceFlags(component).flags != 0 || component.type == 0)) {
                if (component.contentType < 0)
                    component.contentType = 0;
                else if (component.layoutMode + component.contentType > rootWidth)
                    component.contentType = -component.layoutMode + rootWidth;
                if (component.groupSize >= 0) {
                    if (rootHeight < component.modelYawOffset + component.groupSize)
                        component.groupSize = rootHeight - component.modelYawOffset;
                } else
                    component.groupSize = 0;
            }
            // When scrollable is true, the scene is reloaded after positioning, without the
            // start-up interface branch.
            if (scrollable)
                reloadScene((byte) -31, false);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "on.A(" + rootHeight + ',' + scrollable + ',' + (component != null ? "{...}" : "null") + ',' + rootWidth + ')');
        }
    }
}
