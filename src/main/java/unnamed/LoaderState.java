/*
 * One static array of slots, null until some code assigns it.
 */
package unnamed;

/** The native library slots being loaded. */
final class LoaderState {

    static StringValueTypes[] slots;
}
