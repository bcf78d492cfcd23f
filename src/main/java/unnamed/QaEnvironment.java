/*
 * Builds one ServerMode named QA, with the value 3, during class initialisation.
 */
package unnamed;

/** The quality-assurance server mode. */
final class QaEnvironment {

    static ServerMode qaEnv = new ServerMode("QA", 3);
}
