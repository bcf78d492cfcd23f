/*
 * One static int, 0 until assigned, shared across the client.
 */
package unnamed;

/** Last second value sent with the idle update packet. */
final class LastCoordinates {

    static int lastValueB;
}
