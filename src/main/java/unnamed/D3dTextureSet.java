/*
 * Keeps whichever layout of the water textures a device could build, and reports whether it can be
 * sampled. The constructor picks the layout from its arguments alone: a non-null volume texture
 * makes the set volumetric, otherwise the frames array is the one used.
 */
package unnamed;

/**
 * The Direct3D counterpart of TextureSet: the animated water texture, either as 16 separate
 * frames or, where the device can make them, as one volume texture whose depth is the phase.
 */
final class D3dTextureSet {

	/** True when the frames are held as one volume texture instead of 16 frames. */
	boolean volumetric;
	ProgramInterface[] frames;
	TextureResult volumeTexture;

	D3dTextureSet(ProgramInterface[] frames, TextureResult volumeTexture) {
		this.frames = frames;
		this.volumeTexture = volumeTexture;
		// The volume wins whenever both are given, though the frames are still stored.
		this.volumetric = volumeTexture != null;
	}

	/** True when the textures of the chosen layout are there for a shader to sample. */
	final boolean isSupported(int guard) {
		return this.volumetric ? this.volumeTexture != null : this.frames != null;
	}
}
