/*
 * A single static slot, so only one archive is current for texture generation at a time.
 */
package unnamed;

/**
 * The sprite archive handed to the texture generation that is running (TextureRenderer sets it
 * before the sources run); TextureDefinition4 reads its sprites from it.
 */
final class CurrentArchive {
	static Archive archive;
}
