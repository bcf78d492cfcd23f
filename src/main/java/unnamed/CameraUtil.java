/*
 * Routes one signed camera byte, chosen by its type, to one of three statics in other classes.
 */
package unnamed;

/** The server's camera packet (CameraPackets.cameraPacket). */
final class CameraUtil {

    /**
     * Sets the camera offset that type names to value. The types follow the bits by which the
     * game tick nudges these offsets (ClientTickHandler): 0 the focus x offset, 1 the focus y
     * offset, 2 the yaw drift; any other type sets nothing (not in the code: chosen).
     */
    static final void apply(byte value, int type, byte guard) {
        // The byte keeps its sign when widened, so a value byte of 0xF0 is stored as -16, not 240.
        if (type == 0)
            SpriteEntry.spriteCount = value;
        else if (type == 1)
            FloatingText.spareCountE = value;
        else if (type == 2)
            CameraDrift.driftX = value;
    }
}
