package unnamed;

/** State shared by the connection code. */
final class SharedState {
}
