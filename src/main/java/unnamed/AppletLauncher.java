/*
 * Resolves a pair of sprite entries from a file cache into a cached set of widget flag bits. It
 * also offers static helpers that size the render canvas, build a tone table and open a URL,
 * either through a connection factory or through the hosting applet. loadSpriteSet fills
 * primarySprite, secondarySprite and widgetFlags once. After it returns true, the ready field
 * short-circuits later calls until reset clears the sprites and flags. clearLaunchState drops the
 * static launch references, and code reading them afterwards sees null.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.net.URL;

final class AppletLauncher {
    /**
     * Guards loadSpriteSet: while true, that method returns true without reading ids again, so
     * reset must run before new ids can take effect.
     */
    boolean ready = false;
    int secondaryFlags;
    static int launchMode = 0;
    static ByteBuffer launchBuffer;
    int widgetFlags;
    int primaryFlags;
    SpriteSetLoader secondarySprite;
    SpriteSetLoader primarySprite;
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(48, -1);
    static boolean launched;
    static boolean enabled;
    static BaseData pendingNode;
    static String[] launchArgs;
    static int launchVersion = 2;

    /**
     * Clears both sprite references and the flag bits but leaves primaryFlags and secondaryFlags
     * as they were. Passing true makes the next loadSpriteSet return at once with no sprites.
     */
    final void reset(boolean ready) {
        secondarySprite = null;
        primarySprite = null;
        this.ready = ready;
        widgetFlags = 0;
    }

    static final void buildPalette(boolean smooth) {
        // The rendered table is stored in a static on LinkNode rather than returned, so callers
        // read it from there after this call.
        LinkNode.waveTable = SoundSynthesizer.renderTone(8, 0.4F, smooth, 2048, 35, 65, 4, 8);
    }

    static final void paintCanvas(int i, Canvas canvas) {
        try {
            Dimension size = canvas.getSize();
            // The render target is updated on every call with the canvas's current size, while the
            // attach step below only runs when i is 1.
            EnvironmentMapper.updateRenderTarget(size.height, i - 10915, size.width);
            if (i == 1) {
                // renderMode 1 picks one pair of size values and any other mode another pair; both
                // attach the same canvas.
                if (Fonts.renderMode == 1) {
                    BaseDefinition.renderer.attachCanvasSized(
                            canvas,
                            TextureDefinition4.sharedCount,
                            RenderQueue.offsetCounter
                    );
                } else {
                    BaseDefinition.renderer.attachCanvasSized(
                            canvas,
                            LevelControl.lastLevel,
                            ScreenConfig.viewWidth
                    );
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure is rewrapped with the argument values, recording only whether
            // the canvas was null.
            throw ExceptionWrapper.wrap(e, "pj.C(" + i + ',' + (canvas != null ? "{...}" : "null") + ')');
        }
    }

    final boolean loadSpriteSet(int index, ObjectDefinition4 buffer, int nextIndex, int[] ids, FileCache fileCache, byte mode) {
        try {
            if (ready) {
                return true;
            }

            // An index past the end of ids yields false and leaves ready false, so the caller can
            // retry with another index.
            if (index >= ids.length) {
                return false;
            }

            // upper 16 bits select the sprite set, lower 16 bits the entry inside it
            primaryFlags = ids[index];
            // Example: ids[index] = 0x00030007 requests set 3 here, and the mask below leaves
            // entry 7 in primaryFlags.
            primarySprite = fileCache.getSprite(primaryFlags >> 16, 125);
            primaryFlags &= 0xFFFF;

            // A null set returns false without setting ready, so the same call can be repeated
            // until the cache returns the set.
            if (primarySprite == null) {
                return false;
            }

            // ~nextIndex != 0 excludes -1, and ~nextIndex > ~ids.length holds exactly when
            // nextIndex < ids.length. Only a flipped buffer reads a second entry, and a null
            // secondary set does not fail the call.
            if (buffer.flipped && ~nextIndex != 0 && ~nextIndex > ~ids.length) {
                secondaryFlags = ids[nextIndex];
                secondarySprite = fileCache.getSprite(secondaryFlags >> 16, 111);
                secondaryFlags &= 0xFFFF;
            }

            // Bit 0x200 comes from the buffer, then 0x80, 0x100 and 0x400 from the sprite checks.
            // The secondary set ORs into the same bits, so each is set if either sprite reports
            // it.
            if (buffer.flag15) {
                widgetFlags |= 0x200;
            }
            if (primarySprite.isLocked(false, primaryFlags)) {
                widgetFlags |= 0x80;
            }
            if (primarySprite.isLoaded(-76, primaryFlags)) {
                widgetFlags |= 0x100;
            }
            if (primarySprite.isVisible(primaryFlags, (byte) -18)) {
                widgetFlags |= 0x400;
            }

            if (secondarySprite != null) {
                if (secondarySprite.isLocked(false, secondaryFlags)) {
                    widgetFlags |= 0x80;
                }
                if (secondarySprite.isLoaded(-120, secondaryFlags)) {
                    widgetFlags |= 0x100;
                }
                if (secondarySprite.isVisible(secondaryFlags, (byte) -18)) {
                    widgetFlags |= 0x400;
                }
            }

            // 0x20 marks a completed load; it is only set on the path that also sets ready.
            ready = true;
            widgetFlags |= 0x20;
            return true;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "pj.A(" + index + ',' + (buffer != null ? "{...}" : "null") + ',' + nextIndex
                    + ',' + (ids != null ? "{...}" : "null") + ',' + (fileCache != null ? "{...}" : "null") + ',' + mode + ')');
        }
    }

    /**
     * Mode 0 delegates to the connection factory. Modes 1 to 3 go through the applet and report
     * the outcome as a SocketRequest with state 1 on success or 2 on failure instead of throwing.
     * Any other mode throws IllegalArgumentException, which the outer catch wraps.
     */
    static final SocketRequest openUrl(int code, int mode, String functionName, String url, ConnectionFactory connection) {
        try {
            if (mode == 0) {
                return connection.connect(url, (byte) -83);
            } else {
                if (code != 1) {
                    launchMode = -21;
                }

                if (mode == 1) {
                    try {
                        // The url is resolved against the applet's code base and passed as the
                        // single argument of the named window function. A null result is treated
                        // as failure by throwing into the catch below.
                        Object result = BrowserBridge.callWindowFunctionArgs(
                                code - 123, functionName, Applet2.applet,
                                new Object[]{new URL(Applet2.applet.getCodeBase(), url).toString()}
                        );
                        if (result == null) {
                            throw new RuntimeException();
                        }

                        SocketRequest request = new SocketRequest();
                        request.state = 1;
                        return request;
                    } catch (Throwable e) {
                        SocketRequest request = new SocketRequest();
                        request.state = 2;
                        return request;
                    }
                } else if (mode == 2) {
                    try {
                        Applet2.applet.getAppletContext().showDocument(new URL(Applet2.applet.getCodeBase(), url), "_blank");

                        SocketRequest request = new SocketRequest();
                        request.state = 1;
                        return request;
                    } catch (Exception e) {
                        SocketRequest request = new SocketRequest();
                        request.state = 2;
                        return request;
                    }
                } else if (mode == 3) {
                    try {
                        // Mode 3 first calls the window function; any failure there is swallowed
                        // so the navigation below still runs.
                        BrowserBridge.callWindowFunction("loggedout", code + 126, Applet2.applet);
                    } catch (Throwable e) {
                    }

                    try {
                        // "_top" replaces the whole page, whereas mode 2's "_blank" opens a new
                        // window.
                        Applet2.applet.getAppletContext().showDocument(new URL(Applet2.applet.getCodeBase(), url), "_top");

                        SocketRequest request = new SocketRequest();
                        request.state = 1;
                        return request;
                    } catch (Exception e) {
                        SocketRequest request = new SocketRequest();
                        request.state = 2;
                        return request;
                    }
                } else {
                    throw new IllegalArgumentException();
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "pj.E(" + code + ',' + mode + ',' + (functionName != null ? "{...}" : "null") + ','
                    + (url != null ? "{...}" : "null") + ',' + (connection != null ? "{...}" : "null") + ')');
        }
    }

    public static void clearLaunchState(int i) {
        // Any i other than -6601 also sets launchMode to -110.
        launchArgs = null;
        if (i != -6601) {
            launchMode = -110;
        }

        incomingPacket = null;
        launchBuffer = null;
    }

    public AppletLauncher() {
    }
}
