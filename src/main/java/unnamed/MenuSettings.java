/*
 * One static field, null by default.
 */
package unnamed;

/** Holds a menu state that the global client state reset clears; only ever set to null, so its type is not known. */
final class MenuSettings {

    static Object menuState;
}
