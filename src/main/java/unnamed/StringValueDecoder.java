package unnamed;

import java.math.BigInteger;

/** The public exponent of the login RSA key (LoginState.LOGIN_MODULUS is the modulus). */
final class StringValueDecoder {

    /** The usual RSA public exponent, 65537. */
    static BigInteger LOGIN_EXPONENT = BigInteger.valueOf(65537L);
}
