/*
 * Movement controller whose mode is kept in 1..3, falling back to computeMode, which gives 3 when
 * the owner's display info 41 is active and 2 otherwise. Beside it, markOverlapRegions flags the
 * listed screen rectangles a box touches before filling tile colours, and buildWebUrl assembles a
 * site address from the environment, language and settings.
 */
package unnamed;

import java.awt.Rectangle;

final class OverlayRegions extends MovementController {
    static Archive archive;
    static int overlayCount;
    static boolean[] overlapFlags;

    static {
        overlayCount = 0;
        overlapFlags = new boolean[100];
    }
    public static void clearCaches(byte guard) {
        archive = null;
        overlapFlags = null;
        if(guard != -25) {
            archive = null;
        }

    }
    static final void markOverlapRegions(int x1, int height, int width, int y1, int value) {
        for(int index = 0; index < ResourceCache4.lastValue; ++index) {
            Rectangle rectangle = RectArray.rectangles[index];
            // Strict intersection test, where a - -b is a + b: a rectangle at x 10 of width 20
            // overlaps a box at x1 25 of width 10 because 30 > 25 and 10 < 35, while boxes that
            // only share an edge are not flagged.
            if(rectangle.x - -rectangle.width > x1 && rectangle.x < x1 - -width && rectangle.y + rectangle.height > y1 && y1 - -height > rectangle.y) {
                overlapFlags[index] = true;
            }
        }

        // value ^ value is always 0, so the third argument is 0.
        NodeCursor.fillTileColors(y1, x1 + width, value ^ value, x1, y1 + height);
    }
    OverlayRegions(int mode, ClientSettings display) {
        super(mode, display);
    }
    @Override
    final void setMode(int unused, int mode) {
        this.mode = mode;
    }
    @Override
    final void setRunning(boolean guard) {
        if(!guard) {
            this.setRunning(true);
        }

        // Modes outside 1..3 are replaced, so 0 becomes 2 or 3.
        if(this.mode < 1 || this.mode > 3) {
            this.mode = this.computeMode(110);
        }

    }
    @Override
    final int getCost(int unused, int unusedToo) {
        return 1;
    }
    // Picks the site prefix for the current environment and appends language and settings
    static final String buildWebUrl(byte unused) {
        String prefix = "www";
        if(ServerEnvironment.currentEnv != RcEnvironment.rcEnv) {
            if(QaEnvironment.qaEnv == ServerEnvironment.currentEnv) {
                prefix = "www-wtqa";
            } else if(ClampFilter.statusTag == ServerEnvironment.currentEnv) {
                prefix = "www-wtwip";
            }
        } else {
            prefix = "www-wtrc";
        }

        String settingsPart = "";
        // The settings segment is added only when settings are set.
        if(SceneObject2.settings != null) {
            settingsPart = "/p=" + SceneObject2.settings;
        }

        return "http://" + prefix + "." + GameTypeInfo.gameType.siteName + ".com" + "/l=" + LanguageState.language + "/a=" + SceneEntityFinder.instanceCount + settingsPart + "/";
    }
    final int getMode(byte guard) {
        if(guard != -80) {
            return -23;
        }

        return this.mode;
    }
    OverlayRegions(ClientSettings display) {
        super(display);
    }
    @Override
    final int computeMode(int guard) {
        if(guard <= 55) {
            overlapFlags = null;
        }

        return !this.owner.getDisplayInfo(41).getActive((byte)95)?2:3;
    }
}
