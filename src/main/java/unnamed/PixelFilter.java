/*
 * Abstract source of pixel values that subclasses write into a caller's int array. The enabled
 * field is volatile, so each fill call reads its current value.
 */
package unnamed;

abstract class PixelFilter extends BaseData {
	int opacity;
	PixelFilter counterpart;
	volatile boolean enabled = true;
	/** The sample this stream plays (AnimationRef's); null for the mixers. */
	AbstractResource resource;

	int getAlphaLimit() {
		return 255;
	}

	abstract void fillPixels(int[] pixels, int offset, int length);

	abstract PixelFilter createCopy();

	abstract PixelFilter createReversed();

	abstract void skipPixels(int count);

	/**
	 * When disabled, the array is left untouched and skipPixels receives only the length, not the
	 * offset.
	 */
	final void fill(int[] pixels, int offset, int length) {
		if (this.enabled)
			fillPixels(pixels, offset, length);
		else
			skipPixels(length);
	}
	
	abstract int getLength();

	public PixelFilter() {}
}
