/*
 * One shared int that the loading phase code reads and sets.
 */
package unnamed;

/** Progress at which the current loading phase started; -1 before it is taken. */
final class LoadingBaseline {

    static int startValue = -1;
}
