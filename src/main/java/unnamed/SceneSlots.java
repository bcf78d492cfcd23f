/*
 * One static array, null until a scene set-up allocates it.
 */
package unnamed;

/**
 * Builder slots of the scene, allocated when a scene is set up.
 */
final class SceneSlots {
	static BuilderSlot[] builderSlots;
}
