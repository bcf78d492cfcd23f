/*
 * Holds one static counter, starting at 0, that any code may change.
 */
package unnamed;

/** Debug count shown as 'La' on the scene statistics overlay. */
final class LaCounter {

    static int count;
}
