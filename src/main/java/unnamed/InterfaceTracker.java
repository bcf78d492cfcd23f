/*
 * Forwards the group id to GroupLoader.ensureGroup.
 */
package unnamed;

/**
 * Loads an interface group when a sub-interface of it opens.
 */
final class InterfaceTracker {
	static final void track(byte guard, int group) {
		GroupLoader.ensureGroup(group, 1596955792);
	}
}
