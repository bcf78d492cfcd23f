package unnamed;

final class FrameInfo {
	int extentX;
	int originX;
	int originY;
	int mode;
	static int baseValue = 100;
	int scaleX = 128;
	int scaleY = 128;
	static int magicValue = 1338;
	
	static int counter = 0;
	
	FrameInfo(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Parameters run mode, scaleX, scaleY, originY, extentX, originX, unlike field order; copy
	 * passes them in this order.
	 */
	private FrameInfo(int mode, int scaleX, int scaleY, int originY, int extentX, int originX) {
		this.originX = originX;
		this.extentX = extentX;
		this.scaleX = scaleX;
		this.originY = originY;
		this.mode = mode;
		this.scaleY = scaleY;
	}
	
	// Copies every value from the other info, but only when colourFlag is 2
	final void copyFrom(FrameInfo other, byte colourFlag) {
		try {
			if (colourFlag == 2) {
				originX = other.originX;
				originY = other.originY;
				extentX = other.extentX;
				scaleY = other.scaleY;
				scaleX = other.scaleX;
				mode = other.mode;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bs.B(" + (other != null ? "{...}" : "null") + ',' + colourFlag + ')');
        }
	}
 // Looks up the entry for x and applies it
	static final void dispatch(byte val, int x) {
		// Any val other than -12 also sets the shared static baseValue to 124.
		if (val != -12) {
			baseValue = 124;
		}
		MipmapSet.getOrCreateEntry(2, 28380, x).refreshDeadline((byte) 94);
	}
	
	// Returns a copy of this frame info
	final FrameInfo copy(int arg) {
		// Flag -11 is not 2, so copyFrom changes nothing and never reads the null argument.
		if (arg != -18412) {
			copyFrom(null, (byte) -11);
		}
		return new FrameInfo(mode, scaleX, scaleY, originY, extentX, originX);
	}
}
