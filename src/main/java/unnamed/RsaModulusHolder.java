/*
 * Holds one shared BigInteger, null until assigned.
 */
package unnamed;

import java.math.BigInteger;

/** Holds the RSA modulus for the update server; the shell sets it from the update.modulus setting. */
final class RsaModulusHolder {

    static BigInteger JS5_MODULUS;
}
