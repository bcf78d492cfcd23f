/*
 * One shared deque of effect nodes, created when the class loads.
 */
package unnamed;

/**
 * Holds the first list of running effects, the one whose effects are also dropped once they fall
 * inside the map limits.
 */
final class ConfigEntry {
    static NodeDeque effectList = new NodeDeque();
}
