/*
 * One static int, 0 until code assigns it.
 */
package unnamed;

/** Work already done when the library loading started: the baseline of its progress. */
final class LoadProgress {

    static int total;
}
