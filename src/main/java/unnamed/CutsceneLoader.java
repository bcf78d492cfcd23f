/*
 * One shared static archive reference, null until something assigns it.
 */
package unnamed;

/**
 * Archive that cutscene data is requested from.
 */
final class CutsceneLoader {
	static Archive loader;
}
