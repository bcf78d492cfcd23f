/*
 * Wraps a native resource created by r from a width and height. When it is collected with a
 * nonzero nativeid, finalize hands it to SchedulerGate.
 */
package unnamed;

final class NativeResource implements Matrix, BooleanListener {

	@Override
	public final void w(boolean flag) {
		va(nativeid, flag);
	}

	@Override
	protected final void finalize() {
		if (nativeid != 0L) {
			SchedulerGate.scheduleCallback(this, false);
		}
	}

	private final native void r(int width, int height);

	NativeResource(int width, int height) {
		r(width, height);
	}

	private final native void va(long nativeHandle, boolean flag);

	long nativeid = 0L;
}
