/*
 * Holds one shared BigInteger, null until assigned.
 */
package unnamed;

import java.math.BigInteger;

/** Holds the RSA exponent for the update server; the shell sets it from the update.exponent setting. */
final class RsaExponentHolder {

    static BigInteger JS5_EXPONENT;
}
