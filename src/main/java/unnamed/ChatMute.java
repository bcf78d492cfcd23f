package unnamed;

/** Whether the local player is muted. */
final class ChatMute {

    static boolean muted;
}
