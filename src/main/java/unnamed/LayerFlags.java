/*
 * One static boolean, false until code sets it.
 */
package unnamed;

/** Layer switch from the login response. */
final class LayerFlags {

    static boolean flagI;
}
