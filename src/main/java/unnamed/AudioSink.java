package unnamed;

import java.io.EOFException;

/**
 * Reads back the saved values of the flagged settings from preferences file "2" (the file
 * TextureSet2.sendFlagUpdate writes) once the setting tables exist.
 */
final class AudioSink {

    /** A missing, short or unreadable file leaves every value as it is. */
    static final void reset(byte guard) {
        CacheFile file = null;
        try {
            file = ConnectionFactory.openFile("2", 0);
            byte[] data = new byte[(int) file.getLength(100)];
            int done = 0;
            while (done < data.length) {
                int count = file.readBytes(done, data, -1, data.length - done);
                if (count == -1)
                    throw new EOFException();
                done += count;
            }
            SceneObject4.readUpdatePacket((byte) -76, new ByteBuffer(data));
        } catch (Exception ignored) {
        }
        try {
            if (file != null)
                file.close2(127);
        } catch (Exception ignored) {
        }
    }
}
