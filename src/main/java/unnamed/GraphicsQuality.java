/*
 * A graphics quality setting that clamps its mode to what the display rating from
 * owner.getDisplayInfo(...).getRating(...) allows, and derives cost levels from the same rating.
 * The statics hold packet handlers and shared objects that clearStatics7 releases. base64Decode
 * works out the output length before ArchiveEntry.decodeBase64 fills the buffer.
 */
package unnamed;

final class GraphicsQuality extends MovementController {

    static IncomingPacketHandler readURL = new IncomingPacketHandler(34, -2);
    static float fraction;
    static IncomingPacketHandler readSystemUpdate = new IncomingPacketHandler(9, 2);
    static int lastMode;
    static RenderTarget target;
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(71, 4);
    static ArchiveCache archiveCache;
    static ConstantValue constants = new ConstantValue(52);
    static String[] scriptLines;
    static int selectedIndex = -1;
    /** Dropped when the game is unloaded; nothing reads it, so its type is not seen. */
    static Object qualityData;

    /**
     * A rating below 96 forces mode 0, below 128 caps it at 1, and below 192 caps it at 2; for
     * example, rating 150 with mode 3 ends at 2. A mode still outside 0..3 becomes 0 from
     * computeMode. Listeners are refreshed only when notify is false.
     */
    @Override
    final void setRunning(boolean notify) {
        int rating = owner.getDisplayInfo(42).getRating(120);
        if (rating < 96) mode = 0;
        if (mode > 1 && ~rating > -129) mode = 1;
        if (mode > 2 && ~rating > -193) mode = 2;
        if (mode < 0 || mode > 3) mode = computeMode(96);
        if (!notify) notifyListeners(91);
    }

    GraphicsQuality(int mode, ClientSettings player) {
        super(mode, player);
    }

    final int getQuality(byte key) {
        if (key != -80) return -99;
        return mode;
    }

    @Override
    final int computeMode(int threshold) {
        if (threshold <= 55) getCost(92, 103);
        return 0;
    }

    public static void clearStatics7(int limit) {
        archiveCache = null;
        target = null;
        constants = null;
        readURL = null;
        if (limit < 109) archiveCache = null;
        incomingPacket = null;
        scriptLines = null;
        readSystemUpdate = null;
    }

    static final void notifyListeners(int code) {
        if (FallbackRenderer.controller != null) FallbackRenderer.controller.refresh(-38);
        if (EnvironmentTables.controller != null) EnvironmentTables.controller.refresh(-59);
    }

    @Override
    final void setMode(int check, int mode) {
        if (check != -1) lastMode = -105;
        this.mode = mode;
    }

    /**
     * True only when skipCheck is false and the rating is at least 96.
     */
    final boolean isHighQuality(boolean skipCheck) {
        if (skipCheck) return false;
        if (owner.getDisplayInfo(71).getRating(104) < 96) return false;
        return true;
    }

    /**
     * Empty text gives an empty array. Six characters pad to 8, giving 6 bytes, and because length
     * 6 does not exceed 8 - 2, two are removed, leaving 4. The test ~lookupChar(...) != 0 means
     * the lookup did not return -1.
     */
    static final byte[] base64Decode(String text, byte code) {
        try {
            int length = text.length();
            if (code < 10) clearStatics7(102);
            if (length == 0) return new byte[0];
            // output size from the padded length, minus one byte per trailing pad character
            int padded = (length + 3) & ~3;
            int size = 3 * (padded / 4);
            if (length > padded - 2 && ~ByteRaster.lookupChar(text.charAt(padded - 2), -1) != 0) {
                if (length <= padded - 1 || ~ByteRaster.lookupChar(text.charAt(padded - 1), -1) == 0) size--;
            } else size -= 2;
            byte[] out = new byte[size];
            ArchiveEntry.decodeBase64(text, out, (byte) 82, 0);
            return out;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "dba.I(" + (text != null ? "{...}" : "null") + ',' + code + ')');
        }
    }

    /**
     * Returns 3 when the rating is below 96, when level exceeds 1 with a rating below 128, or when
     * level exceeds 3 with a rating below 192; otherwise returns 1.
     */
    @Override
    final int getCost(int level, int extra) {
        int rating = owner.getDisplayInfo(57).getRating(114);
        if (rating < 96) return 3;
        if (level > 1 && ~rating > -129) return 3;
        if (level > 3 && rating < 192) return 3;
        return 1;
    }

    GraphicsQuality(ClientSettings player) {
        super(player);
    }
}
