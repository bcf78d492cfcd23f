/*
 * Holds console scroll steps, a frame counter and a zone packet type. Of its routines, resetStats
 * does nothing, and createBuffer builds the RSA login block around a freshly drawn four-word
 * session key.
 */
package unnamed;

import java.security.SecureRandom;

/** Console scroll steps, loose frame values, and a zone packet type. */
final class FrameStats {

    /**
     * Mouse wheel steps this frame: the open console scrolls by them (and takes them), and with
     * both modifier keys held they move a player with rights up or down a plane.
     */
    static int scrollSteps;
    static int frameCounter;

    /** Zone packet that removes an object; not in the zone opcode table (ZoneOpcodes) yet. */
    static WorldReset removeObject = new WorldReset(-1, 2);

    static final void resetStats(int guard) {
        // Nothing to reset: none of these values belongs to the roof modes, and the one caller's gate (WorldData.landData) is never set.
    }

    /**
     * Draws a fresh session key into GlTexture2.cipherKey and returns the RSA-encrypted login
     * block that carries it: the block marker 10, the four key words, the session value and the
     * password. The rest of the login packet is then XTEA-encrypted with the same key.
     */
    static final ByteBuffer createBuffer(byte guard) {
        SecureRandom random = new SecureRandom();
        int[] key = new int[4];
        for (int index = 0; index < 4; index++)
            key[index] = random.nextInt();
        // The key is published before the block is built, so the XTEA stage that follows uses
        // exactly these four words.
        GlTexture2.cipherKey = key;
        ByteBuffer block = RenderDistance.createBuffer(true);
        block.addByte(10, -5608);
        for (int index = 0; index < 4; index++)
            block.addInt(key[index]);
        block.addLong(SessionHolder.sessionValue, 107);
        block.addString(CharDecoder.secret, 0);
        // RSA runs last over the whole block, so every field has to be added before this call.
        block.cryptRSA(-16263, LoginState.LOGIN_MODULUS, StringValueDecoder.LOGIN_EXPONENT);
        return block;
    }
}
