/*
 * Supplies an InputStream whose every read pauses and then reports end of stream, along with
 * separate static helpers. These fold Latin ligatures and special letters to ASCII, lay out an
 * interface component, and fill Keyboard.keyCodes for the current OS.
 */
package unnamed;

import java.io.InputStream;

final class SleepingInputStream extends InputStream {

    static int initialCapacity = 1409;
    static PathWalker FORMAT = new PathWalker(1);
    /** Id of the next world-effect payload; each use takes a new one. */
    static int nextId;
    static int readCount = 0;
    static int lastReadTime;
    static long timestamp = 1L;

    /**
     * Maps Æ and Œ to 'E', æ and œ to 'e', ß to 's', and every other char to 0; with a guard other
     * than 6680, any char except Æ yields 65507.
     */
    static final char foldLatinChar(char c, int guard) {
        if (c == 198) {
            return 'E';
        } else if (guard != 6680) {
            return 65507;
        } else if (c == 230) {
            return 'e';
        } else if (c == 223) {
            return 's';
        } else if (c == 338) {
            return 'E';
        } else {
            return (char)(c == 339?'e':0);
        }
    }

    public static void clearTextBuffer(byte flag) {
        if(flag <= -116) {
            FORMAT = null;
        }
    }

    /**
     * Takes the layout mode and height from the component's root interface, or from the scene-wide
     * values when it has none, then resizes the component and lays it out with them.
     */
    static final void layoutComponent(byte flag, InterfaceComponent component) {
        try {
            InterfaceComponent root = TileInfo.findRootInterface(component, (byte) -72);
            int layoutMode;
            int rootHeight;
            if (root == null) {
                rootHeight = SceneResetter.sceneLevel;
                layoutMode = EntityMovement.pendingCount3;
            } else {
                layoutMode = root.layoutMode;
                rootHeight = root.modelYawOffset;
            }

            WidgetLayer.resizeWidget(layoutMode, component, rootHeight, (byte) 126, false);
            WidgetLayout.layoutComponent(rootHeight, false, component, layoutMode);
        } catch (RuntimeException exception) {
            throw ExceptionWrapper.wrap(exception, "bu.B(" + flag + ',' + (component != null ? "{...}" : "null") + ')');
        }
    }

    // Key code remapping differs depending on the runtime
    static final void initKeyCodeTable(byte flag) {
        if(flag != 107) {
            initKeyCodeTable((byte)-90);
        }

        // An OS name containing "microsoft" picks the first mapping. In the other mapping, slots
        // 192 and 222 further depend on whether ConnectionFactory.focusMethod is set.
        if (ConnectionFactory.osName.toLowerCase().indexOf("microsoft") != -1) {
            Keyboard.keyCodes[186] = 57;
            Keyboard.keyCodes[192] = 58;
            Keyboard.keyCodes[191] = 73;

            Keyboard.keyCodes[223] = 28;
            Keyboard.keyCodes[219] = 42;
            Keyboard.keyCodes[222] = 59;

            Keyboard.keyCodes[190] = 72;
            Keyboard.keyCodes[187] = 27;

            Keyboard.keyCodes[220] = 74;
            Keyboard.keyCodes[221] = 43;
            Keyboard.keyCodes[189] = 26;
            Keyboard.keyCodes[188] = 71;
        } else {
            Keyboard.keyCodes[45] = 26;
            Keyboard.keyCodes[91] = 42;
            Keyboard.keyCodes[93] = 43;
            Keyboard.keyCodes[46] = 72;
            Keyboard.keyCodes[47] = 73;
            if (ConnectionFactory.focusMethod != null) {
                Keyboard.keyCodes[192] = 28;
                Keyboard.keyCodes[222] = 58;
                Keyboard.keyCodes[520] = 59;
            } else {
                Keyboard.keyCodes[192] = 58;
                Keyboard.keyCodes[222] = 59;
            }

            Keyboard.keyCodes[61] = 27;
            Keyboard.keyCodes[92] = 74;
            Keyboard.keyCodes[59] = 57;
            Keyboard.keyCodes[44] = 71;
        }
    }

    @Override
    public final int read() {
        ThreadUtil.pause(30000L, -60);
        return -1;
    }
}
