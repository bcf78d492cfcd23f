/*
 * A single static boolean, false until it is set.
 */
package unnamed;

/** Session switches: the login response's zap. */
final class SessionFlags {

    static boolean zapEnabled;
}
