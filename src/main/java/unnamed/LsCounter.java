/*
 * One static counter; nothing in this class resets or bounds it.
 */
package unnamed;

/** Debug count shown as 'Ls' on the scene statistics overlay. */
final class LsCounter {

    static int count;
}
