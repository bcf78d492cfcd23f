package unnamed;

/** The table from AWT key codes to the client's key codes; the same array as KeyCodeTable.keyFlags. */
final class Keyboard {

    /** Shared with KeyCodeTable.keyFlags, so the platform fixes in SleepingInputStream reach the key handler. */
    static int[] keyCodes = KeyCodeTable.keyFlags;
}
