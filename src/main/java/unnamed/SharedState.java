package unnamed;

/**
 * State shared by the connection code; also holds the minimap status the server last sent (0
 * shows the minimap).
 */
final class SharedState {
    static int sharedCounter;
}
