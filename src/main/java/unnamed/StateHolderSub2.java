/*
 * Two static references, both null until they are assigned.
 */
package unnamed;

/** The archive of one of the native libraries, and a single sprite loaded with the sprite groups. */
final class StateHolderSub2 {
	static Archive source;
	static GraphicsBase sprite;
}
