/*
 * One static counter, zero until the login code sets it.
 */
package unnamed;

/** Length of the login response block still to read. */
final class LoginResponseHolder {

    static int slotB;
}
