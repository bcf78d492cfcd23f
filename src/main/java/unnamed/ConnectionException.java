/*
 * Holds shared input and archive statics, and two routines. flushPendingMessage turns the console
 * line into history plus an outgoing command packet. configure spreads the loading phase's
 * archives to every holder that reads fonts and sprites.
 */
package unnamed;

/** The mouse, the number of planes drawn, console command entry, and a few loose archive values. */
final class ConnectionException {

    /** The canvas's mouse handler; set by client when the canvas is made. */
    static MouseInputHandler mouse;

    /** Planes the scene has; set when the tile grid is built. */
    static int pendingCount;

    static Archive archive3;

    /** Console commands entered, newest at index 0; ArrayDecoder.counter picks one to recall. */
    static String[] commandHistory = new String[500];

    static Archive configArchive;
    static int[] configIds;
    static int configLimit;
    static Archive configArchiveB;

    /**
     * Runs the console input line: echoes it, keeps it in the command history, clears the input,
     * and sends it on as a command (ClanSettings2.sendCommand: the text's length, then the text) on
     * the connection that is up, the lobby's or the game's.
     */
    static final void flushPendingMessage(int guard, boolean flag) {
        String command = Buffer2.inputText;
        DiagnosticUtils.logLines((byte) 62, "--> " + command);
        // Copies from the end toward the front, so each entry moves before it is overwritten.
        // Index 499 drops off and index 0 is freed.
        for (int i = commandHistory.length - 1; i > 0; i--) {
            commandHistory[i] = commandHistory[i - 1];
        }
        commandHistory[0] = command;
        // Recall starts again from the newest command.
        ArrayDecoder.counter = 0;
        Buffer2.inputText = "";
        PlayerSettings.cycleCounter = 0;
        // The handler of whichever connection is up; its cipher is used to build the packet.
        PacketHandler handler = RenderBase2.pickDefaultSlot(0);
        ActionPacket packet = ComponentAnimation.createPacket(ClanSettings2.sendCommand, (byte) 31, handler.cipher);
        // The length goes before the text, as Hasher measures the encoded text.
        packet.buffer.addByte(Hasher.getEncodedLength(command, (byte) 37), -5608);
        packet.buffer.addString(command, 0);
        handler.send(true, packet);
    }

    /**
     * Keeps the archives, ids and limit a loading phase hands over. archive holds the font
     * metrics and archiveB the sprites, the glyphs of the fonts in ids among them; the font and
     * sprite loaders read them under the names set here (ResourceCache.groupIds is the font list
     * that NameInputState.countFlaggedIds and SceneUtils.buildKitModels walk).
     */
    static final void configure(Archive archive, int[] ids, int limit, Archive archiveB) {
        // The same archive objects are handed to each holder, so every loader reading these names
        // sees them after this runs.
        configArchive = archive;
        configIds = ids;
        configLimit = limit;
        configArchiveB = archiveB;
        ResourceCache.groupIds = ids;
        RenderTarget.archive = archive;
        RenderTarget.fontArchive = archive;
        WindowLayout.archive = archive;
        SpriteArchive.archive = archiveB;
        TimeUtil.spriteArchive = archiveB;
        AnimationController.archive = archiveB;
        PlayerEntity.archive = archiveB;
    }
}
