/*
 * A non-short-circuit or: both arguments have been evaluated before the call.
 */
package unnamed;

/** Boolean or, as a call. */
final class BoolOps {

    static final boolean orBoolean(boolean a, boolean b) {
        return a | b;
    }
}
