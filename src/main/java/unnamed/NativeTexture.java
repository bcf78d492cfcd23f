/*
 * Wraps a native texture built by aa from a scene and a size exponent. Finalize passes it to
 * SchedulerGate only when nativeid is nonzero.
 */
package unnamed;

final class NativeTexture extends StateHolder implements BooleanListener {

	final native void r();

	private final native void aa(NativeScene nativeScene, int sizeExponent);

	@Override
	public final native void w(boolean flag);

	final native void ga();

	@Override
	protected final void finalize() {
		if (nativeid != 0L) {
			SchedulerGate.scheduleCallback(this, false);
		}
	}

	NativeTexture(NativeScene nativeScene, int sizeExponent) {
		aa(nativeScene, sizeExponent);
	}

	long nativeid;
}
