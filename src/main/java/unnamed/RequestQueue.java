/*
 * Starts as an empty array, so readers see no requests until one is assigned.
 */
package unnamed;

/** The pending requests, handled in order from RequestCursor.minIndex. */
final class RequestQueue {

    static Request[] requests = new Request[0];
}
