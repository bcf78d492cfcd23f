/*
 * Keeps one shared int, zero until it is assigned.
 */
package unnamed;

/** Holds the reset code assigned with the static camera coordinates. */
final class ResetHolder {

    static int resetCode;
}
