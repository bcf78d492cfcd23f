/*
 * Holds shared static values: the camera tilt speed, two counters, the packet descriptor for the
 * fourth player option and the connection request made at login.
 */
package unnamed;

/** Camera and movement speed values, and a counter. */
final class MoveSpeed {

    /** The camera's tilt speed: held keys move it, the tick halves it, the camera update tilts by it. */
    static float cameraSpeed;
    static int speedCount;
    static int count;

    /** Outgoing packet for the fourth player option. */
    static ModelCache2 sendPlayerOption4 = new ModelCache2(23, 3); // not in the code: chosen (the opcode)

    /** The request the connection factory starts at login for the address the server sends. */
    static SocketRequest speedRequest;
}
