/*
 * Serves stored values through ValueReader: valueA, valueB, heightHint, character and timestamp
 * come back from its getters. openInterface copies a component's sprite, hash, cache key and
 * animation ids into shared statics, dispatches a MapDataLoader for its objects and makes the
 * component the LinkedQueue target. resizeCanvas measures the host container less any frame insets
 * and picks the canvas size and offset for the display mode. It then resizes and places
 * GameCanvas.canvas and reattaches it to the renderer. nextId hands out successive
 * CacheHolder.index values.
 */
package unnamed;

import java.awt.Container;
import java.awt.Insets;

final class WindowLayout extends BaseData implements ValueReader {
    static Archive archive;
    static int nextIdCounter;
    long timestamp;
    char character;
    int valueA;
    int valueB;
    int heightHint;

    static final void openInterface(int spareValue, int sequenceB, int mode, InterfaceComponent component) {
        try {
            // A null component leaves all state unchanged.
            if (component != null) {
                if (component.objects != null) {
                    MapDataLoader loader = new MapDataLoader();
                    loader.component = component;
                    loader.objects = component.objects;
                    ActionDispatcher.dispatch(loader);
                }

                ResourceCache5.pendingCount = component.secondarySprite;
                SoundSettings.lastLoadedId = component.interfaceHash;
                GameCanvas.sharedIndex = component.hoverSprite;
                ConnectionManager.sequenceB = sequenceB;
                ComponentUtil.enabled = true;
                NpcCounter.spareValue = spareValue;
                TextureLoader3.lastLoadedId = component.cacheKey;
                TextureLoader4.lastSceneX = component.modelAnimationId;

                // A mode above -82 also drops the static archive before the target is set.
                if (mode > -82) {
                    clearCache((byte) 116);
                }
                LinkedQueue.setTarget(true, component);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ia.H(" + spareValue + ',' + sequenceB + ',' + mode + ',' + (component != null ? "{...}" : "null") + ')');
        }
    }

    @Override
    public final int getIntAt(int index) {
        if (index != -28901) {
            timestamp = 120L;
        }
        return valueA;
    }

    @Override
    public final char getChar(byte flag) {
        if (flag != 94) {
            archive = null;
        }
        return character;
    }

    static final int nextId(byte flag) {
        if (flag != 101) {
            nextIdCounter = -32;
        }
        // Returns the current CacheHolder.index and leaves it one higher, so consecutive calls get
        // consecutive ids.
        return CacheHolder.index++;
    }

    @Override
    public final int getIndex(byte flag) {
        return heightHint;
    }

    @Override
    public final int getIntFlag(byte flag) {
        return valueB;
    }

    @Override
    public final long getLongAt(int index) {
        // Only index 23820 returns timestamp; any other index returns -128.
        if (index != 23820) {
            return -128L;
        }
        return timestamp;
    }

    static final void resizeCanvas(int mode) {
        synchronized (ViewPosition.client) {
            // Nothing is resized while WindowState.frame is set; the lock on ViewPosition.client
            // keeps concurrent calls from interleaving.
            if (WindowState.frame == null) {
                Container container;
                // The container is SpriteComponent.frame when present, else the client when there
                // is no applet, else the applet.
                if (SpriteComponent.frame != null) {
                    container = SpriteComponent.frame;
                } else if (Applet2.applet == null) {
                    container = ViewPosition.client;
                } else {
                    container = Applet2.applet;
                }

                WindowMetrics.width = container.getSize().width;
                FriendSlot.friendSlotCount = container.getSize().height;
                // For a frame the insets are removed: 800 by 600 with insets top 30, bottom 8,
                // left 8 and right 8 leaves 784 by 562.
                if (container == SpriteComponent.frame) {
                    Insets insets = SpriteComponent.frame.getInsets();
                    FriendSlot.friendSlotCount -= insets.top - -insets.bottom;
                    WindowMetrics.width = WindowMetrics.width - insets.right - insets.left;
                }

                // Display mode 1 uses the fixed client size, centred horizontally: a 784-wide
                // container and a 764-wide client give offsetX 10 and a y offset of 0. Other modes
                // call RectArray.resetRects instead.
                if (ExceptionWrapper.getDisplayMode(mode + 26283) != 1) {
                    RectArray.resetRects((byte) -107);
                } else {
                    Archive.offsetX = (WindowMetrics.width - ClientState3.clientWidth) / 2;
                    ObjectDefinition6.mode = 0;
                    SceneResetter.sceneLevel = PanelRenderer.clientHeight;
                    EntityMovement.pendingCount3 = ClientState3.clientWidth;
                }

                if (ServerAddressSelector.defaultSlot != ServerSlotId.currentSlot
                        && EntityMovement.pendingCount3 < 1024
                        && SceneResetter.sceneLevel < 768) {
                }

                GameCanvas.canvas.setSize(EntityMovement.pendingCount3, SceneResetter.sceneLevel);
                // The canvas is reattached at the new size, or painted by PathWalker when a reset
                // is pending.
                if (BaseDefinition.renderer != null) {
                    if (!SceneFlags2.needsReset) {
                        BaseDefinition.renderer.attachCanvasSized(GameCanvas.canvas,
                                EntityMovement.pendingCount3, SceneResetter.sceneLevel);
                    } else {
                        PathWalker.paintCanvas(GameCanvas.canvas, 60);
                    }
                }

                // Inside a frame the location is shifted by the left and top insets so the canvas
                // starts inside the border.
                if (container != SpriteComponent.frame) {
                    GameCanvas.canvas.setLocation(Archive.offsetX, ObjectDefinition6.mode);
                } else {
                    Insets insets = SpriteComponent.frame.getInsets();
                    GameCanvas.canvas.setLocation(Archive.offsetX + insets.left,
                            insets.top - -ObjectDefinition6.mode);
                }

                if (mode != LocationState.pendingIndex) {
                    NativeHandle2.updateViewport(true, mode - 7372);
                }

                ClientUtil.prepareFrame(mode ^ 0x75e8);
            }
        }
    }

    public static void clearCache(byte flag) {
        archive = null;
    }
}
