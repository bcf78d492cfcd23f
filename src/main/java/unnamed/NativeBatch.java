/*
 * Forwards region clip and bounds calls to native code with the scene handle captured at
 * construction and the native ids of the source buffer and target resource. Those two ids are read
 * on each call, so reassigning source or target redirects later calls, while the scene handle
 * stays fixed.
 */
package unnamed;

final class NativeBatch implements RegionListener {

	@Override
	public final void setClip(int startX, int startY, int endX, int endY, int lowerLimit, int upperLimit, boolean mixing, boolean flat) {
		Z(nativeHandle, source.nativeid, target.nativeid, startX, startY, endX, endY, lowerLimit, upperLimit, mixing, flat);
	}

	@Override
	public final void setBounds(int minX, int minY, int maxX, int maxY, int lowerLimit, int upperLimit, boolean mixing, boolean flat) {
		X(nativeHandle, source.nativeid, target.nativeid, minX, minY, maxX, maxY, lowerLimit, upperLimit, mixing, flat);
	}

	private final native void Z(long nativeHandle, long sourceHandle, long targetHandle, int startX, int startY, int endX, int endY, int lowerLimit, int upperLimit, boolean mixing, boolean flat);

	private final native void X(long nativeHandle, long sourceHandle, long targetHandle, int minX, int minY, int maxX, int maxY, int lowerLimit, int upperLimit, boolean mixing, boolean flat);

	NativeBatch(NativeScene scene, NativeModelBuffer source, NativeResource target) {
		this.nativeHandle = scene.nativeid;
		this.source = source;
		this.target = target;
	}

	NativeModelBuffer source;
	NativeResource target;
	private long nativeHandle = 0L;
}
