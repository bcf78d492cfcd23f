/*
 * A single static archive reference, null until something assigns it.
 */
package unnamed;

/** The archive that the renderers load their shaders from. */
final class StateHolderImpl {
	static Archive archive;
}
