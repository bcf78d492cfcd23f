/*
 * Shares one int index across the package; it starts at zero.
 */
package unnamed;

/** Index of the first request in RequestQueue.requests that is not done yet. */
final class RequestCursor {

    static int minIndex;
}
