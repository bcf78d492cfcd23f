/*
 * Holds one static id, which starts at -1 until something sets it.
 */
package unnamed;

/**
 * Id whose value -1 means none; the loop sound start checks it.
 */
final class IdState {
	static int lastId = -1;
}
