/*
 * Restores saved setting values by reading preferences file "2" and handing its bytes to
 * SceneObject4.readUpdatePacket.
 */
package unnamed;

/**
 * Reads back the saved values of the flagged settings from preferences file "2" (the file
 * TextureSet2.sendFlagUpdate writes) once the setting tables exist.
 */
final class AudioSink {

    /** A missing, short or unreadable file leaves every value as it is. */
    static final void reset(byte guard) {
        // A null buffer means the file could not be had; the catch below also covers failures
        // while parsing.
        ByteBuffer buffer = ConnectionFactory.readFile("2");
        try {
            if (buffer != null)
                SceneObject4.readUpdatePacket((byte) -76, buffer);
        } catch (Exception ignored) {
        }
    }
}
