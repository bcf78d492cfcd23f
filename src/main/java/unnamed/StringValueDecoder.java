/*
 * Holds the login exponent as a BigInteger, and a decoder that returns a fresh Selection on every
 * call.
 */
package unnamed;

import java.math.BigInteger;

/** The public exponent of the login RSA key (LoginState.LOGIN_MODULUS is the modulus). */
final class StringValueDecoder {

    /** The usual RSA public exponent, 65537. */
    static BigInteger LOGIN_EXPONENT = BigInteger.valueOf(65537L);

    /**
     * Reads a loading screen element of the selection kind (StringValueTypes.stringType); like the
     * element kinds of GlobalState.readState it carries nothing past its kind.
     */
    static final Selection decode(byte guard, ByteBuffer buffer) {
        // Nothing is read, so the buffer's position stays unchanged and each call returns a new
        // object.
        return new Selection();
    }
}
