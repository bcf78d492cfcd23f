/*
 * Holds a single shared static int counter, starting at zero.
 */
package unnamed;

/** Counter of changed skills; its low five bits index DataBuffer.changedStats. */
final class ComponentRotation {
	static int unusedOffset = 0;
}
