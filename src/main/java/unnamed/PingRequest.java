/*
 * Holds one static ping count, starting at 0.
 */
package unnamed;

/** Counts the pings sent. */
final class PingRequest {

    static int pingCounter;
}
