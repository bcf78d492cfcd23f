/*
 * Static helpers for URL-style decoding, whole-file reads, filling the map flag grid, checking
 * that the first pending IntChecks has completed, and linking models into per-slot scene lists.
 * The instance fields form a plain record of flags, value, mode, label and timestamp, all set by
 * the constructor. reset drops the shared ModelCache2 and image statics.
 */
package unnamed;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

final class GeneralUtil {

    String value;
    long timestamp;
    static ModelCache2 sendScreenWalk = new ModelCache2(40, 5);
    int mode;
    int flags;
    String label;
    static Image image;

    public static void reset(int check) {
        if (check != -103) insertRenderNodes(2, 38, 89, null, null);
        sendScreenWalk = null;
        image = null;
    }

    /**
     * Turns '+' into a space and each '%' followed by two hex digits of either case into one byte
     * value; for example "%41" gives high 4 * 16 = 64 plus low 1 = 65. A '%' whose first or second
     * character is not hex is copied literally, and the characters after it are then read
     * normally.
     */
    static final String urlDecode(String input, byte tag) {
        try {
            StringBuffer out = new StringBuffer();
            int len = input.length();
            for (int idx = 0; idx < len; idx++) {
                char c = input.charAt(idx);
                // An escape is decoded only when both digit positions exist; otherwise the '%' is
                // copied as an ordinary character.
                if (c == '%' && idx + 2 < len) {
                    char hiChar = input.charAt(1 + idx);
                    int hiVal;
                    // ~hiChar >= -103 holds exactly when hiChar <= 'f', so the second branch
                    // covers 'a'..'f', and 'A'..'F' map to 10..15 the same way.
                    if (hiChar >= '0' && hiChar <= '9') hiVal = -48 + hiChar;
                    else if (hiChar >= 'a' && ~hiChar >= -103) hiVal = 10 + (hiChar - 97);
                    else if (hiChar < 'A' || hiChar > 'F') { out.append('%'); continue; }
                    else hiVal = -65 + (10 + hiChar);
                    int high = hiVal * 16;
                    char loChar = input.charAt(idx + 2);
                    int decoded;
                    if (loChar >= '0' && loChar <= '9') decoded = high + (-48 + loChar);
                    else if (loChar < 'a' || ~loChar < -103) {
                        // ~loChar >= -71 holds exactly when loChar <= 'F'.
                        if (loChar >= 'A' && ~loChar >= -71) decoded = high + (-65 + (loChar + 10));
                        else { out.append('%'); continue; }
                    } else decoded = high + (10 + loChar - 97);
                    // The byte is appended, converted by CharDecoder2.decodeChar, only when it is
                    // nonzero and InterfaceComponent.isUnmappedChar accepts it; otherwise the
                    // escape writes nothing.
                    if (decoded != 0 && InterfaceComponent.isUnmappedChar((byte) decoded, 0))
                        out.append(CharDecoder2.decodeChar((byte) 46, (byte) decoded));
                    // Moves past both hex digits so the loop resumes after the escape.
                    idx += 2;
                } else {
                    if (c == '+') out.append(' ');
                    else out.append(c);
                }
            }
            return out.toString();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fc.F(" + (input != null ? "{...}" : "null") + ',' + tag + ')');
        }
    }

    /**
     * Reads exactly size bytes of the file into a new array. An IOException yields null rather
     * than a partly filled array, while runtime failures are rethrown wrapped with a summary of
     * the arguments.
     */
    static final byte[] readFileBytes(int flag, File file, int size) {
        try {
            byte[] data = new byte[size];
            if (flag != -65) sendScreenWalk = null;
            ItemDefLoader.readFileFully(0, size, file, data);
            return data;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fc.E(" + flag + ',' + (file != null ? "{...}" : "null") + ',' + size + ')');
        }
    }

    /**
     * The grid is created lazily with the current AsyncArchiveLoader.baseMode by MapHeight.height
     * dimensions. An existing grid is reused as it is, so its size is fixed at first use, and
     * every cell on all four planes is then overwritten.
     */
    static final void fillMapFlags(byte value, int check) {
        if (MapFlagStore.flags == null)
            MapFlagStore.flags = new byte[4][AsyncArchiveLoader.baseMode][MapHeight.height];
        if (check != -6885) sendScreenWalk = null;
        for (int plane = 0; plane < 4; plane++)
            for (int x = 0; x < AsyncArchiveLoader.baseMode; x++)
                for (int y = 0; y < MapHeight.height; y++)
                    MapFlagStore.flags[plane][x][y] = value;
    }

    /**
     * Returns false when the deque yields nothing, and false as soon as any present field or
     * method check still has state 0. It returns true otherwise, including when count is 0.
     */
    static final boolean isAllReady(boolean flag) {
        IntChecks checks = (IntChecks) LevelControl.deque.getFirst(-1001);
        if (flag) urlDecode(null, (byte) 44);
        if (checks == null) return false;
        for (int index = 0; checks.count > index; index++) {
            if (checks.fieldChecks[index] != null && checks.fieldChecks[index].state == 0)
                return false;
            if (checks.methodChecks[index] != null && checks.methodChecks[index].state == 0)
                return false;
        }
        return true;
    }

    /**
     * Does nothing when no tile exists at (level, x, y). modelA is dereferenced without a check,
     * so it must be non-null whenever a tile is found; modelB may be null.
     */
    static final void insertRenderNodes(int level, int x, int y, Model modelA, Model modelB) {
        MinimapIcon tile = ModelBuilder.getTile(level, x, y);
        if (tile != null) {
            tile.model = modelA;
            tile.model2 = modelB;
            // Slot 1 is used when ObjectDefinition6.landscapes is the very same object as
            // AltTileGrid.altLandscapes, and slot 0 otherwise.
            int slot = ObjectDefinition6.landscapes == AltTileGrid.altLandscapes ? 1 : 0;
            // each model is pushed onto the head of one of three per-slot lists
            if (modelA.isInteractive((byte) 78)) {
                if (modelA.isStatic(-49)) {
                    modelA.next = ItemDefinition.sceneEntities[slot];
                    ItemDefinition.sceneEntities[slot] = modelA;
                } else {
                    modelA.next = ModelCache2.sceneEntities[slot];
                    ModelCache2.sceneEntities[slot] = modelA;
                    ArrayAllocator.dirty = true;
                }
            } else {
                modelA.next = TextureLoader2.sceneEntities[slot];
                TextureLoader2.sceneEntities[slot] = modelA;
            }
            if (modelB != null) {
                if (modelB.isInteractive((byte) 78)) {
                    if (modelB.isStatic(-96)) {
                        modelB.next = ItemDefinition.sceneEntities[slot];
                        ItemDefinition.sceneEntities[slot] = modelB;
                    } else {
                        modelB.next = ModelCache2.sceneEntities[slot];
                        ModelCache2.sceneEntities[slot] = modelB;
                        ArrayAllocator.dirty = true;
                    }
                } else {
                    modelB.next = TextureLoader2.sceneEntities[slot];
                    TextureLoader2.sceneEntities[slot] = modelB;
                }
            }
        }
    }

    GeneralUtil(int flags, String value, int mode, String label, long timestamp) {
        try {
            this.timestamp = timestamp;
            this.mode = mode;
            this.label = label;
            this.value = value;
            this.flags = flags;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "fc.<init>(" + flags + ',' + (value != null ? "{...}" : "null") + ',' + mode + ','
                    + (label != null ? "{...}" : "null") + ',' + timestamp + ')');
        }
    }
}
