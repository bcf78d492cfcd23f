/*
 * Holds three shared boolean flags, all false until assigned.
 */
package unnamed;

/** Scene flags. */
final class SceneFlags2 {

    static boolean needsReset;
    static boolean enabled;
    static boolean offsetEnabled;
}
