/*
 * Keeps one ServerMode, built from the name RC and the number 1, in a static field.
 */
package unnamed;

/** The release-candidate server mode. */
final class RcEnvironment {

    static ServerMode rcEnv = new ServerMode("RC", 1);
}
