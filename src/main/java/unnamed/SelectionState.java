/*
 * Both start unset: the index at -1 for none and the id at 0.
 */
package unnamed;

/** Selected option index (-1 for none) and id. */
final class SelectionState {

    static int selectedIndex = -1;
    static int selectedId;
}
