/*
 * Keeps a requested draw distance and the value last applied, and creates login buffers.
 */
package unnamed;

/** How many tiles around the camera's centre tile are drawn and tested. */
final class RenderDistance {

    /** The value 25 is not in the code (only comments use it as an example); offset starts equal. */
    static int distance = 25;

    /** The distance that the terrain entities last took over, through update. */
    static int offset = 25;

    static final void update(boolean guard) {
        // Copies distance, so a change to distance takes effect only at the next update call.
        offset = distance;
    }

    /** An empty buffer for the login block that is RSA-encrypted; big enough for the encrypted form. */
    static final ByteBuffer createBuffer(boolean guard) {
        return new ByteBuffer(500);
    }
}
