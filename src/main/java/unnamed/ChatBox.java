/*
 * Keeps the chat history as nine parallel arrays indexed by age, with slot 0 the newest, plus a
 * count and a running total. pushMessage shifts every array down one slot and writes the new
 * message at 0, so all nine arrays must stay the same length and be shifted together, or messages
 * would mix their fields. queueSound is a separate helper that hands a sound to
 * ClockSource.queueEvent.
 */
package unnamed;

/** The chat history, newest message first, the clan channel that chat goes to, and queued sounds. */
final class ChatBox {

    static Clan primaryChannel;

    /** How many messages the history keeps: this value is not in the code (nothing here fixes it). */
    static final int HISTORY_SIZE = 100;

    /** Messages held, at most HISTORY_SIZE; index 0 is the newest. */
    static int messageCount;
    /** Counts every message added, so readers can tell that the history changed. */
    static int messageTotal;

    static int[] types = new int[HISTORY_SIZE];
    static String[] displayNames = new String[HISTORY_SIZE];
    static String[] formattedNames = new String[HISTORY_SIZE];
    static String[] names = new String[HISTORY_SIZE];
    static String[] channels = new String[HISTORY_SIZE];
    static String[] texts = new String[HISTORY_SIZE];
    static int[] messageIds = new int[HISTORY_SIZE];
    static int[] flags = new int[HISTORY_SIZE];
    static boolean[] quickChat = new boolean[HISTORY_SIZE];

    /** Adds a message at the top of the history; the oldest one drops out once it is full. */
    static final void pushMessage(String displayName, String text, int messageId, String formattedName, String channel,
            int flag, int type, String name, boolean quick) {
        // Copying runs from the bottom up so each slot is read before it is overwritten; the
        // message at HISTORY_SIZE - 1 is overwritten and lost.
        for (int i = HISTORY_SIZE - 1; i > 0; i--) {
            types[i] = types[i - 1];
            displayNames[i] = displayNames[i - 1];
            formattedNames[i] = formattedNames[i - 1];
            names[i] = names[i - 1];
            channels[i] = channels[i - 1];
            texts[i] = texts[i - 1];
            messageIds[i] = messageIds[i - 1];
            flags[i] = flags[i - 1];
            quickChat[i] = quickChat[i - 1];
        }
        types[0] = type;
        displayNames[0] = displayName;
        formattedNames[0] = formattedName;
        names[0] = name;
        channels[0] = channel;
        texts[0] = text;
        messageIds[0] = messageId;
        flags[0] = flag;
        quickChat[0] = quick;
        // messageCount stops at HISTORY_SIZE while messageTotal keeps growing: after 150 pushes
        // the count is 100 and the total is 150.
        if (messageCount < HISTORY_SIZE) {
            messageCount++;
        }
        messageTotal++;
    }

    /** Queues a sound effect without a position: loops times at the given volume, at its own rate (256). */
    static final void queueSound(int guard, int loops, int soundId, int volume) {
        // The fixed zeros and 256 fill the other queueEvent arguments; only volume, soundId and
        // loops come from the caller.
        ClockSource.queueEvent(volume, 0, 256, soundId, loops, 0, 0);
    }
}
