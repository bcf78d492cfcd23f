/*
 * Checks whether a name is a key in FileRegistry.entries, and whether this instance is one of two
 * shared lookups.
 */
package unnamed;

final class HashLookup {

	static GraphicsBase sprite;

	static int sharedValue;

	static final boolean hasEntry(byte arg0, String name) {
		try {
			if (arg0 != -75) {
				sharedValue = 34;
			}
			return FileRegistry.entries.containsKey(name);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "rq.A(" + arg0 + ',' + (name != null ? "{...}" : "null") + ')');
		}
	}

	final boolean isDefaultLookup(int arg0) {
		if (arg0 != 28496) {
			return true;
		}
		// The non-short-circuit | evaluates both identity tests; the result is true if this is
		// either TextNode.primaryLookup or GraphicsResource.lookup.
		return TextNode.primaryLookup == this | this == GraphicsResource.lookup;
	}

	public HashLookup() {
	}

	public static void releaseStatics(int arg0) {
		sprite = null;
	}

	@Override
	public final String toString() {
		throw new IllegalStateException();
	}

}
