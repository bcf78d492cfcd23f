/*
 * Server address record whose connect methods ask a ConnectionFactory for a socket. Calling
 * advanceServer before beginConnect again makes a retry use the other port. useSecondary starts
 * false, so the first attempt uses primaryPort.
 */
package unnamed;

/**
 * Address of a game server: its world id, host and two ports; connections alternate between the
 * ports, the primary one first.
 */
final class UiFrame {
    static boolean resetPending;
    int id;
    String address;
    int primaryPort;
    int secondaryPort;
    private boolean useSecondary;

    /** Switches to the other port for the next attempt. */
    final void advanceServer(byte guard) {
        this.useSecondary = !this.useSecondary;
    }

    /** Opens a socket to the host on the port in turn. */
    final SocketRequest beginConnect(ConnectionFactory target, byte guard) {
        // After one advanceServer call secondaryPort is used, and after two calls primaryPort is
        // used again.
        return target.openSocket(this.address, this.useSecondary ? this.secondaryPort : this.primaryPort);
    }

    /** Opens a socket to the host on the primary port, whichever port is in turn. */
    final SocketRequest forcedWorldConnection(ConnectionFactory target, byte guard) {
        return target.openSocket(this.address, this.primaryPort);
    }

    /** True when the other address names a different server than this one. */
    final boolean isAvailable(int guard, UiFrame other) {
        // Null counts as a different server; equal ids with equal address strings count as the
        // same one, and the strings are compared case-sensitively.
        return other == null || other.id != this.id || !this.address.equals(other.address);
    }
}
