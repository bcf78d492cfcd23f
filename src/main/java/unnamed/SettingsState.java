/*
 * A fixed two-slot int array, allocated once at class load and zero-filled.
 */
package unnamed;

/** Two-entry table of counts, reset to 0 at the start of each path step. */
final class SettingsState {

    static int[] counts = new int[2];
}
