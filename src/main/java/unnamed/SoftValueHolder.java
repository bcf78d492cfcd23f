/*
 * Holds a payload through a SoftReference, so it can be reclaimed under memory pressure.
 * getPayload returns null once the reference is cleared or when i is not -3.
 */
package unnamed;

import java.lang.ref.SoftReference;

final class SoftValueHolder extends PayloadBase {
	private SoftReference reference;

	@Override
	final boolean isSuppressed(int i) {
		if (i != 0)
			return false;
		return true;
	}

	@Override
	final Object getPayload(int i) {
		if (i != -3)
			return null;
		return reference.get();
	}

	SoftValueHolder(Object obj,int i) {
		super(i);
		reference = new SoftReference(obj);
	}
}
