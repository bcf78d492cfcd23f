/*
 * A single static int flag, zero by default.
 */
package unnamed;

/**
 * Whether players are drawn over npcs; the server sets it.
 */
final class RenderOrder {
	static int playersOverNpcs;
}
