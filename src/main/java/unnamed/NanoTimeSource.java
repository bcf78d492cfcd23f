/*
 * Supplies System.nanoTime readings, or the constant 56 when readTime gets true.
 */
package unnamed;

public final class NanoTimeSource extends TimeSource {
	
	@Override
	final long readTime(boolean r) {
		if (r)
			return 56L;
		return System.nanoTime();
	}

	public NanoTimeSource() {
		System.nanoTime();
	}
}
